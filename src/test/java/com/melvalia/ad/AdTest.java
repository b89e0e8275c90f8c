/*
 * Tests each ad surface of the app under Robolectric: the content-flow slot in all four content
 * lists, the interstitial shown before a video opens, the full-screen, pause and exit screens, the
 * banner close button and the offer-wall web page. Most tests start MainActivity with App.start
 * and drive it with Tap.on. Shown dialogs are read back through ShadowDialog.getLatestDialog, so
 * each dialog check must come right after the call that shows it. Listener callbacks append words
 * to a shared list, and the tests assert on the exact order of those words.
 */
package com.melvalia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrinia.funny.R;
import com.funnyunny.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvalia.App;
import com.melvalia.Tap;
import com.melvalia.ad.core.AdsDialog;
import com.melvalia.ad.core.OnExitScreenListener;
import com.melvalia.ad.core.OnSsjjAdsListener;
import com.melvalia.ad.core.SsjjExitScreenManager;
import com.melvalia.ad.core.SsjjFullScreenManager;
import com.melvalia.ad.core.SsjjAdsView;
import com.melvalia.ad.core.SsjjPauseScreenManager;
import com.melvalia.ad.ssjj.offers.SsjjOffersManager;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;

import model.info.config.FunnyConfigType;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

	/**
	 * TABS and LISTS are parallel arrays: index k pairs a tab button with the list it reveals, so
	 * both must keep the same length and order.
	 */
	private static final int[] TABS = { R.id.llJoke, R.id.llPicture, R.id.llVedio, R.id.llVoice };
	private static final int[] LISTS = { R.id.lvJoke, R.id.lvPicture, R.id.lvVedio, R.id.lvVoice };

	/** Opens each tab and binds the ad slot (the null entry) of its list as the list would. */
	private static List<View> adRows(MainActivity activity) {
		List<View> rows = new ArrayList<View>();
		for (int k = 0; k < TABS.length; k++) {
			Tap.on(activity.findViewById(TABS[k]));
			// The tab is tapped before its list is read, so the list shown is the one that tab
			// brought up.
			ListView list = ((PullToRefreshListView) activity.findViewById(LISTS[k])).getRefreshableView();
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				// Only the first null item of each list is bound, so a list with several ad slots
				// still adds one row.
				if (adapter.getItem(i) == null) {
					// A null convertView makes the adapter inflate a fresh row, so each call
					// reflects the current config rather than a reused view.
					rows.add(adapter.getView(i, null, list));
					break;
				}
			}
		}
		// Exactly one row per tab is expected; a list with no null item leaves rows short, and the
		// count check fails.
		assertEquals(4, rows.size());
		return rows;
	}

	@Test
	public void contentFlowSlotsShowTheAdViewOfEachList() throws Exception {
		MainActivity activity = App.start();
		// Run_CP fetches the ad views on its own thread.
		App.waitFor(() -> ADDianLe.getInstance().GetADView() != null);
		for (View row : adRows(activity)) {
			// An ad slot bound while ads are on keeps its ad in the llContentFlow container, as
			// that container's first child.
			assertTrue(((ViewGroup) row.findViewById(R.id.llContentFlow)).getChildAt(0) instanceof AdView);
		}
		// Switched off while the slots show ads: a slot bound again is left empty.
		FunnyConfig.getInstance().setConfigValue(activity, FunnyConfigType.IsShowContentFlowAD, "no");
		for (View row : adRows(activity)) {
			// Because adRows binds fresh rows, these are new bindings made after the switch, not
			// the rows checked above.
			assertNull(row.findViewById(R.id.llContentFlow));
		}
	}

	@Test
	public void contentFlowSlotsAreEmptyWhenSwitchedOff() throws Exception {
		// The switch is written to the application before App.start, so even the first binding of
		// each list sees "no".
		FunnyConfig.getInstance().setConfigValue(RuntimeEnvironment.getApplication(), FunnyConfigType.IsShowContentFlowAD, "no");
		for (View row : adRows(App.start())) {
			assertNull(row.findViewById(R.id.llContentFlow));
			// The slot row is bound with no child views at all, not just without the ad container.
			assertEquals(0, ((ViewGroup) row).getChildCount());
		}
	}

	@Test
	public void videoTapShowsTheInterstitialFirstWhenSwitchedOn() throws Exception {
		MainActivity activity = App.start();
		Tap.on(activity.findViewById(R.id.llVedio));
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lvVedio)).getRefreshableView();
		View thumb = list.getAdapter().getView(0, null, list).findViewById(R.id.ivThum);
		// No dialog may exist before the tap, so the dialog read after the tap must be the
		// interstitial it opened.
		assertNull(ShadowDialog.getLatestDialog());
		Tap.on(thumb);
		Dialog interstitial = ShadowDialog.getLatestDialog();
		assertTrue(interstitial.isShowing());
		// The view intent is started while the interstitial is still showing; the dialog does not
		// hold back the video.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		interstitial.dismiss();
		FunnyConfig.getInstance().setConfigValue(activity, FunnyConfigType.IsShowVedioAD, "no");
		Tap.on(thumb);
		// The latest dialog is still the dismissed one, which shows that no new interstitial
		// opened once IsShowVedioAD was "no".
		assertEquals(interstitial, ShadowDialog.getLatestDialog());
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void adScreensShowAndCloseAndTheExitScreenExitsOrCancels() throws Exception {
		final MainActivity activity = App.start();
		final List<String> heard = new ArrayList<String>();
		OnSsjjAdsListener ads = new OnSsjjAdsListener() {
			public void onShow() { heard.add("show"); }
			public void onDismiss() { heard.add("dismiss"); }
			public void onShowFailed() { heard.add("failed"); }
		};
		SsjjFullScreenManager.show(activity, ads);
		Dialog full = ShadowDialog.getLatestDialog();
		assertTrue(full.isShowing());
		// hide is followed by App.idle so that the queued dismissal runs before isShowing is
		// checked.
		SsjjFullScreenManager.hide();
		App.idle();
		assertFalse(full.isShowing());
		// The pause screen closes from its own close button.
		SsjjPauseScreenManager.show(activity, ads);
		AdsDialog pause = (AdsDialog) ShadowDialog.getLatestDialog();
		// The first child of the pause dialog's header view is the close button that is tapped
		// here.
		Tap.on(((ViewGroup) pause.getHeaderView()).getChildAt(0));
		App.idle();
		assertFalse(pause.isShowing());
		// Both screens report show then dismiss, and neither reports onShowFailed.
		assertEquals(Arrays.asList("show", "dismiss", "show", "dismiss"), heard);

		OnExitScreenListener exit = new OnExitScreenListener() {
			public void onExit() { activity.finish(); }
			public void onCancel() { heard.add("cancel"); }
		};
		SsjjExitScreenManager.show(activity, exit);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App.idle();
		assertEquals("cancel", heard.get(4));
		assertFalse(activity.isFinishing());
		SsjjExitScreenManager.show(activity, exit);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定退出么？", shadowOf(dialog).getTitle().toString());
		// The positive button runs onExit, which finishes the activity and closes the dialog.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerCloseButtonTakesAListenerSetFirstAndFiresTheDismissHook() {
		final List<String> heard = new ArrayList<String>();
		// An anonymous subclass overrides the shown and dismissed hooks to record when each one
		// runs.
		SsjjAdsView banner = new SsjjAdsView(RuntimeEnvironment.getApplication()) {
			protected void onAdsShown(SsjjAdsView adsView) { heard.add("shown"); }
			protected void onAdsDismissed(SsjjAdsView adsView) { heard.add("dismissed"); }
		};
		banner.setOnCloseButtonClickListener(new View.OnClickListener() {
			public void onClick(View v) { heard.add("close"); }
		});
		// The close button is enabled only after its listener is set, the order named by the test.
		banner.enableCloseButton(true);
		Tap.on(banner.getChildAt(1));
		// The dismissed hook runs before the close listener, and "shown" never appears because the
		// banner was never shown.
		assertEquals(Arrays.asList("dismissed", "close"), heard);
	}

	@Test
	public void offerWallLoadsOrdinaryLinksAndRunsItsCloseAndReloadLinksUnloaded() {
		final List<String> heard = new ArrayList<String>();
		SsjjOffersManager.show(Robolectric.buildActivity(Activity.class).setup().get(), null, new OnSsjjAdsListener() {
			public void onShow() { heard.add("show"); }
			public void onDismiss() { heard.add("dismiss"); }
			public void onShowFailed() { heard.add("failed"); }
		}, true, 1);
		Dialog wall = ShadowDialog.getLatestDialog();
		// The wall's content root holds the offers layout; the layout's second child wraps the
		// WebView at index 0.
		ViewGroup offers = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		WebView wv = (WebView) ((ViewGroup) offers.getChildAt(1)).getChildAt(0);
		ShadowWebView page = shadowOf(wv);
		String offer = "http://localhost/offer.html";
		// For an ordinary link, the client returns true but still loads the address itself in the
		// same WebView.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(wv, offer));
		assertEquals(offer, page.getLastLoadedUrl());
		// The history entries give the page a current entry, so the reload link has a page to
		// reload.
		page.pushEntryToHistory("about:blank");
		page.pushEntryToHistory(offer);
		// the reload link reloads the page that holds it
		page.getWebViewClient().shouldOverrideUrlLoading(wv, "ssjjsy://reload");
		assertEquals(offer, page.getLastLoadedUrl());
		// The reload link calls reload exactly once, does not go back, and leaves the last loaded
		// address unchanged.
		assertEquals(1, page.getReloadInvocations());
		assertEquals(0, page.getGoBackInvocations());
		page.getWebViewClient().shouldOverrideUrlLoading(wv, "ssjjsy://close");
		App.idle();
		// The close link loads nothing; it only dismisses the wall, and the listener then reports
		// dismiss after show.
		assertEquals(offer, page.getLastLoadedUrl());
		assertFalse(wall.isShowing());
		assertEquals(Arrays.asList("show", "dismiss"), heard);
	}
}
