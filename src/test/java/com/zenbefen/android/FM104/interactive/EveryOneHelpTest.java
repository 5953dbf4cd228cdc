/*
 * Checks the list of pushed help requests opened from the home screen, loaded first from the
 * network and then from the stored copy. The first test starts offline with an empty store and
 * retries online. It then checks the query filters, the row binding and view reuse, loads a second
 * page and opens a detail. Reopening with the server down must show the stored first page. The
 * second test seeds a stored answer that is not a list, then checks that a short page hides
 * load-more and a full page shows it again.
 */
package com.zenbefen.android.FM104.interactive;

import static com.zenbefen.android.FM104.interactive.InteractiveTest.footer;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.fromHome;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.pull;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.pushUp;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.row;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.util.Util;
import com.zenbefen.android.widget.xlistview.XListView;

import org.json.JSONArray;
import org.junit.Test;

import apiserver.ApiServer;

/** Everyone's help (EveryOneHelpActivity): the pushed help requests. */
public class EveryOneHelpTest extends AppTestBase {

	@Test
	public void pushedRequestsFromNetworkThenStoreWithMoreAndDetail() throws Exception {
		// Emptying request 11's account_name gives the list a row without an account, which the
		// reuse check below needs.
		ApiServer.byId(server.seed("interactive").getJSONArray("helps"), "11").put("account_name", "");
		// offline with nothing stored: the retry layout, which loads once online
		setOnline(false);
		Activity a = fromHome(R.id.home_everyone_btn);
		assertEquals(a.getString(R.string.we_for_help), text(a, R.id.header_title));
		View retry = a.findViewById(R.id.no_data_layout);
		assertEquals(View.VISIBLE, retry.getVisibility());
		setOnline(true);
		// The retry only works after setOnline(true); the click itself starts the load.
		retry.performClick();
		final XListView list = (XListView) a.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 10);
		ApiServer.Request first = server.calls("seekhelp.php").get(0);
		// The first request must filter on is_push=1 and status=1, which is why unpushed and
		// unchecked requests are missing below.
		assertEquals("1", first.get("is_push"));
		assertEquals("1", first.get("status"));
		// member 7's pushed request heads the list; the unpushed and unchecked ones are not there
		View head = list.getAdapter().getView(1, null, list);
		assertTrue(shownText(head).contains("小区电梯经常坏"));
		assertEquals(server.imageUrl("avatar7"), head.findViewById(R.id.everyone_is_head_img).getTag());
		assertNull(row(list, "公交卡充值机故障"));
		assertNull(row(list, "等待审核的求助"));
		View replied = row(list, "外卖送错还不退款");
		String shown = shownText(replied);
		assertTrue(shown, shown.contains("小何") && shown.contains("消费维权"));
		assertEquals("2", ((TextView) replied.findViewById(R.id.every_one_comment_count_tv)).getText().toString());
		// A row with a valid time must not show the no-time text.
		assertFalse(shown.contains("检测不到时间"));
		assertEquals(View.VISIBLE, replied.findViewById(R.id.everyone_is_reply_img).getVisibility());
		View plain = row(list, "超市会员卡余额不能退");
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.everyone_is_reply_img).getVisibility());
		assertEquals("0", ((TextView) plain.findViewById(R.id.every_one_comment_count_tv)).getText().toString());
		// getCreatedFromResId shows that the default avatar resource was set for a member without
		// an avatar.
		assertEquals(R.drawable.default_user_2x,
				shadowOf(((ImageView) plain.findViewById(R.id.everyone_is_head_img)).getDrawable()).getCreatedFromResId());
		// a row without an account, reused for one with it, shows the account and its label again
		View reused = row(list, "共享单车乱停放");
		assertFalse(shownText(reused).contains("求助："));
		// Binding position 2 into this view must bring back the account and its label, not keep
		// them hidden from the previous binding.
		list.getAdapter().getView(2, reused, list);
		assertTrue(shownText(reused).contains("求助：\n消费维权"));

		footer(list).performClick();
		// Load-more adds three rows, for 13 in all, and asks from offset 10.
		waitUntil(() -> rows(list) == 13);
		assertEquals("10", server.calls("seekhelp.php").get(1).get("offset"));
		row(list, "红绿灯坏了一上午，找谁修？").performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(HelpDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));

		// opened again with the server down: the stored first page
		server.down = true;
		Activity b = fromHome(R.id.home_everyone_btn);
		final XListView list2 = (XListView) b.findViewById(R.id.listView);
		// The server is still down, so these rows come from what the first load stored.
		waitUntil(() -> rows(list2) == 10);
		assertEquals(View.GONE, b.findViewById(R.id.no_data_layout).getVisibility());
	}

	@Test
	public void storedAnswerNoListThenShortPageThenFullOne() throws Exception {
		// a stored answer that is no list: the network is asked all the same, here down
		Util.save(db(), DBListBean.class, "{\"ErrorText\":\"\"}", Util.getUrl("seekhelp.php?is_push=1&status=1", null));
		server.down = true;
		Activity a = fromHome(R.id.home_everyone_btn);
		final XListView list = (XListView) a.findViewById(R.id.listView);
		// Exactly one seekhelp.php request is awaited, and it fails because the server is down.
		waitUntil(() -> server.calls("seekhelp.php").size() == 1);
		// pulled up with no rows: the first page, short (three pushed requests), so load-more ends
		JSONArray helps = server.seed("interactive").getJSONArray("helps");
		for (int i = 0; i < 10; i++) {
			// Clearing is_push on the first ten seeded requests leaves three pushed ones, fewer
			// than a page.
			helps.getJSONObject(i).put("is_push", "0");
		}
		server.down = false;
		pushUp(list);
		// A push-up on an empty list loads the first page. Three rows, below a page of 10, hide
		// the footer.
		waitUntil(() -> rows(list) == 3);
		assertEquals(View.GONE, footer(list).getVisibility());
		// a refresh bringing a full page turns it on again
		for (int i = 0; i < 10; i++) {
			helps.getJSONObject(i).put("is_push", "1");
		}
		pull(list);
		// Ten pushed requests fill a page again, so the footer shows again.
		waitUntil(() -> rows(list) == 10);
		assertEquals(View.VISIBLE, footer(list).getVisibility());
	}
}
