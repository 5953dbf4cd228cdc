/*
 * Shows the recommend_apps layout and closes itself when the back view is tapped; nothing else is
 * wired.
 */
package com.zenbefen.android.widget.umeng.recmd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.jnvoice.R;

/**
 * 推荐应用：标题栏和应用列表。这里没有推荐服务，列表为空。
 */
public class RecommendAppsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_apps);
		findViewById(R.id.recmd_apps_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
