/*
 * Checks the circle user screen against the test server, one circle per pager tab. The test waits
 * for the three tabs and for the first circle's users, and checks that circle_id 1 was sent. It
 * then checks that tapping a user starts the user detail screen with that user's name. Switching
 * to the third tab must load circle_id 3. Finally, an empty answer to a pull must end the refresh,
 * and offline, a circle with no stored copy must hide its loading layout.
 */
package com.zenbefen.android.FM104.weiquan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenbefen.android.jnvoice.R;

import org.json.JSONArray;
import org.junit.Test;

import java.time.Duration;

public class WeiquanUserActivityTest extends WeiquanTestBase {

	@Test
	public void usersByCircleAndATapOpensTheUser() throws Exception {
		final WeiquanUserActivity a = launch(WeiquanUserActivity.class, new Intent());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.header_right_btn).getVisibility());
		final RadioGroup tabs = (RadioGroup) a.findViewById(R.id.weiquan_radio_group);
		// The tabs appear only after an asynchronous load, so the test polls until all three are
		// there.
		waitUntil(() -> tabs.getChildCount() == 3);
		final ListView list = page(a, 0);
		waitUntil(() -> rows(list) == 2);
		assertEquals("1", server.calls("weibo_group_user.php").get(0).get("circle_id"));
		assertEquals("无锡交警\n江苏 无锡\n120关注\n56000粉丝\n11微博\n无锡市公安局交通警察支队官方微博\n", shownText(row(list, 0)));
		assertEquals("FM104主播小雨", rowText(list, 1, R.id.item_name));
		clickRow(list, 0);
		Intent user = started(a);
		assertEquals(WeiquanUserDetailActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("无锡交警", user.getStringExtra("name"));

		((RadioButton) tabs.getChildAt(2)).performClick();
		assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		// Idling the main looper for 500 ms lets the work posted by the tab switch run before the
		// page is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		final ListView events = page(a, 2);
		waitUntil(() -> rows(events) == 1);
		// Index 1 is the second request to this endpoint, sent for tab 2, which holds circle 3.
		assertEquals("3", server.calls("weibo_group_user.php").get(1).get("circle_id"));
		assertEquals("FM104主播小雨", rowText(events, 0, R.id.item_name));

		// an empty answer to a pull ends the refresh; offline, a circle with no stored copy ends its loading
		server.seed("weiquan").put("users", new JSONArray());
		pullDown(events);
		waitUntil(() -> !refreshing(events));
		setOnline(false);
		((RadioButton) tabs.getChildAt(1)).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The request layout lives in the page's parent, not inside the list, so it is found
		// through getParent.
		assertEquals(View.GONE, ((View) page(a, 1).getParent()).findViewById(R.id.request_layout).getVisibility());
	}
}
