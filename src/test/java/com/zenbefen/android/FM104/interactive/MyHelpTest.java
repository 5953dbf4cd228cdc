/*
 * Drives MyHelpActivity under Robolectric against the test's fake API server to check the
 * help-request screen: its list, choosing whom to ask, and sending a request. Each test signs in,
 * or deliberately does not, shapes the server's seed data and opens the screen through open(). It
 * then polls with waitUntil until the asynchronous result appears. The server records every
 * request, so the tests check both what the screen shows and the parameters it sent. open() and
 * fragment() are static so other tests in the package can reuse them.
 */
package com.zenbefen.android.FM104.interactive;

import static com.zenbefen.android.FM104.interactive.InteractiveTest.attachPhoto;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.footer;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.pull;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.row;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.rows;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.runUpload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.activity.MyHelpActivity;
import com.zenbefen.android.FM104.component.wheelview.WheelView;
import com.zenbefen.android.FM104.more.MoreFragment;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.widget.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** My help requests (MyHelpActivity flag "needhelp", MyHelpFragment): the list, whom to ask, sending. */
public class MyHelpTest extends AppTestBase {

	/**
	 * Builds MyHelpActivity with the given "flag" extra and drives it through setup, so the
	 * returned activity already shows the fragment that flag picks.
	 */
	static Activity open(String flag) {
		return Robolectric.buildActivity(MyHelpActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyHelpActivity.class).putExtra("flag", flag)).setup().get();
	}

	/**
	 * Looks in the content container through the support fragment manager. The cast fails if the
	 * activity is not a FragmentActivity, and the result is null when no fragment is attached
	 * there.
	 */
	static Fragment fragment(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Opens the wheel of accounts once they have arrived. */
	private Dialog accountWheel(Activity a) throws Exception {
		final View account = a.findViewById(R.id.my_help_account_tv);
		// The click sits inside the polled condition so that it is retried. A tap before the
		// accounts have arrived opens no dialog, so each poll taps again until a showing dialog is
		// the latest one.
		waitUntil(() -> {
			account.performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void flagPicksTheFragment() {
		signIn();
		// Each flag value selects one fragment class, so these three opens check the whole
		// mapping.
		assertTrue(fragment(open("needhelp")) instanceof MyHelpFragment);
		assertTrue(fragment(open("submit")) instanceof SubmitFragmnt);
		assertTrue(fragment(open("more")) instanceof MoreFragment);
	}

	@Test
	public void myHelpListFromNetStoreRefreshAndMore() throws Exception {
		signIn();
		// user 7 has two help requests in the seed; ten newer ones make a second page
		JSONArray helps = server.seed("interactive").getJSONArray("helps");
		// The helps array is the server's live seed, so the rows put here, and the title changed
		// further down, are what later requests return.
		for (int i = 0; i < 10; i++) {
			helps.put(new JSONObject().put("id", String.valueOf(100 + i)).put("member_id", "7").put("title", "求助" + i)
					.put("account_name", "城市管理").put("create_time", "1765700000").put("is_push", "0").put("status", "0")
					.put("is_reply", "0"));
		}
		Activity a = open("needhelp");
		final XListView list = (XListView) a.findViewById(R.id.listView);
		// Twelve requests exist for user 7 and the first answer fills exactly ten rows, one page.
		waitUntil(() -> rows(list) == 10);
		assertEquals("我的求助", text(a, R.id.header_title));
		// The first seekhelp.php call carries the signed-in user's token and id.
		ApiServer.Request get = server.calls("seekhelp.php").get(0);
		assertEquals("token-7", get.get("access_token"));
		assertEquals("7", get.get("member_id"));
		assertTrue(shownText(row(list, "求助9")).contains("城市管理"));
		// load more asks from the rows shown on
		footer(list).performClick();
		// The ten rows shown plus the two still on the server make 12, and the offset sent is the
		// 10 already shown.
		waitUntil(() -> rows(list) == 12);
		assertEquals("10", server.calls("seekhelp.php").get(1).get("offset"));
		// a tap opens the help request's detail
		row(list, "小区电梯经常坏").performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(HelpDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the tapped row's id as a string extra, 13 for this seeded
		// request.
		assertEquals("13", detail.getStringExtra("id"));

		// the list is stored under the URL it is looked up by: offline, it is shown from the store
		setOnline(false);
		// Reopened offline, the screen shows ten rows from the store and still toasts that there
		// is no connection.
		Activity b = open("needhelp");
		final XListView stored = (XListView) b.findViewById(R.id.listView);
		waitUntil(() -> rows(stored) == 10);
		assertEquals(View.GONE, b.findViewById(R.id.no_data_layout).getVisibility());
		assertTrue(ShadowToast.showedCustomToast(b.getString(R.string.no_connection), R.id.message));
		// load more offline shows the retry layout; tapped online, it goes
		footer(stored).performClick();
		View retry = b.findViewById(R.id.no_data_layout);
		assertEquals(View.VISIBLE, retry.getVisibility());
		setOnline(true);
		// Once back online, tapping the retry layout hides it at once, without waiting for any
		// answer.
		retry.performClick();
		assertEquals(View.GONE, retry.getVisibility());
		// back online, pull to refresh shows what the server has now
		helps.getJSONObject(helps.length() - 1).put("title", "求助9（已补充）");
		pull(stored);
		waitUntil(() -> row(stored, "求助9（已补充）") != null);
	}

	@Test
	public void loadMoreBeforeAnyListLoadsTheFirstPage() throws Exception {
		// on both lists the first load fails, so no list shows; pulled up once the server is back, the first page comes
		signIn();
		// Each pair is a flag and the endpoint its list calls, so the same failure and recovery
		// run on both screens.
		for (String[] screen : new String[][] {{"needhelp", "seekhelp.php"}, {"submit", "contribute_show.php"}}) {
			server.down = true;
			final XListView list = (XListView) open(screen[0]).findViewById(R.id.listView);
			// Waiting for exactly one call makes sure the failed first load is over before the
			// server comes back, so the rows can only come from the push-up.
			waitUntil(() -> server.calls(screen[1]).size() == 1);
			server.down = false;
			InteractiveTest.pushUp(list);
			waitUntil(() -> rows(list) > 0);
		}
	}

	@Test
	public void chooseWhomToAsk() throws Exception {
		signIn();
		// With an empty accounts array the tap below has nothing to offer, so it shows a toast
		// instead of a dialog.
		server.seed("myhelp").put("accounts", new JSONArray());
		Activity a = open("needhelp");
		final XListView list = (XListView) a.findViewById(R.id.listView);
		waitUntil(() -> rows(list) > 0 && server.calls("seekhelp_account.php").size() == 1);
		a.findViewById(R.id.my_help_account_tv).performClick();
		assertTrue(ShadowToast.showedCustomToast("没有求助对象", R.id.message));
		assertNull(ShadowDialog.getLatestDialog());

		server.seed("myhelp").put("accounts", new JSONArray("[{\"id\":\"21\",\"name\":\"交通事务\"},"
				+ "{\"id\":\"22\",\"name\":\"城市管理\"},{\"id\":\"23\",\"name\":\"消费维权\"}]"));
		Activity b = open("needhelp");
		Dialog wheelDialog = accountWheel(b);
		assertEquals("选择对象", ((TextView) wheelDialog.findViewById(R.id.wheel_name_tv)).getText().toString());
		assertEquals(View.GONE, wheelDialog.findViewById(R.id.wheel_two).getVisibility());
		WheelView wheel = (WheelView) wheelDialog.findViewById(R.id.wheel_one);
		// The wheel opens on index 1, the second of the three seeded accounts with id 22, and
		// sendHelpRequest relies on that default.
		assertEquals(1, wheel.getCurrentItem());
		// dragging the wheel up one row picks the next account; OK sets it
		int y = 100, dy = 2 * wheel.TEXT_SIZE;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, y - dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 10, y - dy, 0));
		wheelDialog.findViewById(R.id.wheel_ok_btn).performClick();
		assertFalse(wheelDialog.isShowing());
		assertEquals("消费维权", text(b, R.id.my_help_account_tv));
	}

	@Test
	public void sendHelpRequest() throws Exception {
		// Reports external storage as mounted to the code under test before the photo step below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity a = open("needhelp");
		EditText edit = (EditText) a.findViewById(R.id.footer_edit);
		View send = a.findViewById(R.id.footer_right_btn);
		edit.setText("小区门口的路灯坏了");
		send.performClick();
		// The refusals are checked in order: first no user, then blank text (a single space counts
		// as blank), then no connection.
		assertTrue(ShadowToast.showedCustomToast("请先登录", R.id.message));
		signIn();
		edit.setText(" ");
		send.performClick();
		assertTrue(ShadowToast.showedCustomToast("请输入求助内容！", R.id.message));
		setOnline(false);
		send.performClick();
		assertTrue(ShadowToast.showedCustomToast(a.getString(R.string.no_connection), R.id.message));
		setOnline(true);
		// None of the three refused sends may have started a service, so no upload was queued.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

		// the text, whom to ask and a photo from the camera
		edit.setText("小区门口的路灯坏了");
		// Pressing OK without moving the wheel keeps its default item, the account with id 22.
		accountWheel(a).findViewById(R.id.wheel_ok_btn).performClick();
		final View photoAdded = attachPhoto(a);
		waitUntil(() -> photoAdded.getVisibility() == View.VISIBLE);

		send.performClick();
		// As soon as the send is accepted, the progress dialog is the latest dialog and is
		// showing. runUpload then carries out the queued upload.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		runUpload();
		final XListView list = (XListView) a.findViewById(R.id.listView);
		waitUntil(() -> row(list, "小区门口的路灯坏了") != null);
		assertFalse(progress.isShowing());
		assertTrue(ShadowToast.showedCustomToast("上传成功", R.id.message));
		// On success the input is emptied and the new request appears in the list with its
		// account's name.
		assertEquals("", edit.getText().toString());
		assertTrue(shownText(row(list, "小区门口的路灯坏了")).contains("城市管理"));
		ApiServer.Request post = server.calls("seekhelp_create.php").get(0);
		assertEquals("token-7", post.get("access_token"));
		assertEquals("小区门口的路灯坏了", post.get("content"));
		// account_id 22 is the wheel's default, and photos[] is the file part that carries the
		// camera photo.
		assertEquals("22", post.get("account_id"));
		assertNotNull(post.files.get("photos[]"));
	}

	@Test
	public void turnedWhileUploadingTakesTheResult() throws Exception {
		signIn();
		// Built by hand rather than with open() so the controller is kept for recreate().
		ActivityController<MyHelpActivity> c = Robolectric.buildActivity(MyHelpActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyHelpActivity.class).putExtra("flag", "needhelp")).setup();
		((EditText) c.get().findViewById(R.id.footer_edit)).setText("路灯还是不亮");
		c.get().findViewById(R.id.footer_right_btn).performClick();
		// recreate() tears the activity down and builds a new one, as a rotation would, while the
		// upload is still queued. The success toast must still show once that upload runs.
		c.recreate();
		runUpload();
		waitUntil(() -> "上传成功".equals(toast()));
	}
}
