/*
 * Drives the account screens against the test server that App starts: password login, login
 * through btnQQLogin, registration, editing the nickname and head image, and logout. Tests assert
 * both the tip each screen shows and what FunnyConfig stores afterwards. Each test starts the app
 * afresh, reaches a screen through openAccount, fills fields and taps with submit, and waits with
 * App.waitFor for replies handled on the main looper. Tips from local checks are read right after
 * the tap, while tips that depend on the server are awaited.
 */
package com.melvalia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evrinia.funny.R;
import com.melvalia.App;
import com.melvalia.Tap;
import com.melvalia.main.FunnyConfig;
import com.melvalia.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static FunnyConfig fc() {
		return FunnyConfig.getInstance();
	}

	@Test
	public void logsInWithAccountAndPasswordAndThePersonalCentreShowsTheUser() throws Exception {
		MainActivity main = App.start();
		final LoginActivity login = openAccount(main, LoginActivity.class);
		// Empty fields are rejected before any request, so the tip is already set when submit
		// returns.
		assertEquals("用户名不能为空", submit(login, R.id.btnLogin, R.id.etUserName, "", R.id.etPassword, ""));
		assertEquals("密码不能为空", submit(login, R.id.btnLogin, R.id.etUserName, "funny", R.id.etPassword, ""));
		submit(login, R.id.btnLogin, R.id.etUserName, "funny", R.id.etPassword, "wrong");
		App.waitFor(() -> text(login, R.id.tvTip).equals("用户名或密码错误"));
		submit(login, R.id.btnLogin, R.id.etUserName, "funny", R.id.etPassword, "123456");
		// The login screen closing is the signal that the reply was handled and the account
		// stored.
		App.waitFor(login::isFinishing);
		assertEquals("1", fc().getUserAccountID(main));
		assertEquals("12000", fc().getUserScore(main));
		assertEquals("HeadImg/h1.png", fc().getUserHeadImg(main));
		// Bringing MainActivity back runs its onResume, after which the account row shows the
		// stored user.
		App.resume();
		assertEquals("开心果", text(main.findViewById(R.id.rlUserAccount), R.id.tvNickName));
		assertEquals("积分 12000", text(main.findViewById(R.id.rlUserAccount), R.id.tvScore));
	}

	@Test
	public void qqLoginRegistersAnUnknownUserThenLogsItInAfterLogOut() throws Exception {
		MainActivity main = App.start();
		final LoginActivity login = openAccount(main, LoginActivity.class);
		Tap.on(login.findViewById(R.id.btnQQLogin));
		App.waitFor(login::isFinishing);
		// For an unknown user the login screen closes and the edit screen opens, prefilled with a
		// generated nickname and a local file head image.
		final EditUserInfoActivity edit = App.next(EditUserInfoActivity.class);
		String nickName = text(edit, R.id.etNickName);
		assertTrue(nickName.startsWith("QQ用户"));
		assertTrue(edit.getIntent().getStringExtra("HeadImgUrl").startsWith("file://"));
		// 注册在后台请求: 点按即返回, 保存键等答复; 昵称已被占用时不注册也不上传
		submit(edit, R.id.btnSaveUserInfo, R.id.etNickName, "开心果");
		assertEquals("正在保存...", text(edit, R.id.btnSaveUserInfo));
		assertFalse(edit.findViewById(R.id.btnSaveUserInfo).isEnabled());
		App.waitFor(() -> text(edit, R.id.tvTip).equals("昵称已被占用"));
		assertTrue(edit.findViewById(R.id.btnSaveUserInfo).isEnabled());
		// A taken nickname leaves no account stored.
		assertNull(fc().getUserAccountID(main));
		submit(edit, R.id.btnSaveUserInfo, R.id.etNickName, nickName);
		App.waitFor(edit::isFinishing);
		assertEquals("3", fc().getUserAccountID(main));
		assertEquals(nickName, fc().getUserNickName(main));
		// The server gives the new user id 3, and the stored head image path begins with that id.
		assertTrue(fc().getUserHeadImg(main).startsWith("UserHeadImg/3_"));

		// 注销后再用同一QQ登陆: 已是用户
		App.resume();
		EditUserInfoActivity account = openAccount(main, EditUserInfoActivity.class);
		Tap.on(account.findViewById(R.id.btnLoginOut));
		// Logging out closes the edit screen at once, without waiting for the server.
		assertTrue(account.isFinishing());
		assertNull(fc().getUserAccountID(main));
		App.resume();
		assertEquals("未登陆", text(main.findViewById(R.id.rlUserAccount), R.id.tvNickName));
		final LoginActivity again = openAccount(main, LoginActivity.class);
		Tap.on(again.findViewById(R.id.btnQQLogin));
		App.waitFor(again::isFinishing);
		// The second login through the same button finds the account registered above and stores
		// id 3 again.
		assertEquals("3", fc().getUserAccountID(main));
	}

	@Test
	public void registerChecksItsFieldsAndClosesTheLoginScreenToo() throws Exception {
		MainActivity main = App.start();
		LoginActivity login = openAccount(main, LoginActivity.class);
		Tap.on(login.findViewById(R.id.btnRegister));
		final RegisterActivity reg = App.next(RegisterActivity.class);
		// A user name of a single space counts as empty.
		assertEquals("用户名不能为空", register(reg, " ", "", "", ""));
		assertEquals("昵称不能为空", register(reg, "new", "", "", ""));
		assertEquals("密码不能为空", register(reg, "new", "新人", "", ""));
		assertEquals("确认密码不能为空", register(reg, "new", "新人", "pw", ""));
		assertEquals("两次输入密码不一致", register(reg, "new", "新人", "pw", "pw2"));
		// The user name and nickname clashes come from the server, so these tips are awaited;
		// funny and 开心果 are the seed account's name and nickname.
		register(reg, "funny", "新人", "pw", "pw");
		App.waitFor(() -> text(reg, R.id.tvTip).equals("用户名已存在"));
		register(reg, "new", "开心果", "pw", "pw");
		App.waitFor(() -> text(reg, R.id.tvTip).equals("昵称已被占用"));
		register(reg, "new", "新人", "pw", "pw");
		App.waitFor(reg::isFinishing);
		// A successful registration also closes the login screen beneath it.
		assertTrue(login.isFinishing());
		assertEquals("3", fc().getUserAccountID(main));
		assertEquals("新人", fc().getUserNickName(main));
		assertEquals("0", fc().getUserScore(main));
	}

	@Test
	public void editsNickNameAndSystemHeadImageThenTheServerServesTheUpload() throws Exception {
		MainActivity main = App.start();
		// With an account id stored, the account row opens the edit screen instead of the login
		// screen.
		fc().setUserAccountID(main, "1");
		fc().setUserNickName(main, "开心果");
		fc().setUserHeadImg(main, "HeadImg/h1.png");
		final EditUserInfoActivity edit = openAccount(main, EditUserInfoActivity.class);
		assertEquals("开心果", text(edit, R.id.etNickName));

		// 系统头像
		Tap.on(edit.findViewById(R.id.llHeadImg));
		// Menu item 1 opens the built-in picture grid; the third picture of the second row is
		// chosen and then confirmed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TableLayout photos = (TableLayout) ShadowDialog.getLatestDialog().findViewById(R.id.tlPhoto);
		ImageView photo = (ImageView) ((TableRow) photos.getChildAt(1)).getChildAt(2);
		Tap.on(photo);
		Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		// The chosen picture's drawable object itself becomes the shown head image.
		assertSame(photo.getDrawable(), ((ImageView) edit.findViewById(R.id.ivHeadImg)).getDrawable());

		assertEquals("昵称不能为空", submit(edit, R.id.btnSaveUserInfo, R.id.etNickName, ""));
		submit(edit, R.id.btnSaveUserInfo, R.id.etNickName, "企鹅君");
		// 企鹅君 is a nickname the server already holds.
		App.waitFor(() -> text(edit, R.id.tvTip).equals("昵称已被占用"));
		submit(edit, R.id.btnSaveUserInfo, R.id.etNickName, "开心果2");
		App.waitFor(edit::isFinishing);
		assertEquals("开心果2", fc().getUserNickName(main));
		// The stored head image path, appended to the file server URL, must serve a JPEG, showing
		// that the chosen picture reached the server.
		HttpURLConnection head = (HttpURLConnection) new URL(fc().FileServerUrl + fc().getUserHeadImg(main)).openConnection();
		assertEquals(200, head.getResponseCode());
		assertEquals("image/jpeg", head.getContentType());
	}

	@Test
	public void cameraAndGalleryGoThroughTheCropStep() throws Exception {
		MainActivity main = App.start();
		fc().setUserAccountID(main, "1");
		EditUserInfoActivity edit = openAccount(main, EditUserInfoActivity.class);
		Tap.on(edit.findViewById(R.id.llHeadImg));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Menu item 0 starts the camera for a result; item 2 starts the gallery picker.
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Tap.on(edit.findViewById(R.id.llHeadImg));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// Returning a picked image from the gallery must start a crop on that same content URI.
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.parse("content://media/1"), crop.intent.getData());
	}

	/** 个人页的用户一栏: 未登陆时登陆, 已登陆时编辑资料 */
	private static <T extends Activity> T openAccount(MainActivity main, Class<T> screen) {
		// Switching to the personal tab and idling the looper lets its pending work run before the
		// account row is tapped.
		Tap.on(main.findViewById(R.id.llPersonal));
		App.idle();
		Tap.on(main.findViewById(R.id.rlUserAccount));
		return App.next(screen);
	}

	private static String register(Activity a, String user, String nick, String pw, String pw2) {
		return submit(a, R.id.btnRegister, R.id.etUserName, user, R.id.etNickName, nick, R.id.etPassword, pw,
				R.id.etSecondPassword, pw2);
	}

	/** 填入 (id, 文字)..., 点按钮, 返回提示 */
	private static String submit(Activity a, int button, Object... fields) {
		// Fields come as id and text pairs; an odd count fails on the missing text.
		for (int i = 0; i < fields.length; i += 2)
			((TextView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		Tap.on(a.findViewById(button));
		// The tip is read straight after the tap, so it shows only checks that need no server
		// reply.
		return text(a, R.id.tvTip);
	}

	private static String text(Activity a, int id) {
		// Searching from the decor view finds views anywhere in the activity's window.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
