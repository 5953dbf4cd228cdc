/*
 * Plays a video stream from a URL passed in the launching Intent, in a full-screen player with its
 * own auto-hiding controller. onCreate reads the extras, wires the listeners and starts loading;
 * the prepared callback starts playback and a timer that hides the loading overlay once the
 * position moves past zero. One Handler runs three jobs: refreshing the seek bar each second while
 * the controller shows, hiding the controller after a timeout, and hiding the loading overlay.
 * Touches toggle the controller, the seek bar maps 0–1000 onto the duration, and onStop/onResume
 * keep the playback position.
 */
package com.zenbefen.android.FM104.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.jnvoice.R;

import io.vov.utils.StringUtils;
import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class VOVPlayerActivity extends Activity {

	private VideoView _video;

	private String url;
	private String id;
	private String title;
	private String timestamp;

	private RelativeLayout progress;

	private RelativeLayout mMediaControllerLayout;
	private Button mBackBtn;
	private Button mPauseBtn;
	private Button mEwmBtn;
	private SeekBar mSeekBar;
	private TextView mTitle;
	private TextView mCurrentTime;
	private TextView mEndTime;

	private AudioManager mAM;
	/**
	 * When true, dragging seeks on every change with the music stream muted; when false, one seek
	 * happens on release.
	 */
	private boolean mInstantSeeking = true;
	/**
	 * Position for onResume to seek to; it starts from the "timestamp" extra and is reset to -1
	 * after each resume.
	 */
	private long position = -1;
	/**
	 * Milliseconds the controller stays visible after show().
	 */
	private static final int sDefaultTimeout = 3000;
	/**
	 * Handler message codes: SHOW_PROGRESS hides the controller when it fires, HIDE_PROGRESS hides
	 * the loading overlay.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int SHOW_PROGRESS = 1;
	private static final int HIDE_PROGRESS = 2;
	private boolean isShow = false;
	private boolean mDragging;
	private long mDuration;
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.vov_player);

		mAM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		progress = (RelativeLayout) findViewById(R.id.video_progress);
		_video = (VideoView) findViewById(R.id.video);

		mMediaControllerLayout = (RelativeLayout) findViewById(R.id.mediacontroller_layout);
		mBackBtn = (Button) findViewById(R.id.mediacontroller_back_btn);
		mPauseBtn = (Button) findViewById(R.id.mediacontroller_play_pause);
		mEwmBtn = (Button) findViewById(R.id.mediacontroller_ewm_btn);
		mSeekBar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
		mTitle = (TextView) findViewById(R.id.mediacontroller_title);
		mCurrentTime = (TextView) findViewById(R.id.mediacontroller_time_current);
		mEndTime = (TextView) findViewById(R.id.mediacontroller_time_total);

		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		timestamp = getIntent().getStringExtra("timestamp");

		mTitle.setText(title);
		// The seek bar works in thousandths of the duration, so progress 250 on a 200000 ms video
		// maps to 50000 ms.
		mSeekBar.setMax(1000);

		Log.d("hz24", "url : " + url);
		// A null or empty URL skips all listener setup and closes the activity after a toast.
		if (!"".equals(url) && null != url) {
			_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					_video.start();
					// The timer is kept in a field so MyTime can cancel it; it polls every 500 ms
					// after a 500 ms delay.
					mTimer = new Timer();
					mTimer.schedule(new MyTime(), 500, 500);
				}
			});
			_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					goBack();
				}
			});
			_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(VOVPlayerActivity.this, "无效地址！", 2000).show();
					return false;
				}
			});

			mPauseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doPauseResume();
				}
			});

			mBackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});

              mEwmBtn.setOnClickListener(new View.OnClickListener (){

                  @Override
                  public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setAction("com.zenbefen.android.thmz_new.STARTEWM");
                    intent.putExtra("id", id);
                    intent.putExtra("type", "vod");
                    // The current position goes out as a string extra.
                    intent.putExtra("nowPlayTime", _video.getCurrentPosition()+"");
                    startActivity(intent);
                  }
                  
              });

			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Without instant seeking, this release is the only point where a seek
					// happens.
					if (!mInstantSeeking)
						_video.seekTo(mDuration * seekBar.getProgress() / 1000);
					// Replaces the one-hour timeout from the drag with the default one, unmutes,
					// and restarts refreshing a second later once mDragging is cleared.
					show(sDefaultTimeout);
					handler.removeMessages(PROGRESS_CHANGED);
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
					mDragging = false;
					handler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					mDragging = true;
					// A one-hour timeout keeps the controller up for the whole drag.
					show(3600000);
					handler.removeMessages(PROGRESS_CHANGED);
					if (mInstantSeeking)
						mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
					if (!fromuser)
						return;

					// mDuration is the value from the most recent setProgress run; with 90000 ms
					// and progress 500 this gives 45000.
					long newposition = (mDuration * progress) / 1000;
					String time = StringUtils.generateTime(newposition);
					if (mInstantSeeking)
						_video.seekTo(newposition);
					if (mCurrentTime != null)
						mCurrentTime.setText(time);
				}
			});
			_video.setVideoPath(url);
			_video.setVideoQuality(16);
			// Any parse failure leaves position at -1.
			try {
				// drop the fractional part before parsing
				if (!TextUtils.isEmpty(timestamp) && timestamp.contains(".")) {
					timestamp = timestamp.substring(0, timestamp.indexOf("."));
				}
				position = Long.parseLong(timestamp);
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(this, "无效地址！", 2000).show();
			goBack();
		}
	}

	@Override
	protected void onResume() {
		// Uses the launch or saved position once; resetting it to -1 means a later resume only
		// seeks if onStop stored a new value.
		_video.seekTo(position);
		position = -1;

		super.onResume();
	}

	@Override
	protected void onStop() {
		if (_video.isPlaying())
			_video.pause();
		// Saves the playback spot so that onResume can seek back to it; the seek bar moves only
		// while the controller shows.
		position = _video.getCurrentPosition();

		super.onStop();
	}

	/**
	 * Copies the player's position and duration into the seek bar and time labels and returns the
	 * position; while dragging it returns 0 and changes nothing, so the user's thumb is not
	 * overwritten. Position 30000 of 120000 gives progress 250.
	 */
	private long setProgress() {
		if (mDragging)
			return 0;

		long position = _video.getCurrentPosition();
		long duration = _video.getDuration();
		// Skips the division until a positive duration is known; mDuration and the labels are
		// still updated.
		if (duration > 0) {
			long pos = 1000L * position / duration;
			mSeekBar.setProgress((int) pos);
		}
		mDuration = duration;

		if (mEndTime != null)
			mEndTime.setText(StringUtils.generateTime(mDuration));
		if (mCurrentTime != null)
			mCurrentTime.setText(StringUtils.generateTime(position));

		return position;
	}

	/**
	 * Starts the refresh loop by posting PROGRESS_CHANGED and schedules auto-hide; removing
	 * earlier SHOW_PROGRESS messages means only the latest timeout counts, and a timeout of 0
	 * schedules no hide at all.
	 */
	private void show(int timeout) {
		if (!isShow)
			mMediaControllerLayout.setVisibility(View.VISIBLE);
		isShow = true;

		updatePausePlay();

		handler.sendEmptyMessage(PROGRESS_CHANGED);

		if (timeout != 0) {
			handler.removeMessages(SHOW_PROGRESS);
			handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), timeout);
		}
	}

	private void hide() {
		if (isShow) {
			// Removing pending refreshes ends the loop; the handler also stops reposting once
			// isShow is false.
			handler.removeMessages(PROGRESS_CHANGED);
			mMediaControllerLayout.setVisibility(View.GONE);
		}
		isShow = false;
	}

	private void updatePausePlay() {
		if (mPauseBtn == null)
			return;

		if (_video.isPlaying())
			mPauseBtn.setBackgroundResource(R.drawable.video_control_btn_pause);
		else
			mPauseBtn.setBackgroundResource(R.drawable.video_control_btn_play);
	}

	private void doPauseResume() {
		if (_video.isPlaying())
			_video.pause();
		else
			_video.start();
		updatePausePlay();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				long pos;
				pos = setProgress();
				if (!mDragging && isShow) {
					msg = obtainMessage(PROGRESS_CHANGED);
					// The delay lines up the next refresh with the next whole second of playback:
					// at pos 2300 it waits 700 ms.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;
			case SHOW_PROGRESS:
				hide();
				break;
			case HIDE_PROGRESS:
				progress.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void show() {
		show(sDefaultTimeout);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN toggles the controller; returning true consumes every touch so the rest
		// of each gesture keeps arriving here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isShow) {
				hide();
			} else {
				show();
			}
			break;
		}
		return true;
	}

	public void goBack() {
		finish();
	}

	// Hides the loading indicator once playback has actually started
	private class MyTime extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread, so the overlay change is posted through the handler rather
			// than done here; cancelling stops further polls once playback has moved.
			if (_video.getCurrentPosition() > 0) {
				mTimer.cancel();
				handler.sendEmptyMessage(HIDE_PROGRESS);
			}
		}
	}

}
