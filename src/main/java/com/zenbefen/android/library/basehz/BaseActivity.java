/*
 * Base screen that gives each activity its own HTTP client, database handle, image fetcher,
 * preferences service and handler. It registers itself with MainApplication for its whole life;
 * that cast requires the manifest application class to be MainApplication or a subclass. The back
 * key and a left-to-right fling both go through goBack with a reverse slide. Database settings
 * come from Variable, so they must be initialized before the first subclass is created.
 */
package com.zenbefen.android.library.basehz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.common.Variable;
import com.zenbefen.android.library.basehz.component.CustomToast;
import com.zenbefen.android.library.basehz.file.SharedPreferenceService;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.ImageFetcher;

/**
 * @description 界面基类：网络、数据库、图片加载、配置，返回动画及左滑到右返回
 */
public class BaseActivity extends FragmentActivity {
	protected Context mContext;
	protected FinalHttp fh;
	protected FinalDb fdb;
	protected ImageFetcher mImageFetcher;
	protected SharedPreferenceService mSharedPreferenceService;
	protected Handler mHandler;

	/**
	 * 是否允许左滑到右返回，子类在left2Right中判断
	 */
	protected boolean mCanL2R = true;

	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		fh = new FinalHttp();
		fdb = FinalDb.create(this, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, null);
		mImageFetcher = FinalBitmap.getImageFetcher(this, R.drawable.loading_default_bg);
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		mHandler = new Handler();
		// 横向滑过四分之一屏宽算左滑到右
		final int flingDistance = getResources().getDisplayMetrics().widthPixels / 4;
		// Example: on a 1080 px wide screen the fling must cover more than 270 px and more than
		// twice its vertical travel.
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// e1 can be null when the detector did not see the down event, and without it
				// there is no start point to measure from.
				if (e1 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				if (dx > flingDistance && dx > Math.abs(dy) * 2) {
					left2Right();
					return true;
				}
				return false;
			}
		});
		((MainApplication) getApplication()).addActivity(this);
	}

	@Override
	protected void onDestroy() {
		((MainApplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Fed before normal dispatch and its result ignored, so a fling is detected even when a
		// child view consumes the touches.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			// Consuming the key stops the framework's own back handling from also finishing the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 打开界面，从右侧滑入
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 打开界面，不使用默认动画
	 */
	public void startActivityNoAnim(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * 返回，从左侧滑出
	 */
	public void goBack() {
		finish();
		// Set right after finish, so the closing screen uses the reverse of the opening slide.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 左滑到右的手势，默认返回
	 */
	public void left2Right() {
		goBack();
	}

	public void showToast(int resId) {
		CustomToast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}

	public void showToast(String msg) {
		CustomToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
