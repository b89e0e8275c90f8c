/*
 * Robolectric tests for the main screen. One test starts the app, reads the joke list's first
 * item, taps the refresh icon, and waits for a newer first joke and for an app account ID to be
 * stored. The other test counts the application's registered broadcast receivers before and after
 * a MainService is created and destroyed.
 */
package com.melvalia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.widget.ListAdapter;

import com.evrinia.funny.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvalia.App;
import com.melvalia.Tap;
import com.melvalia.service.MainService;

import model.info.joke.Joke;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithJokesFromTheServerAndRegistersTheDevice() throws Exception {
		final MainActivity activity = App.start();
		// The adapter comes from the ListView inside the pull-to-refresh wrapper. It is final so
		// the later lambdas can capture it and re-read its first item after the refresh replaces
		// the data.
		final ListAdapter jokes = ((PullToRefreshListView) activity.findViewById(R.id.lvJoke)).getRefreshableView().getAdapter();
		// The first start shows the seeded jokes; the refresh fetches the newest from the server.
		assertEquals(3, ((Joke) jokes.getItem(0)).ID);
		Tap.on(activity.findViewById(R.id.ivRefresh));
		App.waitFor(() -> ((Joke) jokes.getItem(0)).ID == 15);
		// The account ID is stored asynchronously, so it is awaited before being asserted.
		App.waitFor(() -> FunnyConfig.getInstance().getAppAccountIDDefault(activity) != null);
		assertNotNull(FunnyConfig.getInstance().getAppAccountIDDefault(activity));
	}

	@Test
	public void aDestroyedServiceLetsGoOfItsReceiver() throws Exception {
		App.start();
		// The baseline is taken after App.start, so receivers the app registers itself are
		// excluded. For example, a baseline of 2 must become 3 after the service's create and 2
		// again after destroy.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
		assertEquals(receivers + 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
		service.destroy();
		assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}
}
