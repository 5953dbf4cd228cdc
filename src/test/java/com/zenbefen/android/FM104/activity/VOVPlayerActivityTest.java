/*
 * Drives the video player screen, which takes its address from the "url" extra and plays it in an
 * Android VideoView nested as the first child of the R.id.video layout. No real stream is played.
 * The tests set the duration on the shadow and call its prepared, completion and error listeners
 * by hand. They cover the controller that a tap shows, with its time labels, play/pause button and
 * seek bar, and its hiding after about three seconds. They also cover the position kept across a
 * stop and restart, and the toast for an unusable address.
 */
package com.zenbefen.android.FM104.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.jnvoice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

public class VOVPlayerActivityTest extends AppTestBase {

	/**
	 * Sent in the "url" extra and expected back as the VideoView's path.
	 */
	private static final String URL = "http://127.0.0.1:18104/video/help_1.mp4";

	private VOVPlayerActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VOVPlayerActivity.class);
		intent.putExtra("url", url);
		return launch(VOVPlayerActivity.class, intent);
	}

	/** The Android VideoView inside the Vitamio stand-in's VideoView. */
	private static VideoView player(VOVPlayerActivity a) {
		return (VideoView) ((ViewGroup) a.findViewById(R.id.video)).getChildAt(0);
	}

	/**
	 * A tap is a down and an up at the same point 50 ms apart, dispatched through the activity so
	 * its own touch handling decides whether to show or hide the controller.
	 */
	private static void tap(VOVPlayerActivity a) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 240, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 240, 0));
	}

	/**
	 * Returns the resource id the background drawable was created from, used to tell the play and
	 * pause icons apart.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void playsTheUrlWithATouchController() throws Exception {
		final VOVPlayerActivity a = open(URL);
		VideoView video = player(a);
		ShadowVideoView stream = shadowOf(video);
		assertEquals(URL, stream.getVideoPath());
		// A 125000 ms duration shows as "02:05"; the later seek to 1000 ms shows as "00:01".
		stream.setDuration(125000);
		stream.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(video.isPlaying());
		video.seekTo(1000); // playback moves on
		// The progress indicator is expected to hide once playback has moved past the start.
		waitUntil(() -> a.findViewById(R.id.video_progress).getVisibility() == View.GONE);

		View controller = a.findViewById(R.id.mediacontroller_layout);
		assertEquals(View.GONE, controller.getVisibility());
		tap(a);
		idle();
		assertEquals(View.VISIBLE, controller.getVisibility());
		assertEquals("00:01", text(a, R.id.mediacontroller_time_current));
		assertEquals("02:05", text(a, R.id.mediacontroller_time_total));
		View playPause = a.findViewById(R.id.mediacontroller_play_pause);
		assertEquals(R.drawable.video_control_btn_pause, background(playPause));

		playPause.performClick();
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.video_control_btn_play, background(playPause));
		playPause.performClick();
		assertTrue(video.isPlaying());

		// the user drags the seek bar to 400 of 1000
		SeekBar bar = (SeekBar) a.findViewById(R.id.mediacontroller_seekbar);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		l.onProgressChanged(bar, 400, true);
		l.onStopTrackingTouch(bar);
		// The bar runs from 0 to 1000, so progress 400 maps to 400/1000 of 125000 ms = 50000 ms,
		// shown as "00:50".
		assertEquals(50000, video.getCurrentPosition());
		assertEquals("00:50", text(a, R.id.mediacontroller_time_current));

		// After the seek the controller is still visible at 2900 ms and GONE by 3100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, controller.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, controller.getVisibility());
		// The first tap shows the controller and the second hides it again, so it ends GONE.
		tap(a);
		tap(a);
		assertEquals(View.GONE, controller.getVisibility());

		// Completion of playback finishes the screen.
		stream.getOnCompletionListener().onCompletion(new MediaPlayer());
		assertTrue(a.isFinishing());
	}

	@Test
	public void comingBackResumesWhereItWas() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VOVPlayerActivity.class);
		intent.putExtra("url", URL);
		ActivityController<VOVPlayerActivity> c = Robolectric.buildActivity(VOVPlayerActivity.class, intent).setup();
		VideoView video = player(c.get());
		shadowOf(video).setDuration(125000);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		video.seekTo(42000); // watched without touching the screen
		// After pause, stop, restart, start and resume, playback must be back at the 42000 ms it
		// had reached.
		c.pause().stop().restart().start().resume();
		assertEquals(42000, video.getCurrentPosition());
	}

	@Test
	public void anInvalidAddressToasts() {
		// An empty address toasts and finishes at once; a playback error on a usable address gives
		// the same toast.
		VOVPlayerActivity empty = open("");
		assertEquals("无效地址！", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());

		VOVPlayerActivity a = open(URL);
		shadowOf(player(a)).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals("无效地址！", ShadowToast.getTextOfLatestToast());
	}
}
