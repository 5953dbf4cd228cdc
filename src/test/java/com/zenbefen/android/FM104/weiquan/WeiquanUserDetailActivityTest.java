/*
 * Checks the user detail screen for the user name passed in the intent. The test waits until the
 * profile and the first timeline page of 10 posts are shown, then checks the profile fields and
 * the first post's texts. It checks that the post's comment, repost and image taps each start the
 * right screen with the right extras. It then checks that load more asks for offset 10 and adds
 * one post, and that tapping that post opens its detail. Offline, a pull must end at once, and a
 * user with no stored copy must hide the loading layout.
 */
package com.zenbefen.android.FM104.weiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenbefen.android.jnvoice.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeiquanUserDetailActivityTest extends WeiquanTestBase {

	@Test
	public void profileAndTimelineWithLoadMoreAndAPostOpensTheDetail() throws Exception {
		final WeiquanUserDetailActivity a = launch(WeiquanUserDetailActivity.class, new Intent().putExtra("name", "无锡交警"));
		final ListView list = (ListView) a.findViewById(R.id.weiquan_listView);
		// Both conditions are polled together because the profile and the timeline arrive from
		// separate requests.
		waitUntil(() -> text(a, R.id.weibo_user_detail_location).length() > 0 && rows(list) == 10);
		assertEquals(a.getString(R.string.person_pager), text(a, R.id.header_title));
		assertEquals("无锡交警", server.calls("weibo_user.php").get(0).get("uname"));
		assertEquals("120关注", text(a, R.id.weibo_user_detail_friends));
		assertEquals("56000粉丝", text(a, R.id.weibo_user_detail_followers));
		assertEquals("11微博", text(a, R.id.weibo_user_detail_statuses));
		assertEquals("简介：无锡市公安局交通警察支队官方微博", text(a, R.id.weibo_user_detail_description));
		assertEquals(View.GONE, a.findViewById(R.id.loading_failure_layout).getVisibility());

		// The post view is built once and used for all three taps below. Each tap fires the
		// listener the adapter set on it.
		View post = row(list, 0);
		assertEquals("无锡交警", rowText(list, 0, R.id.weibo_list_view_item_center_text_title));
		assertTrue(shownText(post).contains("【路况】今早七点半起，太湖大道往市区方向车多缓行，请提前出门。\n"));
		// The expected time is formatted in the default time zone, as the screen formats it, so
		// the check holds in any zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1765760400000L)) + "    来自:新浪微博",
				rowText(list, 0, R.id.weibo_list_view_item_from_text));
		assertEquals("12", rowText(list, 0, R.id.weibo_list_view_item_end_comment_count));
		assertEquals("25", rowText(list, 0, R.id.weibo_list_view_item_end_transmit_count));
		post.findViewById(R.id.weibo_list_view_item_end_comment_img).performClick();
		Intent comment = started(a);
		assertEquals(WeiquanCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("3912000000000012", comment.getStringExtra("weibo_id"));
		assertEquals("comment", comment.getStringExtra("flag"));
		post.findViewById(R.id.weibo_list_view_item_end_transmit_img).performClick();
		// started(a) has already consumed the comment launch, so this reads the repost launch.
		assertEquals("repost", started(a).getStringExtra("flag"));
		post.findViewById(R.id.weibo_list_view_item_original_image).performClick();
		assertEquals(server.imageUrl("road12_big"), started(a).getStringExtra("url"));

		loadMore(list);
		waitUntil(() -> rows(list) == 11);
		// The second timeline request asks from offset 10, the count of posts already shown.
		assertEquals("10", server.calls("weibo_timeline.php").get(1).get("offset"));
		// Row 10 is the eleventh row, the one that load more added.
		clickRow(list, 10);
		Intent detail = started(a);
		assertEquals(WeiquanDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3912000000000001", detail.getStringExtra("weibo_id"));

		// offline, a pull ends at the stored copy, and a user with none ends its loading
		setOnline(false);
		pullDown(list);
		// There is no wait here, so offline the refresh must already be over when pullDown
		// returns.
		assertFalse(refreshing(list));
		// A second screen for a user with no stored copy, checked right away while offline.
		WeiquanUserDetailActivity none = launch(WeiquanUserDetailActivity.class, new Intent().putExtra("name", "无锡吃货"));
		assertEquals(View.GONE, none.findViewById(R.id.request_layout).getVisibility());
	}
}
