/*
 * Holds the single application instance and a list of live screens that BaseActivity adds and
 * removes, so exitApp can finish all of them at once.
 */
package com.zenbefen.android.library.basehz;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 应用入口，记录打开中的界面以便退出时统一关闭
 */
public class MainApplication extends Application {
	private static MainApplication mInstance;

	private List<Activity> mActivities = new ArrayList<Activity>();

	public static MainApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 退出应用
	 *
	 * @param finishActivities 是否关闭所有打开中的界面
	 */
	public void exitApp(boolean finishActivities) {
		if (finishActivities) {
			// Loops over a copy, so removals from the shared list while screens finish cannot
			// break the iteration.
			for (Activity activity : new ArrayList<Activity>(mActivities)) {
				activity.finish();
			}
			mActivities.clear();
		}
	}
}
