/*
 * Walks the app recommendation screen against the stub server. It reaches the screen from the
 * personal tab, loads two pages of apps, and downloads one app from its list row. It then opens
 * that app's stored detail and downloads again from there. Last, it opens a detail for an unknown
 * package, which must toast and close. Download state is read from the shared DownloadManager,
 * indexed in the order the downloads were started.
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinia.funny.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvalia.App;
import com.melvalia.Tap;
import com.melvalia.download.DownloadManager;
import com.melvalia.download.DownloadService;
import com.melvalia.main.MainActivity;

import model.task.AppRecommend;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendActivityTest {

	@Test
	public void listsPagesAndDownloadsFromARowAndFromTheStoredDetail() throws Exception {
		MainActivity main = App.start();
		Tap.on(main.findViewById(R.id.llPersonal));
		Tap.on(main.findViewById(R.id.flAppRecommend));
		AppRecommendActivity activity = App.next(AppRecommendActivity.class);
		PullToRefreshListView lv = (PullToRefreshListView) activity.findViewById(R.id.lvAppRecommend);
		final ListView list = lv.getRefreshableView();
		final ListAdapter adapter = list.getAdapter();
		// The first page (2 apps, newest first) loads under the tip dialog, which then closes.
		App.waitFor(() -> adapter.getCount() == 2);
		// The latest dialog is the loading tip. It must exist with its text, yet no longer be
		// showing once the first page has arrived.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("正在玩命加载中...", ((TextView) tip.findViewById(R.id.tvTip)).getText().toString());
		assertFalse(tip.isShowing());
		assertEquals("趣味手电筒", ((AppRecommend) adapter.getItem(0)).Name);
		// Pulling up at the bottom loads the older page.
		long t = SystemClock.uptimeMillis();
		// A press at y=300 and a release at y=100 with the same down time form a 200-pixel upward
		// drag at the list's end, which the pull-to-refresh list takes as a request for the older
		// page.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
		App.waitFor(() -> adapter.getCount() == 3);
		assertEquals("开心计算器", ((AppRecommend) adapter.getItem(2)).Name);

		// The row's install control downloads the app from the server; funnyrun=1 then opens the installer.
		View row = adapter.getView(2, null, list);
		LinearLayout download = (LinearLayout) row.findViewById(R.id.llDownload);
		assertEquals("安装", ((TextView) download.getChildAt(1)).getText().toString());
		Tap.on(download);
		// The manager is fetched through DownloadService with the activity as context. Index 0
		// expects the row's download to be the manager's first entry.
		final DownloadManager manager = DownloadService.getDownloadManager(activity);
		App.waitFor(() -> manager.getDownloadInfo(0).state == DownloadManager.STATE_SUCCESS);
		// The saved target file must match the stub server's demo.apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/App/demo.apk").toPath()),
				Files.readAllBytes(new File(manager.getDownloadInfo(0).target).toPath()));
		// The next started activity is the install intent, identified by the APK MIME type.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		// A row opens the detail of the stored record, whose button downloads too.
		Tap.on((View) download.getParent().getParent());
		AppRecommendDetailActivity detail = App.next(AppRecommendDetailActivity.class);
		assertEquals("大小：1 KB", ((TextView) detail.findViewById(R.id.tvSize)).getText().toString());
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.llBriefPictures)).getChildCount());
		detail.findViewById(R.id.btnDownload).performClick();
		// The detail's download is appended as index 1. The count check comes first and &&
		// short-circuits, so getDownloadInfo(1) is not read before the entry exists.
		App.waitFor(() -> manager.getDownloadInfoListCount() == 2
				&& manager.getDownloadInfo(1).state == DownloadManager.STATE_SUCCESS);
		Tap.on(detail.findViewById(R.id.ivBack));
		assertTrue(detail.isFinishing());

		// With no stored record for the package the detail says so and closes: no download button to tap.
		AppRecommendDetailActivity none = Robolectric.buildActivity(AppRecommendDetailActivity.class,
				new Intent().putExtra("PackageName", "com.example.none")).setup().get();
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}
}
