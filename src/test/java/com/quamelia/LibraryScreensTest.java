/*
 * Robolectric tests that drive the library's web page screen, contact picker (contacts and
 * call-log modes), expandable menu and ad dialog through their views. Each test builds its own
 * activity with Robolectric and then checks the results through shadows: loaded URLs, started
 * intents, adapter rows, the activity result and dialog state. The call-log test first registers a
 * fake CallLog provider, so the activity's query gets one known row.
 */
package com.quamelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.quamelia.R;
import com.lib.quamelia.contact.ContactActivity;
import com.lib.quamelia.menu.ExpandMenuMiddle;
import com.lib.quamelia.menu.IExpandTabViewMenuListener;
import com.melvalia.App;
import com.melvalia.Tap;
import com.quamelia.ui.dialog.DialogFactory;
import com.quamelia.ui.dialog.IDialog;
import com.quamelia.webview.WebViewActivity;

/** The bundled library's screens and controls, which the app itself never opens. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

	@Test
	public void webViewOpensTheAddressDialsTelLinksAndStepsBack() {
		// Both addresses point at localhost and are never fetched, because ShadowWebView only
		// records what is loaded.
		String address = "http://localhost/page.html", link = "http://localhost/next.html";
		// setup() runs create, start and resume, so the page address from the extra is already
		// loaded when the assertions start.
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("address", address).putExtra("TitleBackgroundColor", "#ff0000")).setup().get();
		WebView wv = (WebView) activity.findViewById(R.id.webView);
		ShadowWebView page = shadowOf(wv);
		assertEquals(address, page.getLastLoadedUrl());
		// A tel: link must start a dial intent instead of loading in the view, and
		// getNextStartedActivity takes that intent off the queue, so it is checked at once.
		page.getWebViewClient().shouldOverrideUrlLoading(wv, "tel:10086");
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		// Two history entries, the page and then the link, give the first back tap a page to
		// return to.
		page.pushEntryToHistory(address);
		// the page's link is loaded once, by the activity
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(wv, link));
		page.pushEntryToHistory(link);
		assertEquals(link, page.getLastLoadedUrl());
		Tap.on(activity.findViewById(R.id.ivGoBack));
		// The first tap is expected to go back in the page once and leave the activity open.
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		// With the history used up, the second tap is expected to finish the activity instead.
		Tap.on(activity.findViewById(R.id.ivGoBack));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void contactsListFiltersByNameAndReturnsThePick() {
		App.contacts(new String[] { "2", "李四", "li si", "13900139000" }, new String[] { "1", "张三", "zhang san", "13800138000" },
				new String[] { "3", "张五", "zhang wu", "13700137000" });
		ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
		assertEquals("通讯录", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.contacts_list_view);
		// All three contacts are listed before any search text is typed.
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// The first row's letter header is L, the initial of the first contact's romanized name.
		assertEquals("L", ((TextView) first.findViewById(R.id.sort_key)).getText().toString());
		((EditText) activity.findViewById(R.id.etSearch)).setText("张");
		assertEquals(2, list.getAdapter().getCount());
		// the letter header heads the filtered rows' first Z row only
		assertEquals("Z", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sort_key)).getText().toString());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.sort_key_layout).getVisibility());
		// The second filtered row has the same letter, Z, so its header section is hidden.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.sort_key_layout).getVisibility());
		Tap.on(list.getAdapter().getView(0, null, list).findViewById(R.id.name_layout));
		// The pick comes back as result code 10005 with Number and Name extras, and the activity
		// then finishes.
		assertEquals(10005, shadowOf(activity).getResultCode());
		assertEquals("13800138000", shadowOf(activity).getResultIntent().getStringExtra("Number"));
		assertEquals("张三", shadowOf(activity).getResultIntent().getStringExtra("Name"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void callLogOpensWithTypeTwoAndReturnsThePick() {
		// Registering under CallLog.AUTHORITY sends the activity's call-log query to this provider
		// instead of the device log.
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// number, name, type, date, duration
				MatrixCursor cursor = new MatrixCursor(projection);
				cursor.addRow(new Object[] { "13800138000", "张三", "1", "1700000000000", "30" });
				return cursor;
			}

			// The query path does not use the other provider methods, and they return neutral
			// values.
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		// Type 2 switches ContactActivity to the call-log list, and the title check shows it.
		ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, new Intent().putExtra("Type", 2)).setup().get();
		assertEquals("通话记录", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.contacts_list_view);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("13800138000", ((TextView) row.findViewById(R.id.r_number)).getText().toString());
		// In call-log mode the tap target is the row's recently_layout, not the name area used for
		// contacts.
		Tap.on(row.findViewById(R.id.recently_layout));
		assertEquals("13800138000", shadowOf(activity).getResultIntent().getStringExtra("Number"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuForwardsItemClicksAndAdDialogShowsItsView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExpandMenuMiddle menu = new ExpandMenuMiddle(activity);
		List<Object> values = new ArrayList<Object>();
		values.add("全部");
		values.add("笑话");
		// setValues fills the list in the given order, so position 1 holds the second value.
		menu.setValues(values);
		final Object[] clicked = new Object[1];
		menu.setIExpandTabViewMenuListener(new IExpandTabViewMenuListener() {
			@Override
			public void onItemClick(int position, Object value, View v) {
				clicked[0] = value;
			}
		});
		((ListView) menu.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		assertEquals("笑话", clicked[0]);

		// Any view can be the ad content, and a TextView is enough to check that it is placed in
		// the dialog.
		TextView ad = new TextView(RuntimeEnvironment.getApplication());
		IDialog dialog = DialogFactory.getInstance().createAdDialog(activity, ad);
		dialog.show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The ad view must be the first child of the dialog's content frame, and the check
		// compares it by identity.
		assertSame(ad, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0));
		dialog.dismiss();
		// dismiss hides the same dialog, so the latest dialog no longer reports showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
