/*
 * Exercises the interactive page and supplies the shared helpers the other screen tests import.
 * fromHome() opens a screen the way a home-screen button does. rows(), row() and footer() read an
 * XListView through its adapter, and pull() and pushUp() drive it with synthetic touch sequences.
 * attachPhoto() plays the camera's answer, attachLocation() sets the device's location, and
 * runUpload() runs UploadService's work on the test thread. The tests cover the live card's
 * service commands, the hotline, the post list from network and store, an empty list, and
 * publishing with its login prompt and failure path.
 */
package com.zenbefen.android.FM104.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.activity.HomeActivity;
import com.zenbefen.android.FM104.more.LoginActivity;
import com.zenbefen.android.FM104.service.BroadcastService;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.constant.Constants;
import com.zenbefen.android.widget.xlistview.XListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import apiserver.ApiServer;

/** The interactive page (InteractiveActivity/InteractiveFragment): live card, hotline, posts and publishing. */
public class InteractiveTest extends AppTestBase {

	public static Activity openPage() throws Exception {
		return fromHome(R.id.home_interactive_btn);
	}

	/** Opens the screen a button of the home screen starts, as the user reaches it. */
	@SuppressWarnings("unchecked")
	public static Activity fromHome(int button) throws Exception {
		// The home screen is fully set up so its click handlers exist. The intent the button
		// starts is then replayed to build the target screen with the same extras.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(button).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		// The class is loaded by the component's name, so the target must be an Activity on the
		// test classpath. The cast is unchecked, hence the suppression.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** Rows of an XListView (its adapter adds the pull header and the load-more footer). */
	public static int rows(ListView l) {
		// Subtracts the header and footer from the count, so a getCount() of 12 gives 10 rows.
		// With no adapter yet, the result is 0.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - 2;
	}

	/** The row showing the text, as the list's adapter makes it, or null. */
	public static View row(ListView l, String text) {
		ListAdapter ad = l.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			// A fresh view is made for each position, so the returned view is not the one on
			// screen. Header and footer positions are searched as well.
			View v = ad.getView(i, null, l);
			if (shownText(v).contains(text)) {
				return v;
			}
		}
		return null;
	}

	public static View footer(ListView l) {
		ListAdapter ad = l.getAdapter();
		// The last adapter position is the load-more footer. The content view inside it takes the
		// click and carries the visibility the tests check.
		return ad.getView(ad.getCount() - 1, null, l).findViewById(R.id.xlistview_footer_content);
	}

