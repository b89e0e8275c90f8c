/*
 * Tests the four content tabs: refreshing, paging, opening pictures, sending videos and playing
 * voice clips. Joke paging follows a fetch mark, which records the gap between the newest page
 * fetched and the stored items; pull-ups fill that gap from the server and, once no mark is left,
 * page the local store. Other tests open the picture viewers from the image cache, hand video
 * addresses to a browser or any viewer, keep one voice player in
 * VoiceListViewItemListener._mpVoice, and page an empty store while the network goes off and on.
 */
package com.melvalia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evrinia.funny.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvalia.App;
import com.melvalia.Tap;
import com.melvalia.dal.FunnyDAL;
import com.melvalia.dal.PictureDAL;
import com.melvalia.dal.VedioDAL;
import com.melvalia.dal.VoiceDAL;
import com.melvalia.picture.PictureViewActivity;
import com.melvalia.picture.PictureViewGifActivity;
import com.melvalia.vedio.VideoPlayerActivity;
import com.melvalia.voice.VoiceListViewItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import model.info.joke.Joke;
import model.info.mark.FetchDataMark;
import model.info.mark.FetchDataType;
import model.info.picture.Picture;
import model.info.vedio.Vedio;
import model.info.voice.Voice;
import server.FunnyServer;

/** 笑话、图片、视频、声音四个内容页: 刷新、翻页、看图、看视频、听声音 */
@RunWith(RobolectricTestRunner.class)
public class ContentTabsTest {

	/** 切到某个标签页, 返回它的列表 */
	private static PullToRefreshListView tab(MainActivity a, int menu, int list) {
		Tap.on(a.findViewById(menu));
		// Idling after the tap lets the tab lay out and start its first-show refresh before the
		// list is returned.
		App.idle();
		return (PullToRefreshListView) a.findViewById(list);
	}

	private static int jokeID(ListAdapter list, int position) {
		// Only for positions that hold a Joke; an ad slot's null item would throw here.
		return ((Joke) list.getItem(position)).ID;
	}

	@Test
	public void aFullJokePageLeavesAGapThatPullUpFillsThenPagesLocally() throws Exception {
		MainActivity a = App.start();
		final PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.lvJoke);
		ListAdapter jokes = lv.getRefreshableView().getAdapter();
		FunnyDAL dal = FunnyDAL.getInstance();
		int type = FetchDataType.Joke.ordinal();

		// 下拉: 服务器 15 条中最新的一整页(15..6)替换列表并存库, 记下没取的 3..6 之间
		App.pull(lv, false);
		App.waitFor(() -> !lv.isHeaderShown());
		// Positions 0 to 9 hold jokes 15 down to 6, and position 10 is the ad slot.
		assertEquals(15, jokeID(jokes, 0));
		assertEquals(6, jokeID(jokes, 9));
		assertNull(jokes.getItem(10));
		assertEquals("    周一早上最大的愿望，就是明天是周六。",
				((TextView) App.row(lv, 0).findViewById(R.id.tvContent)).getText().toString());
		// 13 stored jokes: the 10 just fetched plus the seeded 3, 2 and 1.
		assertEquals(13, dal.GetJokes(0, 20).size());
		FetchDataMark gap = dal.GetLastFetchDataMark(type);
		// The mark covers the gap from 6 down to 3 that was skipped, so jokes 5 and 4 are not yet
		// fetched.
		assertEquals(6, gap.HID);
		assertEquals(3, gap.LID);

		// 上拉: 按标记从服务器补上 5、4, 接在后面并存库
		App.pull(lv, true);
		App.waitFor(() -> !lv.isFooterShown());
		assertEquals(14, jokes.getCount());
		// 5 and 4 follow the slot at positions 11 and 12, and the store grows from 13 to 15.
		assertEquals(5, jokeID(jokes, 11));
		assertEquals(4, jokeID(jokes, 12));
		assertEquals(15, dal.GetJokes(0, 20).size());

		// 再上拉: 种子数据留下的标记(1 以下)在服务器上没有内容, 标记用尽
		App.pull(lv, true);
		App.waitFor(() -> !lv.isFooterShown());
		assertEquals("已经没货啦 5555...", ShadowToast.getTextOfLatestToast());
		// With the mark used up, GetLastFetchDataMark returns null, so the next pull-up pages the
		// local store.
		assertNull(dal.GetLastFetchDataMark(type));

