/*
 * Tests the actions on content rows and the personal lists built from them: like and dislike
 * marks, the favourite heart with My Favourites, comments with My Comments, and share with its
 * score. Each test starts MainActivity with App.start and usually logs in with App.logIn. It taps
 * controls on rows bound by the row helper, waits with App.waitFor for results that arrive off the
 * main thread, and then checks both the visible text and what FunnyDAL or InfoDAL stored. The
 * favourites test runs under a temporarily shifted default time zone that is always restored
 * afterwards.
 */
package com.melvalia.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinia.funny.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvalia.App;
import com.melvalia.Tap;
import com.melvalia.account.LoginActivity;
import com.melvalia.dal.FunnyDAL;
import com.melvalia.dal.InfoDAL;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.personal.MyCommentActivity;
import com.melvalia.personal.MyFavoriteActivity;
import com.quamelia.util.net.NetHelper;

import model.info.joke.Joke;
import model.info.mark.FetchDataType;
import model.info.mark.InfoComment;
import model.info.mark.InfoFavorite;

/** Like, dislike, favourite, comment and share on the content rows, and the personal lists of them. */
@RunWith(RobolectricTestRunner.class)
public class ItemActionsTest {

	@Test
	public void marksCountOnceAndASecondMarkFromTheDeviceIsRefused() throws Exception {
		final MainActivity a = App.start();
		// Marks are tapped only after the device's account id is present in FunnyConfig.
		App.waitFor(() -> FunnyConfig.getInstance().getAppAccountIDDefault(a) != null);
		// The joke list is newest first: row 0 is joke 3 and row 1 is joke 2, as the GetJoke
		// checks below confirm.
		View joke3 = row(a, R.id.lvJoke, 0), joke2 = row(a, R.id.lvJoke, 1);
		final TextView good = (TextView) joke3.findViewById(R.id.tvGood);
		final TextView bad = (TextView) joke2.findViewById(R.id.tvBad);
		Tap.on(joke3.findViewById(R.id.llGood));
		// The count shown on the row changes only after the server answers, so the test waits for
		// the value rather than reading it at once.
		App.waitFor(() -> good.getText().toString().equals("21"));
		Tap.on(joke2.findViewById(R.id.llBad));
		App.waitFor(() -> bad.getText().toString().equals("3"));
		assertEquals(21, FunnyDAL.getInstance().GetJoke(3).Good);
		assertEquals(3, FunnyDAL.getInstance().GetJoke(2).Bad);
		// The server keeps one mark per device and item; the refusal names the mark given.
		Tap.on(joke3.findViewById(R.id.llBad));
		App.waitFor(() -> "您已赞过，就不要再赞美伦家了".equals(ShadowToast.getTextOfLatestToast()));
		// The refused dislike leaves the row's count and the stored Bad value at 0.
		assertEquals("0", ((TextView) joke3.findViewById(R.id.tvBad)).getText().toString());
		assertEquals(0, FunnyDAL.getInstance().GetJoke(3).Bad);
	}

