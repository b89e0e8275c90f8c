/*
 * Lazily builds one shared configuration object. It loads defaults from a bundled properties asset
 * through MainActivity.context, picks the server address, and derives each file and API URL from
 * it by string concatenation. User and device account values and other settings live in one
 * private SharedPreferences file and are read and written by key. getConfigValue falls back to the
 * bundled defaults when no saved value exists. If loading the asset fails, the defaults stay
 * empty.
 */
package com.melvalia.main;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * ClassName: FunnyConfig <br/>
 * 应用配置: 服务器地址、用户与设备账号、配置项
 */
public class FunnyConfig {

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built object.
	 */
	private volatile static FunnyConfig _Instance = null;

	/** 随应用发布的默认配置(assets/funny.properties) */
	private Properties _Defaults = new Properties();

	public String ServerUrl;
	public String FileServerUrl;
	public String PublishUrl;
	public String ShareUrl;
	public String WXShareUrl;
	public String UserHeadImgDefaultUrl = "HeadImg/default.png";
	public String DownloadDirectory;
	public String VersionCode = "1";
	public String QQAPPID = "YOUR_QQ_APP_ID";
	public String FunnyDBName = "funny.db";
	public int FunnyDBVersion = 3;

	public String GetJokesAPI;
	public String GetPicturesAPI;
	public String GetVoicesAPI;
	public String GetVediosAPI;
	public String GetInfoComments;
	public String PublishInfoComment;
	public String GetMyInfoComments;
	public String SetInfoMark;
	public String AddInfoShare;
	public String GetJokeApplication;
	public String ApplicationJoke;
	public String ApplicationPicture;
	public String GetUserAccount;
	public String GetUserAccountByOpenID;
	public String RegisterUserAccount;
	public String UpdateUserInfo;
	public String UpdateADScoreWall;
	public String Sign;
	public String ShopExchange;
	public String GetAppRecommendsAPI;
	public String RegisterDeviceAPI;
	public String PushOpenAppInfo;

	private FunnyConfig() {
		try {
			Reader reader = new InputStreamReader(MainActivity.context.getAssets().open("funny.properties"), "UTF-8");
			_Defaults.load(reader);
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 服务器地址: 系统属性 funny.server 优先, 否则取默认配置
		ServerUrl = System.getProperty("funny.server", _Defaults.getProperty("ServerUrl"));
		// Every URL below depends on ServerUrl, which is resolved first. If there is neither a
		// property nor a default, each URL begins with the text null.
		FileServerUrl = ServerUrl + "/Files/";
		PublishUrl = ServerUrl + "/AppAPI/APPInfo/FunnyPublish";
		ShareUrl = ServerUrl + "/Share";
		WXShareUrl = ServerUrl + "/WXShare";
		// Read once at construction. The path ends with a slash, so file names can be appended
		// directly.
		DownloadDirectory = Environment.getExternalStorageDirectory().getPath() + "/funny/download/";
		// All API endpoints share this prefix: with ServerUrl S, GetJokesAPI is S +
		// "/AppAPI/AppInfo/GetJokes".
		String api = ServerUrl + "/AppAPI/AppInfo/";
		GetJokesAPI = api + "GetJokes";
		GetPicturesAPI = api + "GetPictures";
		GetVoicesAPI = api + "GetVoices";
		GetVediosAPI = api + "GetVedios";
		GetInfoComments = api + "GetInfoComments";
		PublishInfoComment = api + "PublishInfoComment";
		GetMyInfoComments = api + "GetMyInfoComments";
		SetInfoMark = api + "SetInfoMark";
		AddInfoShare = api + "AddInfoShare";
		GetJokeApplication = api + "GetJokeApplication";
		ApplicationJoke = api + "ApplicationJoke";
		ApplicationPicture = api + "ApplicationPicture";
		GetUserAccount = api + "GetUserAccount";
		GetUserAccountByOpenID = api + "GetUserAccountByOpenID";
		RegisterUserAccount = api + "RegisterUserAccount";
		UpdateUserInfo = api + "UpdateUserInfo";
		UpdateADScoreWall = api + "UpdateADScoreWall";
		Sign = api + "Sign";
		ShopExchange = api + "ShopExchange";
		GetAppRecommendsAPI = api + "GetAppRecommends";
		RegisterDeviceAPI = api + "RegisterDevice";
		PushOpenAppInfo = api + "PushOpenAppInfo";
	}

	public static FunnyConfig getInstance() {
		// The first check skips the lock once the object is built; the second keeps two threads
		// that raced past the first from both constructing it.
		if (_Instance == null) {
			synchronized (FunnyConfig.class) {
				if (_Instance == null) {
					_Instance = new FunnyConfig();
				}
			}
		}
		return _Instance;
	}

	private SharedPreferences getPreferences(Context context) {
		// Account and config values all live in this one private file, keyed by name.
		return context.getSharedPreferences("FunnyConfig", Context.MODE_PRIVATE);
	}

	private String getValue(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	private void setValue(Context context, String key, String value) {
		// commit() writes synchronously and returns only once the value is stored.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public String getUserAccountID(Context context) {
		return getValue(context, "UserAccountID");
	}

	public void setUserAccountID(Context context, String value) {
		setValue(context, "UserAccountID", value);
	}

	public String getUserNickName(Context context) {
		return getValue(context, "UserNickName");
	}

	public void setUserNickName(Context context, String value) {
		setValue(context, "UserNickName", value);
	}

	public String getUserHeadImg(Context context) {
		return getValue(context, "UserHeadImg");
	}

	public void setUserHeadImg(Context context, String value) {
		setValue(context, "UserHeadImg", value);
	}

	public String getUserScore(Context context) {
		return getValue(context, "UserScore");
	}

	public void setUserScore(Context context, String value) {
		setValue(context, "UserScore", value);
	}

	/**
	 * 设备账号ID, 未注册时为0
	 */
	public String getAppAccountID(Context context) {
		String id = getAppAccountIDDefault(context);
		// Maps the unset value to "0", so callers always get a string.
		return id == null ? "0" : id;
	}

	/**
	 * 设备账号ID的原始值, 未注册时为null
	 */
	public String getAppAccountIDDefault(Context context) {
		return getValue(context, "AppAccountID");
	}

	public void setAppAccountID(Context context, String value) {
		setValue(context, "AppAccountID", value);
	}

	/**
	 * 配置项: 已保存的值, 否则取默认配置
	 */
	public String getConfigValue(Context context, String key) {
		String value = getValue(context, key);
		// Any saved value wins, even an empty string. Only a missing key falls back to the bundled
		// default, which may itself be null.
		return value == null ? _Defaults.getProperty(key) : value;
	}

	public void setConfigValue(Context context, String key, String value) {
		// Shares one key space with the account values above.
		setValue(context, key, value);
	}
}
