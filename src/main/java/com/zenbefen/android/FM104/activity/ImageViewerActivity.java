/*
 * Shows a single image from the url intent extra full screen, with a fade transition on entry and
 * exit. The image loads asynchronously: on success the loading layout is hidden and the image
 * grows from its center over 200 ms, while a null bitmap closes the screen with a load-failure
 * toast.
 */
package com.zenbefen.android.FM104.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.zenbefen.android.FM104.util.AsyncImageLoader;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.component.CustomToast;
import com.zenbefen.android.widget.pic.imagezoom.ImageViewTouch;

public class ImageViewerActivity extends Activity {
	private Animation animation;
	private ImageViewTouch mImage;
	private GifView mGifView;
	private FrameLayout request_layout;
	private String imgUrl = "";
	private View image_viewer_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgUrl = getIntent().getStringExtra("url");
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		image_viewer_layout = LayoutInflater.from(this).inflate(R.layout.image_viewer_layout, null);
		setContentView(image_viewer_layout);
		request_layout = (FrameLayout) findViewById(R.id.request_layout);
		mImage = (ImageViewTouch) findViewById(R.id.image_viewer_img);
		mGifView = (GifView) findViewById(R.id.image_viewer_gif);
		// Scales from zero to full size around the view's center; fill-after keeps the full size
		// once the animation ends.
		animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);// 以自身为中心等比例放大
		animation.setDuration(200);
		animation.setFillAfter(true);

		AsyncImageLoader loader = new AsyncImageLoader(this);
		loader.setOnCompleteListener(new AsyncImageLoader.CompleteCallback2() {
			@Override
			public void onComplete(Bitmap bitMap) {
				if (bitMap != null) {
					mImage.setVisibility(View.VISIBLE);
					request_layout.setVisibility(View.GONE);
					mImage.startAnimation(animation);
					mImage.setImageBitmap(bitMap);
				} else {
					finish();
					CustomToast.makeText(ImageViewerActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The result arrives later in the callback above, so the listeners below are already set
		// by the time the image shows.
		loader.load(this, imgUrl);
		image_viewer_layout.setOnClickListener(listener);
		mImage.setOnClickListener(listener);
		mGifView.setOnClickListener(listener);
	}

	/**
	 * Set on the root layout, the image and the gif view, but only the image's id closes the
	 * screen; taps on the others do nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.image_viewer_img:
				finish();
				break;
			}
		}
	};

	/**
	 * Overridden so the fade transition plays on every close, including the failed-load path and
	 * the image tap.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
	}
}
