/*
 * Runs a full-screen camera preview with flash and front/back switching, takes one JPEG, and
 * returns its file path to the caller. The surface callbacks own the camera's lifecycle: it is
 * opened when the surface is created, configured and previewed when the surface changes, and
 * released when the surface is destroyed. The button listeners reconfigure that same shared camera
 * field. A capture passes its bytes to a background task that writes a timestamped file. On
 * success the path goes back with RESULT_OK and the screen closes.
 */
package com.zenbefen.android.FM104.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyCameraActivity extends Activity {
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	/**
	 * Desired flash state; it is reapplied each time parameters are rebuilt in surfaceChanged or
	 * on a camera switch.
	 */
	private boolean isFlash = false;
	/**
	 * True while the front-facing camera is open; it starts false because camera 0 is opened
	 * first.
	 */
	private boolean isBehind = false;
	private ImageView flashImg, switchImg;
	private RelativeLayout takeImg;
	/**
	 * filePath is the target directory. fileName is the full path of the latest picture; it is
	 * written on the background thread and read in onPostExecute.
	 */
	private String filePath = "", fileName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycamera);
		// Prepares the save directory before the views and listeners exist.
		changeFile();
		initView();
		setListener();
	}

	private void initView() {
		flashImg = (ImageView) findViewById(R.id.camera_flash_img);
		switchImg = (ImageView) findViewById(R.id.camera_switch_img);
		takeImg = (RelativeLayout) findViewById(R.id.camera_take_img);
		surfaceView = (SurfaceView) findViewById(R.id.camera_surfaceview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(new Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (camera != null) {
					camera.stopPreview();
					camera.release();
					camera = null;
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Opens camera index 0 each time the surface is created. If attaching the preview
				// display fails, the camera is released and the field is nulled.
				camera = Camera.open(0);
				try {
					if (camera != null) {
						camera.setPreviewDisplay(holder);
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (camera != null) {
						camera.release();
						camera = null;
					}

				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				// Use the largest supported preview size as the picture size
				int preWidth = 0, preHeight = 0;
				// The loop keeps a size only if its width is at least the current best and its
				// height is strictly larger. For sizes 640x480, 1280x720, 1280x960 it ends at
				// 1280x960; a later 1920x720 would be skipped because 720 is not above 960.
				Parameters parameters = camera.getParameters();
				List<Size> size_list = parameters.getSupportedPreviewSizes();
				for (int i = 0; i < size_list.size(); i++) {
					Size size = size_list.get(i);
					if (size.width >= preWidth && size.height > preHeight) {
						preWidth = size.width;
						preHeight = size.height;
					}
				}

				parameters.setPictureSize(preWidth, preHeight);
				parameters.setPictureFormat(PixelFormat.JPEG);
				// setRotation only tags the saved JPEG's orientation; the preview itself is
				// rotated separately by setDisplayOrientation below.
				parameters.setRotation(90);
				parameters.set("jpeg-quality", 100);
				if (isFlash) {
					parameters.setFlashMode(Parameters.FLASH_MODE_ON);
				}
				camera.setParameters(parameters);
				try {
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
					if (camera != null) {
						camera.release();
						camera = null;
					}
				}
				// The preview is stopped, rotated 90 degrees and restarted so it runs with the
				// parameters just applied.
				camera.stopPreview();
				camera.setDisplayOrientation(90);
				camera.startPreview();
			}
		});
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Camera.getNumberOfCameras exists from API 9; on older devices the switch button stays
		// visible.
		if (Build.VERSION.SDK_INT >= 9) {
			if (Camera.getNumberOfCameras() <= 1) {
				switchImg.setVisibility(View.GONE);
			}
		}

	}

	private void setListener() {
		flashImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flips the flash state, swaps the icon and applies the flash mode to the open
				// camera straight away.
				Parameters parameters = camera.getParameters();
				if (isFlash) {
					flashImg.setImageResource(R.drawable.camera_flash_off_selector);
					parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					isFlash = false;
				} else {
					flashImg.setImageResource(R.drawable.camera_flash_on_selector);
					parameters.setFlashMode(Parameters.FLASH_MODE_ON);
					isFlash = true;
				}
				camera.setParameters(parameters);
			}

		});
		switchImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current camera is released before the other one is opened, so only one
				// camera is held at a time.
				if (camera != null) {
					camera.stopPreview();
					camera.release();
					camera = null;
				}
				if (isBehind) {
					camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
					isBehind = false;
				} else {
					camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
					isBehind = true;
				}

				Parameters params = camera.getParameters();
				if (isFlash == true) {
					params.setFlashMode(Parameters.FLASH_MODE_ON);
				} else {
					params.setFlashMode(Parameters.FLASH_MODE_OFF);
				}
				params.setPictureFormat(PixelFormat.JPEG);
				// The front camera gets a 270-degree JPEG rotation and the back camera 90, while
				// the preview orientation stays at 90 for both.
				if (isBehind) {
					params.setRotation(270);
				} else {
					params.setRotation(90);
				}
				camera.setParameters(params);
				camera.setDisplayOrientation(90);

				try {
					camera.setPreviewDisplay(surfaceHolder);
				} catch (IOException e) {
					e.printStackTrace();
					if (camera != null) {
						camera.release();
						camera = null;
					}

				}
				camera.startPreview();
			}
		});
		takeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the JPEG callback is supplied, so picCallBack gets compressed image bytes.
				camera.takePicture(null, null, picCallBack);
			}
		});
	}

	private void goBack() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void changeFile() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 如果挂载则一样有读取和写入权限
			filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/phpto/fm104";
		}
		File f = new File(filePath);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	Camera.PictureCallback picCallBack = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			new SavePicTask().execute(data);
			// Preview stops after a capture, so it is restarted while the file is written in the
			// background.
			camera.startPreview();
		}
	};

	class SavePicTask extends AsyncTask<byte[], String, String> {

		@Override
		protected String doInBackground(byte[]... params) {
			String state = "";
			// The file name comes from the current time down to the second, followed by ".jpg",
			// inside filePath.
			fileName = filePath
					+ "/"
					+ new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date()) + ".jpg";
			File file = new File(fileName);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file.getPath());
				fos.write(params[0]);
				fos.flush();
				fos.close();
				state = "success";
			} catch (Exception e) {
				e.printStackTrace();
				// On a write failure the stream is closed here, since close in the try block was
				// skipped.
				Util.closeStream(fos);
				state = "fail";
			}
			return state;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a successful save returns the path with RESULT_OK and closes the screen.
			// On failure, the camera screen stays open.
			if (result.equals("success")) {
				Intent intent = getIntent();
				intent.putExtra("filepath", fileName);
				setResult(RESULT_OK, intent);
				goBack();
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap triggers autofocus when the finger lifts; returning true consumes every touch
		// event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			camera.autoFocus(null);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only on ACTION_DOWN handles one back press once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = getIntent();
			intent.putExtra("filepath", filePath);
			// Back reports RESULT_CANCELED and closes with the slide animation.
			setResult(RESULT_CANCELED);
			goBack();
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the camera if surfaceDestroyed has not already done so.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}
}
