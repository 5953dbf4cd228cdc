/*
 * Checks the weather screen's report, images and five-day forecast strip against the server
 * fixture, the stored copy it shows offline, and its failure layout with retry. open launches
 * WeatherActivity and advances the main looper 300 ms before any assertion. assertForecast works
 * out the expected day labels from today's weekday, so its checks hold on any day. The offline
 * test relies on its first successful load having stored the report that the second launch reads
 * back.
 */
package com.zenbefen.android.FM104.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import net.tsz.afinal.bitmap.core.ImageCache;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

public class WeatherActivityTest extends AppTestBase {

	private WeatherActivity open() {
		WeatherActivity a = launch(WeatherActivity.class, new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class));
		// loadDataFromDB runs 300 ms after the screen opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return a;
	}

	private static String item(ViewGroup strip, int i, int id) {
		// Each child of the strip is one day's item view; the cast requires that id to name a
		// TextView in that item.
		return ((TextView) strip.getChildAt(i).findViewById(id)).getText().toString();
	}

	/** Checks the forecast strip: each seed day once, labelled 今天, 明天, 后天, then weekdays. */
	private void assertForecast(WeatherActivity a) {
		String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes week, which starts at 周日. The
		// fourth and fifth days are three and four days on: on a Friday, today is 5, (5+3)%7 = 1
		// gives 周一 and (5+4)%7 = 2 gives 周二.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		String[][] days = {{"今天", "15", "23", "cloudy"}, {"明天", "13", "19", "rain"}, {"后天", "12", "22", "sunny"},
				{week[(today + 3) % 7], "10", "18", "overcast"}, {week[(today + 4) % 7], "11", "20", "sunny"}};
		ViewGroup strip = (ViewGroup) a.findViewById(R.id.weather_date_container);
		assertEquals(days.length, strip.getChildCount());
		for (int i = 0; i < days.length; i++) {
			assertEquals(days[i][0], item(strip, i, R.id.weather_date_item_date));
			assertEquals(days[i][1], item(strip, i, R.id.weather_date_item_min_temp));
			assertEquals(days[i][2], item(strip, i, R.id.weather_date_item_max_temp));
			// The icon's tag holds the image address the screen chose, so the check compares
			// addresses, not pixels.
			assertEquals(server.imageUrl("weather_" + days[i][3]),
					strip.getChildAt(i).findViewById(R.id.weather_date_item_icon).getTag());
		}
	}

	@Test
	public void showsTheReportImagesAndForecast() throws Exception {
		// a background file an interrupted run left half written is fetched again
		ShadowBitmapFactory.setAllowInvalidImageData(false); // decodes as Android does
		File dir = ImageCache.getDiskCacheDir(RuntimeEnvironment.getApplication(), "http");
		dir.mkdirs();
		// The file is named by Util.md5 of the background address, inside the "http" disk cache
		// dir, so a lookup for that address finds this short file first.
		Files.write(new File(dir, Util.md5(server.imageUrl("weather_bg_cloudy"))).toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		final WeatherActivity a = open();
		// All three conditions are waited on together because the report text, the icon and the
		// background arrive separately.
		waitUntil(() -> "多云".equals(text(a, R.id.weather_now_report))
				&& ((ImageView) a.findViewById(R.id.weather_img)).getDrawable() != null
				&& a.findViewById(R.id.weather_bg).getBackground() instanceof BitmapDrawable);
		assertEquals("天气", text(a, R.id.header_title));
		assertEquals("21℃", text(a, R.id.weather_now_temperature));
		assertEquals("15~23", text(a, R.id.weather_temperature));
		assertEquals("东南风3级|湿度60%", text(a, R.id.weather_wind));
		assertEquals("PM2.5:75", text(a, R.id.weather_pm25));
		assertEquals("紫外线等级中等", text(a, R.id.weather_ultraviolet));
		// The fixed millisecond value is formatted in the machine's default zone, so the expected
		// text holds whatever zone the test runs in.
		assertEquals("更新时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1765756800000L)),
				text(a, R.id.weather_update_time));
		assertEquals(server.imageUrl("weather_cloudy"), a.findViewById(R.id.weather_img).getTag());
		assertForecast(a);
		// The city name is read from the first recorded weather.php call.
		assertEquals("无锡", server.calls("weather.php").get(0).get("name"));
	}

	@Test
	public void offlineShowsTheStoredCopy() throws Exception {
		final WeatherActivity first = open();
		waitUntil(() -> "多云".equals(text(first, R.id.weather_now_report)));
		first.finish();

		// Going offline and marking the server down means the second screen can only show the
		// stored copy. That copy is read right after open, with no wait.
		setOnline(false);
		server.down = true;
		WeatherActivity a = open();
		// The failure layout stays hidden because a stored report exists.
		assertEquals(View.GONE, a.findViewById(R.id.loading_failure_layout).getVisibility());
		assertEquals("多云", text(a, R.id.weather_now_report));
		assertEquals("21℃", text(a, R.id.weather_now_temperature));
		assertForecast(a);
	}

	@Test
	public void aFailedRequestWithNothingStoredShowsTheFailureLayout() throws Exception {
		// Online but with the server down, the request is made and fails. Nothing is stored in a
		// fresh test, so the failure layout appears once the failed reply is handled.
		server.down = true;
		final WeatherActivity a = open();
		waitUntil(() -> a.findViewById(R.id.loading_failure_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theFailureLayoutRetries() throws Exception {
		setOnline(false);
		final WeatherActivity a = open();
		View failure = a.findViewById(R.id.loading_failure_layout);
		assertEquals(View.VISIBLE, failure.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.request_layout).getVisibility());
		// Offline, the screen never calls weather.php and shows the failure layout at once.
		assertTrue(server.calls("weather.php").isEmpty());

		setOnline(true);
		// Once back online, a click on the failure layout loads again, hides the layout and
		// rebuilds the strip with five days.
		failure.performClick();
		waitUntil(() -> "多云".equals(text(a, R.id.weather_now_report)));
		assertEquals(View.GONE, failure.getVisibility());
		assertNotNull(a.findViewById(R.id.weather_date_container));
		assertEquals(5, ((ViewGroup) a.findViewById(R.id.weather_date_container)).getChildCount());
	}
}
