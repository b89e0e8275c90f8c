/*
 * Gives the shadow package manager a 2048-byte external cache size for the app, then opens
 * settings from the personal tab. It checks the shown cache size and the update and feedback
 * toasts, clears the cache, opens the download manager and about screens, and closes with the back
 * icon.
 */
package com.melvalia.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.widget.TextView;

import com.evrinia.funny.R;
import com.melvalia.App;
import com.melvalia.Tap;
import com.melvalia.download.DownloadListActivity;
import com.melvalia.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void showsCacheSizeAndEveryRowWorks() throws Exception {
		MainActivity main = App.start();
		// The platform's answer to the size query: 2 KB of external cache.
		PackageManager pm = main.getPackageManager();
		PackageStats stats = new PackageStats("com.evrinia.funny");
		stats.externalCacheSize = 2048;
		// The stats are registered on the shadow package manager before settings opens, so the
		// screen's size query gets these numbers.
		shadowOf(pm).addPackage(pm.getPackageInfo("com.evrinia.funny", 0), stats);
		Tap.on(main.findViewById(R.id.llPersonal));
		Tap.on(main.findViewById(R.id.ivSetting));
		final SettingActivity setting = App.next(SettingActivity.class);
		// App.idle is called so the size answer is shown before the text is read.
		App.idle();
		final TextView size = (TextView) setting.findViewById(R.id.tvCacheSize);
		// 2048 bytes / 1000 = 2.048, which rounds to "2.05 kB", so the size is shown in decimal
		// kilobytes.
		assertEquals("2.05 kB", size.getText().toString());

		Tap.on(setting.findViewById(R.id.flSoftUpdate));
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		Tap.on(setting.findViewById(R.id.flFeedbakc));
		assertEquals("暂无意见反馈服务", ShadowToast.getTextOfLatestToast());
		Tap.on(setting.findViewById(R.id.flClearCache));
		// Clearing runs asynchronously, so the text is awaited until it reads "0.00 M". The
		// completion toast is checked only after that.
		App.waitFor(() -> size.getText().toString().equals("0.00 M"));
		assertEquals("清除完成", ShadowToast.getTextOfLatestToast());

		Tap.on(setting.findViewById(R.id.flDownloadManager));
		App.next(DownloadListActivity.class);
		Tap.on(setting.findViewById(R.id.flAboutUs));
		App.next(AboutUsActivity.class);
		Tap.on(setting.findViewById(R.id.ivBack));
		assertTrue(setting.isFinishing());
	}
}
