/*
 * Checks WeiquanDetailActivity for one post id: the post from weibo_detail.php, its comments from
 * weibo_comment.php with offset paging until none are left, and taps that start the user, image,
 * comment and repost screens. The second test shows a repost's source block, then relaunches
 * offline and reads the stored post and comment from the stored copy without a new request.
 */
package com.zenbefen.android.FM104.weiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.FM104.activity.ImageViewerActivity;
import com.zenbefen.android.jnvoice.R;

import org.junit.Test;

public class WeiquanDetailActivityTest extends WeiquanTestBase {

	@Test
	public void detailShowsThePostAndItsCommentsWithLoadMoreAndOpensCommentAndRepost() throws Exception {
		final WeiquanDetailActivity a = launch(WeiquanDetailActivity.class,
				new Intent().putExtra("weibo_id", "3912000000000012"));
		final ListView list = (ListView) a.findViewById(R.id.weiquan_listView);
		// Both conditions are needed because the post's name and the ten comment rows come from
		// separate requests.
		waitUntil(() -> text(a, R.id.weibo_detail_name).length() > 0 && rows(list) == 10);
		assertEquals(a.getString(R.string.weibo_detail), text(a, R.id.header_title));
		assertEquals("无锡交警", text(a, R.id.weibo_detail_name));
		assertEquals("3912000000000012", server.calls("weibo_detail.php").get(0).get("weibo_id"));
		// Adapter position 1 gives the post's own item view; row and rowText index the comment
		// rows separately.
		View post = list.getAdapter().getView(1, null, list);
		assertTrue(shownText(post).startsWith("【路况】今早七点半起，太湖大道往市区方向车多缓行，请提前出门。\n"));
		// The time ends in " 天前", so only that suffix is fixed, and it holds on whatever day the
		// test runs.
		assertTrue(shownText(post).endsWith(" 天前\n来自:新浪微博\n12\n25\n"));

		// a comment row: its author, time and text
		assertEquals("开车的阿明", rowText(list, 0, R.id.weibo_list_view_item_center_text_title));
		assertEquals("已经堵到蠡湖了", rowText(list, 0, R.id.weibo_list_view_item_original_text));
		// Comment times use the same relative suffix.
		assertTrue(rowText(list, 0, R.id.weibo_list_view_item_center_text_desc).endsWith(" 天前"));
		row(list, 1).findViewById(R.id.weibo_list_view_item_head_img).performClick();
		Intent user = started(a);
		assertEquals(WeiquanUserDetailActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("FM104主播小雨", user.getStringExtra("name"));

		// more comments, then none left: loading more turns off
		loadMore(list);
		waitUntil(() -> rows(list) == 12);
		assertEquals("10", server.calls("weibo_comment.php").get(1).get("offset"));
		assertEquals("开车的阿明", rowText(list, 11, R.id.weibo_list_view_item_center_text_title));
		assertEquals("到单位了，谢谢提醒", rowText(list, 11, R.id.weibo_list_view_item_original_text));
		loadMore(list);
		waitUntil(() -> server.calls("weibo_comment.php").size() == 3 && !canLoadMore(list));
		assertEquals(12, rows(list));

		// post was built before the paging; its buttons still start screens with this post's id
		// and the matching flag.
		post.findViewById(R.id.weibo_list_view_item_original_image).performClick();
		Intent image = started(a);
		assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
		assertEquals(server.imageUrl("road12_big"), image.getStringExtra("url"));
		post.findViewById(R.id.weibo_list_view_item_end_comment_img).performClick();
		Intent comment = started(a);
		assertEquals(WeiquanCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("3912000000000012", comment.getStringExtra("weibo_id"));
		assertEquals("comment", comment.getStringExtra("flag"));
		post.findViewById(R.id.weibo_list_view_item_end_transmit_img).performClick();
		assertEquals("repost", started(a).getStringExtra("flag"));
	}

	@Test
	public void repostShowsTheRepostedPostAndOfflineTheStoredCopy() throws Exception {
		final Intent intent = new Intent().putExtra("weibo_id", "3912000000000011");
		final WeiquanDetailActivity a = launch(WeiquanDetailActivity.class, intent);
		final ListView list = (ListView) a.findViewById(R.id.weiquan_listView);
		// This repost has exactly one comment row.
		waitUntil(() -> text(a, R.id.weibo_detail_name).length() > 0 && rows(list) == 1);
		View post = list.getAdapter().getView(1, null, list);
		assertEquals("无锡交警:人民路施工，今日起半幅通行。", ((TextView) post.findViewById(R.id.weibo_list_view_item_source_text)).getText().toString());
		assertEquals(View.VISIBLE, post.findViewById(R.id.weibo_list_view_item_source_image).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.weibo_list_view_item_original_image).getVisibility());

		setOnline(false);
		final WeiquanDetailActivity stored = launch(WeiquanDetailActivity.class, intent);
		// The stored copy supplies the name and the single row with the failure layout hidden, and
		// weibo_detail.php still has only its first call.
		assertEquals(stored.getString(R.string.no_connection), toast());
		assertEquals("FM104主播小雨", text(stored, R.id.weibo_detail_name));
		assertEquals(1, rows((ListView) stored.findViewById(R.id.weiquan_listView)));
		assertEquals(View.GONE, stored.findViewById(R.id.loading_failure_layout).getVisibility());
		assertEquals(1, server.calls("weibo_detail.php").size());
		// offline, a pull ends at the stored copy, and a post with none ends its loading
		ListView storedList = (ListView) stored.findViewById(R.id.weiquan_listView);
		pullDown(storedList);
		// Offline, the pull ends at once, so it is checked without waiting.
		assertFalse(refreshing(storedList));
		// An id with nothing stored still hides the request layout, so its loading ends.
		WeiquanDetailActivity none = launch(WeiquanDetailActivity.class, new Intent().putExtra("weibo_id", "3912000000000001"));
		assertEquals(View.GONE, none.findViewById(R.id.request_layout).getVisibility());
	}
}