		// 没有标记: 从本地库翻出 3、2、1
		App.pull(lv, true);
		App.waitFor(() -> !lv.isFooterShown());
		assertEquals(18, jokes.getCount());
		// 3, 2 and 1 come from the local store at positions 14 to 16.
		assertEquals(3, jokeID(jokes, 14));
		assertEquals(1, jokeID(jokes, 16));
	}

	@Test
	public void pictureVedioAndVoiceTabsRefreshShowAndStoreNewItems() throws Exception {
		MainActivity a = App.start();
		// 图片页第一次显示时自动刷新: 种子 2、1 之上的 4、3 排到前面
		final PullToRefreshListView pictures = tab(a, R.id.llPicture, R.id.lvPicture);
		App.waitFor(() -> !pictures.isHeaderShown());
		ListAdapter list = pictures.getRefreshableView().getAdapter();
		// Four pictures and one ad slot; the newest, picture 4, comes first.
		assertEquals(5, list.getCount());
		assertEquals(4, ((Picture) list.getItem(0)).ID);
		assertEquals("绿色圆点", ((TextView) App.row(pictures, 0).findViewById(R.id.tvTitle)).getText());
		assertEquals(4, PictureDAL.getInstance().GetPictures(0, 10).size());

		// 视频、声音页: 下拉取来 3、2
		final PullToRefreshListView vedios = tab(a, R.id.llVedio, R.id.lvVedio);
		App.pull(vedios, false);
		App.waitFor(() -> !vedios.isHeaderShown());
		list = vedios.getRefreshableView().getAdapter();
		assertEquals(3, ((Vedio) list.getItem(0)).ID);
		// Videos run from 3 down to 1, and all three are stored.
		assertEquals(1, ((Vedio) list.getItem(2)).ID);
		assertEquals(3, VedioDAL.getInstance().GetVedios(0, 10).size());

		final PullToRefreshListView voices = tab(a, R.id.llVoice, R.id.lvVoice);
		App.pull(voices, false);
		App.waitFor(() -> !voices.isHeaderShown());
		list = voices.getRefreshableView().getAdapter();
		assertEquals(3, ((Voice) list.getItem(0)).ID);
		assertEquals("开心果", ((TextView) App.row(voices, 0).findViewById(R.id.tvNickName)).getText());
		assertEquals(3, VoiceDAL.getInstance().GetVoices(0, 10).size());
	}

	@Test
	public void aStillPictureAndAGifOpenFromTheCache() throws Exception {
		MainActivity a = App.start();
		final PullToRefreshListView pictures = tab(a, R.id.llPicture, R.id.lvPicture);
		App.waitFor(() -> !pictures.isHeaderShown());
		// 第 1 行是 4.png: 列表显示它时存进磁盘缓存, 看图页打开的就是缓存文件, 点一下关闭
		final File still = ImageLoader.getInstance().getDiscCache().get(FunnyConfig.getInstance().FileServerUrl + "Picture/4.png");
		App.row(pictures, 0);
		App.waitFor(() -> still.exists());
		Tap.on(App.row(pictures, 0).findViewById(R.id.ivPictureUrl));
		PictureViewActivity viewer = App.next(PictureViewActivity.class);
		// The viewer receives the cached file's path, not the server address.
		assertEquals(still.getPath(), viewer.getIntent().getStringExtra("PicturePath"));
		assertNotNull(((ImageView) viewer.findViewById(R.id.ivPictureView)).getDrawable());
		Tap.on(viewer.findViewById(R.id.ivPictureView));
		// One second of main-looper time lets the close that follows the tap run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(viewer.isFinishing());

		// 第 3 行是 2.gif: 先显示下载进度, 完成后显示缓存的文件, 点一下关闭
		Tap.on(App.row(pictures, 2).findViewById(R.id.ivPictureUrl));
		final PictureViewGifActivity gif = App.next(PictureViewGifActivity.class);
		// The GIF viewer receives the relative server path and downloads the file itself; llTip
		// shows the progress until it is gone.
		assertEquals("Picture/2.gif", gif.getIntent().getStringExtra("PicturePath"));
		App.waitFor(() -> gif.findViewById(R.id.llTip).getVisibility() == View.GONE);
		View gifView = gif.findViewById(R.id.gifPicture);
		assertNotNull(((ImageView) gifView).getDrawable());
		Tap.on(gifView);
		assertTrue(gif.isFinishing());
	}

	@Test
	public void aVedioTapSendsTheVedioUrl() throws Exception {
		MainActivity a = App.start();
		PullToRefreshListView vedios = tab(a, R.id.llVedio, R.id.lvVedio);
		// IsShowVedioAD 为 yes: 先请插屏广告(替身什么也不显示), 再把视频地址交给浏览器
		Tap.on(App.row(vedios, 0).findViewById(R.id.ivThum));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(VedioDAL.getInstance().GetVedio(1).VedioUrl, intent.getDataString());
		// The first tap targets the browser package explicitly, with the video address as its
		// data.
		assertEquals("com.android.browser", intent.getComponent().getPackageName());

		// Without that browser, any app that views the address opens it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "a.player";
		player.activityInfo.name = "a.player.Play";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, intent.getData()), player);
		Tap.on(App.row(vedios, 0).findViewById(R.id.ivThum));
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNull(intent.getComponent());
		assertEquals(VedioDAL.getInstance().GetVedio(1).VedioUrl, intent.getDataString());
	}

	@Test
	public void oneVoiceClipPlaysAtATimeAndATapOnItStopsIt() throws Exception {
		MainActivity a = App.start();
		final PullToRefreshListView voices = tab(a, R.id.llVoice, R.id.lvVoice);
		App.pull(voices, false);
		App.waitFor(() -> !voices.isHeaderShown());
		String url = FunnyConfig.getInstance().FileServerUrl + ((Voice) voices.getRefreshableView().getAdapter().getItem(0)).VoiceUrl;
		for (Voice voice : VoiceDAL.getInstance().GetVoices(0, 10)) {
			// Each stored clip gets media info for a 2000 ms clip, so preparing its address
			// succeeds.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FunnyConfig.getInstance().FileServerUrl + voice.VoiceUrl),
					new ShadowMediaPlayer.MediaInfo(2000, 0));
		}
		View play = App.row(voices, 0).findViewById(R.id.flPlay);
		final TextView tip = (TextView) play.findViewById(R.id.tvPlayTip);
		Tap.on(play);
		App.waitFor(() -> tip.getText().equals("正在播放..."));
		// The static player field holds the player of the clip that is currently playing.
		MediaPlayer first = VoiceListViewItemListener._mpVoice;
		assertEquals(DataSource.toDataSource(url), shadowOf(first).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());

		// Another clip stops the first one.
		final TextView tip2 = (TextView) App.row(voices, 1).findViewById(R.id.tvPlayTip);
		Tap.on(App.row(voices, 1).findViewById(R.id.flPlay));
		// END shows that the first player was released, not just paused, and its row's tip goes
		// back to ready.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals("准备就绪", tip.getText());
		App.waitFor(() -> tip2.getText().equals("正在播放..."));

		// After the list redraws, a tap on the playing row stops it.
		voices.getRefreshableView().invalidateViews();
		// invalidateViews and 50 ms of idling rebind the rows, so the tap reaches a row bound anew
		// while clip 2 still plays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		MediaPlayer second = VoiceListViewItemListener._mpVoice;
		Tap.on(App.row(voices, 1).findViewById(R.id.flPlay));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
		assertEquals("准备就绪", ((TextView) App.row(voices, 1).findViewById(R.id.tvPlayTip)).getText());

		// A clip that fails to load, tapped first and while another plays, resets its row and plays nothing.
		final TextView tip3 = (TextView) App.row(voices, 2).findViewById(R.id.tvPlayTip);
		ShadowMediaPlayer.addException(DataSource.toDataSource(FunnyConfig.getInstance().FileServerUrl
				+ ((Voice) voices.getRefreshableView().getAdapter().getItem(2)).VoiceUrl), new IOException("没有这个文件"));
		// On the first pass nothing is playing when clip 3 is tapped; on the second pass clip 1 is
		// playing. Both times the player field returns to null and clip 1 is then started again.
		for (int i = 0; i < 2; i++) {
			Tap.on(App.row(voices, 2).findViewById(R.id.flPlay));
			App.waitFor(() -> VoiceListViewItemListener._mpVoice == null);
			assertEquals("准备就绪", tip3.getText());
			Tap.on(App.row(voices, 0).findViewById(R.id.flPlay));
			App.waitFor(() -> tip.getText().equals("正在播放..."));
		}
	}

	@Test
	public void vedioPlayerPlaysAStoredVedioAndClosesOnAnUnknownOne() throws Exception {
		MainActivity a = App.start();
		// 树里没有谁启动它: 直接带 VedioID 打开
		Intent intent = new Intent(a, VideoPlayerActivity.class).putExtra("VedioID", 1);
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		// The player's WebView loads the stored VedioUrl for ID 1.
		assertEquals(VedioDAL.getInstance().GetVedio(1).VedioUrl, shadowOf((WebView) player.findViewById(R.id.wvVedio)).getLastLoadedUrl());
		Tap.on(player.findViewById(R.id.ivBack));
		assertTrue(player.isFinishing());

		player = Robolectric.buildActivity(VideoPlayerActivity.class, intent.putExtra("VedioID", 99)).setup().get();
		// ID 99 is not stored, so the player finishes during setup and shows a toast.
		assertTrue(player.isFinishing());
		assertEquals("要播放的视频不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyStorePagesOfflineAndOnlineAndTakesAFullPage() throws Exception {
		App.start();
		for (String table : new String[] { "Joke", "Picture", "Voice", "Vedio", "FetchDataMark" })
			FunnyDAL.getInstance().getWritableDatabase().execSQL("delete from " + table);
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// The network is turned off before the second App.start, so the first-show refreshes run
		// offline.
		net.setActiveNetworkInfo(null);
		MainActivity a = App.start();
		// 服务器上图片、声音、视频各补到 13 条以上, 够一整页
		Field infos = FunnyServer.class.getDeclaredField("_Infos");
		infos.setAccessible(true);
		for (int type = 2; type <= 4; type++) {
			@SuppressWarnings("unchecked")
			TreeMap<Integer, JSONObject> all = ((List<TreeMap<Integer, JSONObject>>) infos.get(App.server)).get(type);
			for (int id = all.lastKey() + 1; id <= 14; id++)
				all.put(id, new JSONObject(all.firstEntry().getValue().toString()).put("ID", id));
		}
		int[] tabs = { R.id.llJoke, R.id.lvJoke, R.id.llPicture, R.id.lvPicture, R.id.llVedio, R.id.lvVedio,
				R.id.llVoice, R.id.lvVoice };
		// Expected newest ID per tab: jokes end at 15, and the three padded types at 14; newest[i
		// / 2] picks the entry because i steps by 2.
		int[] newest = { 15, 14, 14, 14 };
		for (int i = 0; i < tabs.length; i += 2) {
			// 库空、离线: 首次显示的刷新没有结果, 上拉只剩广告位也不崩
			final PullToRefreshListView lv = tab(a, tabs[i], tabs[i + 1]);
			App.waitFor(() -> !lv.isHeaderShown());
			ListAdapter list = lv.getRefreshableView().getAdapter();
			// Only the ad slot is present after the offline first-show refresh.
			assertEquals(1, list.getCount());
			ShadowToast.reset();
			App.pull(lv, true);
			App.waitFor(() -> "已经没货啦 ,赶快联网拉货吧".equals(ShadowToast.getTextOfLatestToast()));
			// 离线开始的刷新在联网后交付: 转去取历史, 列表里仍只有广告位
			ShadowToast.reset();
			App.pull(lv, false);
			// The pull starts offline and the network returns about 1.5 s later, before its result
			// is delivered.
			Thread.sleep(1500);
			net.setActiveNetworkInfo(online);
			App.waitFor(() -> "已经没货啦 5555...".equals(ShadowToast.getTextOfLatestToast()));
			// 联网下拉: 一整页替换只有广告位的列表
			App.pull(lv, false);
			// A full page of 10 items plus the ad slot gives 11 rows, with the slot last at
			// position 10.
			App.waitFor(() -> lv.getRefreshableView().getAdapter().getCount() == 11);
			list = lv.getRefreshableView().getAdapter();
			assertEquals(newest[i / 2], list.getItem(0).getClass().getField("ID").getInt(list.getItem(0)));
			assertNull(list.getItem(10));
			// The network is switched off again so the next tab starts offline like this one.
			net.setActiveNetworkInfo(null);
		}
	}
}