	@Test
	public void heartTogglesFavouritesThatMyFavouritesListsNewestFirst() throws Exception {
		// 收藏时间记 24 小时制: 时区拨到当地下午
		TimeZone zone = TimeZone.getDefault();
		// Worked example: if the UTC hour is 3, the offset is +12 and the local hour is 15; if it
		// is 0, the offset is +14 and the local hour is 14. Either way the local clock shows an
		// afternoon hour.
		int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(utcHour == 0 ? 14 : 15 - utcHour)));
		try {
			favourites();
		} finally {
			// The default zone is restored even if favourites() throws, so later tests in the same
			// JVM keep the original zone.
			TimeZone.setDefault(zone);
		}
	}

	private void favourites() throws Exception {
		MainActivity a = App.start();
		App.logIn(a);
		Tap.on(a.findViewById(R.id.llPersonal));
		Tap.on(a.findViewById(R.id.flMyFavorite));
		MyFavoriteActivity none = App.next(MyFavoriteActivity.class);
		// Before any favourite exists, the tip is visible and the list is gone.
		assertEquals(View.VISIBLE, none.findViewById(R.id.tvTip).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.lvFavoriteLocal).getVisibility());

		Tap.on(a.findViewById(R.id.llJoke));
		// The first three jokes are favourited; tapping row 2 again then removes one, leaving two
		// jokes.
		for (int i = 0; i < 3; i++) {
			Tap.on(row(a, R.id.lvJoke, i).findViewById(R.id.llFavorite));
		}
		View joke1 = row(a, R.id.lvJoke, 2);
		Tap.on(joke1.findViewById(R.id.llFavorite));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.funny_love_nofavirete,
				shadowOf(((ImageView) joke1.findViewById(R.id.imgFavorite)).getDrawable()).getCreatedFromResId());
		// The array holds pairs of tab and list; the loop steps by 2 and favourites row 0 on each
		// of the picture, voice and video tabs.
		int[] tabs = { R.id.llPicture, R.id.lvPicture, R.id.llVoice, R.id.lvVoice, R.id.llVedio, R.id.lvVedio };
		for (int i = 0; i < tabs.length; i += 2) {
			Tap.on(a.findViewById(tabs[i]));
			Tap.on(row(a, tabs[i + 1], 0).findViewById(R.id.llFavorite));
		}
		Tap.on(a.findViewById(R.id.llPicture));
		// A second picture is favourited last, so the newest-first order starts with Picture: 2
		// jokes plus 4 other items make 6.
		Tap.on(row(a, R.id.lvPicture, 1).findViewById(R.id.llFavorite));

		Tap.on(a.findViewById(R.id.llPersonal));
		Tap.on(a.findViewById(R.id.flMyFavorite));
		MyFavoriteActivity mine = App.next(MyFavoriteActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.lvFavoriteLocal);
		final ListAdapter rows = list.getRefreshableView().getAdapter();
		String[] newestFirst = { "Picture", "Vedio", "Voice", "Picture", "Joke", "Joke" };
		// The first page shows 5 of the 6 favourites; a pull-up fetches the sixth.
		assertEquals(5, rows.getCount());
		App.pull(list, true);
		App.waitFor(() -> rows.getCount() == 6);
		for (int i = 0; i < 6; i++) {
			assertEquals(newestFirst[i], rows.getItem(i).getClass().getSimpleName());
			// Binding every row checks that the row layout for each content type binds without
			// throwing.
			row(mine, R.id.lvFavoriteLocal, i); // each type's row binds
		}
		for (InfoFavorite favorite : InfoDAL.getInstance().GetFavorites(100, 10)) {
			// FavoriteTime is parsed with the 24-hour HH field. In the afternoon, a time written
			// with a 12-hour hour would be 12 hours off and fail the one-minute check below.
			long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(favorite.FavoriteTime).getTime();
			assertTrue(favorite.FavoriteTime, Math.abs(System.currentTimeMillis() - at) < 60000);
		}
	}

	@Test
	public void aPageOfFavouritesWhoseContentIsGoneIsPassedOver() throws Exception {
		MainActivity a = App.start();
		App.logIn(a);
		// joke 1, then ten favourites of a joke not stored here, then joke 2 (newest)
		int[] infoIds = { 1, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 2 };
		for (int id : infoIds) {
			InfoFavorite favorite = new InfoFavorite();
			favorite.InfoID = id;
			favorite.Type = FetchDataType.Joke.ordinal();
			favorite.FavoriteTime = "2015-01-01 12:00:00";
			InfoDAL.getInstance().AddFavorite(favorite);
		}
		Tap.on(a.findViewById(R.id.llPersonal));
		Tap.on(a.findViewById(R.id.flMyFavorite));
		MyFavoriteActivity mine = App.next(MyFavoriteActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.lvFavoriteLocal);
		ListAdapter rows = list.getRefreshableView().getAdapter();
		// Only joke 2 shows on the first page, because favourites whose joke is not stored on the
		// device give no row.
		assertEquals(1, rows.getCount());
		// the second page has nothing to show; the third reaches joke 1, and then there is no more
		for (int pull = 0; pull < 3; pull++) {
			App.pull(list, true);
			// Each pull waits until the footer hides before the next one starts, so the three page
			// loads never overlap.
			App.waitFor(() -> !list.isFooterShown());
		}
		assertEquals(2, rows.getCount());
		// The second row is joke 1, reached only on the third page; the toast then says there is
		// nothing more.
		assertEquals(1, ((Joke) rows.getItem(1)).ID);
		assertEquals("没有更多收藏了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentNeedsLoginThenListsAndPostsAndWritesTheCountBack() throws Exception {
		MainActivity a = App.start();
		View joke1 = row(a, R.id.lvJoke, 2);
		Tap.on(joke1.findViewById(R.id.llComment));
		// With no login, tapping comment starts LoginActivity instead of the comment screen.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		App.logIn(a);
		Tap.on(joke1.findViewById(R.id.llComment));
		InfoCommentActivity screen = App.next(InfoCommentActivity.class);
		final ListAdapter rows = ((PullToRefreshListView) screen.findViewById(R.id.lvInfoComment)).getRefreshableView()
				.getAdapter();
		// The three rows are the joke itself at position 0, as the next check shows, followed by
		// its two comments.
		App.waitFor(() -> rows.getCount() == 3);
		assertEquals(FunnyDAL.getInstance().GetJoke(1).Content,
				((TextView) row(screen, R.id.lvInfoComment, 0).findViewById(R.id.tvContent)).getText().toString());
		Tap.on(screen.findViewById(R.id.btnPublish));
		// Empty content is refused with a toast before anything is sent, and the list keeps its 3
		// rows.
		assertEquals("发表内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows.getCount());

		((EditText) screen.findViewById(R.id.etContent)).setText("笑出声了");
		Tap.on(screen.findViewById(R.id.btnPublish));
		App.waitFor(() -> rows.getCount() == 4);
		assertEquals("评论成功, 积分 +1", ShadowToast.getTextOfLatestToast());
		// A posted comment is inserted at position 1, straight after the joke, giving 4 rows.
		assertEquals("笑出声了", ((InfoComment) rows.getItem(1)).Content);
		// The new count of 3 comments is written back to the joke's row and to the stored joke.
		assertEquals("评论(3)", ((TextView) joke1.findViewById(R.id.tvCommentCount)).getText().toString());
		assertEquals(3, FunnyDAL.getInstance().GetJoke(1).CommentCount);
	}

	@Test
	public void commentsLoadedOfflineKeepTheListWhenTheNetworkIsBackBeforeTheyShow() throws Exception {
		MainActivity a = App.start();
		App.logIn(a);
		Tap.on(row(a, R.id.lvJoke, 2).findViewById(R.id.llComment));
		InfoCommentActivity screen = App.next(InfoCommentActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lvInfoComment);
		final ListAdapter rows = list.getRefreshableView().getAdapter();
		App.waitFor(() -> rows.getCount() == 3);
		// The reload runs while offline; the network is back before its result reaches the screen.
		final ShadowConnectivityManager net = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
		final NetworkInfo online = ((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		net.setActiveNetworkInfo(null);
		// The executor runs each task to completion and only then restores the network. The
		// reload's background work therefore sees no network, while its result is delivered after
		// the network is back.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			task.run();
			net.setActiveNetworkInfo(online);
		});
		App.pull(list, false);
		App.waitFor(() -> "网络不给力啊".equals(ShadowToast.getTextOfLatestToast()));
		// The offline result keeps the 3 rows already shown instead of clearing the list.
		assertEquals(3, rows.getCount());
	}

	@Test
	public void shareSendsAddInfoShareAndRefreshesTheScore() throws Exception {
		final MainActivity a = App.start();
		App.logIn(a);
		Tap.on(row(a, R.id.lvJoke, 0).findViewById(R.id.llShare));
		// The test waits for the score that the server returned to reach FunnyConfig; the personal
		// page then shows the same value.
		App.waitFor(() -> "12005".equals(FunnyConfig.getInstance().getUserScore(a)));
		assertEquals("分享成功，获得 5 积分", ShadowToast.getTextOfLatestToast());
		Tap.on(a.findViewById(R.id.llPersonal));
		assertEquals("积分 12005", ((TextView) a.findViewById(R.id.tvScore)).getText().toString());
	}

	@Test
	public void myCommentsPageByTimeAndOpenTheStoredItem() throws Exception {
		MainActivity a = App.start();
		App.logIn(a);
		// Ten newer comments on jokes this device has not stored, besides the account's two seeded ones.
		for (int id = 4; id <= 13; id++) {
			// The GET adds a comment by account 1 for each target from 4 to 13 directly at the
			// publish address.
			NetHelper.getInstance().httpGet(FunnyConfig.getInstance().PublishInfoComment + "?Type=1&UserAccountID=1&Content=hi&Target=" + id);
		}
		Tap.on(a.findViewById(R.id.llPersonal));
		Tap.on(a.findViewById(R.id.flMyComment));
		MyCommentActivity mine = App.next(MyCommentActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.lvMyComment);
		final ListAdapter rows = list.getRefreshableView().getAdapter();
		App.waitFor(() -> rows.getCount() == 10);
		App.pull(list, true);
		// The first page holds the 10 newest comments; a pull-up adds the 2 seeded ones, giving
		// 12.
		App.waitFor(() -> rows.getCount() == 12);

		Tap.on(row(mine, R.id.lvMyComment, 0).findViewById(R.id.btnViewComment));
		// Row 0 is the newest comment, on a joke that is not stored locally, so viewing it only
		// shows a toast.
		assertEquals("要评论的段子不存在", ShadowToast.getTextOfLatestToast());
		Tap.on(row(mine, R.id.lvMyComment, 11).findViewById(R.id.btnViewComment));
		// Row 11 is the oldest comment, on joke 1, and it opens the comment screen with Target
		// "1".
		assertEquals("1", App.next(InfoCommentActivity.class).getIntent().getStringExtra("Target"));
	}

	private static View row(Activity a, int listId, int position) {
		ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		// A fresh row bound with a null convertView is not attached to the list, but its click
		// listeners are still set.
		return list.getAdapter().getView(position, null, list);
	}
}
