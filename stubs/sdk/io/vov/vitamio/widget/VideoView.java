/* Stand-in for Vitamio's io.vov.vitamio.widget.VideoView: a frame holding an
 * android.widget.VideoView that does the playing; positions and durations are given as long, and
 * the listeners receive the io.vov.vitamio.MediaPlayer wrapper. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends FrameLayout {
	private android.widget.VideoView mVideoView;

	public VideoView(Context context) {
		super(context);
		init(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mVideoView = new android.widget.VideoView(context);
		addView(mVideoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public void setVideoPath(String path) {
		mVideoView.setVideoPath(path);
	}

	/** Android's VideoView has no quality setting, so this changes nothing. */
	public void setVideoQuality(int quality) {
	}

	public void start() {
		mVideoView.start();
	}

	public void pause() {
		mVideoView.pause();
	}

	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	public void seekTo(long msec) {
		mVideoView.seekTo((int) msec);
	}

	public long getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}

	/** -1 until the video is prepared. */
	public long getDuration() {
		return mVideoView.getDuration();
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		mVideoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				// Each callback gets a new wrapper around Android's player, so wrappers from
				// different callbacks are different objects, whereas Vitamio's VideoView passes
				// its one player every time.
				l.onPrepared(new MediaPlayer(mp));
			}
		});
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
		mVideoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				l.onCompletion(new MediaPlayer(mp));
			}
		});
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
		mVideoView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return l.onError(new MediaPlayer(mp), what, extra);
			}
		});
	}
}
