/* Stand-in for Vitamio's io.vov.vitamio.MediaPlayer: hands every call on to
 * android.media.MediaPlayer; positions and durations are given as long, and the listeners
 * receive this wrapper. */
package io.vov.vitamio;

import android.content.Context;

import java.io.IOException;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private final android.media.MediaPlayer mPlayer;

	public MediaPlayer(Context ctx) {
		this(new android.media.MediaPlayer());
	}

	/** Wraps a player that Android's VideoView made (see widget.VideoView). */
	public MediaPlayer(android.media.MediaPlayer player) {
		mPlayer = player;
	}

	public void setDataSource(String path) throws IOException,
			IllegalArgumentException, IllegalStateException {
		mPlayer.setDataSource(path);
	}

	public void prepare() throws IOException, IllegalStateException {
		mPlayer.prepare();
	}

	public void prepareAsync() throws IllegalStateException {
		mPlayer.prepareAsync();
	}

	public void start() throws IllegalStateException {
		mPlayer.start();
	}

	public void pause() throws IllegalStateException {
		mPlayer.pause();
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	public void seekTo(long msec) throws IllegalStateException {
		// The cast to int cuts positions beyond Integer.MAX_VALUE milliseconds, whereas Vitamio's
		// own player takes the long as it is.
		mPlayer.seekTo((int) msec);
	}

	public long getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	public long getDuration() {
		return mPlayer.getDuration();
	}

	/** 只播放声音，不需要显示画面 */
	public void releaseDisplay() {
		mPlayer.setDisplay(null);
	}

	public void reset() {
		mPlayer.reset();
	}

	public void release() {
		mPlayer.release();
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		mPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				listener.onPrepared(MediaPlayer.this);
			}
		});
	}

	public void setOnErrorListener(final OnErrorListener listener) {
		mPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return listener.onError(MediaPlayer.this, what, extra);
			}
		});
	}
}
