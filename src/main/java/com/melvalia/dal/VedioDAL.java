/*
 * Caches video posts in the Vedio table of the shared SQLite database, including a thumbnail URL
 * beside the video URL. One lazily built instance opens a writable handle when constructed, and
 * every method works through that handle. Reads page newest first by descending ID, fetch only the
 * newest ID, or load one row by ID. Updates rewrite the Good, Bad and CommentCount counters of one
 * row. A batch of new posts is written with one insert whose rows come from chained union all
 * selects.
 */
package com.melvalia.dal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import model.info.vedio.Vedio;

public class VedioDAL extends SQLiteOpenHelper {
	/**
	 * Assigned once inside the synchronized block of getInstance; volatile ensures readers see it
	 * fully constructed.
	 */
	private static volatile VedioDAL _Instance = null;

	private SQLiteDatabase _db;

	/**
	 * A positive cID limits the result to IDs below it, so the lowest ID on screen requests the
	 * following page. A cID of zero or less returns the latest size rows. With cID 120 and size
	 * 15, the query asks for IDs under 120 and returns at most 15 of them, largest first.
	 */
	public List<Vedio> GetVedios(int cID, int size) {
		List<Vedio> vedioList = new ArrayList<Vedio>();

		String sql = "select * from Vedio " + (cID > 0 ? "where ID < " +
		  String.valueOf(cID) : "") + " order by ID desc limit 0, ?";

		Cursor cursor = this._db
				.rawQuery(sql, new String[] { String.valueOf(size) });
		while (cursor.moveToNext()) {
			Vedio item = new Vedio();

			item.ID = cursor.getInt(cursor.getColumnIndex("ID"));
			item.CommentCount = cursor.getInt(cursor
					.getColumnIndex("CommentCount"));
			item.Title = cursor.getString(cursor.getColumnIndex("Title"));
			item.VedioUrl = cursor.getString(cursor.getColumnIndex("VedioUrl"));
			item.ThumUrl = cursor.getString(cursor.getColumnIndex("ThumUrl"));
			item.CreateTime = cursor
					.getString(cursor.getColumnIndex("CreateTime"));
			item.HeadImg = cursor.getString(cursor.getColumnIndex("HeadImg"));
			item.NickName = cursor.getString(cursor.getColumnIndex("NickName"));
			item.Good = cursor.getInt(cursor.getColumnIndex("Good"));
			item.Bad = cursor.getInt(cursor.getColumnIndex("Bad"));

			vedioList.add(item);
		}
		cursor.close();

		return vedioList;
	}

	/**
	 * Copies only ID from the newest row; null means no videos are cached.
	 */
	public Vedio GetLastVedio() {
		Vedio item = null;

		String sql = "select * from Vedio order by ID desc limit 0, 1";

		Cursor cursor = this._db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			item = new Vedio();

			item.ID = cursor.getInt(cursor.getColumnIndex("ID"));
		}
		cursor.close();

		return item;
	}

	/**
	 * Gives null when the ID is not present; otherwise every column, including ThumUrl, is filled.
	 */
	public Vedio GetVedio(int id) {
		Vedio item = null;

		String sql = "select * from Vedio where ID = " + String.valueOf(id);

		Cursor cursor = this._db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			item = new Vedio();

			item.ID = cursor.getInt(cursor.getColumnIndex("ID"));
			item.CommentCount = cursor.getInt(cursor
					.getColumnIndex("CommentCount"));
			item.Title = cursor.getString(cursor.getColumnIndex("Title"));
			item.VedioUrl = cursor.getString(cursor.getColumnIndex("VedioUrl"));
			item.ThumUrl = cursor.getString(cursor.getColumnIndex("ThumUrl"));
			item.CreateTime = cursor
					.getString(cursor.getColumnIndex("CreateTime"));
			item.HeadImg = cursor.getString(cursor.getColumnIndex("HeadImg"));
			item.NickName = cursor.getString(cursor.getColumnIndex("NickName"));
			item.Good = cursor.getInt(cursor.getColumnIndex("Good"));
			item.Bad = cursor.getInt(cursor.getColumnIndex("Bad"));
		}
		cursor.close();

		return item;
	}

	/**
	 * Leaves every column except Good, Bad and CommentCount untouched. Exceptions are swallowed
	 * and turned into false; a missing ID still yields true, since no row changing is not an
	 * error.
	 */
	public boolean UpdateVedio(Vedio item) {
		boolean isSucc = false;
		try {
			String sql = "update Vedio set Good = " + String.valueOf(item.Good) + ", Bad = " + String.valueOf(item.Bad) + ", ";
			sql += "CommentCount = " + String.valueOf(item.CommentCount) + " ";
			sql += "where ID = " + String.valueOf(item.ID);
			this._db.execSQL(sql, new Object[0]);
			
			isSucc = true;
		} catch (Exception ex) {
		}
		
		return isSucc;
	}

	/**
	 * Builds one statement of the form insert into Vedio(...) select ... union all select ..., one
	 * branch per item in list order, and runs it with a single execSQL call. Numbers are quoted
	 * like text, and each string field is run through Escape.
	 */
	public void AddVedios(List<Vedio> vedioList) {
		StringBuffer sqlSB = new StringBuffer();
		for (int i = 0; i < vedioList.size(); i++) {
			Vedio item = vedioList.get(i);
			// Only the first item adds the column list; each following item contributes a union
			// all select.
			if (i == 0) {
				sqlSB.append("insert into Vedio(ID, NickName, HeadImg, Title, VedioUrl, ThumUrl, CreateTime, Good, Bad, CommentCount) ");
			}
			sqlSB.append((i == 0 ? " select " : " union all select ") + " '" + item.ID + "', '" + Escape(item.NickName) + "', '" + Escape(item.HeadImg) + "', '" + Escape(item.Title)
					+ "', '" + Escape(item.VedioUrl) + "', '" + Escape(item.ThumUrl) + "', '" + Escape(item.CreateTime) + "', '" + item.Good + "', '" + item.Bad + "', '" + item.CommentCount + "' ");
		}
		
		// An empty list leaves the buffer empty, and that empty string is what reaches execSQL.
		this._db.execSQL(sqlSB.toString(), new Object[0]);
	}

	// doubles quotes so the value stays inside its SQL literal
	private static String Escape(String value) {
		// String.valueOf turns null into the text null; any single quote is doubled, so it's is
		// stored from it''s.
		return String.valueOf(value).replace("'", "''");
	}
	
	public static VedioDAL getInstance() {
		if (_Instance == null) {
			synchronized (VedioDAL.class) {
				if (_Instance == null) {
					_Instance = new VedioDAL();
				}
			}
		}

		return _Instance;
	}

	/**
	 * The database name comes from FunnyDAL and the version from FunnyConfig. MainActivity.context
	 * must already be set when the first instance is built.
	 */
	public VedioDAL() {
		super(MainActivity.context, FunnyDAL.getInstance().getDatabaseName(),
				null, FunnyConfig.getInstance().FunnyDBVersion);
		this._db = this.getWritableDatabase();
	}

	/**
	 * Nothing is created here; the Vedio table must already be present.
	 */
	@Override
	public void onCreate(SQLiteDatabase arg0) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

}
