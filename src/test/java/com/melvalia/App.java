package com.melvalia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.provider.ContactsContract;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;

import server.FunnyServer;

/**
 * Starts the app as its launcher does, against a fresh stand-in server, and waits for its
 * background work. Robolectric keeps static fields between tests, so the app's singletons are
 * cleared first.
 */
public class App {

	public static FunnyServer server;
	private static ActivityController<MainActivity> main;

	private static final String[] SINGLETONS = { "com.melvalia.main.FunnyConfig", "com.melvalia.dal.FunnyDAL",
			"com.melvalia.dal.InfoDAL", "com.melvalia.dal.PictureDAL", "com.melvalia.dal.VedioDAL",
			"com.melvalia.dal.VoiceDAL", "com.melvalia.umeng.UMengShare", "com.melvalia.ad.ADDianLe",
			"com.melvalia.ad.ADYouMi", "com.melvalia.info.InfoController", "com.melvalia.score.ScoreManager",
			"com.melvalia.joke.JokeView", "com.melvalia.picture.PictureView", "com.melvalia.voice.VoiceView",
			"com.melvalia.vedio.VedioView", "com.melvalia.download.DownloadService" };

	/** A fresh server and fresh app singletons; the app's server setting points at the server. */
	public static void reset() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new FunnyServer(0).start();
		System.setProperty("funny.server", server.getBaseUrl());
		for (String name : SINGLETONS) {
			for (Field field : Class.forName(name).getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)
						&& (field.getName().equals("_Instance") || field.getName().equals("_isFalse")
								|| field.getName().equals("_DownloadManager"))) {
					field.setAccessible(true);
					field.set(null, field.getType() == boolean.class ? (Object) false : null);
				}
			}
		}
	}

	/**
	 * Resets, launches MainActivity and runs the services it starts. While an activity is set up the server's
	 * replies are held back (it answers under its own lock): loopj 1.4.4 keeps a finished request's handler only
	 * weakly until the main looper takes the reply, so a GC during a long setup could drop it.
	 */
	public static MainActivity start() throws Exception {
		reset();
		synchronized (server) {
			main = Robolectric.buildActivity(MainActivity.class).setup();
		}
		MainActivity activity = main.get();
		runStartedServices();
		idle();
		return activity;
	}

	/** Starts the app with the seed account (UserAccountID 1) stored as a login stores it, then starts it again. */
	public static MainActivity startLoggedIn() throws Exception {
		logIn(start());
		return start();
	}

	/** Stores the seed account (UserAccountID 1) as a login stores it. */
	public static void logIn(Context context) {
		FunnyConfig c = FunnyConfig.getInstance();
		c.setUserAccountID(context, "1");
		c.setUserNickName(context, "开心果");
		c.setUserHeadImg(context, "HeadImg/h1.png");
		c.setUserScore(context, "12000");
	}

	/** Creates and starts each service the app asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	/** The activity the app started last, created and shown. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		synchronized (server != null ? server : App.class) {
			return Robolectric.buildActivity(type, intent).setup().get();
		}
	}

	/** MainActivity comes back to the front (its onResume runs), as when a screen it opened closes. */
	public static void resume() {
		main.pause().resume();
	}

	/** A finger's pull on a list: down from its top (refresh) or, scrolled to the end, up from its bottom. */
	public static void pull(PullToRefreshListView list, boolean up) {
		if (up)
			row(list, list.getRefreshableView().getCount() - 1);
		float from = up ? Math.max(list.getHeight() - 10, 100) : 10;
		float to = from + (up ? -60 : 60) * list.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** The row a list shows for the item at position, scrolled into view. */
	public static View row(PullToRefreshListView list, int position) {
		ListView lv = list.getRefreshableView();
		lv.setSelection(position);
		idle();
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (network replies and AsyncTasks arrive on it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(5);
		}
		fail("condition not met in time");
	}

	/** The phone's contacts: every query answers these rows {_id, display_name, sort_key, data1 (number)}. */
	public static void contacts(final String[]... rows) {
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				List<String> all = Arrays.asList("_id", "display_name", "sort_key", "data1");
				String[] columns = projection == null ? all.toArray(new String[0]) : projection;
				MatrixCursor cursor = new MatrixCursor(columns);
				for (String[] row : rows) {
					Object[] values = new Object[columns.length];
					for (int i = 0; i < columns.length; i++)
						values[i] = row[all.indexOf(columns[i])];
					cursor.addRow(values);
				}
				return cursor;
			}

			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
	}
}
