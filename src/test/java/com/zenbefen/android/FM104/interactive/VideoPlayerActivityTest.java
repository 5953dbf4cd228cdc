/*
 * Exercises VideoPlayerActivity with Robolectric's VideoView shadow in place of real playback,
 * setting the duration and firing the prepared callback by hand. drag() feeds synthetic touch
 * sequences to the video area, while the seek bar's listener is called directly. Positions and
 * volume are then read back from the shadow and from AudioManager, which the test sets to a known
 * starting volume before launch.
 */
package com.zenbefen.android.FM104.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.component.MySeekBar;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.common.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

public class VideoPlayerActivityTest extends AppTestBase {

	/** A touch gesture on the video area: down at (x, y), moved slowly by (dx, dy) (halfway, a pause that polls the volume, the rest), then up. */
	private static void drag(View v, float x, float y, float dx, float dy) throws Exception {
		// All events share one down time t, with event times 50, 80 and 100 ms after it. Between
		// the two moves, a real 150 ms sleep followed by idle lets time-based work run mid-drag.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// With both offsets zero it is a plain tap: down, then up, with no move.
		if (dx != 0 || dy != 0) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
			Thread.sleep(150);
			idle();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Advances the main looper past the double-tap timeout, so a tap is settled as a single
		// tap before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
	}

	@Test
	public void playsTheStreamWithSeekVolumeAndGestures() throws Exception {
		final AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// The stream volume starts at 5 so that the gesture's change can be checked against a
		// known base.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class).setup();
		try {
			VideoPlayerActivity a = c.get();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
			VideoView video = (VideoView) ((ViewGroup) a.findViewById(R.id.vod_detail_video_view)).getChildAt(0);
			ShadowVideoView stream = shadowOf(video);
			// the stream is never fetched: the shadow stands in for the player
			assertEquals("http://vod.example/2013/1374/8910/0966/137489100966.ssm/137489100966.m3u8", stream.getVideoPath());
			// 600000 ms is ten minutes, shown below as 00:10:00. Calling the prepared listener
			// starts playback without any media file.
			stream.setDuration(600000);
			stream.getOnPreparedListener().onPrepared(new MediaPlayer());
			assertTrue(video.isPlaying());

			View area = a.findViewById(R.id.vod_detail_video_layout);
			int width = a.getResources().getDisplayMetrics().widthPixels;
			assertEquals(width, area.getLayoutParams().width);
			// The video area spans the display width at a 4:3 height; for example, 1080 wide gives
			// 810 high.
			assertEquals(width * 3 / 4, area.getLayoutParams().height);

			// a tap shows the bottom bar and the volume bar
			View bottom = a.findViewById(R.id.vod_detail_bottom_bar);
			final MySeekBar volume = (MySeekBar) a.findViewById(R.id.vertical_seek_bar);
			assertEquals(View.GONE, bottom.getVisibility());
			drag(area, 100, 100, 0, 0);
			assertEquals(View.VISIBLE, bottom.getVisibility());
			assertEquals(View.VISIBLE, volume.getVisibility());
			assertEquals("00:10:00", text(a, R.id.vod_detail_end_time));
			assertEquals("00:00:00", text(a, R.id.vod_detail_cur_time));

			a.findViewById(R.id.vod_detail_pause_btn).performClick();
			assertFalse(video.isPlaying());
			// While paused, the button's background is the play drawable.
			assertEquals(R.drawable.video_control_btn_play,
					shadowOf(a.findViewById(R.id.vod_detail_pause_btn).getBackground()).getCreatedFromResId());
			a.findViewById(R.id.vod_detail_pause_btn).performClick();
			assertTrue(video.isPlaying());

			// the user moves the seek bar to 250 of 1000
			SeekBar bar = (SeekBar) a.findViewById(R.id.vod_detail_seek_bar);
			SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
			l.onStartTrackingTouch(bar);
			// The bar runs from 0 to 1000, so 250 maps to 600000 * 250 / 1000 = 150000 ms, shown
			// as 00:02:30.
			l.onProgressChanged(bar, 250, true);
			l.onStopTrackingTouch(bar);
			assertEquals(150000, video.getCurrentPosition());
			assertEquals("00:02:30", text(a, R.id.vod_detail_cur_time));

			// dragging right by half the screen height seeks on by a tenth of the duration
			drag(area, 10, 100, Variable.HEIGHT / 2f, 0);
			// Half the screen height to the right adds 60000 ms, a tenth of 600000, so 150000
			// becomes 210000. The same drag leftwards returns it to 150000.
			assertEquals(210000, video.getCurrentPosition());
			drag(area, 200, 100, -Variable.HEIGHT / 2f, 0);
			assertEquals(150000, video.getCurrentPosition());

			// dragging up by the screen width raises the volume by a fifth of its range
			waitUntil(() -> volume.getProgress() == 5);
			drag(area, 100, 300, 0, -Variable.WIDTH);
			int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Integer division: the gain is max / 5 rounded down, added to the starting 5, and the
			// bar shows the same value.
			assertEquals(5 + max / 5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals(5 + max / 5, volume.getProgress());
			// a touch at the top of the vertical volume bar turns the volume up full
			long t = SystemClock.uptimeMillis();
			// y 0 is the top of the vertical bar, which maps to the stream's maximum volume.
			volume.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
			volume.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 0, 0));
			assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));

			// After 3.1 s of looper time with no touch, both the bottom bar and the volume bar are
			// hidden.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
			assertEquals(View.GONE, bottom.getVisibility());
			assertEquals(View.GONE, volume.getVisibility());
		} finally {
			// Pausing, stopping and destroying in finally ends the activity even when an assertion
			// fails.
			c.pause().stop().destroy();
		}
	}
}
