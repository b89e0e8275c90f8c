/*
 * Walks LotteryActivity from the personal page through a whole draw. It loads 3 remaining draws, a
 * share raises them to 4, and without an account the draw button leads to LoginActivity. Once
 * account 1 is set, a draw takes one chance at once, and the test advances the main looper until a
 * prize or no-prize toast appears.
 */
package com.melvalia.lottery;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.Button;

import com.evrinia.funny.R;
import com.melvalia.App;
import com.melvalia.Tap;
import com.melvalia.account.LoginActivity;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.personal.PersonalViewTest;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

	@Test
	public void loadsTheDrawsTheShareAddsOneAndADrawSpinsToThePrize() throws Exception {
		View page = PersonalViewTest.personal(App.start());
		Tap.on(page.findViewById(R.id.flLottery));
		LotteryActivity lottery = App.next(LotteryActivity.class);
		final Button draw = (Button) lottery.findViewById(R.id.btnLottery);
		App.waitFor(() -> draw.getText().toString().equals("您还剩余 3 次抽奖机会"));

		Tap.on(lottery.findViewById(R.id.ivLotteryShare));
		App.waitFor(() -> draw.getText().toString().equals("您还剩余 4 次抽奖机会"));
		// No account is set yet, so the draw button's target is LoginActivity rather than a draw.
		assertEquals(LoginActivity.class.getName(), PersonalViewTest.opens(draw));

		// The account is written through the context MainActivity keeps statically, which the
		// lottery screen then reads.
		FunnyConfig.getInstance().setUserAccountID(MainActivity.context, "1");
		Tap.on(draw);
		// The count drops from 4 to 3 as soon as the draw starts, before the wheel stops.
		assertEquals("您还剩余 3 次抽奖机会", draw.getText().toString());
		// the wheel turns while the app waits 3.5 s, then stops at the server's place and shows the prize
		App.waitFor(() -> {
			// Each poll advances the main looper by 100 ms, so the delayed stop runs after about
			// 35 polls.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			String toast = ShadowToast.getTextOfLatestToast();
			return toast.contains("等奖") || toast.equals("很遗憾，未中奖");
		});
	}
}
