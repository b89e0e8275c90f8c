/*
 * Starts the app, refreshes the joke list and prints the app name, the label of every bottom tab
 * and each joke loaded, without asserting anything.
 */
package com.melvalia.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evrinia.funny.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvalia.App;

import model.info.joke.Joke;

/**
 * The app's start as its host runs it (README): MainActivity launched by Robolectric against the
 * stand-in server, printing what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		MainActivity activity = App.start();
		ListAdapter jokes = ((PullToRefreshListView) activity.findViewById(R.id.lvJoke)).getRefreshableView().getAdapter();
		((PullToRefreshListView) activity.findViewById(R.id.lvJoke)).setRefreshing(true);
		App.waitFor(() -> !((PullToRefreshListView) activity.findViewById(R.id.lvJoke)).isHeaderShown());
		StringBuilder out = new StringBuilder("\n== " + activity.getString(R.string.app_name) + " ==\ntabs:");
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.llJoke).getParent();
		for (int i = 0; i < menu.getChildCount(); i++) {
			View tab = menu.getChildAt(i);
			// The second child of each tab view is the TextView holding its label.
			out.append("  ").append(((TextView) ((ViewGroup) tab).getChildAt(1)).getText());
		}
		out.append("\njokes:\n");
		for (int i = 0; i < jokes.getCount(); i++) {
			// Null items are ad slots and are skipped when printing.
			if (jokes.getItem(i) != null) {
				Joke joke = (Joke) jokes.getItem(i);
				out.append("  #").append(joke.ID).append(' ').append(joke.NickName).append(": ").append(joke.Content).append('\n');
			}
		}
		System.out.println(out);
	}
}
