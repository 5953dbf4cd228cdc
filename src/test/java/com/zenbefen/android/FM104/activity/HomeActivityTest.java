/*
 * Checks the home screen against the server's seed data: the banner pager with its coloured page
 * marks and stored copy, the weather summary and its button, the module buttons, the login prompt
 * and the exit dialog. Each test launches a fresh HomeActivity after the base class has run the
 * launcher, waits on the main looper for network answers, and reads started activities and
 * services from Robolectric's shadows. Seed data, qualifiers and network state are changed before
 * a launch, because the screen sends its requests as it starts.
 */
package com.zenbefen.android.FM104.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.broadcast.BroadcastActivity;
import com.zenbefen.android.FM104.interactive.EveryOneHelpActivity;
import com.zenbefen.android.FM104.interactive.InteractiveActivity;
import com.zenbefen.android.FM104.more.LoginActivity;
import com.zenbefen.android.FM104.service.BroadcastService;
import com.zenbefen.android.FM104.weather.WeatherActivity;
import com.zenbefen.android.FM104.webview.WebViewActivity;
import com.zenbefen.android.FM104.weiquan.WeiquanActivity;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.file.SharedPreferenceService;
import com.zenbefen.android.library.basehz.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTestBase {

	/**
	 * A new instance on each call; shadow queues such as started activities belong to the instance
	 * that is asked.
	 */
	private HomeActivity home() {
		return launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
	}

	private static ViewPager pager(HomeActivity home) {
		return (ViewPager) home.findViewById(R.id.viewpager);
	}

	private void waitForBanner(final HomeActivity home) throws Exception {
		// The adapter is set only once banner data has arrived, from the network or the store;
		// offline with nothing stored it stays null.
		waitUntil(() -> pager(home).getAdapter() != null);
	}

	private static View page(HomeActivity home, int i) {
		// Asks the adapter for the page at position i directly, so pages that are not on screen
		// can be clicked too.
		return (View) pager(home).getAdapter().instantiateItem(pager(home), i);
	}

	/** The colours of the page marks, e.g. "#00a1dd #888888 #888888" when the first page shows. */
	private static String marks(HomeActivity home) {
		Spanned text = (Spanned) ((TextView) home.findViewById(R.id.mark)).getText();
		StringBuilder sb = new StringBuilder();
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			// Masking to the low 24 bits drops alpha, so an opaque 0xff00a1dd prints as #00a1dd.
			sb.append(String.format("#%06x ", span.getForegroundColor() & 0xffffff));
		}
		return sb.toString().trim();
	}

	private static Intent nextStarted(HomeActivity home) {
		// getNextStartedActivity removes the Intent it returns, so each call sees the next one and
		// null once none is left.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void bannerPagesAreStoredAndAnHttpPageOpensTheWebView() throws Exception {
		HomeActivity home = home();
		waitForBanner(home);
		// The seed has three banner pages; only the first is current, so only its mark has the
		// highlight colour.
		assertEquals(3, pager(home).getAdapter().getCount());
		assertEquals("#00a1dd #888888 #888888", marks(home));
		// stored under the request's url
		DBListBean stored = (DBListBean) Util.find(db(), DBListBean.class, Util.getUrl("indexpic.php?", null));
		assertTrue(stored.getData().contains("FM104 早新闻"));

		page(home, 0).performClick();
		Intent web = nextStarted(home);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18104/page/news.html", web.getStringExtra("url"));
		assertEquals("FM104 早新闻", web.getStringExtra("title"));
		// no link, and an https:// link: nothing opens
		page(home, 1).performClick();
		page(home, 2).performClick();
		// The first Intent was already taken, so null shows that neither the second nor the third
		// click queued one.
		assertNull(nextStarted(home));

		// Moving to the last page moves the highlight to the third mark.
		pager(home).setCurrentItem(2);
		assertEquals("#888888 #888888 #00a1dd", marks(home));
	}

	@Test
	public void offlineTheBannerComesFromTheStore() throws Exception {
		// Offline before the first launch, so neither the banner nor the weather request is
		// answered and the store is still empty.
		setOnline(false);
		// nothing stored yet: an empty banner, and the weather says there is no connection
		HomeActivity empty = home();
		assertNull(pager(empty).getAdapter());
		assertTrue(ShadowToast.showedCustomToast(empty.getString(R.string.no_connection), R.id.message));
		// The weather button stays unclickable until a weather answer arrives.
		assertFalse(empty.findViewById(R.id.home_weather_btn).isClickable());

		// One online launch loads the banner and stores it; the network goes away again before the
		// next launch.
		setOnline(true);
		waitForBanner(home());
		setOnline(false);
		// The call count taken before the offline launch equals the count after it, which shows
		// the banner came from the store without a request.
		int calls = server.calls("indexpic.php").size();
		HomeActivity offline = home();
		assertEquals(3, pager(offline).getAdapter().getCount());
		assertEquals(calls, server.calls("indexpic.php").size());
	}

	@Test
	public void weatherSummaryShowsAndMakesTheWeatherButtonClickable() throws Exception {
		final HomeActivity home = home();
		// The temperature view fills only when the weather answer arrives, so its text is the
		// signal to check the rest.
		waitUntil(() -> text(home, R.id.img6).length() > 0);
		assertEquals("21℃", text(home, R.id.img6));
		// the default test screen is 320 px wide: one line
		assertEquals("多云 东南风3级", text(home, R.id.weather_wind));
		assertTrue(home.findViewById(R.id.home_weather_btn).isClickable());
		home.findViewById(R.id.home_weather_btn).performClick();
		assertEquals(WeatherActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void weatherTemperatureWithoutWholeNumberIsUnknownAndWideScreensUseTwoLines() throws Exception {
		// seed returns the JSON the server answers from, so editing it changes the next answer.
		JSONObject city = server.seed("home").getJSONObject("weather").getJSONObject("无锡");
		city.getJSONObject("realtime").put("temperature", "21.5");
		// After the screen size changes the launcher runs again, so the app's initialisation sees
		// the wider screen before home starts.
		RuntimeEnvironment.setQualifiers("w400dp-h700dp");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		final HomeActivity home = home();
		waitUntil(() -> text(home, R.id.img6).length() > 0);
		// 21.5 is not a whole number and shows the unknown text; at 400 dp the weather and wind
		// split over two lines.
		assertEquals("未知", text(home, R.id.img6));
		assertEquals("多云\n东南风3级", text(home, R.id.weather_wind));
	}

	/** Home started with the weather button marked clickable before any answer can arrive (the main looper has not run). */
	private HomeActivity homeWithWeatherButtonMarked() {
		// Only create runs here, so no answer can reach the main looper before the button is
		// marked.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).create();
		View button = c.get().findViewById(R.id.home_weather_btn);
		// The button starts unclickable; marking it clickable lets the test see a failure set it
		// back.
		assertFalse(button.isClickable());
		button.setClickable(true);
		return c.start().resume().visible().get();
	}

	@Test
	public void weatherFailureLeavesTheWeatherButtonUnclickable() throws Exception {
		// server error
		server.down = true;
		// The server is switched to error answers before the launch; the wait ends only when the
		// screen has made the button unclickable again.
		final HomeActivity down = homeWithWeatherButtonMarked();
		waitUntil(() -> !down.findViewById(R.id.home_weather_btn).isClickable());
		assertEquals("", text(down, R.id.img6));
		// an answer that is not the weather (unknown city)
		server.down = false;
		// Removing the city from the seed yields an answer without the weather the screen reads, a
		// second kind of failure.
		server.seed("home").getJSONObject("weather").remove("无锡");
		final HomeActivity noCity = homeWithWeatherButtonMarked();
		waitUntil(() -> !noCity.findViewById(R.id.home_weather_btn).isClickable());
		assertEquals("", text(noCity, R.id.img6));
	}

	@Test
	public void versionAndEachButtonStartsItsScreen() throws Exception {
		// Signed in, since without a user the help button opens a login prompt instead of its
		// screen.
		signIn();
		HomeActivity home = home();
		assertEquals("V1.0.0", text(home, R.id.home_app_version));
		// Each row holds the button id, the expected activity, then an extra's name and value,
		// both null where no extra is checked.
		Object[][] buttons = {
				{R.id.home_help_btn, MyHelpActivity.class, "flag", "needhelp"},
				{R.id.home_submit_btn, MyHelpActivity.class, "flag", "submit"},
				{R.id.home_more_btn, MyHelpActivity.class, "flag", "more"},
				{R.id.home_weiquan_btn, WeiquanActivity.class, "module", "weiquan"},
				{R.id.home_broadcast_btn, BroadcastActivity.class, "module", "broadcast"},
				{R.id.home_everyone_btn, EveryOneHelpActivity.class, null, null},
				{R.id.home_interactive_btn, InteractiveActivity.class, null, null},
				{R.id.home_vote_btn, WebViewActivity.class, "title", "投票"},
				{R.id.home_weather_btn, WeatherActivity.class, null, null}};
		for (Object[] b : buttons) {
			home.findViewById((Integer) b[0]).performClick();
			Intent intent = nextStarted(home);
			assertEquals(((Class<?>) b[1]).getName(), intent.getComponent().getClassName());
			if (b[2] != null) {
				assertEquals(b[3], intent.getStringExtra((String) b[2]));
			}
			// The vote button is the only row whose target is the web view, so its url is checked
			// as well.
			if (b[1] == WebViewActivity.class) {
				assertEquals("http://vote.example/tp/list.html?media_id=29&tag_id=0", intent.getStringExtra("url"));
			}
		}
		// Each click started exactly one activity; a second Intent from any button would still be
		// queued here.
		assertNull(nextStarted(home));
	}

	@Test
	public void helpWithoutUserAsksToLogIn() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.home_help_btn).performClick();
		// getLatestDialog returns the most recently created dialog, here the login prompt.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.alert_cancle).performClick();
		assertFalse(prompt.isShowing());
		assertNull(nextStarted(home));

		home.findViewById(R.id.home_help_btn).performClick();
		prompt = ShadowDialog.getLatestDialog();
		// The login choice closes the prompt and starts the login screen with the help flag.
		prompt.findViewById(R.id.alert_login).performClick();
		assertFalse(prompt.isShowing());
		Intent login = nextStarted(home);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("needhelp", login.getStringExtra("flag"));
	}

	@Test
	public void backAsksBeforeLeavingAndOkClearsPlaybackAndEndsTheApp() throws Exception {
		// Playback state is put into the shared preferences before launch so the test can see what
		// the exit confirmation clears.
		SharedPreferenceService prefs = SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication());
		prefs.put("broadcast_module", "live");
		prefs.put("broadcast_play", "1");
		prefs.put("vod_play_id", "5");
		prefs.put("vod_play_position", 3000);
		HomeActivity home = home();

		// onKeyDown is called directly with a back key instead of going through the window's key
		// dispatch.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals(home.getString(R.string.exit_confirm), ((TextView) exit.findViewById(R.id.message)).getText().toString());
		// Cancel closes the dialog and leaves the activity and the stored playback state
		// untouched.
		exit.findViewById(R.id.negativeButton).performClick();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
		assertEquals("live", prefs.get("broadcast_module", ""));

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.positiveButton).performClick();
		// The defaults passed to get differ from both the stored and the written values, so "" and
		// -1 show each key was overwritten rather than removed.
		assertEquals("", prefs.get("broadcast_module", "x"));
		assertEquals("", prefs.get("broadcast_play", "x"));
		assertEquals("", prefs.get("vod_play_id", "x"));
		assertEquals(-1, prefs.get("vod_play_position", 0));
		// OK also stops the broadcast service, finishes the screen and kills the process, which
		// ShadowProcess records instead of exiting.
		Intent stopped = shadowOf(home).getNextStoppedService();
		assertNotNull(stopped);
		assertEquals(BroadcastService.class.getName(), stopped.getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
