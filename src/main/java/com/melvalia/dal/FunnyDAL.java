/*
 * Single SQLite store for the Joke, Picture, Voice, Vedio, Favorite and per-type FetchDataMark
 * tables. The one shared instance opens the writable database in its constructor, and every query
 * and update method runs on that handle. Creation and upgrade instead work on the database that
 * SQLiteOpenHelper passes in. On first creation, each content table is seeded from a JSON file in
 * assets, and a fetch mark is stored with the last seeded ID as HID and 0 as LID. Most SQL is
 * built by string concatenation; GetJokes is the only method that binds a parameter, and bulk
 * inserts quote-escape their text values.
 */
package com.melvalia.dal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.quamelia.util.encoded.JScript;
import com.quamelia.util.io.FileHelper;

import java.util.ArrayList;
import java.util.List;

import model.info.joke.Joke;
import model.info.mark.FetchDataMark;
import model.info.mark.FetchDataType;
import model.info.picture.Picture;
import model.info.vedio.Vedio;
import model.info.voice.Voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunnyDAL extends SQLiteOpenHelper {

	/**
	 * 单例实现
	 * */
	private volatile static FunnyDAL _Instance = null;
	/**
	 * Opened once in the constructor and reused by all the reading and writing methods below; it
	 * is not yet assigned while onCreate runs.
	 */
	private SQLiteDatabase WriteDB; 

	/**
	 * 获取笑话，cID大于0时只取ID小于cID的，按ID倒序最多取size条
	 */
	public List<Joke> GetJokes(int cID, int size) {
		// cID is spliced into the SQL text and size is bound to the ? placeholder; "limit 0, n"
		// skips no rows and returns at most n. Example: cID 120 and size 20 give the twenty
		// highest IDs below 120, newest first, while a cID of 0 or less drops the filter and
		// starts from the newest joke.
		List<Joke> result = new ArrayList<Joke>();

		String sql = "select * from Joke ";
		if (cID > 0) {
			sql = sql + "where ID < " + String.valueOf(cID);
		}
		sql = sql + " order by ID desc limit 0, ?";

		Cursor infoCursor = WriteDB
				.rawQuery(sql, new String[] { (String.valueOf(size)) });
		// Columns are looked up by name for each row, so their order in the table does not matter;
		// an empty result leaves the list empty rather than null.
		while (infoCursor.moveToNext()) {
			Joke item = new Joke();
			item.ID = infoCursor.getInt(infoCursor.getColumnIndex("ID"));
			item.CommentCount = infoCursor.getInt(infoCursor
					.getColumnIndex("CommentCount"));
			item.Content = infoCursor.getString(infoCursor
					.getColumnIndex("Content"));
			item.CreateTime = infoCursor.getString(infoCursor
					.getColumnIndex("CreateTime"));
			item.HeadImg = infoCursor.getString(infoCursor
					.getColumnIndex("HeadImg"));
			item.JokeTypeName = infoCursor.getString(infoCursor
					.getColumnIndex("JokeTypeName"));
			item.NickName = infoCursor.getString(infoCursor
					.getColumnIndex("NickName"));
			item.Good = infoCursor.getInt(infoCursor.getColumnIndex("Good"));
			item.Bad = infoCursor.getInt(infoCursor.getColumnIndex("Bad"));

			result.add(item);
		}
		// The cursor is closed only after the loop, so an exception while reading a row skips this
		// close.
		infoCursor.close();

		return result;
	}

	/**
	 * LIMIT 1 means the loop body runs at most once; null is returned when the Joke table is
	 * empty.
	 */
	public Joke GetLastJoke() {
		Joke result = null;

		String sql = "select * from Joke";
		sql = sql + " order by ID desc limit 0, 1";

		Cursor infoCursor = WriteDB.rawQuery(sql, new String[0]);
		while (infoCursor.moveToNext()) {
			result = new Joke();
			result.ID = infoCursor.getInt(infoCursor.getColumnIndex("ID"));
			result.CommentCount = infoCursor.getInt(infoCursor
					.getColumnIndex("CommentCount"));
			result.Content = infoCursor.getString(infoCursor
					.getColumnIndex("Content"));
			result.CreateTime = infoCursor.getString(infoCursor
					.getColumnIndex("CreateTime"));
			result.HeadImg = infoCursor.getString(infoCursor
					.getColumnIndex("HeadImg"));
			result.JokeTypeName = infoCursor.getString(infoCursor
					.getColumnIndex("JokeTypeName"));
			result.NickName = infoCursor.getString(infoCursor
					.getColumnIndex("NickName"));
			result.Good = infoCursor.getInt(infoCursor.getColumnIndex("Good"));
			result.Bad = infoCursor.getInt(infoCursor.getColumnIndex("Bad"));
		}
		infoCursor.close();

		return result;
	}

	/**
	 * ID is the primary key, so at most one row matches; null means no joke has that ID.
	 */
	public Joke GetJoke(int id) {
		Joke result = null;

		String sql = "select * from Joke ";
		sql = sql + "where ID = " + String.valueOf(id);

		Cursor infoCursor = WriteDB.rawQuery(sql, new String[0]);
		while (infoCursor.moveToNext()) {
			result = new Joke();
			result.ID = infoCursor.getInt(infoCursor.getColumnIndex("ID"));
			result.CommentCount = infoCursor.getInt(infoCursor
					.getColumnIndex("CommentCount"));
			result.Content = infoCursor.getString(infoCursor
					.getColumnIndex("Content"));
			result.CreateTime = infoCursor.getString(infoCursor
					.getColumnIndex("CreateTime"));
			result.HeadImg = infoCursor.getString(infoCursor
					.getColumnIndex("HeadImg"));
			result.JokeTypeName = infoCursor.getString(infoCursor
					.getColumnIndex("JokeTypeName"));
			result.NickName = infoCursor.getString(infoCursor
					.getColumnIndex("NickName"));
			result.Good = infoCursor.getInt(infoCursor.getColumnIndex("Good"));
			result.Bad = infoCursor.getInt(infoCursor.getColumnIndex("Bad"));
		}
		infoCursor.close();

		return result;
	}

	/**
	 * Writes only the Good, Bad and CommentCount counters of the row with joke's ID and leaves the
	 * other columns alone. Any exception becomes false, while true does not prove a row matched,
	 * because an update of a missing ID still succeeds.
	 */
	public boolean UpdateJoke(Joke joke) {
		boolean result = false;

		try {
			String sql = "update Joke set Good = " + String.valueOf(joke.Good)
					+ ", Bad = " + String.valueOf(joke.Bad) + ", "
					+ "CommentCount = " + String.valueOf(joke.CommentCount)
					+ " where ID = " + String.valueOf(joke.ID);
			WriteDB.execSQL(sql, new Object[0]);
			result = true;
		} catch (Exception ex) {
			result = false;
		}

		return result;
	}

	/**
	 * Builds one INSERT ... SELECT ... UNION ALL SELECT statement, so the whole list goes in with
	 * a single execSQL. Example: two jokes with IDs 5 and 6 give insert into Joke(...) select '5',
	 * ... union all select '6', ... . Every value, the numbers too, is written as a quoted
	 * literal, and the column types convert it.
	 */
	public void AddJokes(List<Joke> jokeList) {
		StringBuffer sql = new StringBuffer();
		for (int i = 0; i < jokeList.size(); i++) {
			Joke item = jokeList.get(i);

			if (i == 0)
				sql.append("insert into Joke(ID, JokeTypeName, NickName, ")
						.append("HeadImg, Content, CreateTime, Good, Bad, CommentCount) ");

			// A null text field comes back null from escapeQuotes and StringBuffer appends it as
			// the word null, so it is stored as the text 'null'.
			sql.append((i == 0 ? " select " : " union all select ") + " '")
					.append(item.ID).append("', '").append(escapeQuotes(item.JokeTypeName))
					.append("', '").append(escapeQuotes(item.NickName)).append("', '")
					.append(escapeQuotes(item.HeadImg)).append("', '").append(escapeQuotes(item.Content))
					.append("', '").append(escapeQuotes(item.CreateTime)).append("', '")
					.append(item.Good).append("', '").append(item.Bad)
					.append("', '").append(item.CommentCount).append("' ");
		}

		// This is one statement, so a duplicate or existing ID makes it fail and throw with none
		// of the rows added.
		WriteDB.execSQL(sql.toString(), new Object[0]);
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeQuotes(String value) {
		// Doubling a single quote is how SQLite writes one quote inside a '...' literal, for
		// example it's becomes it''s; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Prefixes [, ], %, &, _, ( and ) with '/' and doubles both '/' and the single quote. The
	 * slash is doubled first, so the slashes the later replacements add are not doubled again.
	 * Example: 50%_a becomes 50/%/_a, and a/b becomes a//b. A null keyword throws.
	 */
	public String sqliteEscape(String keyWord) {
		keyWord = keyWord.replace("/", "//");
		keyWord = keyWord.replace("'", "''");
		keyWord = keyWord.replace("[", "/[");
		keyWord = keyWord.replace("]", "/]");
		keyWord = keyWord.replace("%", "/%");
		keyWord = keyWord.replace("&", "/&");
		keyWord = keyWord.replace("_", "/_");
		keyWord = keyWord.replace("(", "/(");
		keyWord = keyWord.replace(")", "/)");
		return keyWord;
	}

	/**
	 * 查找某类型最后的获取标记
	 * 
	 * @param Type
	 *            数据类型
	 */
	public FetchDataMark GetLastFetchDataMark(int Type) {
		// The newest mark for a type is the one with the highest autoincrement ID; null means no
		// mark of that type. The result carries only ID, HID and LID, and its Type is not filled
		// in.
		FetchDataMark result = null;

		String sql = "select * from FetchDataMark where Type = "
				+ String.valueOf(Type) + " order by ID desc limit 0, 1";

		Cursor infoCursor = WriteDB.rawQuery(sql, new String[0]);
		while (infoCursor.moveToNext()) {
			result = new FetchDataMark();
			result.ID = infoCursor.getInt(infoCursor.getColumnIndex("ID"));
			result.HID = infoCursor.getInt(infoCursor.getColumnIndex("HID"));
			result.LID = infoCursor.getInt(infoCursor.getColumnIndex("LID"));
		}
		infoCursor.close();

		return result;
	}

	/**
	 * 添加获取标记
	 */
	public boolean AddFetchDataMark(FetchDataMark fetchDataMark) {
		// Always returns true, because a failing insert throws from execSQL instead of giving
		// false. The new autoincrement ID is not written back into fetchDataMark.
		boolean result = true;

		String sql = "insert into FetchDataMark(Type, HID, LID) values("
				+ String.valueOf(fetchDataMark.Type) + ", "
				+ String.valueOf(fetchDataMark.HID) + ", "
				+ String.valueOf(fetchDataMark.LID) + ");";
		WriteDB.execSQL(sql, new Object[0]);

		return result;
	}

	/**
	 * 更新获取标记
	 */
	public boolean UpdateFetchDataMark(FetchDataMark fetchDataMark) {
		// The row is chosen by ID, and only HID and LID change. Type is never altered here. Returns
		// true; a failing execSQL throws instead of returning false.
		boolean result = true;

		String sql = "update FetchDataMark set "
				+ " HID = " + String.valueOf(fetchDataMark.HID) + ", LID = "
				+ String.valueOf(fetchDataMark.LID) + " where ID = "
				+ String.valueOf(fetchDataMark.ID) + ";";
		WriteDB.execSQL(sql, new Object[0]);

		return result;
	}

	/**
	 * 删除FetchDataMark Table 中的内容
	 * 
	 * @param id
	 *            标记ID
	 */
	public boolean DeleteFetchDataMark(int id) {
		// Returns true even when no row has that ID.
		boolean result = true;

		String sql = "delete from FetchDataMark where ID = "
				+ String.valueOf(id) + ";";
		WriteDB.execSQL(sql, new Object[0]);

		return result;
	}

	/**
	 * SQLiteOpenHelper calls this only when the database does not yet exist. Joke, Picture, Voice
	 * and Vedio take their IDs from the data, while FetchDataMark and Favorite get theirs by
	 * autoincrement.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("create table if not exists Joke (ID integer primary key, "
				+ " JokeTypeName varchar(100), "
				+ " NickName varchar(100), "
				+ " HeadImg varchar(500), "
				+ " Content varchar(1000), "
				+ " CreateTime varchar(50), "
				+ " Good int, "
				+ " Bad int, "
				+ " CommentCount int);");

		db.execSQL("create table if not exists FetchDataMark (ID integer primary key autoincrement, "
				+ " Type int, HID int, LID int);");

		db.execSQL("create table if not exists Picture (ID integer primary key, "
				+ " NickName varchar(100), "
				+ " HeadImg varchar(500), "
				+ " Title varchar(200), "
				+ " PictureUrl varchar(500), "
				+ " CreateTime varchar(50), "
				+ " Good int, "
				+ " Bad int, "
				+ " CommentCount int);");
		
		db.execSQL("create table if not exists Voice (ID integer primary key, "
				+ " NickName varchar(100), "
				+ " HeadImg varchar(500), "
				+ " Title varchar(200), "
				+ " VoiceUrl varchar(500), "
				+ " CreateTime varchar(50), "
				+ " Good int, "
				+ " Bad int, "
				+ " CommentCount int);");

		db.execSQL("create table if not exists Vedio (ID integer primary key, "
				+ " NickName varchar(100), "
				+ " HeadImg varchar(500), "
				+ " Title varchar(200), "
				+ " VedioUrl varchar(500), "
				+ " ThumUrl varchar(500), "
				+ " CreateTime varchar(50), "
				+ " Good int, "
				+ " Bad int, "
				+ " CommentCount int);");

		db.execSQL("create table if not exists Favorite (ID integer primary key autoincrement, "
				+ "InfoID integer, "
				+ " Type integer, "
				+ " FavoriteTime varchar(50))");

		// Seeding comes after every table exists, because each seeder also writes a FetchDataMark
		// row. insertJokes and insertPictures catch any exception, but insertVoices and
		// insertVedios catch only JSONException, so an SQL failure in those two escapes onCreate.
		insertJokes(db);
		insertPictures(db);
		insertVoices(db);
		insertVedios(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1
		if (oldVersion == 1) {
			db.execSQL("create table if not exists Favorite (ID integer primary key autoincrement, "
					+ "InfoID integer, "
					+ " Type integer, "
					+ " FavoriteTime varchar(50))");
			db.execSQL("create table if not exists Vedio (ID integer primary key, "
					+ " NickName varchar(100), "
					+ " HeadImg varchar(500), "
					+ " Title varchar(200), "
					+ " VedioUrl varchar(500), "
					+ " ThumUrl varchar(500), "
					+ " CreateTime varchar(50), "
					+ " Good int, "
					+ " Bad int, "
					+ " CommentCount int);");
			
			oldVersion = 2;
		}
		
		// version 2
		if(oldVersion == 2){
			// Fetch marks and favorites with Type 2 or 3 are deleted, then Voice and Vedio are
			// dropped, recreated in their current layout and seeded again, and each seeder adds a
			// fresh mark.
			db.execSQL("delete from FetchDataMark where Type = 2 or Type = 3;", new Object[0]);
			db.execSQL("delete from Favorite where Type = 2 or Type = 3;", new Object[0]);
			
			db.execSQL("DROP TABLE IF EXISTS Voice;");
			db.execSQL("DROP TABLE IF EXISTS Vedio;");
			
			db.execSQL("create table if not exists Voice (ID integer primary key, "
					+ " NickName varchar(100), "
					+ " HeadImg varchar(500), "
					+ " Title varchar(200), "
					+ " VoiceUrl varchar(500), "
					+ " CreateTime varchar(50), "
					+ " Good int, "
					+ " Bad int, "
					+ " CommentCount int);");

			db.execSQL("create table if not exists Vedio (ID integer primary key, "
					+ " NickName varchar(100), "
					+ " HeadImg varchar(500), "
					+ " Title varchar(200), "
					+ " VedioUrl varchar(500), "
					+ " ThumUrl varchar(500), "
					+ " CreateTime varchar(50), "
					+ " Good int, "
					+ " Bad int, "
					+ " CommentCount int);");
			
			insertVoices(db);
			insertVedios(db);
		}
	}

	/**
	 * 获取FunnyDAL单例
	 */
	public static FunnyDAL getInstance() {
		// Double-checked locking. The volatile field makes the instance built inside the lock
		// visible to other threads, and the second null check stops two threads that both passed
		// the first check from each building an instance.
		if (_Instance == null) {
			synchronized (FunnyDAL.class) {
				if (_Instance == null)
					_Instance = new FunnyDAL();
			}
		}
		return _Instance;
	}

	public FunnyDAL() {
		// MainActivity.context and FunnyConfig must be ready before the first call.
		// getWritableDatabase runs onCreate or onUpgrade when needed, so the seeding happens here,
		// before WriteDB is assigned.
		super(MainActivity.context, FunnyConfig.getInstance().FunnyDBName,
				null, FunnyConfig.getInstance().FunnyDBVersion);
		WriteDB = getWritableDatabase();
	}

	private void insertJokes(SQLiteDatabase db) {
		// The asset text is unescaped with JScript and then parsed; its Data field is itself a
		// JSON string holding JokeList.
		String jokeText = FileHelper.getInstance().getFromAssets(
				MainActivity.context, "Info/joke.txt");
		List<Joke> jokeList = new ArrayList<Joke>();

		try {
			jokeText = JScript.getInstance().unescape(jokeText);
			JSONObject rJSON = new JSONObject(jokeText);

			// Data is read as a string and parsed a second time, so the file nests a JSON object
			// encoded as text inside the outer object.
			JSONObject dataJSON = new JSONObject(rJSON.getString("Data"));
			JSONArray jokesJSON = dataJSON.getJSONArray("JokeList");
			for (int i = 0; i < jokesJSON.length(); i++) {
				JSONObject json = jokesJSON.getJSONObject(i);

				Joke jItem = new Joke();
				jItem.ID = json.getInt("ID");
				jItem.CommentCount = json.getInt("CommentCount");
				jItem.Content = json.getString("Content");
				jItem.CreateTime = json.getString("CreateTime");
				jItem.Good = json.getInt("Good");
				jItem.Bad = json.getInt("Bad");
				jItem.HeadImg = json.getString("HeadImg");
				jItem.NickName = json.getString("NickName");
				jItem.JokeTypeName = json.getString("JokeTypeName");

				jokeList.add(jItem);
			}

			// Same statement shape as AddJokes, but it runs on db because WriteDB is still unset
			// while onCreate runs.
			StringBuffer sql = new StringBuffer();
			for (int i = 0; i < jokeList.size(); i++) {
				Joke item = jokeList.get(i);

				if (i == 0)
					sql.append("insert into Joke(ID, JokeTypeName, NickName, ")
							.append("HeadImg, Content, CreateTime, Good, Bad, CommentCount) ");

				sql.append((i == 0 ? " select " : " union all select ") + " '")
						.append(item.ID).append("', '")
						.append(escapeQuotes(item.JokeTypeName)).append("', '")
						.append(escapeQuotes(item.NickName)).append("', '")
						.append(escapeQuotes(item.HeadImg)).append("', '")
						.append(escapeQuotes(item.Content)).append("', '")
						.append(escapeQuotes(item.CreateTime)).append("', '")
						.append(item.Good).append("', '").append(item.Bad)
						.append("', '").append(item.CommentCount)
						.append("' ");
			}

			db.execSQL(sql.toString(), new Object[0]);

			// HID is the ID of the last entry in file order, not necessarily the largest ID, and
			// LID starts at 0.
			String markSql = "insert into FetchDataMark(Type, HID, LID) values("
					+ String.valueOf(FetchDataType.Joke.ordinal()) + ", "
					+ String.valueOf(jokeList.get(jokeList.size() - 1).ID)
					+ ", " + String.valueOf(0) + ");";
			db.execSQL(markSql, new Object[0]);
		} catch (Exception ex) {
			jokeList = new ArrayList<Joke>();
			ex.printStackTrace();
		}
	}

	/**
	 * Same flow as insertJokes, reading PictureList and writing a Picture fetch mark.
	 */
	private void insertPictures(SQLiteDatabase db) {
		String text = FileHelper.getInstance().getFromAssets(
				MainActivity.context, "Info/picture.txt");
		List<Picture> pictureList = new ArrayList<Picture>();

		try {
			text = JScript.getInstance().unescape(text);
			JSONObject rJSON = new JSONObject(text);

			JSONObject dataJSON = new JSONObject(rJSON.getString("Data"));
			JSONArray picturesJSON = dataJSON.getJSONArray("PictureList");
			for (int i = 0; i < picturesJSON.length(); i++) {
				JSONObject json = picturesJSON.getJSONObject(i);

				Picture pItem = new Picture();
				pItem.ID = json.getInt("ID");
				pItem.CommentCount = json.getInt("CommentCount");
				pItem.Title = json.getString("Title");
				pItem.CreateTime = json.getString("CreateTime");
				pItem.Good = json.getInt("Good");
				pItem.Bad = json.getInt("Bad");
				pItem.HeadImg = json.getString("HeadImg");
				pItem.NickName = json.getString("NickName");
				pItem.PictureUrl = json.getString("PictureUrl");

				pictureList.add(pItem);
			}

			StringBuffer sql = new StringBuffer();
			for (int i = 0; i < pictureList.size(); i++) {
				Picture item = pictureList.get(i);

				if (i == 0)
					sql.append("insert into Picture(ID, NickName, HeadImg, Title, PictureUrl, ")
							.append("CreateTime, Good, Bad, CommentCount) ");

				// Values follow the column list above in the same order, so the order of the table
				// declaration does not matter.
				sql.append((i == 0 ? " select " : " union all select ") + " '")
						.append(item.ID).append("', '")
						.append(escapeQuotes(item.NickName)).append("', '")
						.append(escapeQuotes(item.HeadImg)).append("', '")
						.append(escapeQuotes(item.Title)).append("', '")
						.append(escapeQuotes(item.PictureUrl)).append("', '")
						.append(escapeQuotes(item.CreateTime)).append("', '")
						.append(item.Good).append("', '")
						.append(item.Bad).append("', '")
						.append(item.CommentCount).append("' ");
			}

			db.execSQL(sql.toString(), new Object[0]);

			String markSql = "insert into FetchDataMark(Type, HID, LID) values("
					+ String.valueOf(FetchDataType.Picture.ordinal()) + ", "
					+ String.valueOf(pictureList.get(pictureList.size() - 1).ID) + ", " + String.valueOf(0)
					+ ");";
			db.execSQL(markSql, new Object[0]);
		} catch (Exception ex) {
			pictureList = new ArrayList<Picture>();
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow for VoiceList, also run by onUpgrade after Voice is recreated. Only JSONException
	 * is caught here, so an SQL error propagates to the caller.
	 */
	private void insertVoices(SQLiteDatabase db){
		String text = FileHelper.getInstance().getFromAssets(
				MainActivity.context, "Info/voice.txt");
		List<Voice> voiceList = new ArrayList<Voice>();

		try {
			text = JScript.getInstance().unescape(text);
			JSONObject rJSON = new JSONObject(text);

			JSONObject dataJSON = new JSONObject(rJSON.getString("Data"));
			JSONArray voicesJSON = dataJSON.getJSONArray("VoiceList");
			for (int i = 0; i < voicesJSON.length(); i++) {
				JSONObject json = voicesJSON.getJSONObject(i);

				Voice item = new Voice();
				item.ID = json.getInt("ID");
				item.CommentCount = json.getInt("CommentCount");
				item.Title = json.getString("Title");
				item.CreateTime = json.getString("CreateTime");
				item.Good = json.getInt("Good");
				item.Bad = json.getInt("Bad");
				item.HeadImg = json.getString("HeadImg");
				item.NickName = json.getString("NickName");
				item.VoiceUrl = json.getString("VoiceUrl");

				voiceList.add(item);
			}

			StringBuffer sql = new StringBuffer();
			for (int i = 0; i < voiceList.size(); i++) {
				Voice item = voiceList.get(i);

				if (i == 0)
					sql.append("insert into Voice(ID, NickName, HeadImg, Title, VoiceUrl, ")
							.append("CreateTime, Good, Bad, CommentCount) ");

				sql.append((i == 0 ? " select " : " union all select ") + " '")
						.append(item.ID).append("', '")
						.append(escapeQuotes(item.NickName)).append("', '")
						.append(escapeQuotes(item.HeadImg)).append("', '")
						.append(escapeQuotes(item.Title)).append("', '")
						.append(escapeQuotes(item.VoiceUrl)).append("', '")
						.append(escapeQuotes(item.CreateTime)).append("', '")
						.append(item.Good).append("', '")
						.append(item.Bad).append("', '")
						.append(item.CommentCount).append("' ");
			}

			db.execSQL(sql.toString(), new Object[0]);

			// The Voice mark uses the last entry's ID in file order as HID, like the other
			// seeders.
			String markSql = "insert into FetchDataMark(Type, HID, LID) values("
					+ String.valueOf(FetchDataType.Voice.ordinal()) + ", "
					+ String.valueOf(voiceList.get(voiceList.size() - 1).ID) + ", " + String.valueOf(0)
					+ ");";
			db.execSQL(markSql, new Object[0]);
		} catch (JSONException ex) {
			voiceList = new ArrayList<Voice>();
			ex.printStackTrace();
		}
	}

	/**
	 * Same flow for VedioList, also run by onUpgrade after Vedio is recreated, and it likewise
	 * catches only JSONException.
	 */
	private void insertVedios(SQLiteDatabase db) {
		String text = FileHelper.getInstance().getFromAssets(
				MainActivity.context, "Info/vedio.txt");
		List<Vedio> vedioList = new ArrayList<Vedio>();

		try {
			text = JScript.getInstance().unescape(text);
			JSONObject rJSON = new JSONObject(text);

			JSONObject dataJSON = new JSONObject(rJSON.getString("Data"));
			JSONArray vediosJSON = dataJSON.getJSONArray("VedioList");
			for (int i = 0; i < vediosJSON.length(); i++) {
				JSONObject json = vediosJSON.getJSONObject(i);

				Vedio item = new Vedio();
				item.ID = json.getInt("ID");
				item.CommentCount = json.getInt("CommentCount");
				item.Title = json.getString("Title");
				item.CreateTime = json.getString("CreateTime");
				item.Good = json.getInt("Good");
				item.Bad = json.getInt("Bad");
				item.HeadImg = json.getString("HeadImg");
				item.NickName = json.getString("NickName");
				item.ThumUrl = json.getString("ThumUrl");
				item.VedioUrl = json.getString("VedioUrl");

				vedioList.add(item);
			}

			StringBuffer sql = new StringBuffer();
			for (int i = 0; i < vedioList.size(); i++) {
				Vedio item = vedioList.get(i);

				// ThumUrl comes before VedioUrl here, and the values below are appended in that
				// same order to match.
				if (i == 0)
					sql.append("insert into Vedio(ID, NickName, HeadImg, Title, ThumUrl, VedioUrl, ")
							.append("CreateTime, Good, Bad, CommentCount) ");

				sql.append((i == 0 ? " select " : " union all select ") + " '")
						.append(item.ID).append("', '")
						.append(escapeQuotes(item.NickName)).append("', '")
						.append(escapeQuotes(item.HeadImg)).append("', '")
						.append(escapeQuotes(item.Title)).append("', '")
						.append(escapeQuotes(item.ThumUrl)).append("', '")
						.append(escapeQuotes(item.VedioUrl)).append("', '")
						.append(escapeQuotes(item.CreateTime)).append("', '")
						.append(item.Good).append("', '")
						.append(item.Bad).append("', '")
						.append(item.CommentCount).append("' ");
			}

			db.execSQL(sql.toString(), new Object[0]);

			// With this, each of the four seeded types gets exactly one initial mark per
			// successful seeding.
			String markSql = "insert into FetchDataMark(Type, HID, LID) values("
					+ String.valueOf(FetchDataType.Vedio.ordinal()) + ", "
					+ String.valueOf(vedioList.get(vedioList.size() - 1).ID) + ", " + String.valueOf(0)
					+ ");";
			db.execSQL(markSql, new Object[0]);
		} catch (JSONException ex) {
			vedioList = new ArrayList<Vedio>();
			ex.printStackTrace();
		}
	}
}
