// 替身: 代替应用自己的服务器(FunnyConfig.ServerUrl 下的 AppAPI、ExtPlugin/Lottery、Files 与网页)。
// 按应用代码的调用方式实现每个接口, 状态保存在内存中, 种子数据来自 stubs/server/seed.json 与 files/。
// 启动: java -cp <classes>:<android-all.jar> server.FunnyServer [端口, 默认 8880]; 测试: new FunnyServer(0).start().getBaseUrl()
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quamelia.util.encoded.JScript;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class FunnyServer {

	private static final int PAGE_SIZE = 10;
	private static final int APP_PAGE_SIZE = 2;
	private static final int SIGN_SCORE = 10;
	private static final int COMMENT_SCORE = 1;
	private static final int SHARE_SCORE = 5;
	private static final long COMMENT_INTERVAL = 3 * 60 * 1000;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** 下标为内容类型 1 段子, 2 图片, 3 声音, 4 视频 */
	private static final String[] SEED_KEYS = { null, "Jokes", "Pictures", "Voices", "Vedios" };
	private static final String[] LIST_KEYS = { null, "JokeList", "PictureList", "VoiceList", "VedioList" };

	private static class User {
		int ID, Score, WallScore;
		String Account, Password, NickName, HeadImg, SignDay;
	}

	private static class Comment {
		int UserAccountID, Type, Target;
		String Content, CommentTime;
		long Millis;
	}

	private final HttpServer _Server;
	private final File _Dir;
	private final File _Uploads;
	private final String _BaseUrl;
	private final Random _Random = new Random();

	private final List<TreeMap<Integer, JSONObject>> _Infos = new ArrayList<TreeMap<Integer, JSONObject>>();
	private final List<Comment> _Comments = new ArrayList<Comment>();
	private final Map<String, Integer> _Marks = new HashMap<String, Integer>();
	private final Set<String> _Shares = new HashSet<String>();
	private final Map<Integer, User> _Users = new LinkedHashMap<Integer, User>();
	private final List<JSONObject> _Applications = new ArrayList<JSONObject>();
	private final List<JSONObject> _PictureApplications = new ArrayList<JSONObject>();
	private final List<JSONObject> _Apps = new ArrayList<JSONObject>();
	private final Map<String, Integer> _Devices = new HashMap<String, Integer>();
	private final Map<String, Integer> _AppOpens = new HashMap<String, Integer>();
	private final List<JSONObject> _Orders = new ArrayList<JSONObject>();
	private final Map<String, int[]> _Draws = new HashMap<String, int[]>();
	private final Map<String, Integer> _Keys = new HashMap<String, Integer>();
	private final Map<String, Integer> _UsedKeys = new HashMap<String, Integer>();
	private JSONObject _Shops, _Lottery;
	private LocalDateTime _LastCommentTime = LocalDateTime.MIN;
	private int _UploadCount = 0;

	/**
	 * 在本机回环地址上监听 port(0 取空闲端口), 并载入种子数据; start() 后开始服务
	 */
	public FunnyServer(int port) throws Exception {
		_Dir = new File(System.getProperty("funny.server.dir", "stubs/server"));
		_Uploads = Files.createTempDirectory("funny-uploads").toFile();
		_Uploads.deleteOnExit();
		_Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		_BaseUrl = "http://localhost:" + _Server.getAddress().getPort();
		_Server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				FunnyServer.this.handle(ex);
			}
		});
		loadSeed(new JSONObject(new String(Files.readAllBytes(new File(_Dir, "seed.json").toPath()), "UTF-8")));
	}

	public FunnyServer start() {
		_Server.start();
		return this;
	}

	public void stop() {
		_Server.stop(0);
	}

	public int getPort() {
		return _Server.getAddress().getPort();
	}

	/** 如 http://localhost:8880, 即应用的 ServerUrl */
	public String getBaseUrl() {
		return _BaseUrl;
	}

	public static void main(String[] args) throws Exception {
		FunnyServer server = new FunnyServer(args.length > 0 ? Integer.parseInt(args[0]) : 8880).start();
		System.out.println("FunnyServer: " + server.getBaseUrl());
	}

	private void loadSeed(JSONObject seed) throws Exception {
		JSONArray users = seed.getJSONArray("Users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			User user = new User();
			user.ID = u.getInt("ID");
			user.Account = u.getString("Account");
			user.Password = u.getString("Password");
			user.NickName = u.getString("NickName");
			user.HeadImg = u.getString("HeadImg");
			user.Score = u.getInt("Score");
			_Users.put(user.ID, user);
		}
		_Infos.add(null);
		for (int type = 1; type <= 4; type++) {
			TreeMap<Integer, JSONObject> infos = new TreeMap<Integer, JSONObject>();
			JSONArray items = seed.getJSONArray(SEED_KEYS[type]);
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				item.put("CommentCount", 0);
				if (type == 4)
					item.put("VedioUrl", _BaseUrl + "/" + item.getString("VedioUrl"));
				infos.put(item.getInt("ID"), item);
			}
			_Infos.add(infos);
		}
		JSONArray comments = seed.getJSONArray("Comments");
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			addComment(c.getInt("UserAccountID"), c.getInt("Type"), c.getInt("Target"), c.getString("Content"),
					c.getString("CommentTime"), 0);
		}
		JSONArray applications = seed.getJSONArray("JokeApplications");
		for (int i = 0; i < applications.length(); i++)
			_Applications.add(applications.getJSONObject(i));
		JSONArray apps = seed.getJSONArray("AppRecommends");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			app.put("DownloadUrl", _BaseUrl + "/" + app.getString("DownloadUrl"));
			_Apps.add(app);
		}
		_Shops = seed.getJSONObject("Shops");
		JSONObject keys = seed.getJSONObject("ScoreKeys");
		for (Iterator<String> it = keys.keys(); it.hasNext();) {
			String key = it.next();
			_Keys.put(key, keys.getInt(key));
		}
		_Lottery = seed.getJSONObject("Lottery");
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String lower = path.toLowerCase();
			if (lower.startsWith("/files/")) {
				serveFile(ex, path.substring(7));
				return;
			}
			Map<String, String> p = params(ex);
			String body = null;
			if (lower.startsWith("/appapi/appinfo/"))
				body = api(lower.substring(16), p);
			else if (lower.equals("/extplugin/lottery/appchecklottery"))
				body = checkLottery(p);
			else if (lower.equals("/extplugin/lottery/applottery"))
				body = lottery(p);
			else if (lower.equals("/appapi/apptask/lotteryshare"))
				body = lotteryShare(p);
			else if (lower.equals("/share") || lower.equals("/wxshare")) {
				send(ex, 200, "text/html; charset=utf-8", sharePage(p).getBytes("UTF-8"));
				return;
			}
			if (lower.endsWith("/funnypublish") || lower.endsWith("/subweixin")) {
				serveFile(ex, "Page/" + (lower.endsWith("/funnypublish") ? "FunnyPublish.html" : "SubWeiXin.html"));
			} else if (body == null) {
				send(ex, 404, "text/plain", "Not Found".getBytes("UTF-8"));
			} else {
				send(ex, 200, "text/plain; charset=utf-8", JScript.getInstance().escape(body).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** 查询串与表单(POST)参数 */
	private Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		// 密码只从表单(POST)正文读, 不收查询串里的
		p.remove("Password");
		parseForm(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), p);
		return p;
	}

	private void parseForm(String s, Map<String, String> p) {
		if (s == null || s.length() == 0)
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// 手工拼接的值可能带 %uXXXX
				value = JScript.getInstance().unescape(value);
			}
			p.put(key, value);
		}
	}

	private void serveFile(HttpExchange ex, String rel) throws IOException {
		File f = new File(_Dir, "files/" + rel);
		if (!f.isFile())
			f = new File(_Uploads, rel);
		String path = f.getCanonicalPath();
		if (!f.isFile() || !(path.startsWith(new File(_Dir, "files").getCanonicalPath())
				|| path.startsWith(_Uploads.getCanonicalPath()))) {
			send(ex, 404, "text/plain", "Not Found".getBytes("UTF-8"));
			return;
		}
		String type = "application/octet-stream";
		String name = f.getName().toLowerCase();
		if (name.endsWith(".png"))
			type = "image/png";
		else if (name.endsWith(".jpg"))
			type = "image/jpeg";
		else if (name.endsWith(".gif"))
			type = "image/gif";
		else if (name.endsWith(".wav"))
			type = "audio/wav";
		else if (name.endsWith(".html"))
			type = "text/html; charset=utf-8";
		else if (name.endsWith(".apk"))
			type = "application/vnd.android.package-archive";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	// ---------------------------------------------------------------- 回复

	/** {"Status":n,"Data":"<JSON 字符串>"}: 应用对 Data 再解析一次 */
	private String reply(int status, JSONObject data) throws Exception {
		JSONObject r = new JSONObject();
		r.put("Status", status);
		r.put("Data", data.toString());
		return r.toString();
	}

	private String reply(int status, String key, Object value) throws Exception {
		return reply(status, new JSONObject().put(key, value));
	}

	/** 抽奖接口: Detail 在根上 */
	private String detail(int status, String detail) throws Exception {
		return new JSONObject().put("Status", status).put("Detail", detail).toString();
	}

	private int intParam(Map<String, String> p, String key, int def) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	private String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private User user(Map<String, String> p, String key) {
		return _Users.get(intParam(p, key, -1));
	}

	private User userByAccount(String account) {
		for (User u : _Users.values())
			if (u.Account.equals(account))
				return u;
		return null;
	}

	private boolean nickNameTaken(String nickName, User self) {
		for (User u : _Users.values())
			if (u != self && u.NickName.equals(nickName))
				return true;
		return false;
	}

	private JSONObject info(int type, int id) {
		return type >= 1 && type <= 4 ? _Infos.get(type).get(id) : null;
	}

	private String now() {
		return LocalDateTime.now().format(TIME);
	}

	private String api(String name, Map<String, String> p) throws Exception {
		if (name.equals("getjokes"))
			return list(1, p);
		if (name.equals("getpictures"))
			return list(2, p);
		if (name.equals("getvoices"))
			return list(3, p);
		if (name.equals("getvedios"))
			return list(4, p);
		if (name.equals("getinfocomments"))
			return infoComments(p);
		if (name.equals("publishinfocomment"))
			return publishComment(p);
		if (name.equals("getmyinfocomments"))
			return myComments(p);
		if (name.equals("setinfomark"))
			return setMark(p);
		if (name.equals("addinfoshare"))
			return addShare(p);
		if (name.equals("getjokeapplication"))
			return jokeApplications(p);
		if (name.equals("applicationjoke"))
			return applyJoke(p);
		if (name.equals("applicationpicture"))
			return applyPicture(p);
		if (name.equals("getuseraccount"))
			return login(userByAccount(str(p, "Account")), str(p, "Password"));
		if (name.equals("getuseraccountbyopenid"))
			return login(userByAccount(str(p, "OpenID")), null);
		if (name.equals("registeruseraccount"))
			return register(p);
		if (name.equals("updateuserinfo"))
			return updateUser(p);
		if (name.equals("updateadscorewall"))
			return scoreWall(p);
		if (name.equals("sign"))
			return sign(p);
		if (name.equals("shopexchange"))
			return shopExchange(p);
		if (name.equals("getapprecommends"))
			return appRecommends(p);
		if (name.equals("registerdevice"))
			return registerDevice(p);
		if (name.equals("pushopenappinfo"))
			return pushOpenApp(p);
		if (name.equals("scoreexchange"))
			return scoreExchange(p);
		return null;
	}

	// ---------------------------------------------------------------- 内容与评论

	/** lid < ID < hid (hid=0 不设上限), 新的在前, 每页 10 条 */
	private String list(int type, Map<String, String> p) throws Exception {
		int lid = intParam(p, "lid", 0), hid = intParam(p, "hid", 0);
		TreeMap<Integer, JSONObject> infos = _Infos.get(type);
		NavigableMap<Integer, JSONObject> range;
		if (hid == 0)
			range = infos.tailMap(lid, false);
		else if (hid > lid)
			range = infos.subMap(lid, false, hid, false);
		else
			range = new TreeMap<Integer, JSONObject>();
		JSONArray items = new JSONArray();
		for (JSONObject item : range.descendingMap().values()) {
			if (items.length() == PAGE_SIZE)
				break;
			items.put(item);
		}
		return reply(1, LIST_KEYS[type], items);
	}

	private Comment addComment(int userID, int type, int target, String content, String time, long millis)
			throws Exception {
		Comment c = new Comment();
		c.UserAccountID = userID;
		c.Type = type;
		c.Target = target;
		c.Content = content;
		c.CommentTime = time;
		c.Millis = millis;
		_Comments.add(c);
		JSONObject item = info(type, target);
		item.put("CommentCount", item.getInt("CommentCount") + 1);
		return c;
	}

	private String infoComments(Map<String, String> p) throws Exception {
		int type = intParam(p, "Type", 0), target = intParam(p, "Target", 0);
		JSONArray items = new JSONArray();
		// 旧的在前: 应用倒着读, 新的显示在上面
		for (Comment c : _Comments) {
			if (c.Type != type || c.Target != target)
				continue;
			User u = _Users.get(c.UserAccountID);
			items.put(new JSONObject().put("Content", c.Content).put("CommentTime", c.CommentTime)
					.put("HeadImg", u == null ? "HeadImg/default.png" : u.HeadImg)
					.put("NickName", u == null ? "游客" : u.NickName));
		}
		return reply(1, "InfoCommentList", items);
	}

	private String publishComment(Map<String, String> p) throws Exception {
		int type = intParam(p, "Type", 0), target = intParam(p, "Target", 0);
		int userID = intParam(p, "UserAccountID", 0);
		String content = str(p, "Content");
		if (info(type, target) == null || content.length() == 0)
			return reply(0, new JSONObject());
		long millis = System.currentTimeMillis();
		// 同一用户对同一条内容两次评论须隔 3 分钟
		for (Comment c : _Comments) {
			if (c.UserAccountID == userID && c.Type == type && c.Target == target
					&& millis - c.Millis < COMMENT_INTERVAL) {
				long left = (COMMENT_INTERVAL - (millis - c.Millis)) / 1000;
				return reply(10101, "Detail", (left / 60) + "分" + (left % 60) + "秒");
			}
		}
		// 评论时间各不相同, 我的评论按时间分页才不漏
		LocalDateTime time = LocalDateTime.now().withNano(0);
		if (!time.isAfter(_LastCommentTime))
			time = _LastCommentTime.plusSeconds(1);
		_LastCommentTime = time;
		addComment(userID, type, target, content, time.format(TIME), millis);
		User u = _Users.get(userID);
		if (u != null)
			u.Score += COMMENT_SCORE;
		return reply(1, "TakenScore", "积分 +" + (u == null ? 0 : COMMENT_SCORE));
	}

	/** 某用户的评论, 新的在前; Time 非空时只取早于它的 */
	private String myComments(Map<String, String> p) throws Exception {
		int userID = intParam(p, "UserAccountID", -1), size = intParam(p, "Size", PAGE_SIZE);
		String time = str(p, "Time");
		List<Comment> mine = new ArrayList<Comment>();
		for (Comment c : _Comments)
			if (c.UserAccountID == userID && (time.length() == 0 || c.CommentTime.compareTo(time) < 0))
				mine.add(c);
		Collections.sort(mine, new Comparator<Comment>() {
			@Override
			public int compare(Comment a, Comment b) {
				return b.CommentTime.compareTo(a.CommentTime);
			}
		});
		JSONArray items = new JSONArray();
		for (int i = 0; i < mine.size() && i < size; i++) {
			Comment c = mine.get(i);
			items.put(new JSONObject().put("Type", c.Type).put("Target", c.Target).put("Content", c.Content)
					.put("CommentTime", c.CommentTime));
		}
		return reply(1, "InfoCommentList", items);
	}

	/** 每台设备对每条内容只能赞或踩一次 */
	private String setMark(Map<String, String> p) throws Exception {
		int type = intParam(p, "Type", 0), target = intParam(p, "Target", 0), d = intParam(p, "Do", 0);
		JSONObject item = info(type, target);
		if (item == null || (d != 1 && d != 2))
			return reply(0, new JSONObject());
		String key = intParam(p, "AppAccountID", 0) + ":" + type + ":" + target;
		if (_Marks.containsKey(key))
			return reply(10101, "Do", _Marks.get(key));
		_Marks.put(key, d);
		String field = d == 1 ? "Good" : "Bad";
		item.put(field, item.getInt(field) + 1);
		return reply(1, "Do", d);
	}

	/** Type 为 FetchDataType 序号(0 段子 .. 3 视频); 每个用户每条内容分享加一次积分 */
	private String addShare(Map<String, String> p) throws Exception {
		User u = user(p, "UserAccountID");
		int type = intParam(p, "Type", -1) + 1, target = intParam(p, "Target", 0);
		if (u == null)
			return reply(10103, "Detail", "分享成功，用户不存在，未加积分");
		if (info(type, target) == null)
			return reply(10104, "Detail", "分享成功，内容不存在，未加积分");
		if (!_Shares.add(u.ID + ":" + type + ":" + target))
			return reply(10102, "Detail", "分享成功，这条已经分享过，不再加积分");
		u.Score += SHARE_SCORE;
		return reply(1, "Detail", "分享成功，获得 " + SHARE_SCORE + " 积分");
	}

	private String sharePage(Map<String, String> p) throws Exception {
		JSONObject item = info(intParam(p, "Type", -1) + 1, intParam(p, "Target", 0));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>爆笑工厂</title></head><body>");
		if (item != null) {
			html.append("<h3>").append(html(item.optString("Title", item.optString("NickName")))).append("</h3>");
			if (item.has("Content"))
				html.append("<p>").append(html(item.getString("Content"))).append("</p>");
			if (item.has("PictureUrl"))
				html.append("<img src=\"/Files/").append(item.getString("PictureUrl")).append("\">");
		}
		return html.append("<p>来自爆笑工厂</p></body></html>").toString();
	}

	private String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- 投稿

	private String jokeApplications(Map<String, String> p) throws Exception {
		int userID = intParam(p, "UserAccountID", -1), status = intParam(p, "Status", -1);
		if (status < 0 || status > 2)
			return reply(0, new JSONObject());
		JSONArray items = new JSONArray();
		for (int i = _Applications.size() - 1; i >= 0; i--) {
			JSONObject a = _Applications.get(i);
			if (a.getInt("UserAccountID") != userID || a.getInt("Status") != status)
				continue;
			if (status == 2)
				items.put(info(1, a.getInt("JokeID")));
			else
				items.put(new JSONObject().put("ApplicationTime", a.getString("ApplicationTime"))
						.put("Content", a.getString("Content")).put("Remark", a.getString("Remark")));
		}
		return reply(1, "JokeApplications", items);
	}

	/** 投稿进入待审核(Status 0) */
	private String applyJoke(Map<String, String> p) throws Exception {
		User u = user(p, "UserAccountID");
		String content = str(p, "Content");
		if (u == null || content.length() == 0)
			return reply(0, new JSONObject());
		int id = _Applications.size() + 1;
		_Applications.add(new JSONObject().put("ID", id).put("UserAccountID", u.ID).put("Status", 0)
				.put("Content", content).put("ApplicationTime", now()).put("Remark", ""));
		return reply(1, "ID", id);
	}

	/** 图片投稿: Picture 为图片的 Base64, 存到上传目录的 PictureApplication/ 下, 投稿进入待审核(Status 0) */
	private String applyPicture(Map<String, String> p) throws Exception {
		User u = user(p, "UserAccountID");
		String title = str(p, "Title");
		byte[] img = Base64.getMimeDecoder().decode(str(p, "Picture"));
		if (u == null || title.length() == 0 || img.length == 0)
			return reply(0, new JSONObject());
		int id = _PictureApplications.size() + 1;
		String rel = "PictureApplication/" + u.ID + "_" + id;
		save(rel, img);
		_PictureApplications.add(new JSONObject().put("ID", id).put("UserAccountID", u.ID).put("Status", 0)
				.put("Title", title).put("Picture", rel).put("ApplicationTime", now()));
		return reply(1, "ID", id);
	}

	/** 待审核的图片投稿; Picture 为上传目录下的相对路径 */
	public synchronized List<JSONObject> getPictureApplications() {
		return new ArrayList<JSONObject>(_PictureApplications);
	}

	private void save(String rel, byte[] bytes) throws IOException {
		File f = new File(_Uploads, rel);
		if (f.getParentFile().mkdirs())
			f.getParentFile().deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		f.deleteOnExit();
	}

	// ---------------------------------------------------------------- 用户与积分

	/** 积分 = 服务器上的积分 + 积分墙上报的总数 */
	private int score(User u) {
		return u.Score + u.WallScore;
	}

	private String login(User u, String password) throws Exception {
		if (u == null || (password != null && !password.equals(u.Password)))
			return reply(10102, new JSONObject());
		JSONObject info = new JSONObject().put("UserAccountID", u.ID).put("NickName", u.NickName)
				.put("Score", score(u)).put("HeadImg", u.HeadImg);
		return reply(1, "UserInfo", info);
	}

	private String register(Map<String, String> p) throws Exception {
		String account = str(p, "Account"), password = str(p, "Password"), nickName = str(p, "NickName");
		if (account.length() == 0 || password.length() == 0 || nickName.length() == 0)
			return reply(0, new JSONObject());
		if (userByAccount(account) != null)
			return reply(10101, new JSONObject());
		if (nickNameTaken(nickName, null))
			return reply(10102, new JSONObject());
		User u = new User();
		u.ID = 1;
		for (int id : _Users.keySet())
			u.ID = Math.max(u.ID, id + 1);
		u.Account = account;
		u.Password = password;
		u.NickName = nickName;
		u.HeadImg = "HeadImg/default.png";
		_Users.put(u.ID, u);
		return reply(1, "AccountID", u.ID);
	}

	/** HeadImg 为 JPEG 的 Base64, 存到上传目录的 UserHeadImg/ 下, 返回其相对路径 */
	private String updateUser(Map<String, String> p) throws Exception {
		User u = user(p, "UserAccountID");
		String nickName = str(p, "NickName");
		byte[] img = Base64.getMimeDecoder().decode(str(p, "HeadImg"));
		if (u == null || nickName.length() == 0 || img.length == 0)
			return reply(0, new JSONObject());
		if (nickNameTaken(nickName, u))
			return reply(10102, new JSONObject());
		String rel = "UserHeadImg/" + u.ID + "_" + (++_UploadCount) + ".jpg";
		save(rel, img);
		u.NickName = nickName;
		u.HeadImg = rel;
		return reply(1, "HeadImg", rel);
	}

	/** Score 为积分墙上的总数 */
	private String scoreWall(Map<String, String> p) throws Exception {
		User u = user(p, "Owner");
		int wall = intParam(p, "Score", -1);
		if (u == null || wall < 0)
			return reply(0, new JSONObject());
		u.WallScore = wall;
		return reply(1, "Score", String.valueOf(score(u)));
	}

	/** 每天签到一次 */
	private String sign(Map<String, String> p) throws Exception {
		User u = user(p, "UserAccountID");
		if (u == null)
			return reply(0, new JSONObject());
		String today = LocalDate.now().toString();
		if (today.equals(u.SignDay))
			return reply(10101, new JSONObject());
		u.SignDay = today;
		u.Score += SIGN_SCORE;
		return reply(1, "Score", String.valueOf(SIGN_SCORE));
	}

	/** 先扣服务器上的积分, 不够的部分(DiffAdScore)由应用从积分墙扣 */
	private String shopExchange(Map<String, String> p) throws Exception {
		User u = user(p, "UserAccountID");
		String shop = str(p, "Shop");
		if (u == null)
			return reply(0, new JSONObject());
		if (!_Shops.has(shop))
			return reply(10101, new JSONObject());
		int price = _Shops.getInt(shop);
		if (score(u) < price)
			return reply(10102, new JSONObject());
		int fromServer = Math.min(u.Score, price);
		int diff = price - fromServer;
		u.Score -= fromServer;
		u.WallScore -= diff;
		_Orders.add(new JSONObject().put("UserAccountID", u.ID).put("Shop", shop).put("Mobile", str(p, "Mobile"))
				.put("Address", str(p, "Address")).put("Time", now()));
		return reply(1, "DiffAdScore", diff);
	}

	/** 兑换码: 每个只能用一次; Data 为对象 */
	private String scoreExchange(Map<String, String> p) throws Exception {
		User u = user(p, "UserAccountID");
		String key = str(p, "Key").trim();
		int status;
		String detail;
		if (u == null) {
			status = 10103;
			detail = "请先登陆";
		} else if (!_Keys.containsKey(key)) {
			status = 10102;
			detail = "兑换码无效";
		} else if (_UsedKeys.containsKey(key)) {
			status = 10101;
			detail = "兑换码已被使用";
		} else {
			_UsedKeys.put(key, u.ID);
			u.Score += _Keys.get(key);
			status = 1;
			detail = "兑换成功，获得 " + _Keys.get(key) + " 积分";
		}
		return new JSONObject().put("Status", status).put("Data", new JSONObject().put("Detail", detail)).toString();
	}

	// ---------------------------------------------------------------- 应用推荐与设备

	/** 按 UpdateTime 新的在前; PUpdateTime 非空时只取更早的 */
	private String appRecommends(Map<String, String> p) throws Exception {
		String before = str(p, "PUpdateTime");
		List<JSONObject> apps = new ArrayList<JSONObject>();
		for (JSONObject app : _Apps)
			if (before.length() == 0 || app.getString("UpdateTime").compareTo(before) < 0)
				apps.add(app);
		Collections.sort(apps, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("UpdateTime").compareTo(a.optString("UpdateTime"));
			}
		});
		JSONArray items = new JSONArray();
		for (int i = 0; i < apps.size() && i < APP_PAGE_SIZE; i++)
			items.put(apps.get(i));
		return reply(1, "AppRecommendList", items);
	}

	/** 新设备得到新的 AppAccountID; 已注册的设备回 10101 与原来的 ID */
	private String registerDevice(Map<String, String> p) throws Exception {
		String device = str(p, "DeviceID");
		if (device.length() == 0)
			return reply(0, new JSONObject());
		if (_Devices.containsKey(device))
			return reply(10101, "AppAccountID", _Devices.get(device));
		int id = _Devices.size() + 1;
		_Devices.put(device, id);
		return reply(1, "AppAccountID", id);
	}

	private String pushOpenApp(Map<String, String> p) throws Exception {
		String id = str(p, "AppAccountID");
		_AppOpens.put(id, _AppOpens.containsKey(id) ? _AppOpens.get(id) + 1 : 1);
		return reply(1, new JSONObject());
	}

	// ---------------------------------------------------------------- 抽奖

	/** 活动检查: 非 0 为状态码 */
	private int lotteryState(Map<String, String> p) throws Exception {
		if (intParam(p, "lotteryactivityid", 0) != _Lottery.getInt("ID"))
			return 10104;
		String today = LocalDate.now().toString();
		if (today.compareTo(_Lottery.getString("StartDate")) < 0)
			return 10103;
		if (today.compareTo(_Lottery.getString("EndDate")) > 0)
			return 10102;
		return 0;
	}

	/** 当天的 {已抽次数, 分享所得次数} */
	private int[] draws(Map<String, String> p) {
		String key = str(p, "openid") + "|" + LocalDate.now();
		if (!_Draws.containsKey(key))
			_Draws.put(key, new int[2]);
		return _Draws.get(key);
	}

	private int drawsLeft(int[] d) throws Exception {
		return _Lottery.getInt("DrawsPerDay") + d[1] - d[0];
	}

	private String checkLottery(Map<String, String> p) throws Exception {
		int state = lotteryState(p);
		if (state != 0)
			return detail(state, "");
		return detail(1, String.valueOf(drawsLeft(draws(p))));
	}

	/** 中奖回 "奖品|位置", 积分奖加到 useraccountid 的用户上 */
	private String lottery(Map<String, String> p) throws Exception {
		int state = lotteryState(p);
		if (state != 0)
			return detail(state, "");
		int[] d = draws(p);
		if (drawsLeft(d) <= 0)
			return detail(10105, "0");
		d[0]++;
		int r = _Random.nextInt(1000);
		JSONArray prizes = _Lottery.getJSONArray("Prizes");
		for (int i = 0; i < prizes.length(); i++) {
			JSONObject prize = prizes.getJSONObject(i);
			r -= prize.getInt("Rate");
			if (r < 0) {
				if (prize.getInt("Stock") <= 0)
					break;
				prize.put("Stock", prize.getInt("Stock") - 1);
				User u = user(p, "useraccountid");
				if (u != null)
					u.Score += prize.getInt("Score");
				return detail(1, prize.getString("Name") + "|" + prize.getInt("Place"));
			}
		}
		return detail(10101, "很遗憾，未中奖");
	}

	/** 每天分享一次加一次抽奖机会 */
	private String lotteryShare(Map<String, String> p) throws Exception {
		int state = lotteryState(p);
		if (state != 0)
			return detail(state, "");
		int[] d = draws(p);
		if (d[1] > 0)
			return detail(10101, "今日已获得分享抽奖机会");
		d[1] = 1;
		return detail(1, String.valueOf(drawsLeft(d)));
	}
}
