/*
 * Drives the camera capture screen under Robolectric, with shadow cameras registered before launch
 * so the screen finds one or two lenses. The first test feeds the preview surface's callbacks by
 * hand. It then checks the opened camera and its parameters, the flash toggle, the front/back
 * switch, and the captured file that comes back as the result. The second test checks that a
 * single camera hides the switch and that Back cancels. The private camera field is read again
 * after each switch, because switching puts a new Camera object in it.
 */
package com.zenbefen.android.FM104.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.jnvoice.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class MyCameraActivityTest extends AppTestBase {

	/**
	 * Registers a shadow camera with the given facing. Id 0 wipes the list first, so each test
	 * must add its cameras from id 0 upward or it inherits the lenses of an earlier test.
	 */
	private static void addCamera(int id, int facing) {
		if (id == 0) {
			ShadowCamera.clearCameraInfo();
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/**
	 * Reads the screen's private field named "camera" by reflection; call it again after a switch,
	 * since the switch opens a different Camera.
	 */
	private static Camera camera(MyCameraActivity a) {
		return ReflectionHelpers.getField(a, "camera");
	}

	@Test
	public void previewsSwitchesFlashesAndReturnsTheJpegPath() throws Exception {
		// Storage is marked mounted before launch so the capture can write its file under external
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		final MyCameraActivity a = launch(MyCameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCameraActivity.class));

		// the preview starts on the back camera once the surface is there
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) a.findViewById(R.id.camera_surfaceview)).getFakeSurfaceHolder();
		// The fake holder does not raise surfaceCreated on its own, so every registered callback
		// is called directly; the surface change then reports a 320 by 470 surface.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 470);
		Camera back = camera(a);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(back).isPreviewing());
		// The back camera in portrait is shown rotated by 90 degrees.
		assertEquals(90, shadowOf(back).getDisplayOrientation());
		Camera.Parameters p = back.getParameters();
		// The picture size must equal the largest preview size by area (width times height), found
		// here by the same comparison.
		Camera.Size largest = p.getSupportedPreviewSizes().get(0);
		for (Camera.Size s : p.getSupportedPreviewSizes()) {
			if (s.width * s.height > largest.width * largest.height) {
				largest = s;
			}
		}
		assertEquals(largest, p.getPictureSize());
		assertEquals(PixelFormat.JPEG, p.getPictureFormat());

		ImageView flash = (ImageView) a.findViewById(R.id.camera_flash_img);
		// Each click flips both the flash mode and the button's drawable; two clicks bring it back
		// to off.
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_ON, back.getParameters().getFlashMode());
		assertEquals(R.drawable.camera_flash_on_selector, shadowOf(flash.getDrawable()).getCreatedFromResId());
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, back.getParameters().getFlashMode());
		assertEquals(R.drawable.camera_flash_off_selector, shadowOf(flash.getDrawable()).getCreatedFromResId());

		View switcher = a.findViewById(R.id.camera_switch_img);
		assertEquals(View.VISIBLE, switcher.getVisibility());
		switcher.performClick();
		// The switch releases the old camera before opening the other id.
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera(a)).isPreviewing());
		// The front camera gets rotation 270; switching back reopens id 0 with 90.
		assertEquals(270, shadowOf(camera(a).getParameters()).getRotation());
		switcher.performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(90, shadowOf(camera(a).getParameters()).getRotation());

		// The screen finishes only some time after the shot, so the test waits for finishing
		// before reading the result.
		a.findViewById(R.id.camera_take_img).performClick();
		waitUntil(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		String path = shadowOf(a).getResultIntent().getStringExtra("filepath");
		File jpeg = new File(path);
		assertTrue(jpeg.exists());
		// The file name is 14 digits plus ".jpg". Its directory is "phpto/fm104" under external
		// storage, spelled exactly as the code builds it.
		assertTrue(jpeg.getName().matches("\\d{14}\\.jpg"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "phpto/fm104"), jpeg.getParentFile());
	}

	@Test
	public void withOneCameraThereIsNoSwitchAndBackCancels() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		MyCameraActivity a = launch(MyCameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCameraActivity.class));
		// With one registered camera the switch button is GONE.
		assertEquals(View.GONE, a.findViewById(R.id.camera_switch_img).getVisibility());
		// Back finishes the screen with RESULT_CANCELED and no file path.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
