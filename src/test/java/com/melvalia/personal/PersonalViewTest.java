/*
 * Tests the personal tab of the main screen. Three static helpers are shared with other test
 * classes: one opens the tab, one taps a view and reports which activity class was started, and
 * one reads a TextView's text. Logged out, the tab shows a prompt and sends every gated entry to
 * login. Logged in, it shows the account and score, and each entry opens its own screen.
 * Refreshing the score adds offer-wall points.
 */
package com.melvalia.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinia.funny.R;
import com.melvalia.App;
import com.melvalia.Tap;
import com.melvalia.account.EditUserInfoActivity;
import com.melvalia.account.LoginActivity;
import com.melvalia.ad.ssjj.offers.SsjjOffersManager;
import com.melvalia.joke.FunnyApplicationActivity;
import com.melvalia.joke.MyJokeActivity;
import com.melvalia.lottery.LotteryActivity;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.score.ScoreCenterActivity;
import com.melvalia.score.ScoreShopActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonalViewTest {

	/** The personal tab, opened through the bottom menu. */
	public static View personal(MainActivity a) {
		Tap.on(a.findViewById(R.id.llPersonal));
		App.idle();
		// The tab's root is reached as the grandparent of the account row, so later lookups depend
		// on that layout nesting.
		return (View) a.findViewById(R.id.rlUserAccount).getParent().getParent();
	}

	/** Taps the view and gives the class of the screen it started, or null. */
	public static String opens(View v) {
		// Earlier queued starts are cleared first, so the intent read afterwards can only come
		// from this tap. A null result then means the tap started nothing.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Tap.on(v);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The intent must name a component. Its class name is returned so callers can compare it
		// with Class.getName().
		return next == null ? null : next.getComponent().getClassName();
	}

	public static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void loggedOutShowsTheLoginPromptAndGatedEntriesGoToLogin() throws Exception {
		View page = personal(App.start());
		assertEquals("登陆每天送积分哦，快去登陆吧！", ShadowToast.getTextOfLatestToast());
		assertEquals("未登陆", text(page, R.id.tvNickName));
		assertEquals("积分 0", text(page, R.id.tvScore));
		// Logged out, every one of these eight entries, including the score refresh icon, must
		// lead to LoginActivity.
		for (int id : new int[] { R.id.flScoreShop, R.id.flScoreCenter, R.id.flMyComment, R.id.flMyFavorite,
				R.id.rlUserAccount, R.id.flMyJoke, R.id.flApplicationJoke, R.id.ivRefreshScore })
			assertEquals(LoginActivity.class.getName(), opens(page.findViewById(id)));
	}

	@Test
	public void showsTheAccountAndEachEntryOpensItsScreen() throws Exception {
		final View page = personal(App.startLoggedIn());
		assertEquals("开心果", text(page, R.id.tvNickName));
		// the sign-in at start added the day's 10 points
		App.waitFor(() -> text(page, R.id.tvScore).equals("积分 12010"));
		final ImageView head = (ImageView) page.findViewById(R.id.ivHeadImg);
		// The cast assumes a BitmapDrawable. The wait ends only once the bitmap was decoded from a
		// stream, so a drawable not created from a stream keeps the test waiting.
		App.waitFor(() -> shadowOf(((BitmapDrawable) head.getDrawable()).getBitmap()).getCreatedFromStream() != null);

		// Each pair is a view ID and the activity class it must open. The null for flGoodRecommend
		// means that tap must start no activity at all.
		Object[][] entries = { { R.id.flLottery, LotteryActivity.class }, { R.id.flAppRecommend, AppRecommendActivity.class },
				{ R.id.flSubWeiXin, SubWeiXinActivity.class }, { R.id.flFreePhone, FreePhoneActivity.class },
				{ R.id.flFunnyPublish, FunnyPublishActivity.class }, { R.id.flScoreShop, ScoreShopActivity.class },
				{ R.id.flScoreCenter, ScoreCenterActivity.class }, { R.id.flMyComment, MyCommentActivity.class },
				{ R.id.flMyFavorite, MyFavoriteActivity.class }, { R.id.ivSetting, SettingActivity.class },
				{ R.id.rlUserAccount, EditUserInfoActivity.class }, { R.id.flMyJoke, MyJokeActivity.class },
				{ R.id.flApplicationJoke, FunnyApplicationActivity.class }, { R.id.flGoodRecommend, null } };
		// A null class maps to an expected null, matching what opens returns when nothing was
		// started.
		for (Object[] entry : entries)
			assertEquals(entry[1] == null ? null : ((Class<?>) entry[1]).getName(), opens(page.findViewById((Integer) entry[0])));
	}

	@Test
	public void refreshSendsTheOfferWallBalanceAndShowsTheReturnedScore() throws Exception {
		final View page = personal(App.startLoggedIn());
		App.waitFor(() -> text(page, R.id.tvScore).equals("积分 12010"));
		// 300 points are placed on the offer wall. The refresh reports them, so the shown and
		// stored score go from 12010 to 12310.
		SsjjOffersManager.changePoints(300, null);
		Tap.on(page.findViewById(R.id.ivRefreshScore));
		App.waitFor(() -> text(page, R.id.tvScore).equals("积分 12310"));
		assertEquals("12310", FunnyConfig.getInstance().getUserScore(MainActivity.context));
	}
}
