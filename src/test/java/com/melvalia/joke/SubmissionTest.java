/*
 * Tests how content is submitted and where it then appears: the joke form with its length rules,
 * the picture form with its picker and upload, and the three My Joke tabs for pending, rejected
 * and approved submissions. startAs writes the user id into FunnyConfig after MainActivity starts,
 * which logs an account in without the login screen. The small helpers read list adapters and text
 * views, including the tip placed beside each tab's list. The picture test checks both the
 * application the server recorded and the file it stored.
 */
package com.melvalia.joke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinia.funny.R;
import com.melvalia.App;
import com.melvalia.Tap;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;
import com.melvalia.picture.PictureApplicationActivity;

import model.info.joke.Joke;
import model.info.joke.JokeApplication;

@RunWith(RobolectricTestRunner.class)
public class SubmissionTest {

	/** Starts the app logged in as the given account (1 is the seed account funny). */
	private static MainActivity startAs(String userAccountID) throws Exception {
		MainActivity main = App.start();
		// The id is set after App.start, so screens opened afterwards read this account.
		FunnyConfig.getInstance().setUserAccountID(main, userAccountID);
		return main;
	}

	private static ListAdapter list(Activity a, int id) {
		// These lists are plain ListViews, unlike the pull-to-refresh lists used on the main tabs.
		return ((ListView) a.findViewById(id)).getAdapter();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The tip above a tab's list. */
	private static String tip(Activity a, int listId) {
		// The tip is found through the list's parent, as a sibling of the list.
		return ((TextView) ((View) a.findViewById(listId).getParent()).findViewById(R.id.tvTip)).getText().toString();
	}

	@Test
	public void submitsAJokeOf10To500CharsAndShowsItPending() throws Exception {
		MainActivity main = startAs("1");
		Tap.on(main.findViewById(R.id.ivApplicationJoke));
		final FunnyApplicationActivity form = App.next(FunnyApplicationActivity.class);
		EditText content = (EditText) form.findViewById(R.id.etJokeContent);

		content.setText("太短了");
		Tap.on(form.findViewById(R.id.btnApplication));
		// A 3-character text is refused for being under 10 characters and a 501-character text for
		// being over 500; in both cases the reason appears in tvTip and nothing is sent.
		assertEquals("段子字数不能小于10字", text(form, R.id.tvTip));
		char[] tooLong = new char[501];
		Arrays.fill(tooLong, '哈');
		content.setText(new String(tooLong));
		Tap.on(form.findViewById(R.id.btnApplication));
		assertEquals("段子字数不能超过500字", text(form, R.id.tvTip));

		content.setText("我投了一个笑话，它正好十个字以上。");
		Tap.on(form.findViewById(R.id.btnApplication));
		// A valid joke finishes the form, after which MyJokeActivity opens.
		App.waitFor(() -> form.isFinishing());
		final MyJokeActivity my = App.next(MyJokeActivity.class);
		// The pending list reaches 2 rows, the new joke first followed by the account's seeded
		// pending one.
		App.waitFor(() -> list(my, R.id.lvApproval0).getCount() == 2);
		assertEquals("我投了一个笑话，它正好十个字以上。", ((JokeApplication) list(my, R.id.lvApproval0).getItem(0)).Content);
	}

	@Test
	public void myJokeTabsListPendingRejectedAndApproved() throws Exception {
		MainActivity main = startAs("1");
		Tap.on(main.findViewById(R.id.llPersonal));
		App.idle();
		Tap.on(main.findViewById(R.id.flMyJoke));
		final MyJokeActivity my = App.next(MyJokeActivity.class);
		// The seed account starts with exactly one pending submission.
		App.waitFor(() -> list(my, R.id.lvApproval0).getCount() == 1);

		// Rejected (status 1) is page 2: its row shows the remark.
		Tap.on(my.findViewById(R.id.tvApproval1));
		App.idle();
		final ListView rejected = (ListView) my.findViewById(R.id.lvApproval1);
		App.waitFor(() -> rejected.getAdapter().getCount() == 1);
		TextView remark = (TextView) rejected.getAdapter().getView(0, null, rejected).findViewById(R.id.tvRemark);
		assertEquals("审批提示：不够好笑，再接再厉", remark.getText().toString());

		// Approved (status 2) is page 1: listed as jokes.
		Tap.on(my.findViewById(R.id.tvApproval2));
		App.idle();
		final ListView approved = (ListView) my.findViewById(R.id.lvApproval2);
		App.waitFor(() -> approved.getAdapter().getCount() == 1);
		// The approved tab lists Joke objects; its single entry is joke 5.
		assertEquals(5, ((Joke) approved.getAdapter().getItem(0)).ID);
		TextView joke = (TextView) approved.getAdapter().getView(0, null, approved).findViewById(R.id.tvContent);
		assertTrue(joke.getText().toString().contains("闹钟响了五次"));

		// An account with no submissions: each tab shows its tip.
		FunnyConfig.getInstance().setUserAccountID(main, "2");
		Tap.on(main.findViewById(R.id.flMyJoke));
		final MyJokeActivity empty = App.next(MyJokeActivity.class);
		App.waitFor(() -> tip(empty, R.id.lvApproval0).equals("没有需要审核的快乐"));
		App.waitFor(() -> tip(empty, R.id.lvApproval2).equals("没有审核通过的快乐"));
		Tap.on(empty.findViewById(R.id.tvApproval1));
		App.idle();
		App.waitFor(() -> tip(empty, R.id.lvApproval1).equals("没有未通过的快乐"));
	}

	@Test
	public void thePictureFormSendsATitledPicture() throws Exception {
		MainActivity main = startAs("1");
		Tap.on(main.findViewById(R.id.ivApplicationJoke));
		FunnyApplicationActivity form = App.next(FunnyApplicationActivity.class);
		Tap.on(form.findViewById(R.id.btnSelectPicture));
		// The picture button closes the joke form and opens the picture form in its place.
		assertTrue(form.isFinishing());
		final PictureApplicationActivity picture = App.next(PictureApplicationActivity.class);
		Tap.on(picture.findViewById(R.id.ivSelectPicture));
		Intent pick = shadowOf(picture).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The picker is requested as a GET_CONTENT intent for any image type.
		assertEquals("image/*", pick.getType());

		// The picker hands back a picture file (a 2x2 red PNG), as the system would.
		File file = new File(picture.getCacheDir(), "picked.png");
		Files.write(file.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg=="));
		// The chosen file is returned through the result of the picker intent, as the picture form
		// expects.
		shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		Tap.on(picture.findViewById(R.id.ivUploadPictire));
		assertEquals("图片标题不能为空", ShadowToast.getTextOfLatestToast());
		// With no title, a toast refuses the upload and the form stays open.
		assertFalse(picture.isFinishing());

		((EditText) picture.findViewById(R.id.etTitle)).setText("红色的方块");
		Tap.on(picture.findViewById(R.id.ivUploadPictire));
		App.waitFor(picture::isFinishing);
		List<JSONObject> pending = App.server.getPictureApplications();
		assertEquals(1, pending.size());
		assertEquals("红色的方块", pending.get(0).getString("Title"));
		// The server holds one application with the given title and Status 0, the same status the
		// pending tab shows.
		assertEquals(0, pending.get(0).getInt("Status"));
		// The server serves the stored picture under /Files/, byte for byte.
		InputStream stored = new URL(FunnyConfig.getInstance().FileServerUrl + pending.get(0).getString("Picture")).openStream();
		// FileServerUrl plus the stored Picture path serves bytes identical to the picked file.
		assertArrayEquals(Files.readAllBytes(file.toPath()), stored.readAllBytes());
	}
}
