/*
 * Covers the two detail screens and commenting, run against the test ApiServer in server. Each
 * screen is launched with an "id" extra, and the test waits for the asynchronous load to fill the
 * name field. It then checks texts and visibilities and where taps lead. opens() and taps()
 * consume the next started activity or BroadcastService intent, so each tap must be followed by
 * exactly the read it expects. Setting server.down, or pointing Constants.API_HOST at an
 * unreachable port, exercises the failure paths, and server.calls() exposes the requests the
 * screens sent.
 */
package com.zenbefen.android.FM104.interactive;

import static com.zenbefen.android.FM104.interactive.InteractiveTest.footer;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.imageRes;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.pull;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.pushUp;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.row;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.startedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.activity.ImageViewerActivity;
import com.zenbefen.android.FM104.activity.VOVPlayerActivity;
import com.zenbefen.android.FM104.service.BroadcastService;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.constant.Constants;
import com.zenbefen.android.widget.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import apiserver.ApiServer;

/** A post's detail (SubmitDetailActivity), a help request's detail with its comments (HelpDetailActivity), commenting. */
public class DetailTest extends AppTestBase {

	private static Intent withId(Class<?> c, String id) {
		// Both detail screens read their subject from this string extra.
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", id);
	}

	/** Taps the view and returns the url extra of the screen it opened, checking the screen. */
	private static String opens(Activity a, int view, Class<?> screen) {
		a.findViewById(view).performClick();
		// getNextStartedActivity consumes the intent. If the tap started nothing it is null, and
		// the next line throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i.getStringExtra("url");
	}

