/*
 * Checks MainActivity, the tabbed screen that holds one fragment per module: which tab and
 * fragment the module extra selects, when the bottom tab bar hides, and the broadcast and circle
 * tabs against the server's seed data. Each test opens the home screen and then MainActivity above
 * it. Fragments are read back from the R.id.content container after idling, since tab switches
 * commit transactions that the main looper runs; list sizes are counted without their two extra
 * rows.
 */
package com.zenbefen.android.FM104.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.broadcast.BroadcastFragment;
import com.zenbefen.android.FM104.broadcast.VodActivity;
import com.zenbefen.android.FM104.interactive.InteractiveFragment;
import com.zenbefen.android.FM104.interactive.MyHelpFragment;
import com.zenbefen.android.FM104.interactive.SubmitFragmnt;
import com.zenbefen.android.FM104.more.MoreFragment;
import com.zenbefen.android.FM104.service.BroadcastService;
import com.zenbefen.android.FM104.weiquan.WeiquanFragment;
import com.zenbefen.android.FM104.weiquan.WeiquanTestBase;
import com.zenbefen.android.FM104.weiquan.WeiquanUserActivity;
import com.zenbefen.android.jnvoice.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class MainActivityTest extends AppTestBase {

	/** MainActivity with a module, opened from the home screen as the app's other modules are. */
	private MainActivity open(String module) {
		// launch names the class itself, so an empty Intent is enough for the home screen.
		launch(HomeActivity.class, new Intent());
		return launch(MainActivity.class, new Intent().putExtra("module", module));
	}

	private static Fragment shown(MainActivity a) {
		// Runs pending work first, so a fragment switch committed by a tab click is in place
		// before the container is read.
		idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static boolean checked(MainActivity a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	private static int rows(View list) {
		ListAdapter ad = ((ListView) list).getAdapter();
		// A null adapter counts as zero rows so polling can start before the list is filled; e.g.
		// a count of 5 means 3 rows.
		return ad == null ? 0 : ad.getCount() - 2; // less the refresh header and the load-more footer
	}

	@Test
	public void eachTabShowsItsModuleAndHomeClosesTheTabs() {
		// Opens on the more tab; each click below swaps the fragment in R.id.content.
		MainActivity a = open("more");
		assertTrue(checked(a, R.id.more_radio_btn));
		assertTrue(shown(a) instanceof MoreFragment);
		a.findViewById(R.id.interactive_radio_btn).performClick();
		assertTrue(shown(a) instanceof InteractiveFragment);
		a.findViewById(R.id.weiquan_radio_btn).performClick();
		assertTrue(shown(a) instanceof WeiquanFragment);
		a.findViewById(R.id.broadcast_radio_btn).performClick();
		assertTrue(shown(a) instanceof BroadcastFragment);
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_nav_container).getVisibility());
		// The home tab has no fragment: it finishes MainActivity, uncovering the home screen
		// below.
		a.findViewById(R.id.home_radio_btn).performClick();
		assertTrue(a.isFinishing());

		// A second MainActivity with another module shows that the extra also chooses the starting
		// tab.
		a = open("interactive");
		assertTrue(checked(a, R.id.interactive_radio_btn));
		assertTrue(shown(a) instanceof InteractiveFragment);
	}

	@Test
	public void submitAndMyHelpHideTheTabBar() {
		// Both modules are opened with a signed-in user.
		signIn();
		MainActivity a = open("submit");
		assertTrue(shown(a) instanceof SubmitFragmnt);
		assertEquals(View.GONE, a.findViewById(R.id.bottom_nav_container).getVisibility());
		a = open("myhelp");
		assertTrue(shown(a) instanceof MyHelpFragment);
		assertEquals(View.GONE, a.findViewById(R.id.bottom_nav_container).getVisibility());
	}

	@Test
	public void tabBarHidesWhileTheLayoutShrinksAndShowsWhenItGrows() {
		MainActivity a = open("more");
		View root = a.findViewById(R.id.root_layout);
		View bar = a.findViewById(R.id.bottom_nav_container);
		// the soft keyboard takes half of the window
		root.getLayoutParams().height = root.getHeight() / 2;
		// requestLayout and idle run a new layout pass at the halved height before the bar is
		// checked.
		root.requestLayout();
		idle();
		assertEquals(View.GONE, bar.getVisibility());
		// Back at full height, the bar shows again.
		root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		root.requestLayout();
		idle();
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void broadcastTabPlaysLiveAndOpensAColumn() throws Exception {
		final MainActivity a = open("broadcast");
		assertTrue(checked(a, R.id.broadcast_radio_btn));
		// Both lists and the first started service are awaited together, since they come from
		// separate answers in any order.
		waitUntil(() -> rows(a.findViewById(R.id.live_listView)) > 0 && rows(a.findViewById(R.id.vod_listView)) > 0
				&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		// nothing was playing: the channel starts by itself
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BroadcastService.class.getName(), play.getComponent().getClassName());
		// The live channel's stream url from the seed reaches the service as its url extra.
		assertEquals("http://127.0.0.1:18104/stream/live.mp3", play.getStringExtra("url"));
		a.findViewById(R.id.live_pause_btn).performClick();
		// Pausing is another start of the same service, with the play extra set to pause.
		Intent pause = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BroadcastService.class.getName(), pause.getComponent().getClassName());
		assertEquals("pause", pause.getStringExtra("play"));
		// the on-demand tab follows the pager; a column opens its episodes
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		// Checked only after idle, because the radio follows the pager's page change.
		assertTrue(checked(a, R.id.broadcast_vod_radio));
		ListView vod = (ListView) a.findViewById(R.id.vod_listView);
		// Position 1 skips the header row at position 0, so the first column is clicked.
		vod.performItemClick(null, 1, vod.getAdapter().getItemId(1));
		Intent column = shadowOf(a).getNextStartedActivity();
		assertEquals(VodActivity.class.getName(), column.getComponent().getClassName());
		assertEquals("交通早高峰", column.getStringExtra("column_name"));
	}

	@Test
	public void weiquanTabShowsTheCircleFeed() throws Exception {
		final MainActivity a = open("weiquan");
		assertTrue(checked(a, R.id.weiquan_radio_btn));
		final ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Three circles in the pager and rows in the first circle's list show the feed has loaded.
		waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3
				&& rows(((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.weiquan_listView)) > 0);
		// The header's right button opens the user screen.
		a.findViewById(R.id.header_right_btn).performClick();
		assertEquals(WeiquanUserActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// an empty answer to a pull ends the refresh; offline, a circle with no stored copy ends its loading
		final ListView list = (ListView) ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.weiquan_listView);
		// The next pull gets an empty statuses array.
		server.seed("weiquan").put("statuses", new JSONArray());
		WeiquanTestBase.pullDown(list);
		// The wait ends once the list no longer reports a refresh in progress.
		waitUntil(() -> !WeiquanTestBase.refreshing(list));
		setOnline(false);
		((ViewGroup) a.findViewById(R.id.weiquan_radio_group)).getChildAt(1).performClick();
		// Half a second of looper time lets the second circle try its store and give up; its
		// loading layout must then be gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, ((View) pager.getAdapter().instantiateItem(pager, 1)).findViewById(R.id.request_layout).getVisibility());
	}
}
