/*
 * Tests the episode list of one column, opened with the id, column_name, logo_url and brief
 * extras; the list holds three episodes between its header and footer rows. Row taps and the
 * footer button send "play", "pause" and "playing" commands to BroadcastService. They also save
 * the column id and the episode index under vod_play_id and vod_play_position. Where real playback
 * matters, deliver() hands the recorded command to a BroadcastService built within the test.
 * ShadowMediaPlayer is given the stream's duration, and progress is read from the
 * "com.zenbefen.android.FM104.progress" broadcast. The service is destroyed after each test.
 */
package com.zenbefen.android.FM104.broadcast;

import static com.zenbefen.android.FM104.broadcast.BroadcastActivityTest.HOST;
import static com.zenbefen.android.FM104.broadcast.BroadcastActivityTest.icon;
import static com.zenbefen.android.FM104.broadcast.BroadcastActivityTest.nextService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.service.BroadcastService;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.file.SharedPreferenceService;
import com.zenbefen.android.widget.xlistview.XListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class VodActivityTest extends AppTestBase {

	/**
	 * Built by the first deliver and reused by later ones in the same test; while it is null,
	 * stopService does nothing.
	 */
	private ServiceController<BroadcastService> service;

	/** Hands a command the screen sent to the (real) service, as Android would. */
	private void deliver(Intent command) {
		if (service == null) {
			// Created only once, so later commands reach the same instance and its player state;
			// every command is passed with start id 1.
			service = Robolectric.buildService(BroadcastService.class, command).create();
		}
		service.get().onStartCommand(command, 0, 1);
		idle();
	}

	@After
	public void stopService() throws Exception {
		if (service != null) {
			service.destroy();
			Thread.sleep(300); // lets the service's polling thread see it has stopped
		}
	}

	private VodActivity open() throws Exception {
		Intent i = new Intent().putExtra("id", "11").putExtra("column_name", "交通早高峰")
				.putExtra("logo_url", server.imageUrl("column11")).putExtra("brief", "每天早上的路况和出行提示。");
		final VodActivity a = launch(VodActivity.class, i);
		waitUntil(() -> {
			ListAdapter ad = ((XListView) a.findViewById(R.id.vod_listView)).getAdapter();
			// A count of 5 is three episodes plus the list's header and footer rows.
			return ad != null && ad.getCount() == 5;
		});
		return a;
	}

	private static View row(VodActivity a, int position) {
		XListView l = (XListView) a.findViewById(R.id.vod_listView);
		return l.getAdapter().getView(position, null, l);
	}

	/**
	 * Position 0 is the header, so positions 1 to 3 are the episodes; the item id is passed as 0.
	 */
	private static void tap(VodActivity a, int position) {
		((XListView) a.findViewById(R.id.vod_listView)).performItemClick(null, position, 0);
		idle();
	}

	private static SharedPreferenceService prefs() {
		return SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void episodesPlayAndASecondTapPausesAndResumes() throws Exception {
		VodActivity a = open();
		assertEquals("交通早高峰", text(a, R.id.header_title));
		assertEquals("交通早高峰", text(a, R.id.vod_name));
		assertEquals("每天早上的路况和出行提示。", text(a, R.id.vod_brief));
		assertEquals(server.imageUrl("column11"), a.findViewById(R.id.vod_logo).getTag());
		// Row 1 shows 30'05" and row 3 shows 62'05", which are 1805 and 3725 seconds, the
		// durations the later tests give the player.
		assertEquals("早高峰路况 2014-05-05", ((TextView) row(a, 1).findViewById(R.id.item_name)).getText().toString());
		assertEquals("30'05\"", ((TextView) row(a, 1).findViewById(R.id.item_time)).getText().toString());
		assertEquals("62'05\"", ((TextView) row(a, 3).findViewById(R.id.item_time)).getText().toString());

		tap(a, 2);
		Intent play = nextService();
		assertEquals("play", play.getStringExtra("play"));
		// Position 2 plays episode 1102. The saved vod_play_position is position minus one, so 2 -
		// 1 = 1.
		assertEquals(HOST + "stream/vod/1102.mp3", play.getStringExtra("url"));
		assertEquals("vod", play.getStringExtra("module"));
		assertEquals("11", prefs().get("vod_play_id", ""));
		assertEquals(1, prefs().get("vod_play_position", -1));
		assertEquals(R.drawable.icon_pause_players_2x, icon(a.findViewById(R.id.footer_left_btn)));
		// The playing row is coloured 0xff46a5cb and shows the pause icon; the other rows keep the
		// play icon.
		assertEquals(0xff46a5cb, ((TextView) row(a, 2).findViewById(R.id.item_name)).getCurrentTextColor());
		assertEquals(R.drawable.icon_pause_list_2x, icon(row(a, 2).findViewById(R.id.item_play_icon)));
		assertEquals(R.drawable.icon_play_list_2x, icon(row(a, 1).findViewById(R.id.item_play_icon)));

		// Tapping the playing row sends "pause", and a second tap sends "playing". Tapping another
		// row sends "play" with that episode's address.
		tap(a, 2);
		assertEquals("pause", nextService().getStringExtra("play"));
		assertEquals(R.drawable.icon_play_players_2x, icon(a.findViewById(R.id.footer_left_btn)));
		assertEquals(R.drawable.icon_play_list_2x, icon(row(a, 2).findViewById(R.id.item_play_icon)));
		tap(a, 2);
		assertEquals("playing", nextService().getStringExtra("play"));
		// another episode starts anew
		tap(a, 1);
		play = nextService();
		assertEquals("play", play.getStringExtra("play"));
		assertEquals(HOST + "stream/vod/1101.mp3", play.getStringExtra("url"));
	}

	@Test
	public void footerButtonPlaysTheFirstEpisodeThenToggles() throws Exception {
		VodActivity a = open();
		View button = a.findViewById(R.id.footer_left_btn);
		// With nothing playing, the footer button starts the first episode (index 0, 1101), then
		// toggles between pause and playing.
		button.performClick();
		idle();
		assertEquals(HOST + "stream/vod/1101.mp3", nextService().getStringExtra("url"));
		assertEquals(0xff46a5cb, ((TextView) row(a, 1).findViewById(R.id.item_name)).getCurrentTextColor());
		assertEquals(0, prefs().get("vod_play_position", -1));
		button.performClick();
		idle();
		assertEquals("pause", nextService().getStringExtra("play"));
		assertEquals(R.drawable.icon_play_players_2x, icon(button));
		button.performClick();
		idle();
		assertEquals("playing", nextService().getStringExtra("play"));
		assertEquals(R.drawable.icon_pause_players_2x, icon(button));
	}

	@Test
	public void footerButtonDoesNothingBeforeTheListHasLoaded() throws Exception {
		// If the list fails to load, the footer button has no episode to start and sends no
		// command.
		server.down = true;
		final VodActivity a = launch(VodActivity.class, new Intent().putExtra("id", "11"));
		waitUntil(() -> a.findViewById(R.id.request_layout).getVisibility() == View.GONE);
		a.findViewById(R.id.footer_left_btn).performClick();
		idle();
		assertNull(nextService());
	}

	@Test
	public void leavingAndComingBackLeavesNoProgressReceiverBehind() {
		ActivityController<VodActivity> c = Robolectric.buildActivity(VodActivity.class, new Intent().putExtra("id", "11")).setup();
		// After a full cycle and destroy, no receiver may be left for the progress action, so
		// every registration the screen makes must be undone.
		c.pause().stop().restart().start().resume().pause().stop().destroy();
		Intent progress = new Intent("com.zenbefen.android.FM104.progress");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(progress).isEmpty());
	}

	@Test
	public void seekBarSeeksAndFollowsTheProgress() throws Exception {
		// The shadow player gives episode 1101 a length of 1805000 ms, so it can prepare and
		// report progress against that length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HOST + "stream/vod/1101.mp3"), new ShadowMediaPlayer.MediaInfo(1805000, 0));
		// A one-element array lets the anonymous receiver store the last reported position; it
		// holds -1 before any report.
		final long[] position = {-1};
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				position[0] = intent.getLongExtra("position", -1);
			}
		}, new IntentFilter("com.zenbefen.android.FM104.progress"));
		VodActivity a = open();
		final SeekBar bar = (SeekBar) a.findViewById(R.id.footer_seekbar);
		tap(a, 1);
		// The recorded "play" command is handed to the real service, which starts playing and
		// reporting progress.
		deliver(nextService());
		waitUntil(() -> BroadcastService.playing);
		// ten minutes of the 30'05" episode
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		// At 600000 ms of 1805000, the bar shows 600000 * 100 / 1805000 = 33.2, rounded down to
		// 33.
		waitUntil(() -> position[0] == 600000 && bar.getProgress() == 33);

		// Releasing the bar at 80 seeks to 80% of 1805000 = 1444000 ms; one more minute gives
		// 1504000 ms, which is 83.
		bar.setProgress(80);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		waitUntil(() -> position[0] == 1444000 && bar.getProgress() == 80);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		waitUntil(() -> bar.getProgress() == 83);
	}

	@Test
	public void comingBackRestoresThePlayingRow() throws Exception {
		// Episode 1103 gets 3725000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HOST + "stream/vod/1103.mp3"), new ShadowMediaPlayer.MediaInfo(3725000, 0));
		VodActivity first = open();
		tap(first, 3);
		deliver(nextService());
		// The service keeps playing after the first screen finishes, so the next screen must
		// restore row 3 as playing from the saved index 2.
		first.finish();

		VodActivity again = open();
		assertEquals(R.drawable.icon_pause_players_2x, icon(again.findViewById(R.id.footer_left_btn)));
		assertEquals(0xff46a5cb, ((TextView) row(again, 3).findViewById(R.id.item_name)).getCurrentTextColor());
		assertEquals(R.drawable.icon_pause_list_2x, icon(row(again, 3).findViewById(R.id.item_play_icon)));
		// the footer button pauses it (not a new start of the first episode), and a tap on it resumes
		again.findViewById(R.id.footer_left_btn).performClick();
		idle();
		Intent pause = nextService();
		assertEquals("pause", pause.getStringExtra("play"));
		assertEquals(BroadcastService.class.getName(), pause.getComponent().getClassName());
		// The footer button pauses the restored episode and leaves the saved index at 2, rather
		// than starting episode 0.
		assertEquals(2, prefs().get("vod_play_position", -1));
		tap(again, 3);
		assertEquals("playing", nextService().getStringExtra("play"));
	}
}
