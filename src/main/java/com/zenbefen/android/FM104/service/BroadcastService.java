/*
 * Plays one stream URL at a time with Vitamio's MediaPlayer. It is controlled by start intents
 * carrying url, play ("play", "pause" or "playing") and module. A thread started in onCreate
 * broadcasts the current play command and module every 200 ms, adds position and duration when
 * module is "vod", and mirrors the player state into the static playing flag. A seek receiver
 * jumps to a percentage of the track. A phone-state listener pauses playback when the call state
 * leaves idle and announces this with a telephone broadcast. onDestroy stops the polling loop,
 * releases the player and resets the stored playback preferences.
 */
package com.zenbefen.android.FM104.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.library.basehz.file.SharedPreferenceService;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.IOException;

public class BroadcastService extends Service implements Runnable {
	private MediaPlayer player = null;
	private String url;
	private String play;
	/**
	 * Static, so the value survives across service instances and is read by the polling thread.
	 */
	private static String module = "";
	private TelephonyManager mTelephonyManager;
	private Context context;
	private int mInitialCallState;
	/**
	 * Controls the polling loop in run; set true in onCreate and false in onDestroy.
	 */
	public static Boolean isRun = true;
	/**
	 * Written only by the polling thread, from player.isPlaying.
	 */
	public static Boolean playing = false;
	private SharedPreferenceService mSharedPreferenceService;
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			// 来电或通话中时暂停播放
			if (state != TelephonyManager.CALL_STATE_IDLE && state != mInitialCallState) {
				if (player != null) {
					player.pause();
				}
				Intent intent = new Intent("com.zenbefen.android.FM104.telephone");
				sendBroadcast(intent);
			}
		};
	};

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is used only through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		// Vitamio is initialised before any MediaPlayer is created in this service.
		Vitamio.initialize(this);
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		SeekBarBroadcastReceiver bd = new SeekBarBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.zenbefen.android.FM104.seekBar");
		registerReceiver(bd, filter);
		isRun = true;
		new Thread(this).start();
		context = this;
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		Log.d("fm104", "isRun = " + isRun);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		isRun = false;
		playing = false;
		// Empties the stored module and play command and sets the vod position to -1, so the
		// preferences record that nothing is playing.
		mSharedPreferenceService.put("broadcast_module", "");
		mSharedPreferenceService.put("broadcast_play", "");
		mSharedPreferenceService.put("vod_play_id", "");
		mSharedPreferenceService.put("vod_play_position", -1);
		stopSelf();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		url = intent.getStringExtra("url");
		play = intent.getStringExtra("play");
		module = intent.getStringExtra("module");
		// Each command is saved to preferences as well as kept in fields.
		mSharedPreferenceService.put("broadcast_module", module);
		mSharedPreferenceService.put("broadcast_play", play);
		
		// "play" always builds a new player from url, "pause" keeps the current player, and
		// "playing" resumes the existing player or builds one if none exists.
		if (play.equals("play")) {
			if (player != null) {
				player.release();
				player = null;
			}
			try {
				playMusic(url, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (play.equals("pause")) {
			if (player != null) {
				player.pause();
			}
		} else if (play.equals("playing")) {
			if (player != null) {
				player.start();
			} else {
				try {
					playMusic(url, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Refreshed after every command to serve as the baseline for the phone-state listener.
		mInitialCallState = mTelephonyManager.getCallState();
		// If the system kills the service, it restarts it and redelivers the last intent, so the
		// same url and command are applied again.
		return android.app.Service.START_REDELIVER_INTENT;
	}

	/**
	 * 设置播放资源
	 */
	private void playMusic(final String url, final Context context) throws Exception {
		if (!TextUtils.isEmpty(url)) {
			if (player != null) {
				player.release();
				player = null;
			}
			player = new MediaPlayer(context);
			player.releaseDisplay();
			player.reset();
			try {
				player.setDataSource(url);
				// Preparation is asynchronous; playback starts in the onPrepared callback set
				// below.
				player.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer arg0) {
					player.start();
				}
			});
			// On an error, the player is rebuilt from the same url and prepared again; the
			// replacement gets no error listener, so this retry happens at most once per playMusic
			// call.
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
					if (player != null) {
						player.release();
						player = null;
					}
					player = new MediaPlayer(BroadcastService.this);
					player.reset();
					try {
						player.setDataSource(url);
						player.prepareAsync();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer arg0) {
							player.start();
						}
					});
					return false;
				}
			});
		}
	}

	private class SeekBarBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (player == null) {
				return;
			}
			int seekBarPosition = intent.getIntExtra("seekBarPosition", 0);
			// The extra is a 0–100 percentage: 25 with a duration of 200000 ms seeks to 25 *
			// 200000 / 100 = 50000 ms.
			player.seekTo(seekBarPosition * player.getDuration() / 100);
			// Starting after the seek also resumes a paused player.
			player.start();
		}
	}

	@Override
	public void run() {
		while (isRun) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Sent on every pass, even with no player, so receivers keep getting the current
			// command and module.
			Intent interactiveIntent = new Intent("com.zenbefen.android.FM104.interactive");
			interactiveIntent.putExtra("play", play);
			interactiveIntent.putExtra("module", module);
			sendBroadcast(interactiveIntent);
			try {
				// Progress is broadcast only for the "vod" module; live streams get no position
				// updates.
				if (player != null && "vod".equals(module)) {
					long position = player.getCurrentPosition();
					long total = player.getDuration();
					Intent progressIntent = new Intent("com.zenbefen.android.FM104.progress");
					progressIntent.putExtra("position", position);
					progressIntent.putExtra("total", total);
					sendBroadcast(progressIntent);
				}
				// While the player is null, playing keeps its last value.
				if (player != null) {
					if (player.isPlaying()) {
						playing = true;
					} else {
						playing = false;
					}
				}
			} catch (Exception e) {
			}

		}
	}

}
