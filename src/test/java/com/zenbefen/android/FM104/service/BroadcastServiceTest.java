/*
 * Runs BroadcastService under Robolectric on the very commands that BroadcastActivity starts it
 * with. It checks playback state, the "interactive" broadcasts, the stored preferences, pausing on
 * a phone call, stream errors and teardown. playLive registers a receiver that copies each
 * broadcast into state, launches the screen, and hands the started intent to the service through
 * deliver. Later clicks queue more intents, and each further deliver passes one to the same
 * service instance. BroadcastService.playing is static, so stopService destroys the service after
 * every test.
 */
package com.zenbefen.android.FM104.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.broadcast.BroadcastActivity;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.file.SharedPreferenceService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BroadcastServiceTest extends AppTestBase {

	/**
	 * The same string is registered with ShadowMediaPlayer, so a player opened on it gets the
	 * shadow's media info, or the IOException that one test adds.
	 */
	private static final String LIVE = "http://127.0.0.1:18104/stream/live.mp3";

	/**
	 * Built on the first deliver and then kept, so every later command reaches the same instance;
	 * null means there is nothing to destroy.
	 */
	private ServiceController<BroadcastService> service;
	/** The last state broadcast ("interactive"): play and module. */
	private final String[] state = new String[2];

	@After
	public void stopService() throws Exception {
		if (service != null) {
			service.destroy();
			Thread.sleep(300); // lets the service's polling thread see it has stopped
		}
	}

	/** Opens the broadcast screen (live starts by itself) and runs the service on the commands it sends. */
	private BroadcastActivity playLive() throws Exception {
		// The duration is 24 * 3600000 = 86,400,000 ms, which is 24 hours, with a preparation
		// delay of 0, so the live stream prepares at once under the shadow.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LIVE), new ShadowMediaPlayer.MediaInfo(24 * 3600000, 0));
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				state[0] = intent.getStringExtra("play");
				state[1] = intent.getStringExtra("module");
			}
		}, new IntentFilter("com.zenbefen.android.FM104.interactive"));
		final BroadcastActivity a = launch(BroadcastActivity.class, new Intent());
		// Both conditions are needed because deliver takes the next started-service intent, and
		// calling it before the activity has started one would hand the service null.
		waitUntil(() -> server.calls("channel.php").size() == 1 && shadowOf(a).peekNextStartedService() != null);
		deliver();
		waitUntil(() -> BroadcastService.playing && "play".equals(state[0]) && "live".equals(state[1]));
		return a;
	}

	private void deliver() {
		// getNextStartedService removes the intent it returns, so each deliver uses up exactly one
		// pending command.
		Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service == null) {
			service = Robolectric.buildService(BroadcastService.class, command).create();
		}
		// buildService(...).create() does not pass the intent on, so onStartCommand is called by
		// hand, always with startId 1; idle then runs whatever was posted to the main looper.
		service.get().onStartCommand(command, 0, 1);
		idle();
	}

	private static String pref(String key) {
		// The default "?" tells a missing key apart from the empty string that teardown writes.
		return SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).get(key, "?");
	}

	@Test
	public void playPauseAndPlayingCommandsDriveThePlayer() throws Exception {
		BroadcastActivity a = playLive();
		assertEquals("play", pref("broadcast_play"));
		assertEquals("live", pref("broadcast_module"));

		a.findViewById(R.id.live_pause_btn).performClick();
		idle();
		// The click only queues a service intent; deliver passes it on, and the wait covers the
		// state change, which shows up asynchronously.
		deliver();
		waitUntil(() -> !BroadcastService.playing && "pause".equals(state[0]));
		assertEquals("pause", pref("broadcast_play"));

		a.findViewById(R.id.live_pause_btn).performClick();
		idle();
		deliver();
		// The second click resumes, and the state reads "playing" rather than "play", which tells
		// a resume apart from the first start.
		waitUntil(() -> BroadcastService.playing && "playing".equals(state[0]));
		assertEquals("playing", pref("broadcast_play"));
	}

	@Test
	public void aPhoneCallPausesAndTellsTheScreens() throws Exception {
		final BroadcastActivity a = playLive();
		TelephonyManager tm = (TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE);
		// Putting the shadow telephony into the ringing state makes the service pause; the
		// drawable check then shows that the screen switched its button to the play icon.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
		idle();
		waitUntil(() -> !BroadcastService.playing);
		ImageView button = (ImageView) a.findViewById(R.id.live_pause_btn);
		assertEquals(R.drawable.button_play_live_2x, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aStreamErrorWhoseRetryCannotOpenTheStreamDoesNotCrash() throws Exception {
		// as on a device, a player started before it is prepared throws
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// The listener sees every player created from here on, so the last entry in players is the
		// newest one when the error is fired.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			players.add(shadow);
		});
		playLive();
		// the network drops: the stream fails, and so does opening it again
		ShadowMediaPlayer.addException(DataSource.toDataSource(LIVE), new IOException("network down"));
		// Firing the error listener on the newest player mimics a stream failure. The test passes
		// once playing turns false without an exception; under ASSERT, any start on an unprepared
		// player would fail the test.
		players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		waitUntil(() -> !BroadcastService.playing);
	}

	@Test
	public void stoppingClearsEverything() throws Exception {
		playLive();
		// The service is destroyed here and the field set to null, so stopService does not destroy
		// it a second time.
		service.destroy();
		service = null;
		assertFalse(BroadcastService.playing);
		assertEquals("", pref("broadcast_play"));
		assertEquals("", pref("broadcast_module"));
		assertEquals("", pref("vod_play_id"));
		// -1 rather than the default 0 shows that teardown actually wrote the position.
		assertEquals(-1, SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).get("vod_play_position", 0));
		Thread.sleep(300);
	}
}
