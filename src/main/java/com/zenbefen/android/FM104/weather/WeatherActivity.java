/*
 * Shows weather for a fixed city name in the request query: cached JSON is shown first, then a
 * network fetch refreshes it. After a 300 ms delay, loadDataFromDB looks up a saved response by
 * its request URL, parses it if found, and then calls loadDataFromNet. A successful network
 * response is saved under its URL and parsed the same way. parseData fills the public string
 * fields and the two lists from a JSON array, and showData2View pushes them into the views and
 * builds one day row per list entry. dispatchTouchEvent sends touches in the scroll view's
 * vertical band straight to that view.
 */
package com.zenbefen.android.FM104.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.library.basehz.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.bitmap.core.ImageCache;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherActivity extends BaseActivity {
	private Context mContext;
	private LinearLayout mDateContainer;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Holds one "temp" value per JSON element, in the form "min~max"; parseData replaces the list
	 * rather than clearing it, and onFailure checks it to see whether any weather is on screen.
	 */
	private ArrayList<String> tempList = new ArrayList<String>();
	/**
	 * Holds one icon URL per element, built from host, dir, filepath and filename of the first
	 * "icon" object; elements whose icon cannot be read add nothing.
	 */
	private ArrayList<String> iconList = new ArrayList<String>();
	private TextView  mNowTemp,mTemp,mWindPower,mPM25,mUltraviolet,mUpdateTime,mNowReport;
	private ImageView mWeatherImg;
	/**
	 * Indexed 0 = Sunday to 6 = Saturday, matching Calendar.DAY_OF_WEEK minus one.
	 */
	private static final String[] week = {"周日","周一","周二","周三","周四","周五","周六"};
	/**
	 * Set only from the first JSON element; showData2View hides a view when its field is empty or
	 * null.
	 */
	public String report,temp1,temp2,wind_direction,wind_level,humidity,pm25,img_url,update_time,zwx,bg_url;
	private LinearLayout mBackground;
	private LinearLayout mFailGettingDataLayout,mRequestLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		// Sets the shared static path to the "http" disk cache directory plus a trailing slash, so
		// code reading Variable.path after this sees it.
		Variable.path = ImageCache.getDiskCacheDir(this, "http").getPath()+"/";
		mImageFetcher.setLoadingImage(null);
		mContext = this;
		initHeader();
		initView();
		// The DB load is posted with a 300 ms delay, so it starts after initHeader and initView
		// have bound every view it touches.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadDataFromDB();
			}
		}, 300);
		
	}
	/**
	 * Colours the header blue, shows a back button that calls goBack, and hides the right button.
	 */
	private void initHeader() {
		RelativeLayout header = (RelativeLayout) this.findViewById(R.id.header_layout);
		header.setBackgroundColor(getResources().getColor(R.color.text_blue));
		ImageView backBtn = (ImageView) header.findViewById(R.id.header_left_btn);
		backBtn.setBackgroundResource(R.drawable.head_back_submit_selector);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.button_return_2x);

		TextView titleView = (TextView) this.findViewById(R.id.header_title);
		titleView.setText(R.string.weather);
		ImageView rightBtn = (ImageView) this.findViewById(R.id.header_right_btn);
		rightBtn.setVisibility(View.GONE);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
				
			}
		});
	}
	private void initView() {
		mWeatherImg = (ImageView) findViewById(R.id.weather_img);
		mNowReport = (TextView) findViewById(R.id.weather_now_report);
		mNowTemp = (TextView) findViewById(R.id.weather_now_temperature);
		mTemp = (TextView) findViewById(R.id.weather_temperature);
		mWindPower = (TextView) findViewById(R.id.weather_wind);
		mPM25 = (TextView) findViewById(R.id.weather_pm25);
		mUltraviolet = (TextView) findViewById(R.id.weather_ultraviolet);
		mUpdateTime = (TextView) findViewById(R.id.weather_update_time);
		mDateContainer = (LinearLayout) findViewById(R.id.weather_date_container);
		// Stored through the setter; dispatchTouchEvent reads the field directly and allows it to
		// be null.
		setmHorizontalScrollView((HorizontalScrollView) findViewById(R.id.weather_scrollview));
		mBackground = (LinearLayout) findViewById(R.id.weather_bg);
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mFailGettingDataLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
		mFailGettingDataLayout.setVisibility(View.GONE);
		setListener();
	}
	private void setListener() {
		// Returning false leaves the scroll view to handle its own touches.
		getmHorizontalScrollView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mFailGettingDataLayout.setOnClickListener(new View.OnClickListener() {//处理未获取到数据时，需要重新点击获取新数据
			
			@Override
			public void onClick(View v) {
				loadDataFromNet();
				
			}
		});
	}
	/**
	 * 從數據庫獲取天氣數據
	 */
	private void loadDataFromDB() {
		mRequestLayout.setVisibility(View.GONE);
		// The cached row is looked up by this URL string; loadDataFromNet builds the same string
		// and saves under the URL its callback receives, so both must stay identical for the cache
		// to be hit.
		String url = Util.getUrl("weather.php?name=无锡", null);
		DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		// Three cases: no cache and offline shows the retry layout; no cache and online fetches; a
		// cache hit shows the saved data, then fetches.
		if (dbListBean == null) {
			if (Util.isConnected(mContext)) {
				loadDataFromNet();
			}else{
				mFailGettingDataLayout.setVisibility(View.VISIBLE);
			}
		} else {
			parseData(dbListBean.getData());
			loadDataFromNet();
		}
	}
	/**
	 * 從網絡獲取天氣數據
	 */
	private void loadDataFromNet() {
		mRequestLayout.setVisibility(View.GONE);
		final String url = Util.getUrl("weather.php?name=无锡", null);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				// An empty body is neither saved nor parsed, so whatever is already shown stays.
				if (TextUtils.isEmpty(t)) {
					return;
				}
				
				mFailGettingDataLayout.setVisibility(View.GONE);
				// Saved before parsing, so the next loadDataFromDB finds this body.
				Util.save(fdb, DBListBean.class, t, url);
				parseData(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				// With no weather on screen, the failure layout offers a retry.
				if (tempList.isEmpty()) {
					mFailGettingDataLayout.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}
	private void showData2View() {
		// The background is set only when the loader's callback delivers a bitmap.
		AsyncImageLoader async = new AsyncImageLoader();
		async.setOnCompleteListener(new AsyncImageLoader.CompleteCallback() {
			
			@Override
			public void onComplete(Bitmap obj) {
				mBackground.setBackgroundDrawable(new BitmapDrawable(obj));
			}
		});
		async.load(bg_url);
			
		// Empty report and temp1 use INVISIBLE, keeping their space; the later fields use GONE and
		// collapse.
		if(!TextUtils.isEmpty(report)){
			mNowReport.setVisibility(View.VISIBLE);
			mNowReport.setText(report);
		}else{
			mNowReport.setVisibility(View.INVISIBLE);
		}
		if(!TextUtils.isEmpty(temp1)){
			mNowTemp.setVisibility(View.VISIBLE);
			mNowTemp.setText(temp1+"℃");
		}else{
			mNowTemp.setVisibility(View.INVISIBLE);
		}
		if(!TextUtils.isEmpty(temp2)){
			mTemp.setVisibility(View.VISIBLE);
			mTemp.setText(temp2);
		}else{
			mTemp.setVisibility(View.GONE);
		}
		// Shown only when all three parts exist, e.g. "N", "3" and "60%" give "N3|湿度60%".
		if(!TextUtils.isEmpty(wind_direction)&&!TextUtils.isEmpty(wind_level)&&!TextUtils.isEmpty(humidity)){
			mWindPower.setVisibility(View.VISIBLE);
			mWindPower.setText(wind_direction+wind_level + "|湿度"+ humidity +"");
		}else{
			mWindPower.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(pm25)){
			mPM25.setVisibility(View.VISIBLE);
			mPM25.setText("PM2.5:" + pm25);
		}else{
			mPM25.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(zwx)){
			mUltraviolet.setVisibility(View.VISIBLE);
			mUltraviolet.setText("紫外线等级" + zwx);
		}else{
			mUltraviolet.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(update_time)){
			// update_time is in seconds; convertTime expects milliseconds
			mUpdateTime.setVisibility(View.VISIBLE);
			// For example, "1400000000" becomes "1400000000000"; a non-numeric value makes
			// Long.parseLong throw.
			mUpdateTime.setText("更新时间:"+Util.convertTime(Long.parseLong(update_time+"000")));
		}else{
			mUpdateTime.setVisibility(View.GONE);
		}
		mImageFetcher.loadImage(img_url, mWeatherImg);
		
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting one gives a 0–6 index into week.
		int todayIndex = calendar.get(Calendar.DAY_OF_WEEK)-1;
		
		// Old rows are removed because this method runs twice per load, once for cached data and
		// once for network data.
		mDateContainer.removeAllViews();
		for (int i = 0; i < tempList.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.weather_date_item, null);
			TextView mWeatherDate = (TextView) view.findViewById(R.id.weather_date_item_date);
			TextView mWeatherMinTemp = (TextView) view.findViewById(R.id.weather_date_item_min_temp);
			TextView mWeatherMaxTemp = (TextView) view.findViewById(R.id.weather_date_item_max_temp);
			ImageView mWeatherIcon = (ImageView) view.findViewById(R.id.weather_date_item_icon);
			
			mDateContainer.addView(view);
			if(!TextUtils.isEmpty(tempList.get(i))){
				// For example, "12~20" gives min "12" and max "20"; a value without "~" leaves
				// both labels at their layout text.
				String[] str = tempList.get(i).split("~");
				if (str!=null&&str.length>1) {
					mWeatherMinTemp.setText(str[0]);
					mWeatherMaxTemp.setText(str[1]);
				}
			}
			// entries without an icon leave iconList shorter than tempList
			if (i < iconList.size()) {
				mImageFetcher.loadImage(iconList.get(i), mWeatherIcon);
			}
			// The first three rows get relative labels. From i = 3 the weekday is computed, e.g.
			// on Friday todayIndex is 5, and i = 3 gives (5+3)%7 = 1, week[1].
			if (i==0) {
				mWeatherDate.setText("今天");
			}else if (i==1) {
				mWeatherDate.setText("明天");
			}else if (i==2) {
				mWeatherDate.setText("后天");
			}else {
				mWeatherDate.setText(week[(todayIndex+i)%7]);
			}
		}
		// Posting defers the scroll to a later message on this thread's looper instead of running
		// it while the rows were just added; it offsets the strip by 50 pixels.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				getmHorizontalScrollView().scrollTo(50, 0);
				
			}
		});
	}
	/**
	 * Parses the weather JSON array into the fields and lists, then refreshes the views.
	 */
	private void parseData(String data) {
		// Fresh lists are made on each parse, so if the JSON fails partway the lists hold only the
		// elements read before the failure.
		tempList = new ArrayList<String>();
		iconList = new ArrayList<String>();
		try {
			
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// Element 0 supplies current conditions; temp2 is its "temp", the same string as
				// tempList's first entry.
				if(i==0){
					report = JsonUtil.parseJsonBykey(jsonObj, "report");
					temp2 = JsonUtil.parseJsonBykey(jsonObj, "temp");
					zwx = JsonUtil.parseJsonBykey(jsonObj, "zwx");
					pm25 = JsonUtil.parseJsonBykey(jsonObj, "pm25");
					update_time = JsonUtil.parseJsonBykey(jsonObj, "update_time");
					// Read only when "realtime" exists and is non-empty; otherwise temp1, wind and
					// humidity keep their previous values.
					if(jsonObj.has("realtime")&&!TextUtils.isEmpty(jsonObj.getString("realtime"))){
						JSONObject realObj = jsonObj.getJSONObject("realtime");
						temp1 = JsonUtil.parseJsonBykey(realObj, "temperature");
						wind_direction = JsonUtil.parseJsonBykey(realObj, "wind_direction");
						wind_level = JsonUtil.parseJsonBykey(realObj, "wind_level");
						humidity = JsonUtil.parseJsonBykey(realObj, "humidity");
					}
					// Any missing key or array throws and is swallowed, leaving img_url as before;
					// bg_url below works the same way.
					try {
						img_url = jsonObj.getJSONArray("icon").getJSONObject(0).getString("host")
							     + jsonObj.getJSONArray("icon").getJSONObject(0).getString("dir")
							     + jsonObj.getJSONArray("icon").getJSONObject(0).getString("filepath")
							     + jsonObj.getJSONArray("icon").getJSONObject(0).getString("filename");
					} catch (Exception e) {
					}
					try {
						 bg_url = jsonObj.getJSONArray("bg_image").getJSONObject(0).getString("host")
							     + jsonObj.getJSONArray("bg_image").getJSONObject(0).getString("dir")
							     + jsonObj.getJSONArray("bg_image").getJSONObject(0).getString("filepath")
							     + jsonObj.getJSONArray("bg_image").getJSONObject(0).getString("filename");
					} catch (Exception e) {
					}
				}
				// Every element, including the first, adds one entry here, so row count equals the
				// array length.
				tempList.add(JsonUtil.parseJsonBykey(jsonObj, "temp"));
				
				try {
					JSONArray jsonArr = jsonObj.getJSONArray("icon");
					JSONObject imgObj = jsonArr.getJSONObject(0);
					iconList.add(imgObj.getString("host")
						     + imgObj.getString("dir")
						     + imgObj.getString("filepath")
						     + imgObj.getString("filename"));
				} catch (Exception e) {
				}
			}
			
		} catch (Exception e) {
		}
			// Runs even when parsing throws, showing whatever fields and lists were filled.
			showData2View();
	}
	public void setmHorizontalScrollView(HorizontalScrollView mHorizontalScrollView) {
		this.mHorizontalScrollView = mHorizontalScrollView;
	}
	public HorizontalScrollView getmHorizontalScrollView() {
		return mHorizontalScrollView;
	}
	@Override
	public void goBack() {
		super.goBack();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// If the scroll view is null, p stays {0, 0}.
		int[] p = new int[2];
		if(mHorizontalScrollView!=null){
			mHorizontalScrollView.getLocationOnScreen(p);
		}
		// Touches are redirected only while the scroll view's left edge is at screen x = 0. For
		// example, with the view at y 300 and height 200, rawY 350 goes to the scroll view and
		// rawY 550 goes to normal dispatch.
		if (p[0] != 0) {
			return super.dispatchTouchEvent(event);
		}
		// touches inside the scroll view's vertical band go straight to it
		if (event.getRawY() > p[1]	&& event.getRawY() - p[1] < mHorizontalScrollView.getHeight()) {
			return mHorizontalScrollView.dispatchTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

}
