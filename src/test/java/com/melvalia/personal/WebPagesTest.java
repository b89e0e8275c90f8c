/*
 * Tests the web-page screens opened from the personal tab against the stub server. Each test
 * reaches its screen through the open helper, then drives the page through Robolectric's
 * ShadowWebView. It checks the loaded URL, feeds the page's callbacks directly, and counts
 * navigation calls. The publish page's download links go through the shared DownloadManager and
 * its notification. The subscribe page's toolbar steps through history. The free-phone page takes
 * a number from a picked contact.
 */
package com.melvalia.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinia.funny.R;
import com.melvalia.App;
import com.melvalia.Tap;
import com.melvalia.download.DownloadListActivity;
import com.melvalia.download.DownloadManager;
import com.melvalia.download.DownloadService;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.score.ScoreExchangeActvity;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * Starts the app, opens the personal tab, taps the given entry, and returns the activity of
	 * the expected type that the tap started.
	 */
	private static <T extends Activity> T open(int entry, Class<T> type) throws Exception {
		MainActivity main = App.start();
		Tap.on(main.findViewById(R.id.llPersonal));
		Tap.on(main.findViewById(entry));
		return App.next(type);
	}

	/**
	 * Pops the oldest activity start recorded by the shadow application, or null when none is
	 * queued.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void publishPageDownloadsItsLinksAndTheListShowsFailures() throws Exception {
		FunnyPublishActivity activity = open(R.id.flFunnyPublish, FunnyPublishActivity.class);
		WebView wv = (WebView) activity.findViewById(R.id.wvFunnyPublish);
		ShadowWebView page = shadowOf(wv);
		// The app is started logged out, so both account parameters follow with empty values.
		assertTrue(page.getLastLoadedUrl().startsWith(FunnyConfig.getInstance().PublishUrl + "?UserAccountID=&AppAccountID="));
		// The page's link, as the WebView hands it over; funnyname names the download.
		String files = App.server.getBaseUrl() + "/Files/App/";
		// The download listener is called directly, as the WebView would call it. The
		// percent-encoded funnyname becomes the stored file name asserted below. funnyrun=1 leads
		// to the ACTION_VIEW start checked afterwards.
		page.getDownloadListener().onDownloadStart(files + "demo.apk?funnyname=%E5%BC%80%E5%BF%83%E5%8A%A9%E6%89%8B.apk&funnyrun=1",
				"", "", "application/vnd.android.package-archive", 174);
		final DownloadManager manager = DownloadService.getDownloadManager(activity);
		App.waitFor(() -> manager.getDownloadInfo(0).state == DownloadManager.STATE_SUCCESS);
		assertEquals("开心助手.apk", manager.getDownloadInfo(0).fileName);
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/App/demo.apk").toPath()),
				Files.readAllBytes(new File(manager.getDownloadInfo(0).target).toPath()));
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		// A file the server does not have fails.
		page.getDownloadListener().onDownloadStart(files + "missing.apk", "", "", "", 0);
		App.waitFor(() -> manager.getDownloadInfo(1).state == DownloadManager.STATE_FAILURE);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

		// The download notification opens the list, which shows each download's state.
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The saved intent of notification 100's content PendingIntent builds the list, so the
		// list opens the way a tap on that notification would open it.
		Intent listIntent = shadowOf(shadowOf(nm).getNotification(100).contentIntent).getSavedIntent();
		DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class, listIntent).setup().get();
		ListView list = (ListView) downloads.findViewById(R.id.download_list);
		// Rows follow download order: row 0 is the success and row 1 is the failure. The failed
		// row's button offers to continue it.
		View done = list.getAdapter().getView(0, null, list), failed = list.getAdapter().getView(1, null, list);
		assertEquals("已完成", ((TextView) done.findViewById(R.id.download_state)).getText().toString());
		assertEquals("下载失败", ((TextView) failed.findViewById(R.id.download_state)).getText().toString());
		assertEquals("继续", ((TextView) failed.findViewById(R.id.download_stop_btn)).getText().toString());

		// With no followed link, back closes the page.
		Tap.on(activity.findViewById(R.id.ivGoBack));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void subscribePageReloadsStepsThroughLinksAndOpensScoreExchange() throws Exception {
		SubWeiXinActivity activity = open(R.id.flSubWeiXin, SubWeiXinActivity.class);
		WebView wv = (WebView) activity.findViewById(R.id.wvFreePhone);
		ShadowWebView page = shadowOf(wv);
		// The subscribe page loads from ServerUrl with the user account ID as its first query
		// parameter.
		assertTrue(page.getLastLoadedUrl().startsWith(FunnyConfig.getInstance().ServerUrl + "/AppAPI/APPInfo/SubWeiXin?UserAccountID="));
		String link = App.server.getBaseUrl() + "/Files/Page/FunnyPublish.html";
		// A followed link; the shadow WebView keeps the history it is told of.
		page.pushEntryToHistory(page.getLastLoadedUrl());
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(wv, link));
		page.pushEntryToHistory(link);
		// shouldOverrideUrlLoading returns true and loads the link itself, which makes the link
		// the last loaded URL.
		assertEquals(link, page.getLastLoadedUrl());
		Tap.on(activity.findViewById(R.id.ivReload));
		assertEquals(1, page.getReloadInvocations());
		Tap.on(activity.findViewById(R.id.ivGoBack));
		assertEquals(1, page.getGoBackInvocations());
		// With history to go back to, the back-in-page icon navigates instead of closing the
		// screen.
		assertFalse(activity.isFinishing());
		Tap.on(activity.findViewById(R.id.ivGoForward));
		assertEquals(1, page.getGoForwardInvocations());
		Tap.on(activity.findViewById(R.id.ivScoreExchange));
		assertEquals(ScoreExchangeActvity.class.getName(), nextStarted().getComponent().getClassName());
		Tap.on(activity.findViewById(R.id.ivBack));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void freePhonePutsAPickedContactsNumberIntoThePage() throws Exception {
		// Seeds one contact row whose id 7 matches the URI handed back from the pick below.
		App.contacts(new String[] { "7", "张三", "zhang san", "13800138000" });
		FreePhoneActivity activity = open(R.id.flFreePhone, FreePhoneActivity.class);
		Tap.on(activity.findViewById(R.id.ivAddressBook));
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result is delivered as onActivityResult would receive it, carrying the contact
		// URI for id 7.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		// The number reaches the page as a javascript: URL that sets the value of the page element
		// "callNo".
		assertEquals("javascript:document.getElementById(\"callNo\").value = \"13800138000\";",
				shadowOf((WebView) activity.findViewById(R.id.wvFreePhone)).getLastLoadedUrl());
		Tap.on(activity.findViewById(R.id.ivBack));
		assertTrue(activity.isFinishing());
	}
}
