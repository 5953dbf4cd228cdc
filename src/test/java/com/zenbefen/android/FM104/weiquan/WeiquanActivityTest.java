/*
 * Exercises the circle feed. WeiquanActivity builds one tab and one ViewPager page per circle from
 * weibo_group.php, and each page fills its list from weibo.php by circle id and offset. The first
 * test starts from the home button and covers rows, taps that start the detail, user and image
 * screens, load-more paging and a second tab. The second test covers pull-to-refresh and the
 * stored posts shown offline, and the third the error toast when the server fails. The helpers
 * page, rows, row, rowText, loadMore, pullDown and refreshing read and drive the pages' lists.
 */
package com.zenbefen.android.FM104.weiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenbefen.android.FM104.activity.HomeActivity;
import com.zenbefen.android.FM104.activity.ImageViewerActivity;
import com.zenbefen.android.jnvoice.R;

import org.json.JSONArray;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class WeiquanActivityTest extends WeiquanTestBase {

	@Test
	public void feedShowsATabPerCirclePostsLoadMoreAndOpensPostUserAndImage() throws Exception {
		HomeActivity home = launch(HomeActivity.class, new Intent());
		home.findViewById(R.id.home_weiquan_btn).performClick();
		// started(home) returns the intent that the home button started, so the feed is launched
		// exactly as it would be from there.
		final WeiquanActivity a = launch(WeiquanActivity.class, started(home));
		final RadioGroup tabs = (RadioGroup) a.findViewById(R.id.weiquan_radio_group);
		// One radio button is created per seeded circle, and the tabs arrive only after the group
		// reply.
		waitUntil(() -> tabs.getChildCount() == 3);
		assertEquals("路况", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertEquals("美食", ((RadioButton) tabs.getChildAt(1)).getText().toString());
		final ListView list = page(a, 0);
		waitUntil(() -> rows(list) == 10);
		// Page 0 asks for circle "1"; the second tab asks for "2" later on.
		assertEquals("1", server.calls("weibo.php").get(0).get("circleid"));

		// a post with its picture, then a repost with the reposted post's picture
		View post = row(list, 0);
		assertEquals("无锡交警", rowText(list, 0, R.id.weibo_list_view_item_center_text_title));
		// The fixed millisecond value is formatted in the default zone, so the expected time
		// matches however the machine is set.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1765760400000L)),
				rowText(list, 0, R.id.weibo_list_view_item_center_text_desc));
		// The expected text runs body, source line and two counts in that order.
		assertTrue(shownText(post).contains("【路况】今早七点半起，太湖大道往市区方向车多缓行，请提前出门。\n来自:新浪微博\n12\n25"));
		assertEquals(View.VISIBLE, post.findViewById(R.id.weibo_list_view_item_original_image).getVisibility());
		// A plain post shows its own image and hides the source block; the repost below does the
		// reverse.
		assertEquals(View.GONE, post.findViewById(R.id.weibo_list_view_item_source_layout).getVisibility());
		View repost = row(list, 1);
		assertEquals("无锡交警:人民路施工，今日起半幅通行。", rowText(list, 1, R.id.weibo_list_view_item_source_text));
		assertEquals(View.VISIBLE, repost.findViewById(R.id.weibo_list_view_item_source_layout).getVisibility());
		assertEquals(View.GONE, repost.findViewById(R.id.weibo_list_view_item_original_image).getVisibility());

		// Each tap starts one screen, and the intent is read right after it, so every check
		// belongs to the tap before it.
		clickRow(list, 0);
		Intent detail = started(a);
		assertEquals(WeiquanDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3912000000000012", detail.getStringExtra("weibo_id"));
		post.findViewById(R.id.weibo_list_view_item_head_img).performClick();
		Intent user = started(a);
		assertEquals(WeiquanUserDetailActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("无锡交警", user.getStringExtra("name"));
		post.findViewById(R.id.weibo_list_view_item_original_image).performClick();
		Intent image = started(a);
		assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
		// The image viewer is given the large image's address.
		assertEquals(server.imageUrl("road12_big"), image.getStringExtra("url"));
		repost.findViewById(R.id.weibo_list_view_item_source_image).performClick();
		assertEquals(server.imageUrl("works_big"), started(a).getStringExtra("url"));
		a.findViewById(R.id.header_right_btn).performClick();
		assertEquals(WeiquanUserActivity.class.getName(), started(a).getComponent().getClassName());

		// the footer shows its progress until the page has arrived
		View progress = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_progressbar);
		loadMore(list);
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitUntil(() -> rows(list) == 12);
		assertEquals(View.INVISIBLE, progress.getVisibility());
		// The second weibo.php call carries offset 10, the number of rows already shown.
		assertEquals("10", server.calls("weibo.php").get(1).get("offset"));
		assertEquals("【路况】无锡交警微博今天开通啦。", rowText(list, 11, R.id.weibo_list_view_item_original_text));

		// another tab loads its circle once selected
		((RadioButton) tabs.getChildAt(1)).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		// Advancing the looper 500 ms lets the newly selected page start its delayed load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		final ListView food = page(a, 1);
		waitUntil(() -> rows(food) == 2);
		assertEquals("2", server.calls("weibo.php").get(2).get("circleid"));
		assertEquals("南长街新开的小笼包，汤汁很足！", rowText(food, 0, R.id.weibo_list_view_item_original_text));

		// an empty answer to a pull ends the refresh and keeps the posts
		server.seed("weiquan").put("statuses", new JSONArray());
		pullDown(food);
		waitUntil(() -> !refreshing(food));
		// An empty reply leaves the two rows already shown.
		assertEquals(2, rows(food));
	}

	@Test
	public void refreshReloadsAndOfflineShowsTheStoredPosts() throws Exception {
		final WeiquanActivity first = launch(WeiquanActivity.class, new Intent());
		waitUntil(() -> ((ViewPager) first.findViewById(R.id.pager)).getAdapter() != null);
		final ListView list = page(first, 0);
		waitUntil(() -> rows(list) == 10);
		// Changing the seed's first post makes the refreshed row prove that a new request was
		// answered.
		server.seed("weiquan").getJSONArray("statuses").getJSONObject(0).put("text", "【路况】太湖大道已恢复畅通。");
		pullDown(list);
		waitUntil(() -> rowText(list, 0, R.id.weibo_list_view_item_original_text).equals("【路况】太湖大道已恢复畅通。"));
		// One call for the first load and one for the pull.
		assertEquals(2, server.calls("weibo.php").size());

		setOnline(false);
		WeiquanActivity a = launch(WeiquanActivity.class, new Intent());
		idle();
		// Offline, the screen shows the no-connection toast, yet the tabs and the first page still
		// come from the stored copy, and the hidden request layout shows that loading ended.
		assertEquals(a.getString(R.string.no_connection), toast());
		assertEquals(3, ((RadioGroup) a.findViewById(R.id.weiquan_radio_group)).getChildCount());
		ListView stored = page(a, 0);
		assertEquals(10, rows(stored));
		assertEquals("【路况】太湖大道已恢复畅通。", rowText(stored, 0, R.id.weibo_list_view_item_original_text));
		assertEquals(View.GONE, ((View) stored.getParent()).findViewById(R.id.request_layout).getVisibility());
		// a circle with no stored copy ends its loading too
		((RadioButton) ((RadioGroup) a.findViewById(R.id.weiquan_radio_group)).getChildAt(1)).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, ((View) page(a, 1).getParent()).findViewById(R.id.request_layout).getVisibility());
		// The counts are unchanged, so the offline launch made no group or post request.
		assertEquals(2, server.calls("weibo.php").size());
		assertEquals(1, server.calls("weibo_group.php").size());
	}

	@Test
	public void serverErrorShowsErrorConnection() throws Exception {
		server.down = true;
		final WeiquanActivity a = launch(WeiquanActivity.class, new Intent());
		// The toast is read only after the group call has been recorded; no tab is built from the
		// failed reply.
		waitUntil(() -> server.calls("weibo_group.php").size() == 1 && toast() != null);
		assertEquals(a.getString(R.string.error_connection), toast());
		assertEquals(0, ((RadioGroup) a.findViewById(R.id.weiquan_radio_group)).getChildCount());
	}
}
