/*
 * Plays a fixed stream address in landscape in a video view, with an overlay of seek bar, times, a
 * pause button and a volume bar. One main-thread handler drives the screen: PROGRESS_CHANGED
 * refreshes the seek bar and times about once a second while the overlay shows, SHOW_PROGRESS
 * hides the overlay after its timeout, and VOLUME_CHANGED, posted by a background loop every 100
 * ms, syncs the volume bar with the system volume. Touches on the video area go to a gesture
 * detector: horizontal drags seek, vertical drags change the volume and a single tap toggles the
 * overlay. onStop saves the position, and onRestart seeks back to it.
 */
package com.zenbefen.android.FM104.interactive;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.FM104.component.MySeekBar;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.common.Variable;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerActivity extends BaseActivity implements View.OnTouchListener {

	private SeekBar mProgressBar;
	private Button mPauseBtn;
	private MySeekBar mVolumeBar;
	private TextView mCurTime, mEndTime;
	private RelativeLayout mBottomBar;
	/**
	 * Whether the overlay is visible; show and hide check it, so the slide animations run only
	 * when the state changes.
	 */
	private boolean isShow = false;
	/**
	 * Loop flag for the volume polling thread; onDestroy clears it.
	 */
	private boolean isRun = true ; 
	/**
	 * Duration in milliseconds, refreshed by setProgress; until the first refresh it is 0, so
	 * seek-bar and drag seeks compute an offset of 0.
	 */
	private long mDuration;
	private VideoView mVideoView;
	private Timer mTimer;
	/**
	 * True while the user drags the seek bar; setProgress then returns 0 without touching the bar,
	 * so the refresh cannot fight the drag.
	 */
	private boolean mDragging;
	private static final int sDefaultTimeout = 3000;
	private GestureDetector mGestureDetector;
	private int currentVolume, maxVolume;
	private Animation anim_top_in, anim_top_out, anim_bottom_in,
			anim_bottom_out;
	private FrameLayout mVideoLayout;
	private int screenHeight, screenWidth;
	private String url;
	private AudioManager mAM;
	private static final int HIDE_PROGRESS = 0;
	private static final int PROGRESS_CHANGED = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int VOLUME_CHANGED = 3;
	/**
	 * Playback position in milliseconds saved in onStop and restored in onRestart.
	 */
	private int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		url = "http://vod.example/2013/1374/8910/0966/137489100966.ssm/137489100966.m3u8";
		initView();
		setListener();
		if(!TextUtils.isEmpty(url)){
			loadVideoHandler(url);
		}
	}
	
	private void initView() {	
		
		mAM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mGestureDetector = new GestureDetector(this, new GestureListener());
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 加载动画
		anim_top_in = AnimationUtils.loadAnimation(this, R.anim.anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(this, R.anim.anim_top_out);
		anim_bottom_in = AnimationUtils.loadAnimation(this,
				R.anim.anim_bottom_in);
		anim_bottom_out = AnimationUtils.loadAnimation(this,
				R.anim.anim_bottom_out);

		mVideoView = (VideoView) findViewById(R.id.vod_detail_video_view);
		mBottomBar = (RelativeLayout) findViewById(R.id.vod_detail_bottom_bar);
		mVideoLayout = (FrameLayout) findViewById(R.id.vod_detail_video_layout);
		mPauseBtn = (Button) findViewById(R.id.vod_detail_pause_btn);
		mCurTime = (TextView) findViewById(R.id.vod_detail_cur_time);
		mEndTime = (TextView) findViewById(R.id.vod_detail_end_time);
		mVolumeBar = (MySeekBar) findViewById(R.id.vertical_seek_bar);
		
		maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVolumeBar.setMax(maxVolume);
		// Half is only a start value; within about 100 ms the polling loop replaces it with the
		// real system volume.
		mVolumeBar.setProgress(maxVolume / 2);
		
		mProgressBar = (SeekBar) findViewById(R.id.vod_detail_seek_bar);
		// The seek bar counts per mille of the duration, so 1000 is the end; setProgress and
		// onProgressChanged convert with this scale.
		mProgressBar.setMax(1000);
		
		// The video area keeps a 4:3 shape at full width, for example 1280 wide and 960 high.
		mVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,
				screenWidth * 3 / 4));
		
		new Thread(new MyVolumeThread()).start();
	}

	private void setListener() {
		mProgressBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar bar) {
						// Returns to the normal auto-hide delay, unmutes and restarts the
						// once-a-second refresh after one second.
						show(sDefaultTimeout);
						mHandler.removeMessages(PROGRESS_CHANGED);
						mAM.setStreamMute(AudioManager.STREAM_MUSIC, false); 
						mDragging = false;
						mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
					}

					public void onStartTrackingTouch(SeekBar bar) {
						mDragging = true;
						// An hour's timeout keeps the overlay up during the drag, and the sound is
						// muted while scrubbing.
						show(3600000);
						mHandler.removeMessages(PROGRESS_CHANGED);
						mAM.setStreamMute(AudioManager.STREAM_MUSIC, true); 
					}

					public void onProgressChanged(SeekBar bar, int progress,
							boolean fromUser) {
						if (!fromUser)
							return;

						// Seeks on every change while dragging; with a 600000 ms duration,
						// progress 250 gives 150000 ms.
						long newposition = (mDuration * progress) / 1000;
						String time = generateTime(newposition);

						mVideoView.seekTo((int) newposition);
						if (mCurTime != null)
							mCurTime.setText(time);
					}
				});

		mVolumeBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(
							SeekBar seekBar,
							int progress, boolean fromUser) {
						// This fires for any change of the bar's progress, whether from the user,
						// a drag gesture or the polling sync, so every route to a new bar value
						// also sets the system volume, without a feedback sound.
						mAM.setStreamVolume(AudioManager.STREAM_MUSIC,
								progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					}

					@Override
					public void onStartTrackingTouch(
							SeekBar seekBar) {
						show(3600000);
					}

					@Override
					public void onStopTrackingTouch(
							SeekBar seekBar) {
						show(sDefaultTimeout);
					}
				});

		mPauseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doPauseResume();
			}
		});
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts as soon as the stream is prepared, and any earlier polling timer
				// is cancelled before a new one replaces it.
				mVideoView.start();
				mHandler.removeMessages(HIDE_PROGRESS);
				if (mTimer != null)
					mTimer.cancel();
				mTimer = new Timer();
				// Polls every 500 ms until playback has begun or the screen is destroyed.
				mTimer.schedule(new MyTime(), 500, 500);
			}
		});
		
		mVideoLayout.setOnTouchListener(this);
	}

	private void doPauseResume() {
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		} else {
			mVideoView.start();
		}
		updatePausePlay();
	}

	/**
	 * For times under one day, day is 0 and the parts come from plain division; 3725000 ms gives
	 * hour 1, minute 62 - 60 = 2, second 3725 - 3600 - 120 = 5, shown as "01:02:05".
	 */
	private String generateTime(long time) {
		long day = time / (1000 * 3600 * 24);
		long hour = time / (1000 * 3600);
		long minute = time / (1000 * 60) - 24 * day * 60 - hour * 60;
		long second = time / 1000 - 24 * day * 60 * 60 - hour * 60 * 60
				- minute * 60;
		DecimalFormat df = new DecimalFormat("00");
		return df.format(hour) + ":" + df.format(minute) + ":"
				+ df.format(second);
	}

	private void setVolume() {
		currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
		mVolumeBar.setProgress(currentVolume);
	}
	
	/**
	 * Any pending hide is replaced, so each call restarts the countdown; a timeout of 0 leaves the
	 * overlay up with no auto-hide. The refresh loop is kicked off at once.
	 */
	private void show(int timeout) {
		if (!isShow) {
			mBottomBar.setVisibility(View.VISIBLE);
			mVolumeBar.setVisibility(View.VISIBLE);
			mBottomBar.startAnimation(anim_bottom_in);
		}
		isShow = true;
		updatePausePlay();
		mHandler.sendEmptyMessage(PROGRESS_CHANGED);

		if (timeout != 0) {
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_PROGRESS),timeout);
		}
	}

	private void updatePausePlay() {
		if (mPauseBtn == null) 
			return;
		if (mVideoView.isPlaying()) {
			mPauseBtn.setBackgroundResource(R.drawable.video_control_btn_pause);
		}else {
			mPauseBtn.setBackgroundResource(R.drawable.video_control_btn_play);
		}
	}

	private void show() {
		show(sDefaultTimeout);
	}

	/**
	 * Removing PROGRESS_CHANGED stops the refresh loop while the overlay is hidden.
	 */
	private void hide() {
		if (isShow) {
			mHandler.removeMessages(PROGRESS_CHANGED);
			mBottomBar.setVisibility(View.GONE);
			mVolumeBar.setVisibility(View.GONE);
			mBottomBar.startAnimation(anim_bottom_out);
		}
		isShow = false;
	}
	
	//将传入的链接请求，并展示影片
	private void loadVideoHandler(String url) {
		// An address the player rejects is reported with a toast instead of closing the screen.
		try {
			mVideoView.setVideoPath(url);
			mVideoView.requestFocus();
		} catch (Exception e) {
			showToast("无效地址");
		}
	}
	
	/**
	 * Returns the position in milliseconds, which the handler uses to time the next refresh; for
	 * 30000 ms of 120000 ms the bar is set to 250. A duration of 0 leaves the bar alone, avoiding
	 * a division by zero.
	 */
	private long setProgress() {
		if (mDragging)
			return 0;

		long position = mVideoView.getCurrentPosition();
		

		mDuration = mVideoView.getDuration();
		if (mDuration > 0) {
			long pos = 1000 * position / mDuration; 
			mProgressBar.setProgress((int) pos);
		}

		if (mEndTime != null)
			mEndTime.setText(generateTime(mDuration));
		if (mCurTime != null)
			mCurTime.setText(generateTime(position));

		return position;
	}

	class MyVolumeThread implements Runnable{
		@Override
		public void run() {
			// Runs on its own thread but only posts messages, so the bar itself is updated on the
			// main thread.
			while(isRun){
				mHandler.sendEmptyMessage(VOLUME_CHANGED);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			long pos;
			switch (msg.what) {
			case HIDE_PROGRESS:
				break;
			case PROGRESS_CHANGED:
				// The next refresh is timed to the next whole second of playback: at 12345 ms the
				// delay is 655 ms. The loop ends once the overlay hides or a drag starts.
				pos = setProgress();
				if (!mDragging && isShow) {
					msg = obtainMessage(PROGRESS_CHANGED);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;
			case SHOW_PROGRESS:
				hide();
				break;
			case VOLUME_CHANGED:
				setVolume();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		/**
		 * Captured in onDown, so scroll offsets, which are measured from the down event, are
		 * applied to the position and volume at touch start.
		 */
		long position ;
		/**
		 * Volume at touch start, the base for vertical drags.
		 */
		int volume;

		@Override
		public boolean onDown(MotionEvent e) {
			position = mVideoView.getCurrentPosition();
			volume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			return super.onDown(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Returning true consumes the fling, so it neither seeks nor changes the volume.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// 分别表示横向上跟纵向上的坐标移动
			float x = e2.getX() - e1.getX();
			// Offsets are measured from the down event, not from the previous scroll step, so each
			// step recomputes from the start values.
			float y = e2.getY() - e1.getY();
			// 分别表示横向上跟纵向上的坐标移动的绝对值
			float x_abs = Math.abs(x);
			float y_abs = Math.abs(y);
			long pos;
			// 横向移动大于纵向移动,即调整进度
			if (x_abs >= y_abs) {
				// 向右移动
				if (x > 0) {
					// 移动进度
					pos = (long) (mDuration * x_abs / Variable.HEIGHT)/5;
					pos = position + pos;
					mVideoView.seekTo((int) pos);
				} else {
					// 向左移动
					pos = (long) (mDuration * x_abs / Variable.HEIGHT)/5;
					pos = position - pos;
					if (pos < 0) {
						pos = 0;
					}
					mVideoView.seekTo((int) pos);
				}
			// 音量调节
			} else {
				// 向下移动
				if (y > 0) {
					// A drag of Variable.WIDTH pixels changes volume by maxVolume / 5, truncated,
					// e.g. 15 / 5 = 3 steps. It is applied to the volume at touch start.
					pos = (int) (maxVolume * y_abs / Variable.WIDTH)/5;
					// A downward drag lowers the volume, clamped at 0; setting the bar sets the
					// system volume through its listener.
					pos = volume - pos;
					if (pos < 0) {
						pos = 0;
					}
					mVolumeBar.setProgress((int) pos);
					// 向上移动
				} else {
					// An upward drag raises the volume by the same scale, capped at maxVolume.
					pos = (int) (maxVolume * y_abs / Variable.WIDTH)/5;
					pos = volume + pos;
					if (pos > maxVolume) {
						pos = maxVolume;
					}
					mVolumeBar.setProgress((int) pos);
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		// 监听点击事件
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A single tap shows or hides the overlay; waiting for confirmation keeps the start of
			// a drag from toggling it.
			if (isShow) {
				hide();
			} else {
				show();
			}
			return true;
		}
	}
	
	@Override
	protected void onRestart() {
		// The seek waits two seconds, giving the player time to become ready after the restart.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mVideoView.seekTo(position);
			}
		}, 2000);
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The position is saved here so that onRestart can resume from it.
		position = (int) mVideoView.getCurrentPosition();
	}

	@Override
	protected void onDestroy() {
		// Ends the volume polling loop and the position timer before pending messages are removed.
		isRun = false;
		if (mTimer != null)
			mTimer.cancel();
		mHandler.removeMessages(PROGRESS_CHANGED);
		mHandler.removeMessages(VOLUME_CHANGED);
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the video area goes to the gesture detector, and its result tells the
		// view whether the event was consumed.
		return mGestureDetector.onTouchEvent(event);

	}

	/**
	 * Runs on the timer's own thread; once playback reports a position above 0, it cancels itself
	 * and posts HIDE_PROGRESS to the main thread.
	 */
	private class MyTime extends TimerTask {
		@Override
		public void run() {
			if (mVideoView.getCurrentPosition() > 0) {
				mTimer.cancel();
				mHandler.sendEmptyMessage(HIDE_PROGRESS);
			}
		}
	}
}
