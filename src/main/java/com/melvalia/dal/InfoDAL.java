/*
 * Stores and reads favorite marks in the Favorite table of the app's shared SQLite database. Each
 * mark is keyed by an InfoID and a Type and carries a text FavoriteTime. One lazily created
 * instance opens the database for writing when it is built, and every query and statement then
 * runs on that single handle. Favorites are paged newest first by descending ID, looked up or
 * deleted by their InfoID and Type pair, and added with the ID left for the database to assign.
 */
package com.melvalia.dal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import model.info.mark.InfoFavorite;

public class InfoDAL extends SQLiteOpenHelper {
	/**
	 * Set through double-checked locking in getInstance; volatile makes a fully built instance
	 * visible to other threads.
	 */
	private static volatile InfoDAL _Instance = null;

	/**
	 * Writable handle opened by the constructor; every method assumes it is already set.
	 */
	private SQLiteDatabase _db = null;

	/**
	 * Returns at most size favorites whose ID is below pID, highest ID first. For pID 50 and size
	 * 10 with no gaps, that is IDs 49 down to 40. Passing the smallest ID already seen fetches the
	 * next page.
	 */
	public List<InfoFavorite> GetFavorites(int pID, int size) {
		List<InfoFavorite> infoFavoriteList = new ArrayList<InfoFavorite>();

		Cursor cursor = this._db.rawQuery("select * from Favorite "
				+ "where ID < " + String.valueOf(pID) + " "
				+ "order by ID desc limit 0, ?",
				new String[] { String.valueOf(size) });
		while (cursor.moveToNext()) {
			InfoFavorite infoFavorite = new InfoFavorite();
			infoFavorite.ID = cursor.getInt(cursor.getColumnIndex("ID"));
			infoFavorite.Type = cursor.getInt(cursor.getColumnIndex("Type"));
			infoFavorite.InfoID = cursor.getInt(cursor
					.getColumnIndex("InfoID"));
			infoFavorite.FavoriteTime = cursor.getString(cursor
					.getColumnIndex("FavoriteTime"));

			infoFavoriteList.add(infoFavorite);
		}
		cursor.close();

		return infoFavoriteList;
	}

	/**
	 * If several rows share the pair, each one overwrites the previous, so the last row read is
	 * returned; null means none matched.
	 */
	public InfoFavorite GetFavorite(int infoID, int type) {
		InfoFavorite infoFavorite = null;

		String sql = "select * from Favorite "
				+ "where Type = "
				+ String.valueOf(type)
				+ " "
				+ "and InfoID = "
				+ String.valueOf(infoID) + ";";

		Cursor cursor = this._db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			infoFavorite = new InfoFavorite();
			infoFavorite.ID = cursor.getInt(cursor.getColumnIndex("ID"));
			infoFavorite.InfoID = cursor.getInt(cursor
					.getColumnIndex("InfoID"));
			infoFavorite.Type = cursor.getInt(cursor.getColumnIndex("Type"));
			infoFavorite.FavoriteTime = cursor.getString(cursor
					.getColumnIndex("FavoriteTime"));
		}
		cursor.close();

		return infoFavorite;
	}

	/**
	 * ID is left out of the insert so the database assigns it. The result is true whenever execSQL
	 * returns; a failed insert surfaces as an SQLException instead.
	 */
	public boolean AddFavorite(InfoFavorite infoFavorite) {
		boolean isSucc = true;

		// quotes are doubled so the value stays inside its SQL literal
		String sql = "insert into Favorite(InfoID, Type, FavoriteTime) "
				+ "values(" + String.valueOf(infoFavorite.InfoID) + ", "
				+ String.valueOf(infoFavorite.Type) + ", '"
				+ String.valueOf(infoFavorite.FavoriteTime).replace("'", "''") + "');";

		// A null FavoriteTime is stored as the text null, because String.valueOf converts it
		// before quoting.
		this._db.execSQL(sql, new Object[0]);

		return isSucc;
	}

	/**
	 * Removes every row with this InfoID and Type, so duplicates go together; a pair with no rows
	 * changes nothing and still returns true.
	 */
	public boolean DeleteFavorite(int infoID, int type) {
		boolean isSucc = true;

		String sql = "delete from Favorite " + "where InfoID = "
				+ String.valueOf(infoID) + " " + "and Type = "
				+ String.valueOf(type) + ";";
		this._db.execSQL(sql, new Object[0]);

		return isSucc;
	}

	public static InfoDAL getInstance() {
		if (_Instance == null) {
			synchronized (InfoDAL.class) {
				if (_Instance == null) {
					_Instance = new InfoDAL();
				}
			}
		}

		return _Instance;
	}

	/**
	 * Reads MainActivity.context, the database name from FunnyDAL and the version from
	 * FunnyConfig, so all three must be ready before the first getInstance call.
	 */
	public InfoDAL() {
		super(MainActivity.context, FunnyDAL.getInstance().getDatabaseName(),
				null, FunnyConfig.getInstance().FunnyDBVersion);
		this._db = this.getWritableDatabase();
	}

	/**
	 * Empty, so this helper creates no tables; Favorite must already exist in the database file
	 * named by FunnyDAL.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Empty as well; a version change is not acted on here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
