/*
 * Shows the welcome layout, runs app-wide initialization once, then after 1500 ms opens the home
 * screen and finishes itself. Finishing removes the welcome screen from the back stack, so
 * pressing back on the home screen does not return here.
 */
package com.zenbefen.android.FM104.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zenbefen.android.FM104.util.InitUtil;
import com.zenbefen.android.jnvoice.R;

/**
 * 启动页：初始化应用后进入首页
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// 必须在任何BaseActivity创建之前完成初始化（数据库名、接口地址、屏幕尺寸）
		InitUtil.init(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
				finish();
			}
		}, 1500);
	}
}
