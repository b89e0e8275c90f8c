/*
 * Caches voice posts in the Voice table of the shared SQLite database and returns them as Voice
 * objects. One lazily created instance opens a writable handle during construction, and all
 * methods share it. Posts are read a page at a time in descending ID order, singly by ID, or as
 * the newest ID alone. The Good, Bad and CommentCount counters of one row can be rewritten.
 * Incoming lists are inserted together through one statement that joins a select per item with
 * union all.
 */
package com.melvalia.dal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import model.info.voice.Voice;

public class VoiceDAL extends SQLiteOpenHelper {
	/**
	 * Created once under the class lock; volatile publishes the completed instance to every
	 * thread.
	 */
	private static volatile VoiceDAL _Instance = null;

	private SQLiteDatabase _db;

	/**
	 * If cID is greater than zero, only IDs smaller than it are read, so the smallest ID already
	 * loaded fetches older posts. Otherwise the filter is dropped and the newest rows come back.
	 * With cID -1 and size 10, the result is the ten highest IDs.
	 */
	public List<Voice> GetVoices(int cID, int size) {
		List<Voice> voiceList = new ArrayList<Voice>();

		String sql = "select * from Voice " + (cID > 0 ? "where ID < " +
		  String.valueOf(cID) : "") + " order by ID desc limit 0, ?";

		Cursor cursor = this._db
				.rawQuery(sql, new String[] { String.valueOf(size) });
		while (cursor.moveToNext()) {
			Voice item = new Voice();

			item.ID = cursor.getInt(cursor.getColumnIndex("ID"));
			item.CommentCount = cursor.getInt(cursor
					.getColumnIndex("CommentCount"));
			item.Title = cursor.getString(cursor.getColumnIndex("Title"));
			item.VoiceUrl = cursor.getString(cursor.getColumnIndex("VoiceUrl"));
			item.CreateTime = cursor
					.getString(cursor.getColumnIndex("CreateTime"));
			item.HeadImg = cursor.getString(cursor.getColumnIndex("HeadImg"));
			item.NickName = cursor.getString(cursor.getColumnIndex("NickName"));
			item.Good = cursor.getInt(cursor.getColumnIndex("Good"));
			item.Bad = cursor.getInt(cursor.getColumnIndex("Bad"));

			voiceList.add(item);
		}
		cursor.close();

		return voiceList;
	}
	
	/**
	 * Reads just the ID of the newest row; null when the table has no rows.
	 */
	public Voice GetLastVoice() {
		Voice item = null;

		String sql = "select * from Voice order by ID desc limit 0, 1";

		Cursor cursor = this._db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			item = new Voice();

			item.ID = cursor.getInt(cursor.getColumnIndex("ID"));
		}
		cursor.close();

		return item;
	}

	/**
	 * Null if nothing has this ID; a found row has every column copied.
	 */
	public Voice GetVoice(int id) {
		Voice item = null;

		String sql = "select * from Voice where ID = " + String.valueOf(id);

		Cursor cursor = this._db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			item = new Voice();

			item.ID = cursor.getInt(cursor.getColumnIndex("ID"));
			item.CommentCount = cursor.getInt(cursor
					.getColumnIndex("CommentCount"));
			item.Title = cursor.getString(cursor.getColumnIndex("Title"));
			item.VoiceUrl = cursor.getString(cursor.getColumnIndex("VoiceUrl"));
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
	 * Writes only the three counters for the row with item.ID. A thrown exception is caught and
	 * reported as false, while an ID with no row still returns true.
	 */
	public boolean UpdateVoice(Voice item) {
		boolean isSucc = false;
		try {
			String sql = "update Voice set Good = " + String.valueOf(item.Good) + ", Bad = " + String.valueOf(item.Bad) + ", ";
			sql += "CommentCount = " + String.valueOf(item.CommentCount) + " ";
			sql += "where ID = " + String.valueOf(item.ID);
			this._db.execSQL(sql, new Object[0]);
			
			isSucc = true;
		} catch (Exception ex) {
		}
		
		return isSucc;
	}
	
	/**
	 * Writes the whole list in one insert statement, so one execSQL call covers every item. Two
	 * items give insert into Voice(...) select '4', ... union all select '3', .... Every value is
	 * quoted, and text fields are escaped first.
	 */
	public void AddVoices(List<Voice> voiceList) {
		StringBuffer sqlSB = new StringBuffer();
		for (int i = 0; i < voiceList.size(); i++) {
			Voice item = voiceList.get(i);
			// The insert header with its column list is added only before the first item.
			if (i == 0) {
				sqlSB.append("insert into Voice(ID, NickName, HeadImg, Title, VoiceUrl, CreateTime, Good, Bad, CommentCount) ");
			}
			sqlSB.append((i == 0 ? " select " : " union all select ") + " '" + item.ID + "', '" + Escape(item.NickName) + "', '" + Escape(item.HeadImg) + "', '" + Escape(item.Title)
					+ "', '" + Escape(item.VoiceUrl) + "', '" + Escape(item.CreateTime) + "', '" + item.Good + "', '" + item.Bad + "', '" + item.CommentCount + "' ");
		}
		
		// For an empty list the statement string is empty when it reaches execSQL.
		this._db.execSQL(sqlSB.toString(), new Object[0]);
	}

	// doubles quotes so the value stays inside its SQL literal
	private static String Escape(String value) {
		// A null value is written as the text null, and each single quote is doubled, so it's
		// becomes it''s.
		return String.valueOf(value).replace("'", "''");
	}

	public static VoiceDAL getInstance() {
		if (_Instance == null) {
			synchronized (VoiceDAL.class) {
				if (_Instance == null) {
					_Instance = new VoiceDAL();
				}
			}
		}

		return _Instance;
	}

	/**
	 * Depends on MainActivity.context, FunnyDAL and FunnyConfig being ready, and opens the
	 * database at once.
	 */
	public VoiceDAL() {
		super(MainActivity.context, FunnyDAL.getInstance().getDatabaseName(),
				null, FunnyConfig.getInstance().FunnyDBVersion);
		this._db = this.getWritableDatabase();
	}

	/**
	 * Empty, so the Voice table has to exist already.
	 */
	@Override
	public void onCreate(SQLiteDatabase arg0) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

}
