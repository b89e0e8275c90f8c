/*
 * Builds the about screen through Robolectric's full create-start-resume setup and checks that
 * tapping its back icon finishes it.
 */
package com.melvalia.personal;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.evrinia.funny.R;
import com.melvalia.Tap;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	@Test
	public void opensWithItsLayoutAndBackCloses() {
		Activity activity = Robolectric.setupActivity(AboutUsActivity.class);
		Tap.on(activity.findViewById(R.id.ivBack));
		assertTrue(activity.isFinishing());
	}
}
