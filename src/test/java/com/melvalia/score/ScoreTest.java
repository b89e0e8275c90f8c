/*
 * Tests score handling against the stub server. The two helpers read the stored score and the
 * SignFlag config value through MainActivity.context. The tests cover daily sign-in, the score
 * centre and its offer wall, shop purchases checked against the score, key redemption, and the
 * score detail screen. Offer-wall points are set with SsjjOffersManager.changePoints, and the
 * server adds them to the score when the score is next reported.
 */
package com.melvalia.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinia.funny.R;
import com.melvalia.App;
import com.melvalia.Tap;
import com.melvalia.account.LoginActivity;
import com.melvalia.ad.ssjj.offers.SsjjOffersManager;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.personal.PersonalViewTest;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

	static String score() {
		return FunnyConfig.getInstance().getUserScore(MainActivity.context);
	}

	static String signFlag() {
		return FunnyConfig.getInstance().getConfigValue(MainActivity.context, "SignFlag");
	}

	@Test
	public void signInAtStartAddsTheDaysPointsOnce() throws Exception {
		App.startLoggedIn();
		// The logged-in start signs in, and the day's 10 points make the stored score 12010.
		App.waitFor(() -> "12010".equals(score()));
		// After signing in, SignFlag holds today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), signFlag());
		// without the day's mark (signed in elsewhere) the server answers 10101 and nothing is added
		FunnyConfig.getInstance().setConfigValue(MainActivity.context, "SignFlag", null);
		ScoreManager.getInstance().Sign();
		// SignFlag turning non-null again shows that Sign's answer was handled, while the score
		// stays at 12010.
		App.waitFor(() -> signFlag() != null);
		assertEquals("12010", score());
	}

	@Test
	public void scoreCentreShowsTheScoreOpensTheOfferWallAndTheShop() throws Exception {
		View page = PersonalViewTest.personal(App.startLoggedIn());
		App.waitFor(() -> "12010".equals(score()));
		Tap.on(page.findViewById(R.id.flScoreCenter));
		ScoreCenterActivity centre = App.next(ScoreCenterActivity.class);
		assertEquals("12010", ((TextView) centre.findViewById(R.id.tvScore)).getText().toString());

		// the wall's points are reported to the server when the wall closes
		SsjjOffersManager.changePoints(500, null);
		Tap.on(centre.findViewById(R.id.btnScoreWall));
		// The offer wall shows as the latest dialog. Dismissing it reports the 500 wall points, so
		// the score becomes 12010 + 500 = 12510.
		Dialog wall = ShadowDialog.getLatestDialog();
		assertTrue(wall.isShowing());
		wall.dismiss();
		App.waitFor(() -> "12510".equals(score()));

		Tap.on(centre.findViewById(R.id.btnScoreShop));
		App.next(ScoreShopActivity.class);
		Tap.on(centre.findViewById(R.id.ivBack));
		assertTrue(centre.isFinishing());
	}

	@Test
	public void shopRefusesWhatTheScoreCannotBuyAndExchangeTakesTheDifferenceOffTheWall() throws Exception {
		View page = PersonalViewTest.personal(App.startLoggedIn());
		App.waitFor(() -> "12010".equals(score()));
		// 790000 wall points, reported through the refresh icon, bring the score to 12010 + 790000
		// = 802010.
		SsjjOffersManager.changePoints(790000, null);
		Tap.on(page.findViewById(R.id.ivRefreshScore));
		App.waitFor(() -> "802010".equals(score()));
		Tap.on(page.findViewById(R.id.flScoreShop));
		Activity shop = App.next(ScoreShopActivity.class);

		// The phone item is refused at this score: the toast appears and no activity is started.
		Tap.on(shop.findViewById(R.id.btnIhpone5S));
		assertEquals("积分不够，快去赚取积分吧", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Tap.on(shop.findViewById(R.id.btnXM1S));
		final Activity exchange = App.next(ExchangeShopActivity.class);
		// The decor view serves as the root for the shared text helper.
		assertEquals("您的积分 ：802010", PersonalViewTest.text(exchange.getWindow().getDecorView(), R.id.tvMyScore));
		EditText mobile = (EditText) exchange.findViewById(R.id.etMobile);
		EditText address = (EditText) exchange.findViewById(R.id.etAddress);
		// The 10-digit number is rejected. With an 11-digit number, the shorter address is
		// rejected next, and the full address passes.
		mobile.setText("1380013800");
		Tap.on(exchange.findViewById(R.id.btnExchange));
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		mobile.setText("13800138000");
		address.setText("北京市海淀区");
		Tap.on(exchange.findViewById(R.id.btnExchange));
		assertEquals("请填写正确的地址", ShadowToast.getTextOfLatestToast());
		address.setText("北京市海淀区中关村大街1号");
		Tap.on(exchange.findViewById(R.id.btnExchange));
		// Success closes the exchange screen. The score then drops from 802010 by 12010 + 786990 =
		// 799000, down to 3010.
		App.waitFor(() -> exchange.isFinishing());
		// the server took its 12010 and 786990 (DiffAdScore) off the wall's 790000
		App.waitFor(() -> "3010".equals(score()));
	}

	@Test
	public void redeemingAKeyShowsTheServersAnswer() throws Exception {
		App.start();
		// The redeem screen is built directly, after App.start.
		Activity redeem = Robolectric.buildActivity(ScoreExchangeActvity.class).setup().get();
		final TextView tip = (TextView) redeem.findViewById(R.id.tvTip);
		View button = redeem.findViewById(R.id.btnScoreExchange);
		Tap.on(button);
		// An empty key is refused on the screen's tip line.
		assertEquals("兑换码不能为空", tip.getText().toString());
		((EditText) redeem.findViewById(R.id.etKey)).setText("FUNNY1000");
		// With a key but no user account ID, the tap sends the user to LoginActivity.
		assertEquals(LoginActivity.class.getName(), PersonalViewTest.opens(button));

		// Storing an account ID of "1" lets the redemption request go to the server.
		FunnyConfig.getInstance().setUserAccountID(MainActivity.context, "1");
		Tap.on(button);
		App.waitFor(() -> tip.getText().toString().equals("兑换成功，获得 1000 积分"));
		// The same key is sent a second time, and the server reports it as already used.
		Tap.on(button);
		App.waitFor(() -> tip.getText().toString().equals("兑换码已被使用"));
	}

	@Test
	public void scoreDetailOpensAndCloses() {
		// Robolectric runs create, start and resume, so the back icon exists and can be tapped.
		Activity detail = Robolectric.setupActivity(ScoreDetailActivity.class);
		Tap.on(detail.findViewById(R.id.ivBack));
		assertTrue(detail.isFinishing());
	}
}
