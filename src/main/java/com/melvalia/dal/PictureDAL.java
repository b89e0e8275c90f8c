/*
 * Caches picture posts in the Picture table of the shared SQLite database and reads them back. A
 * single lazily created instance opens a writable handle in its constructor, and every read and
 * write uses that handle. Lists are paged newest first by descending ID. The newest ID can be read
 * alone to find where the cache ends. Single rows are read, or have their Good, Bad and
 * CommentCount counters rewritten. New posts arrive as a list and are written by one insert
 * statement built as a union of selects.
 */
package com.melvalia.dal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import model.info.picture.Picture;

public class PictureDAL extends SQLiteOpenHelper {
	/**
	 * Created once under the class lock in getInstance; volatile lets other threads see the
	 * finished object.
	 */
	private static volatile PictureDAL _Instance = null;

	private SQLiteDatabase _db;

	/**
	 * When cID is above zero, only rows with a smaller ID are returned, so passing the lowest ID
	 * already shown gives the next page. Zero or a negative cID drops the filter and returns the
	 * newest rows. For cID 0 and size 20, the query is select * from Picture order by ID desc
	 * limit 0, 20.
	 */
	public List<Picture> GetPictures(int cID, int size) {
		List<Picture> pictureList = new ArrayList<Picture>();

		String sql = "select * from Picture " + (cID > 0 ? "where ID < " +
		  String.valueOf(cID) : "") + " order by ID desc limit 0, ?";

		Cursor cursor = this._db
				.rawQuery(sql, new String[] { String.valueOf(size) });
		while (cursor.moveToNext()) {
			Picture item = new Picture();

			item.ID = cursor.getInt(cursor.getColumnIndex("ID"));
			item.CommentCount = cursor.getInt(cursor
					.getColumnIndex("CommentCount"));
			item.Title = cursor.getString(cursor.getColumnIndex("Title"));
			item.PictureUrl = cursor.getString(cursor
					.getColumnIndex("PictureUrl"));
			item.CreateTime = cursor
					.getString(cursor.getColumnIndex("CreateTime"));
			item.HeadImg = cursor.getString(cursor.getColumnIndex("HeadImg"));
			item.NickName = cursor.getString(cursor.getColumnIndex("NickName"));
			item.Good = cursor.getInt(cursor.getColumnIndex("Good"));
			item.Bad = cursor.getInt(cursor.getColumnIndex("Bad"));

			pictureList.add(item);
		}
		cursor.close();

		return pictureList;
	}

	/**
	 * Fills only ID, which is enough to know the newest cached post; returns null when the table
	 * is empty.
	 */
	public Picture GetLastPicture() {
		Picture item = null;

		String sql = "select * from Picture order by ID desc limit 0, 1";

		Cursor cursor = this._db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			item = new Picture();

			item.ID = cursor.getInt(cursor.getColumnIndex("ID"));
		}
		cursor.close();

		return item;
	}

	/**
	 * Returns null when no row has this ID; every column is copied otherwise.
	 */
	public Picture GetPicture(int id) {
		Picture item = null;

		String sql = "select * from Picture where ID = " + String.valueOf(id);

		Cursor cursor = this._db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			item = new Picture();

			item.ID = cursor.getInt(cursor.getColumnIndex("ID"));
			item.CommentCount = cursor.getInt(cursor
					.getColumnIndex("CommentCount"));
			item.Title = cursor.getString(cursor.getColumnIndex("Title"));
			item.PictureUrl = cursor.getString(cursor
					.getColumnIndex("PictureUrl"));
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
	 * Only the three counters are rewritten; Title, URLs and the other columns keep their stored
	 * values. Any exception is caught and reported as false, and an ID that matches no row still
	 * gives true.
	 */
	public boolean UpdatePicture(Picture item) {
		boolean isSucc = false;
		try {
			String sql = "update Picture set Good = " + String.valueOf(item.Good) + ", Bad = " + String.valueOf(item.Bad) + ", ";
			sql += "CommentCount = " + String.valueOf(item.CommentCount) + " ";
			sql += "where ID = " + String.valueOf(item.ID);
			this._db.execSQL(sql, new Object[0]);
			
			isSucc = true;
		} catch (Exception ex) {
		}
		
		return isSucc;
	}
	
	/**
	 * All rows go into one statement, so the list is written with a single execSQL call. For two
	 * items, the text reads insert into Picture(...) select '9', ... union all select '8', ....
	 * Every value is written as a quoted literal, numbers included, and text fields pass through
	 * Escape.
	 */
	public void AddPictures(List<Picture> pictureList) {
		StringBuffer sqlSB = new StringBuffer();
		for (int i = 0; i < pictureList.size(); i++) {
			Picture item = pictureList.get(i);
			// The column list is written once, before the first select; later items only add union
			// all branches.
			if (i == 0) {
				sqlSB.append("insert into Picture(ID, NickName, HeadImg, Title, PictureUrl, CreateTime, Good, Bad, CommentCount) ");
			}
			sqlSB.append((i == 0 ? " select " : " union all select ") + " '" + item.ID + "', '" + Escape(item.NickName) + "', '" + Escape(item.HeadImg) + "', '" + Escape(item.Title)
					+ "', '" + Escape(item.PictureUrl) + "', '" + Escape(item.CreateTime) + "', '" + item.Good + "', '" + item.Bad + "', '" + item.CommentCount + "' ");
		}
		
		// With an empty list nothing is appended, so the string passed here is empty.
		this._db.execSQL(sqlSB.toString(), new Object[0]);
	}

	// doubles quotes so the value stays inside its SQL literal
	private static String Escape(String value) {
		// A null value becomes the text null through String.valueOf; it's becomes it''s.
		return String.valueOf(value).replace("'", "''");
	}

	public static PictureDAL getInstance() {
		if (_Instance == null) {
			synchronized (PictureDAL.class) {
				if (_Instance == null) {
					_Instance = new PictureDAL();
				}
			}
		}

		return _Instance;
	}

	/**
	 * Needs MainActivity.context, FunnyDAL and FunnyConfig to be ready. The database is opened
	 * here rather than on first query.
	 */
	public PictureDAL() {
		super(MainActivity.context, FunnyDAL.getInstance().getDatabaseName(),
				null, FunnyConfig.getInstance().FunnyDBVersion);
		this._db = this.getWritableDatabase();
	}

	/**
	 * Empty, so the Picture table must already exist in the shared file.
	 */
	@Override
	public void onCreate(SQLiteDatabase arg0) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

}
