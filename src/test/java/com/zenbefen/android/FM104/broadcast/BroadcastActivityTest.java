/*
 * Tests the broadcast screen. It has a live tab of today's programmes and a VOD tab of columns,
 * each an XListView with a refresh header and a load-more footer, inside a ViewPager kept in step
 * with two radio buttons. The screen asks program.php, column.php and channel.php, and shows its
 * stored lists when the server is unreachable. It drives BroadcastService through started-service
 * intents carrying "play", "url" and "module", which the tests read back from the application
 * shadow. The server's clock is pinned through the seed so that one programme is on air.
 * VodActivityTest reuses HOST, icon and nextService.
 */
package com.zenbefen.android.FM104.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.interactive.InteractiveTest;
import com.zenbefen.android.FM104.service.BroadcastService;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.file.SharedPreferenceService;
import com.zenbefen.android.widget.xlistview.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BroadcastActivityTest extends AppTestBase {

	static final String HOST = "http://127.0.0.1:18104/";

	/** Pins the server's clock to today at hh:mm (seed programmes run 00-06, 06-09, 09-12 (on air at 10:30), 12-14, ...). */
	private long pinClock(int hh, int mm) throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hh);
		c.set(Calendar.MINUTE, mm);
		// Only hour and minute are set; seconds and milliseconds keep the current values, which
		// cannot move 10:30 out of the 09:00-12:00 slot.
		server.seed("broadcast").put("clock", c.getTimeInMillis());
		return c.getTimeInMillis();
	}

	/**
	 * Counts all recorded service starts without consuming them, so open() can compare the count
	 * before and after launch.
	 */
	static int started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size();
	}

	/**
	 * Takes the next recorded service start, or null when none is left; each call consumes one
	 * intent, so a null assertion proves that no further start happened.
	 */
	static Intent nextService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/**
	 * Resource id the ImageView's drawable was created from.
	 */
	static int icon(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** Opens the screen and waits for its three answers (the channel's has started live). */
	private BroadcastActivity open() throws Exception {
		// The count is taken before launch so the wait can tell that the screen itself started the
		// channel.
		final int started = started();
		final BroadcastActivity a = launch(BroadcastActivity.class, new Intent().putExtra("module", "broadcast"));
		// Tests in which the channel must not start call launch directly instead, because this
		// wait needs a new service start.
		waitUntil(() -> rows(a, R.id.live_listView) == 8 && rows(a, R.id.vod_listView) == 3 && started() > started
				&& ((TextView) a.findViewById(R.id.live_date)).length() > 0);
		return a;
	}

	static int rows(BroadcastActivity a, int list) {
		ListAdapter ad = ((XListView) a.findViewById(list)).getAdapter();
		// Positions in the other helpers count the header as 0, so programme rows start at 1.
		return ad == null ? 0 : ad.getCount() - 2; // less the refresh header and the load-more footer
	}

	/** The part of a tab around its list (the list, the failure and the loading layouts). */
	static View page(BroadcastActivity a, int list) {
		return (View) a.findViewById(list).getParent();
	}

	private static View row(BroadcastActivity a, int list, int position) {
		XListView l = (XListView) a.findViewById(list);
		// Builds a fresh row from the adapter, so its colours and icons reflect the adapter's
		// current state.
		return l.getAdapter().getView(position, null, l);
	}

	private static String name(BroadcastActivity a, int position) {
		return ((TextView) row(a, R.id.live_listView, position).findViewById(R.id.item_name)).getText().toString();
	}

	private static String hint(XListView l) {
		return ((TextView) l.findViewById(R.id.xlistview_header_hint_textview)).getText().toString();
	}

	private static void tap(BroadcastActivity a, int list, int position) {
		XListView l = (XListView) a.findViewById(list);
		// The item id comes from the adapter so the click reaches the list's item handler with the
		// values a real tap gives; idle then runs what the handler posts.
		l.performItemClick(null, position, l.getAdapter().getItemId(position));
		idle();
	}

	@Test
	public void liveTabStartsTheChannelAndPlaysTodaysProgrammes() throws Exception {
		// At 10:30 the third seeded programme, 09:00-12:00, is on air.
		long now = pinClock(10, 30);
		BroadcastActivity a = open();
		assertEquals(getString(R.string.broadcast), text(a, R.id.header_title));
		// nothing was playing: the channel starts by itself
		Intent play = nextService();
		assertEquals(BroadcastService.class.getName(), play.getComponent().getClassName());
		// With no module saved as playing, the screen starts the live stream itself under the
		// "live" module.
		assertEquals("play", play.getStringExtra("play"));
		assertEquals(HOST + "stream/live.mp3", play.getStringExtra("url"));
		assertEquals("live", play.getStringExtra("module"));
		assertEquals(R.drawable.button_pause_live_2x, icon(a.findViewById(R.id.live_pause_btn)));
		assertEquals(server.imageUrl("live_snap"), a.findViewById(R.id.live_preview).getTag());
		// DAY_OF_WEEK is 1 for Sunday, so minus one indexes this array; a Monday gives 2 - 1 = 1.
		String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)) + " " + week[c.get(Calendar.DAY_OF_WEEK) - 1],
				text(a, R.id.live_date));
		assertEquals(View.GONE, page(a, R.id.live_listView).findViewById(R.id.request_layout).getVisibility());

		// 09:00-12:00 is on air (row 3): marked and highlighted; aired rows dark, later rows grey
		View onAir = row(a, R.id.live_listView, 3);
		assertEquals("09:00-12:00", ((TextView) onAir.findViewById(R.id.item_time)).getText().toString());
		assertEquals("交通早高峰", ((TextView) onAir.findViewById(R.id.item_name)).getText().toString());
		assertEquals(View.VISIBLE, onAir.findViewById(R.id.item_live).getVisibility());
		// The on-air or selected colour is 0xff2fbdf2, aired rows are 0xff333333, and later rows
		// are 0xff999999.
		assertEquals(0xff2fbdf2, ((TextView) onAir.findViewById(R.id.item_name)).getCurrentTextColor());
		View aired = row(a, R.id.live_listView, 1);
		assertEquals(View.INVISIBLE, aired.findViewById(R.id.item_live).getVisibility());
		assertEquals(0xff333333, ((TextView) aired.findViewById(R.id.item_name)).getCurrentTextColor());
		assertEquals(0xff999999, ((TextView) row(a, R.id.live_listView, 5).findViewById(R.id.item_name)).getCurrentTextColor());

		// an aired programme plays its replay and is highlighted
		tap(a, R.id.live_listView, 1);
		play = nextService();
		// The aired row 1 plays its replay, stream/replay/101.mp3 under the host.
		assertEquals(HOST + "stream/replay/101.mp3", play.getStringExtra("url"));
		assertEquals("play", play.getStringExtra("play"));
		assertEquals(0xff2fbdf2, ((TextView) row(a, R.id.live_listView, 1).findViewById(R.id.item_name)).getCurrentTextColor());
		// a programme not yet aired does nothing
		tap(a, R.id.live_listView, 5);
		// Null means the tap on a programme not yet aired started nothing.
		assertNull(nextService());
		// the programme on air plays the channel
		tap(a, R.id.live_listView, 3);
		assertEquals(HOST + "stream/live.mp3", nextService().getStringExtra("url"));

		// the live button pauses and resumes
		a.findViewById(R.id.live_pause_btn).performClick();
		idle();
		play = nextService();
		// The first press sends "pause" and shows the play icon. The second sends "playing", a
		// value distinct from the "play" used for a new start.
		assertEquals("pause", play.getStringExtra("play"));
		assertEquals("live", play.getStringExtra("module"));
		assertEquals(R.drawable.button_play_live_2x, icon(a.findViewById(R.id.live_pause_btn)));
		a.findViewById(R.id.live_pause_btn).performClick();
		idle();
		assertEquals("playing", nextService().getStringExtra("play"));
		assertEquals(R.drawable.button_pause_live_2x, icon(a.findViewById(R.id.live_pause_btn)));
	}

	@Test
	public void programmesComeFromTheStoreThenTheNetworkAndRefreshOnAPull() throws Exception {
		pinClock(10, 30);
		BroadcastActivity first = open();
		// The header time from the first load is kept to compare with the one the stored list
		// brings back.
		String saved = ((TextView) first.findViewById(R.id.live_listView).findViewById(R.id.xlistview_header_time)).getText().toString();
		first.finish();
		// the server is out of reach: the stored list shows, with the time it was stored
		server.down = true;
		// The seed's first programme is renamed so that a later pull can prove the network answer
		// replaced the stored one.
		server.seed("broadcast").getJSONArray("programs").getJSONObject(0).put("theme", "夜色温柔(重播)");
		final BroadcastActivity a = launch(BroadcastActivity.class, new Intent());
		// With the server down, each endpoint is asked a second time and an error toast appears,
		// yet the 8 stored rows still show.
		waitUntil(() -> server.calls("program.php").size() == 2 && server.calls("column.php").size() == 2
				&& server.calls("channel.php").size() == 2 && toast() != null);
		assertEquals(8, rows(a, R.id.live_listView));
		assertEquals("夜色温柔", name(a, 1));
		assertEquals(View.GONE, page(a, R.id.live_listView).findViewById(R.id.request_layout).getVisibility());
		TextView time = (TextView) a.findViewById(R.id.live_listView).findViewById(R.id.xlistview_header_time);
		assertEquals(saved, time.getText().toString());
		assertTrue(saved.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

		// a pull on the list asks the network again; the header shows it loading, then the new time
		server.down = false;
		XListView l = (XListView) a.findViewById(R.id.live_listView);
		// While loading, the header shows the loading hint and a visible progress bar; afterwards
		// it shows the normal hint and the bar is invisible.
		InteractiveTest.pull(l);
		assertEquals(getString(R.string.xlistview_header_hint_loading), hint(l));
		assertEquals(View.VISIBLE, l.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		waitUntil(() -> "夜色温柔(重播)".equals(name(a, 1)));
		assertEquals(3, server.calls("program.php").size());
		assertEquals(getString(R.string.xlistview_header_hint_normal), hint(l));
		assertEquals(View.INVISIBLE, l.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		// The refreshed header time has the form yyyy-MM-dd HH:mm.
		assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void failureLayoutRetries() throws Exception {
		// With the server down, both tabs leave their loading layouts, the connection error
		// toasts, the live tab shows its failure layout, and no stream starts.
		server.down = true;
		final BroadcastActivity a = launch(BroadcastActivity.class, new Intent());
		final View live = page(a, R.id.live_listView);
		waitUntil(() -> live.findViewById(R.id.request_layout).getVisibility() == View.GONE
				&& page(a, R.id.vod_listView).findViewById(R.id.request_layout).getVisibility() == View.GONE);
		assertEquals(getString(R.string.error_connection), toast());
		assertEquals(View.VISIBLE, live.findViewById(R.id.loading_failure_layout).getVisibility());
		assertNull(nextService());

		server.down = false;
		// A click on the failure layout hides it and shows the loading layout at once; the list
		// then fills.
		live.findViewById(R.id.loading_failure_layout).performClick();
		assertEquals(View.VISIBLE, live.findViewById(R.id.request_layout).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.loading_failure_layout).getVisibility());
		waitUntil(() -> rows(a, R.id.live_listView) == 8);
		assertEquals(View.GONE, live.findViewById(R.id.request_layout).getVisibility());
	}

	@Test
	public void withoutAConnectionNothingPlays() throws Exception {
		// Offline, the screen toasts and never calls channel.php, and the live button toasts again
		// instead of starting the service; the two lists still reach 8 and 3 rows.
		setOnline(false);
		BroadcastActivity a = launch(BroadcastActivity.class, new Intent());
		assertEquals(getString(R.string.no_connection), toast());
		assertTrue(server.calls("channel.php").isEmpty());
		ShadowToast.reset();
		a.findViewById(R.id.live_pause_btn).performClick();
		idle();
		assertEquals(getString(R.string.no_connection), toast());
		assertNull(nextService());
		waitUntil(() -> rows(a, R.id.live_listView) == 8 && rows(a, R.id.vod_listView) == 3);
	}

	@Test
	public void vodTabListsColumnsAndOpensOne() throws Exception {
		// something else already plays: the channel does not start by itself
		SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).put("broadcast_module", "vod");
		// With "broadcast_module" saved as "vod", the launch starts no channel and the live button
		// shows the play icon.
		final BroadcastActivity a = launch(BroadcastActivity.class, new Intent());
		waitUntil(() -> rows(a, R.id.vod_listView) == 3 && server.imageUrl("live_snap").equals(a.findViewById(R.id.live_preview).getTag()));
		assertNull(nextService());
		assertEquals(R.drawable.button_play_live_2x, icon(a.findViewById(R.id.live_pause_btn)));
		// Checking a radio button moves the pager; moving the pager checks the matching button and
		// unchecks the other.
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		((RadioButton) a.findViewById(R.id.broadcast_vod_radio)).setChecked(true);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) a.findViewById(R.id.broadcast_live_radio)).isChecked());
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) a.findViewById(R.id.broadcast_vod_radio)).isChecked());
		assertFalse(((RadioButton) a.findViewById(R.id.broadcast_live_radio)).isChecked());

		// A column row shows its name in item_name and its tags in item_time.
		View r = row(a, R.id.vod_listView, 2);
		assertEquals("104点歌台", ((TextView) r.findViewById(R.id.item_name)).getText().toString());
		assertEquals("点歌 音乐", ((TextView) r.findViewById(R.id.item_time)).getText().toString());
		tap(a, R.id.vod_listView, 2);
		// The column's id, name, logo address and brief go to VodActivity as string extras.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(VodActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("12", i.getStringExtra("id"));
		assertEquals("104点歌台", i.getStringExtra("column_name"));
		assertEquals(server.imageUrl("column12"), i.getStringExtra("logo_url"));
		assertEquals("听众点歌，送上祝福。", i.getStringExtra("brief"));
	}

	static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