	/** Drags the list down from its top far enough to refresh. */
	public static void pull(XListView l) {
		// the indicators of the last load stop 200 ms after it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Selecting row 0 and idling brings the top of the list into view, so the drag starts at
		// the top.
		l.setSelection(0);
		idle();
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// a row under the finger takes the touch until the list starts scrolling
		for (int y = 150; y <= 600; y += 150) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// The finger goes from y 100 to 600, a 500-pixel downward drag over 700 ms, and is
		// released there.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** Drags the list up from its bottom far enough to load more. */
	public static void pushUp(XListView l) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		long t = SystemClock.uptimeMillis();
		// This mirrors pull: the finger starts at y 600 and moves up in steps of 150 to 0,
		// released at 700 ms.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
		for (int y = 450; y >= 0; y -= 150) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 0, 0));
	}

	/** The next service the app started of that class (others are skipped), or null. */
	public static Intent startedService(Class<?> c) {
		Intent i;
		// Each call pops the next started service, so intents of other classes skipped here are
		// gone for later calls.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(c.getName())) {
				return i;
			}
		}
		return null;
	}

	public static int imageRes(Activity a, int id) {
		// Returns the drawable resource the image view was set from. It fails if the view holds no
		// image.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void liveCardPlaysAndPausesThroughBroadcastServiceAndHotline() throws Exception {
		Calendar c = Calendar.getInstance();
		// Seeding the server clock at 10 o'clock today selects the program whose slot covers that
		// hour.
		c.set(Calendar.HOUR_OF_DAY, 10);
		server.seed("broadcast").put("clock", c.getTimeInMillis());
		final Activity a = openPage();
		waitUntil(() -> text(a, R.id.interactive_name_tv).length() > 0);
		assertEquals(a.getString(R.string.interactive_join), text(a, R.id.header_title));
		assertEquals("交通早高峰", text(a, R.id.interactive_name_tv));
		assertEquals("09:00-12:00", text(a, R.id.interactive_time_tv));
		assertEquals("电台热线：0000-00000001", text(a, R.id.interactive_hotline_tv));
		assertEquals(R.drawable.hd_jn, imageRes(a, R.id.interactive_round_img));

		View card = a.findViewById(R.id.interactive_head_layout);
		card.performClick();
		Intent play = startedService(BroadcastService.class);
		assertEquals("play", play.getStringExtra("play"));
		assertEquals(server.url("stream/live.mp3"), play.getStringExtra("url"));
		assertEquals(R.drawable.button_pause_interactive_2x, imageRes(a, R.id.interactive_play_btn));
		// the service reports its state; a tap while playing pauses, one while paused resumes
		a.sendBroadcast(new Intent("com.zenbefen.android.FM104.interactive").putExtra("play", "play"));
		idle();
		card.performClick();
		assertEquals("pause", startedService(BroadcastService.class).getStringExtra("play"));
		assertEquals(R.drawable.button_play_interactive_2x, imageRes(a, R.id.interactive_play_btn));
		a.sendBroadcast(new Intent("com.zenbefen.android.FM104.interactive").putExtra("play", "pause"));
		idle();
		card.performClick();
		// After a pause report a tap sends "playing", distinct from the "play" of the first tap.
		assertEquals("playing", startedService(BroadcastService.class).getStringExtra("play"));

		a.findViewById(R.id.interactive_tel_img).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0000-00000001", dial.getDataString());
		a.findViewById(R.id.interactive_sms_img).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:0000-00000002", sms.getDataString());
	}

	@Test
	public void postsFromNetworkThenStoreWithRefreshMoreAndDetail() throws Exception {
		// Emptying post 211's create_time gives a row without a time for the reuse check below.
		ApiServer.byId(server.seed("interactive").getJSONArray("posts"), "211").put("create_time", "");
		Activity a = openPage();
		final XListView list = (XListView) a.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 10);
		View newest = row(list, "下班路上听104是最开心的事");
		assertEquals(View.VISIBLE, newest.findViewById(R.id.interactive_is_reply_img).getVisibility());
		assertEquals(View.GONE, row(list, "蠡湖边的夜景很美").findViewById(R.id.interactive_is_reply_img).getVisibility());
		assertTrue(shownText(newest).contains("2025-12-14 08:21"));
		// its row, reused for a post without a time, shows no time
		list.getAdapter().getView(2, newest, list);
		assertEquals("蠡湖边的夜景很美\n", shownText(newest));
		// load more asks from the rows shown on; the last, short page says there is no more
		footer(list).performClick();
		waitUntil(() -> rows(list) == 12);
		// The second request asks from offset 10. It gets two posts, fewer than a page, so the
		// no-more toast shows.
		assertEquals("10", server.calls("contribute_show_hd.php").get(1).get("offset"));
		assertTrue(ShadowToast.showedCustomToast("没有更多数据", R.id.message));
		row(list, "早高峰锡山大道很顺畅，点赞交警").performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(SubmitDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("201", detail.getStringExtra("id"));

		// opened again with the server down, the stored page shows; a pull refreshes it once the server is back
		server.down = true;
		Activity b = openPage();
		final XListView list2 = (XListView) b.findViewById(R.id.listView);
		// Three calls in all: the first page and load-more, then this open, which fails. Its rows
		// come from the store.
		waitUntil(() -> rows(list2) == 10 && server.calls("contribute_show_hd.php").size() == 3);
		server.down = false;
		// Changing a seeded title lets the refreshed row be told from the stored one.
		server.seed("interactive").getJSONArray("posts").getJSONObject(11).put("title", "下班路上堵车了");
		pull(list2);
		waitUntil(() -> row(list2, "下班路上堵车了") != null);
	}

	@Test
	public void noPostsYetThenPulledUpAndDown() throws Exception {
		// An empty post array makes the first answer empty, which shows empty_layout.
		server.seed("interactive").put("posts", new JSONArray());
		final Activity a = openPage();
		final XListView list = (XListView) a.findViewById(R.id.listView);
		waitUntil(() -> a.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
		// the empty answer ends the refresh; pulled up with no rows, then down, the list asks again each time
		pushUp(list);
		// Each gesture must send exactly one more request: 2 after the push-up, 3 after the pull.
		waitUntil(() -> server.calls("contribute_show_hd.php").size() == 2);
		pull(list);
		waitUntil(() -> server.calls("contribute_show_hd.php").size() == 3);
	}

	@Test
	public void publishPostWithAttachmentsAndLocation() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity a = openPage();
		// the list has its first answer: no late one overwrites the refresh below
		final XListView list = (XListView) a.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 10);
		EditText edit = (EditText) a.findViewById(R.id.footer_edit);
		View send = a.findViewById(R.id.footer_right_btn);
		// without a user, focusing the text or sending shows the login prompt
		edit.requestFocus();
		// Focus without a user raises the login dialog, and cancelling must close it.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancle).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		send.performClick();
		// Choosing login must start LoginActivity with the flag extra "interactive".
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_login).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("interactive", login.getStringExtra("flag"));

		signIn();
		edit.setText("  ");
		// Whitespace-only text counts as empty. The toast shows and no UploadService is started.
		send.performClick();
		assertTrue(ShadowToast.showedCustomToast("输入内容不能为空！", R.id.message));
		assertEquals(null, startedService(UploadService.class));

		// a text, a photo from the camera and the location go to contribute_hd.php
		edit.setText("蠡湖边的晚霞真美");
		final View photoAdded = attachPhoto(a);
		waitUntil(() -> photoAdded.getVisibility() == View.VISIBLE);
		attachLocation(a, 31.5, 120.3);
		send.performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog stays up until the upload runs. runUpload executes UploadService
		// synchronously on the test thread.
		assertTrue(progress.isShowing());
		runUpload();
		waitUntil(() -> !progress.isShowing());
		assertTrue(ShadowToast.showedCustomToast("上传成功", R.id.message));
		// Success clears the text and the photo mark.
		assertEquals("", edit.getText().toString());
		assertEquals(View.INVISIBLE, photoAdded.getVisibility());
		ApiServer.Request post = server.calls("contribute_hd.php").get(0);
		assertEquals("token-7", post.get("access_token"));
		assertEquals("蠡湖边的晚霞真美", post.get("content"));
		// The coordinates attachLocation set are sent as the strings "31.5" and "120.3".
		assertEquals("31.5", post.get("baidu_latitude"));
		assertEquals("120.3", post.get("baidu_longitude"));
		// The photo goes as a multipart file under the name photos[].
		assertNotNull(post.files.get("photos[]"));
		// the stand-in keeps it: it heads the list after a refresh
		pull(list);
		waitUntil(() -> row(list, "蠡湖边的晚霞真美") != null);

		// an upload that cannot reach the server fails
		String host = Constants.API_HOST;
		// The bad host is set only around the click, so the upload request's URL must be fixed
		// then, and runUpload fails to connect.
		Constants.API_HOST = "http://127.0.0.1:9/";
		edit.setText("再发一条");
		send.performClick();
		Constants.API_HOST = host;
		final Dialog progress2 = ShadowDialog.getLatestDialog();
		runUpload();
		waitUntil(() -> !progress2.isShowing());
		assertTrue(ShadowToast.showedCustomToast("上传失败", R.id.message));
		// A failed upload keeps the typed text for another try.
		assertEquals("再发一条", edit.getText().toString());
	}

	/** Runs UploadService with the request the screen started it with. */
	public static void runUpload() {
		// If the screen started no UploadService, request is null here.
		Intent request = startedService(UploadService.class);
		// handleIntent runs on the calling thread, so the upload has finished when this returns.
		Robolectric.buildIntentService(UploadService.class, request).create().handleIntent();
	}

	/** Takes a photo with the camera through the footer's chooser, as the camera app would answer; returns its mark. */
	public static View attachPhoto(Activity a) throws Exception {
		a.findViewById(R.id.photo_btn).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 64 by 48 PNG is written to the output path as the camera app would. The result then
		// carries no data, since the file is the answer.
		FileOutputStream out = new FileOutputStream(photo.getPath());
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return a.findViewById(R.id.photo_added);
	}

	/** Locates through the footer's location button, the device knowing where it is. */
	public static void attachLocation(Activity a, double lat, double lon) {
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// With GPS enabled and a last known location set, the footer can find a fix without
		// waiting.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		a.findViewById(R.id.location_btn).performClick();
		// idle() runs the posted location work, so the fix is applied before this returns.
		idle();
	}
}