	/** Taps a recording's row and returns what it sends BroadcastService: its "play" and "url" extras. */
	private static String taps(Activity a, int view) {
		a.findViewById(view).performClick();
		// startedService skips services of other classes and returns null if no BroadcastService
		// was started, which makes this line throw.
		Intent i = startedService(BroadcastService.class);
		return i.getStringExtra("play") + " " + i.getStringExtra("url");
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void postDetail() throws Exception {
		final Activity a = launch(SubmitDetailActivity.class, withId(SubmitDetailActivity.class, "212"));
		// Loading is asynchronous; a non-empty name marks the moment the detail has been bound.
		waitUntil(() -> text(a, R.id.help_name_tv).length() > 0);
		assertEquals(View.VISIBLE, shown(a, R.id.header_layout));
		assertEquals(a.getString(R.string.detail), text(a, R.id.header_title));
		assertEquals("听众212", text(a, R.id.help_name_tv));
		assertEquals("下班路上听104是最开心的事", text(a, R.id.help_content_tv));
		// Only the start is compared, so anything after the minutes may vary.
		assertTrue(text(a, R.id.help_time_tv).startsWith("2025-12-14 08:21"));
		assertEquals(View.VISIBLE, shown(a, R.id.help_is_reply_img));
		assertEquals("FM104互动部", text(a, R.id.help_recomment_account_name_tv));
		assertEquals("谢谢您一直收听FM104！", text(a, R.id.help_recomment_content_tv));
		assertEquals("1\"15'", text(a, R.id.help_audio_tv));
		assertEquals(server.imageUrl("post212"), opens(a, R.id.help_pic_img, ImageViewerActivity.class));
		assertEquals(server.url("media/post212.mp4"), opens(a, R.id.help_video_layout, VOVPlayerActivity.class));
		// the recording: the first tap plays it from its url, the next pauses it
		assertEquals("play " + server.url("media/post212.amr"), taps(a, R.id.help_audio_layout));
		assertEquals("pause " + server.url("media/post212.amr"), taps(a, R.id.help_audio_layout));
		// The first contribute_detail.php call must carry the launching id, which shows the extra
		// reaches the request.
		assertEquals("212", server.calls("contribute_detail.php").get(0).get("id"));

		// a post without media, check or reply
		final Activity b = launch(SubmitDetailActivity.class, withId(SubmitDetailActivity.class, "211"));
		waitUntil(() -> text(b, R.id.help_name_tv).length() > 0);
		// Each of these must be GONE, not INVISIBLE, so the layout collapses for a post without
		// them.
		for (int id : new int[] {R.id.help_is_reply_img, R.id.help_reply_layout, R.id.help_pic_img, R.id.help_video_layout,
				R.id.help_audio_layout}) {
			assertEquals(View.GONE, shown(b, id));
		}

		// with the server failing, the no-data view shows
		server.down = true;
		final Activity c = launch(SubmitDetailActivity.class, withId(SubmitDetailActivity.class, "212"));
		waitUntil(() -> shown(c, R.id.no_data_layout_header) == View.VISIBLE);
	}

	@Test
	public void helpDetailWithReplyAndComments() throws Exception {
		final Activity a = launch(HelpDetailActivity.class, withId(HelpDetailActivity.class, "12"));
		waitUntil(() -> text(a, R.id.help_name_tv).length() > 0);
		assertEquals(a.getString(R.string.detail), text(a, R.id.header_title));
		assertEquals("小何", text(a, R.id.help_name_tv));
		assertEquals("外卖送错还不退款", text(a, R.id.help_content_tv));
		assertEquals("2", text(a, R.id.help_comment_count_tv));
		assertEquals("消费维权", text(a, R.id.help_account_tv));
		// SimpleDateFormat uses the default zone, so the expected strings come from the same
		// pattern and zone applied to the raw millisecond values.
		SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals(minutes.format(new Date(1765643200000L)), text(a, R.id.help_time_tv));
		assertEquals("1\"15'", text(a, R.id.help_audio_tv));
		assertEquals(View.VISIBLE, shown(a, R.id.help_is_reply_img));
		assertEquals(View.VISIBLE, shown(a, R.id.help_reply_layout));
		assertEquals("消费维权", text(a, R.id.help_recomment_account_name_tv));
		assertEquals("平台已介入，商家同意退款。", text(a, R.id.help_recomment_content_tv));
		assertEquals(minutes.format(new Date(1765648800000L)), text(a, R.id.help_recomment_time_tv));
		assertEquals("42'", text(a, R.id.help_recomment_audio_tv));
		assertEquals(server.imageUrl("help12"), opens(a, R.id.help_pic_img, ImageViewerActivity.class));
		assertEquals(server.url("media/help12.mp4"), opens(a, R.id.help_video_layout, VOVPlayerActivity.class));
		assertEquals(server.imageUrl("help12_reply"), opens(a, R.id.help_recomment_pic_img, ImageViewerActivity.class));
		assertEquals(server.url("media/help12_reply.mp4"), opens(a, R.id.help_recomment_video_layout, VOVPlayerActivity.class));
		// a recording goes to BroadcastService: the first tap plays it from its url, the next pauses it;
		// the reply's first tap plays the reply's, whichever played before
		String clip = server.url("media/help12.amr");
		assertEquals("play " + clip, taps(a, R.id.help_audio_layout));
		assertEquals("pause " + clip, taps(a, R.id.help_audio_layout));
		// A third tap plays again, so the state toggles per tap rather than sticking at pause.
		assertEquals("play " + clip, taps(a, R.id.help_audio_layout));
		assertEquals("play " + server.url("media/help12_reply.amr"), taps(a, R.id.help_recomment_audio_layout));

		// its comments, newest first; the last row has no divider
		final XListView list = (XListView) a.findViewById(R.id.listView);
		// Comments load separately from the detail, so the list is awaited on its own.
		waitUntil(() -> row(list, "支持维权！") != null);
		assertEquals(View.VISIBLE, row(list, "支持维权！").findViewById(R.id.line).getVisibility());
		assertEquals(View.GONE, row(list, "我也遇到过，打12315有用。").findViewById(R.id.line).getVisibility());
		// a pull fetches both again
		server.seed("interactive").getJSONArray("comments").put(new JSONObject().put("id", "399").put("cid", "12")
				.put("member_name", "老周").put("content", "商家终于退了").put("create_time", "1765660000"));
		// After the seed gains a comment for cid 12, one pull must refresh both the list and the
		// count, which goes from 2 to 3.
		pull(list);
		waitUntil(() -> row(list, "商家终于退了") != null && "3".equals(text(a, R.id.help_comment_count_tv)));

		// a request without a reply or media, opened with the server down: pulled up, its comments come (none);
		// a pull brings 12, so load-more is on again: it adds the last two and ends
		server.down = true;
		// Launched with the server down, the detail never arrives. The test waits for
		// request_layout_ to be GONE, the screen's state after that failed load.
		final Activity b = launch(HelpDetailActivity.class, withId(HelpDetailActivity.class, "2"));
		final XListView more = (XListView) b.findViewById(R.id.listView);
		waitUntil(() -> shown(b, R.id.request_layout_) == View.GONE);
		// The server is back before the push-up, so the load it triggers gets an answer: no
		// comments for id 2 yet.
		server.down = false;
		pushUp(more);
		waitUntil(() -> more.getAdapter() != null);
		JSONArray comments = server.seed("interactive").getJSONArray("comments");
		// Twelve comments exceed a page. Since rows run newest first, the first page of 10 holds
		// numbers 11 down to 2 and leaves 1 and 0 for load-more, which is the split checked below.
		for (int i = 0; i < 12; i++) {
			comments.put(new JSONObject().put("id", String.valueOf(500 + i)).put("cid", "2").put("member_name", "听众")
					.put("content", "第" + i + "条评论").put("create_time", "1765660000"));
		}
		pull(more);
		waitUntil(() -> text(b, R.id.help_name_tv).length() > 0);
		// Request 2 has no avatar, so the default user drawable must be set from resources.
		assertEquals(R.drawable.default_user_2x, imageRes(b, R.id.help_head_img));
		for (int id : new int[] {R.id.help_is_reply_img, R.id.help_reply_layout, R.id.help_pic_img, R.id.help_video_layout,
				R.id.help_audio_layout}) {
			assertEquals(View.GONE, shown(b, id));
		}
		waitUntil(() -> row(more, "第2条评论") != null);
		assertNull(row(more, "第1条评论"));
		footer(more).performClick();
		waitUntil(() -> row(more, "第0条评论") != null);
		List<ApiServer.Request> pages = server.calls("seekhelp_comment.php");
		// The last seekhelp_comment.php request asks from offset 10, the number of rows already
		// shown.
		assertEquals("10", pages.get(pages.size() - 1).get("offset"));
		assertNotNull(row(more, "第11条评论"));
		// Two rows, fewer than a page, end load-more and hide the footer.
		assertEquals(View.GONE, footer(more).getVisibility());
	}

	@Test
	public void commentIsSentAndShownOnReturn() throws Exception {
		// The controller is kept so the detail can later be paused and resumed, which drives its
		// reload.
		ActivityController<HelpDetailActivity> detail = Robolectric.buildActivity(HelpDetailActivity.class,
				withId(HelpDetailActivity.class, "1")).setup();
		final XListView list = (XListView) detail.get().findViewById(R.id.listView);
		waitUntil(() -> row(list, "已经修好了") != null && text(detail.get(), R.id.help_name_tv).length() > 0);
		// The avatar URL is stored as the image view's tag, which tells which image was requested.
		assertEquals(server.imageUrl("avatar31"), detail.get().findViewById(R.id.help_head_img).getTag());
		detail.get().findViewById(R.id.help_detail_send_btn).performClick();
		Intent i = shadowOf(detail.get()).getNextStartedActivity();
		assertEquals(CommentActivity2.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("id"));

		final CommentActivity2 c = Robolectric.buildActivity(CommentActivity2.class, i).setup().get();
		c.findViewById(R.id.navbar_submit).performClick();
		// An empty input is refused with a toast before any request.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) c.findViewById(R.id.comment_edit_input)).setText(" 我家楼下也是 ");
		// not signed in, the server's refusal shows and the screen stays
		c.findViewById(R.id.navbar_submit).performClick();
		// The dialog is taken right after the click, before the answer hides it.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
		assertFalse(c.isFinishing());
		// the server out of reach: the same
		String host = Constants.API_HOST;
		// Port 9 on loopback refuses connections. The host is restored on the line after the
		// click, so the request URL must be built during performClick.
		Constants.API_HOST = "http://127.0.0.1:9/";
		c.findViewById(R.id.navbar_submit).performClick();
		Constants.API_HOST = host;
		final Dialog progress2 = ShadowDialog.getLatestDialog();
		waitUntil(() -> "对不起，暂时无法评论".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress2.isShowing());
		assertFalse(c.isFinishing());
		// signIn() makes the next request carry the token the server accepts.
		signIn();
		c.findViewById(R.id.navbar_submit).performClick();
		waitUntil(() -> c.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Index 1 is this submission's request: the not-signed-in attempt was call 0, and the
		// unreachable attempt never arrived.
		ApiServer.Request sent = server.calls("seekhelp_comment_create.php").get(1);
		assertEquals("1", sent.get("cid"));
		// The spaces around the typed text are trimmed before sending.
		assertEquals("我家楼下也是", sent.get("content"));
		assertEquals("token-7", sent.get("access_token"));

		// back on the detail, it reloads and shows the comment
		detail.pause().resume();
		waitUntil(() -> row(list, "我家楼下也是") != null && "2".equals(text(detail.get(), R.id.help_comment_count_tv)));
		// The new row must also show the commenter's name from the server's answer.
		assertTrue(shownText(row(list, "我家楼下也是")).contains("小雨"));
	}
}
