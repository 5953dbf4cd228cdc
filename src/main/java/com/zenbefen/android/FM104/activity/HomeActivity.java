/*
 * Runs the app's start screen: it fills a banner pager from a JSON list of images, shows today's
 * temperature and wind, and routes each menu button to a feature screen. onCreate looks up the
 * views first, then starts the banner and weather requests and wires the page listener. The banner
 * views list is shared state: showImage2ViewPager replaces it, and the page listener reads it to
 * redraw the page markers. Banner data comes from the local cache when offline, and is fetched and
 * saved when online. Leaving, through onDestroy or the exit dialog, clears saved playback keys and
 * stops the broadcast service.
 */
package com.zenbefen.android.FM104.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.FM104.broadcast.BroadcastActivity;
import com.zenbefen.android.FM104.interactive.EveryOneHelpActivity;
import com.zenbefen.android.FM104.interactive.InteractiveActivity;
import com.zenbefen.android.FM104.more.LoginActivity;
import com.zenbefen.android.FM104.service.BroadcastService;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.FM104.weather.WeatherActivity;
import com.zenbefen.android.FM104.webview.WebViewActivity;
import com.zenbefen.android.FM104.weiquan.WeiquanActivity;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.MainApplication;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.bean.DataBean;
import com.zenbefen.android.library.basehz.component.CustomDialog;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.library.basehz.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTemperature;
	private TextView mWind;
	private ViewPager mViewPager;
	private TextView markTv;
	private LayoutInflater mInflater;
	/**
	 * Banner image views in page order; the page-change listener reads its size to know how many
	 * markers to draw.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	/**
	 * Activities registered here can all be closed at once by go2HomeActivity; null entries are
	 * skipped.
	 */
	public static List<Activity> LOGIN_REG_CONTENT = new ArrayList<Activity>();

	/**
	 * Finishes every non-null activity in LOGIN_REG_CONTENT; the list itself is left unchanged, so
	 * finished activities stay in it.
	 */
	public static void go2HomeActivity() {
		for (Activity activity : HomeActivity.LOGIN_REG_CONTENT) {
			if (activity != null) {
				activity.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Set before the requests below run, since getWeather and the failure callbacks check
		// connectivity through this context.
		Variable.mApplicationContext = HomeActivity.this;
		mInflater = LayoutInflater.from(this);
		// Must be set before getAdPager, because the banner views load their images through this
		// fetcher.
		mImageFetcher = FinalBitmap.getImageFetcher(this, R.drawable.home_default_pic);
		// getViews must run first: the loaders and setListener use the views it looks up.
		getViews();
		getAdPager();
		getWeather();
		setListener();

		// The update check runs on any network, not only on Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	private void getAdPager() {
		String url = Util.getUrl("indexpic.php?", null);
		// Offline, the last response saved under the same URL is used; if nothing was saved, the
		// banner stays empty.
		if (!Util.isConnected(mContext)) {
			DBListBean db = (DBListBean) Util.find(fdb, DBListBean.class, url);
			if (db != null) {
				showImage2ViewPager(db.getData());
			}
		} else {
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String url) {
					if (!TextUtils.isEmpty(t)) {
						// Saved under the request URL, so the offline branch above can find it
						// next time.
						Util.save(fdb, DBListBean.class, t, url);
						showImage2ViewPager(t);
					}
				};

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					// A toast appears only when the failure comes with no connection; other
					// failures leave the banner as it was.
					if (!Util.isConnected(Variable.mApplicationContext)) {
						showToast(R.string.no_connection);
					}
				};
			});
		}
	}

	/**
	 * Parses the JSON into DataBean items, builds one full-width image view per item at 40% of the
	 * screen height, then installs a new adapter. Example: a 480x800 screen gives 480x320 slots,
	 * and the image URL asks for that size. A parse or cast failure is caught and printed, and the
	 * pager keeps its current adapter.
	 */
	private void showImage2ViewPager(String t) {
		// A new list is made rather than clearing the old one, which the current adapter still
		// holds.
		views = new ArrayList<View>();
		try {
			ArrayList<Serializable> dataList = JsonUtil.getDataJsonArrayList(t);
			for (int i = 0; i < dataList.size(); i++) {
				final DataBean bean = (DataBean) dataList.get(i);
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(Variable.WIDTH, (int) (Variable.HEIGHT * 0.4)));
				mImageFetcher.loadImage(
						Util.getImageUrlByWidthHeight(bean.getIndexpic(), Variable.WIDTH, (int) (Variable.HEIGHT * 0.4)),
						imageView);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(bean.getOutlink())) {
							if (bean.getOutlink().startsWith("http://")) {
								Intent intent = new Intent(mContext, WebViewActivity.class);
								intent.putExtra("url", bean.getOutlink());
								intent.putExtra("title", bean.getTitle());
								mContext.startActivity(intent);
							}
						}
					}
				});
				views.add(imageView);
			}
			// One marker per item, with the first highlighted, since the new adapter starts at
			// page 0.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < dataList.size(); i++) {
				sb.append("<font color='" + (i == 0 ? "#00a1dd" : "#888888") + "'+>" + "\u2583" + "  </font>");
			}
			markTv.setText(Html.fromHtml(sb.toString()));
			mViewPager.setAdapter(new ImagePagerAdapter(views));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getViews() {
		Log.d("fm104", "height = " + Variable.HEIGHT + " width = " + Variable.WIDTH);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mTemperature = (TextView) findViewById(R.id.img6);
		mWind = (TextView) findViewById(R.id.weather_wind);
		markTv = (TextView) findViewById(R.id.mark);
		TextView versionTv = (TextView) findViewById(R.id.home_app_version);
		// Shows the app version name prefixed with V.
		versionTv.setText("V" + Util.getVersionName(this));
		findViewById(R.id.home_help_btn).setOnClickListener(this);
		findViewById(R.id.home_interactive_btn).setOnClickListener(this);
		findViewById(R.id.home_submit_btn).setOnClickListener(this);
		findViewById(R.id.home_weiquan_btn).setOnClickListener(this);
		findViewById(R.id.home_broadcast_btn).setOnClickListener(this);
		findViewById(R.id.home_everyone_btn).setOnClickListener(this);
		findViewById(R.id.home_vote_btn).setOnClickListener(this);
		findViewById(R.id.home_more_btn).setOnClickListener(this);
		findViewById(R.id.home_weather_btn).setOnClickListener(this);
		// The weather button stays disabled until the weather request succeeds and parses.
		findViewById(R.id.home_weather_btn).setClickable(false);
	}

	private void setListener() {

		// Redraws every marker on each page change and highlights the one at the new position; the
		// count comes from views, so it matches the banner built last.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < views.size(); i++) {
					sb.append("<font color='" + (position == i ? "#00a1dd" : "#888888") + "'+>" + "\u2583" + "  </font>");
				}
				markTv.setText(Html.fromHtml(sb.toString()));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Pages over a fixed list of prebuilt views; each view is its own page key, so
	 * isViewFromObject compares identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public ImagePagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// Adds the view only when it has no parent, so a view that is still attached is not
			// added a second time.
			if (view.getParent() == null) {
				container.addView(view, 0);
			}
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as gone on a data change, so the pager rebuilds all pages instead
			// of reusing them.
			return POSITION_NONE;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause for analytics session tracking.
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Login prompt for a help tap without a saved token. Login opens with flag needhelp, either
	 * button cancels the dialog, and tapping outside does not close it.
	 */
	private void showAlert() {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		View layout = LayoutInflater.from(mContext).inflate(R.layout.alert, null);
		Button okBtn = (Button) layout.findViewById(R.id.alert_login);
		Button cancleBtn = (Button) layout.findViewById(R.id.alert_cancle);
		// 登录
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("flag", "needhelp");
				startActivity(intent);
				dialog.cancel();
			}
		});

		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		// 设置弹框的大小
		dialog.setContentView(layout, new ViewGroup.LayoutParams((int) (Variable.WIDTH * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}

	/**
	 * Dispatches on view id; each branch logs an analytics event and opens a screen. Help needs a
	 * non-empty user token; without one it shows the login prompt and returns before starting
	 * anything. Help, submit and more all open MyHelpActivity and differ only in the flag extra.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.home_help_btn:
			MobclickAgent.onEvent(mContext, "needhelp");
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				showAlert();
				return;
			}
			intent = new Intent(this, MyHelpActivity.class);
			intent.putExtra("flag", "needhelp");
			startActivity(intent);
			break;
		case R.id.home_vote_btn:
			MobclickAgent.onEvent(mContext, "vote");
			intent = new Intent(this, WebViewActivity.class);
			// Opens a fixed voting page in the web view, with a fixed title.
			intent.putExtra("url", "http://vote.example/tp/list.html?media_id=29&tag_id=0");
			intent.putExtra("title", "投票");
			startActivity(intent);
			break;
		case R.id.home_submit_btn:
			MobclickAgent.onEvent(mContext, "submit");
			intent = new Intent(this, MyHelpActivity.class);
			intent.putExtra("flag", "submit");
			startActivity(intent);
			break;
		case R.id.home_weiquan_btn:
			MobclickAgent.onEvent(mContext, "weiquan");
			intent = new Intent(this, WeiquanActivity.class);
			intent.putExtra("module", "weiquan");
			startActivity(intent);
			break;
		case R.id.home_broadcast_btn:
			MobclickAgent.onEvent(mContext, "broadcast");
			intent = new Intent(this, BroadcastActivity.class);
			intent.putExtra("module", "broadcast");
			startActivity(intent);
			break;
		case R.id.home_weather_btn:
			MobclickAgent.onEvent(mContext, "weather");
			intent = new Intent(this, WeatherActivity.class);
			startActivity(intent);
			break;
		case R.id.home_everyone_btn:
			MobclickAgent.onEvent(mContext, "everyone");
			intent = new Intent(this, EveryOneHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.home_interactive_btn:
			MobclickAgent.onEvent(mContext, "interactive");
			intent = new Intent(this, InteractiveActivity.class);
			startActivity(intent);
			break;
		case R.id.home_more_btn:
			MobclickAgent.onEvent(mContext, "more");
			intent = new Intent(this, MyHelpActivity.class);
			intent.putExtra("flag", "more");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Summary text built after the weather response parses; it stays empty until then.
	 */
	private String todayWeather = "";

	/**
	 * Requests today's weather for a fixed city and fills the temperature and wind views. The
	 * response must be a JSON array whose first object holds a realtime object with temperature,
	 * plus fl and report fields. Offline, only a toast is shown and the weather button stays
	 * disabled.
	 */
	private void getWeather() {
		String url = Util.getUrl("weather.php?name=无锡", null);
		if (!Util.isConnected(Variable.mApplicationContext)) {
			showToast(R.string.no_connection);
		} else {
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					// Enabled as soon as a response arrives, and disabled again if parsing fails.
					findViewById(R.id.home_weather_btn).setClickable(true);
					try {
						JSONArray array = new JSONArray(t);
						JSONObject obj = array.getJSONObject(0);
						String temperature = JsonUtil.parseJsonBykey(obj.getJSONObject("realtime"), "temperature");
						try {
							// The value is only checked as an integer: 23 becomes 23 followed by
							// the degree sign, while 23.5 or an empty string is replaced by the
							// unknown label.
							Integer.parseInt(temperature);
							temperature += "℃";
						} catch (NumberFormatException e) {
							temperature = "未知";
						}
						mTemperature.setText(temperature);
						String wind = JsonUtil.parseJsonBykey(obj, "fl");
						String wind_speed = JsonUtil.parseJsonBykey(obj, "report");
						// Screens wider than 320 pixels get two lines at 12sp; narrower ones get a
						// single line at 10sp.
						if (Variable.WIDTH > 320) {
							mWind.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
							mWind.setText(wind_speed + "\n" + wind);
						} else {
							mWind.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
							mWind.setSingleLine(true);
							mWind.setText(wind_speed + " " + wind);
						}

						todayWeather = "今日气温" + temperature + "," + wind_speed + "," + wind;
					} catch (JSONException e) {
						e.printStackTrace();
						findViewById(R.id.home_weather_btn).setClickable(false);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					findViewById(R.id.home_weather_btn).setClickable(false);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		Log.d("fm104", "onDestroy");
		// Resets saved playback state, with broadcast_module, broadcast_play and vod_play_id set
		// to empty and vod_play_position to -1, then stops the broadcast service; exitApp does the
		// same before it kills the process.
		mSharedPreferenceService.put("broadcast_module", "");
		mSharedPreferenceService.put("broadcast_play", "");
		mSharedPreferenceService.put("vod_play_id", "");
		mSharedPreferenceService.put("vod_play_position", -1);
		stopService(new Intent(this, BroadcastService.class));
		super.onDestroy();
	}

	@Override
	public void left2Right() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key-down opens the exit dialog; the method never calls super and returns
		// false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitApp();
		}
		return false;
	}

	/**
	 * Asks the user to confirm exit. Confirming clears the same playback keys as onDestroy, stops
	 * the broadcast service, tells analytics the process is ending, tells the application to exit,
	 * finishes this screen, and then kills the process, so nothing after that call runs. Cancel
	 * only closes the dialog.
	 */
	public void exitApp() {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.exit_tip);
		builder.setMessage(R.string.exit_confirm);
		builder.setPositiveButton(R.string.ok_label, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSharedPreferenceService.put("broadcast_module", "");
				mSharedPreferenceService.put("broadcast_play", "");
				mSharedPreferenceService.put("vod_play_id", "");
				mSharedPreferenceService.put("vod_play_position", -1);
				stopService(new Intent(HomeActivity.this, BroadcastService.class));
				MobclickAgent.onKillProcess(HomeActivity.this);
				dialog.dismiss();
				((MainApplication) getApplication()).exitApp(true);
				HomeActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
