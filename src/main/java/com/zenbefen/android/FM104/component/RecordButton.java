/*
 * Records AMR microphone audio to a path set by the caller while the button is held. A press
 * creates and starts a MediaRecorder; a release stops it and either passes the path to the
 * listener or deletes the file; a cancelled gesture discards it. The recorder field is non-null
 * only while a recording runs, and every exit path releases it.
 */
package com.zenbefen.android.FM104.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * 按住录音（AMR），松开结束。录音成功时回调录音文件路径；时间太短或录音失败不回调。
 */
public class RecordButton extends Button {
	private static final int MIN_RECORD_TIME = 1000; // 最短录音时间，毫秒

	/**
	 * Must be set before the first press; the same path is used for every recording.
	 */
	private String mFile;
	private OnFinishedRecordListener finishedListener;
	private MediaRecorder recorder;
	private long startTime;
	private Drawable normalBackground;

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSavePath(String path) {
		mFile = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 长按时外部会改背景色，松开后恢复
			normalBackground = getBackground();
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(normalBackground);
			finishRecording();
			break;
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(normalBackground);
			if (recorder != null) {
				stopRecording();
				new File(mFile).delete();
			}
			break;
		}
		// Lets the button still update its pressed state, and returning true keeps the later move
		// and up events coming here.
		super.onTouchEvent(event);
		return true;
	}

	private void startRecording() {
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(mFile);
			recorder.prepare();
			recorder.start();
			startTime = SystemClock.uptimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			// The failed recorder is released and cleared, so finishRecording and the cancel
			// branch do nothing for this press.
			recorder.release();
			recorder = null;
			Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void finishRecording() {
		if (recorder == null) {
			return;
		}
		// Measured before stop. A hold of 800 ms fails the 1000 ms minimum, so its file is
		// deleted.
		long time = SystemClock.uptimeMillis() - startTime;
		boolean stopped = stopRecording();
		if (!stopped || time < MIN_RECORD_TIME) {
			new File(mFile).delete();
			Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			return;
		}
		if (finishedListener != null) {
			finishedListener.onFinishedRecord(mFile);
		}
	}

	/**
	 * 录音太短时stop()会抛异常，返回false
	 */
	private boolean stopRecording() {
		try {
			recorder.stop();
			return true;
		} catch (RuntimeException e) {
			return false;
		} finally {
			recorder.release();
			recorder = null;
		}
	}
}
