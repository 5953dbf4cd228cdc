/*
 * Gives every app test the same starting state and the helpers that drive it. Before each test the
 * server starts, the static user fields are blanked and the launcher screen runs once so the app
 * is initialised. After each test the FinalHttp request pool is drained, so late answers cannot
 * land in the next test. Tests then shape the state with signIn, setOnline and launch, and read
 * the screens with waitUntil, idle and the text helpers. The database, the network shadow and the
 * Variable fields are shared across the process, so each helper changes state that later steps of
 * the same test see.
 */
package com.zenbefen.android.FM104;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.FM104.activity.WelcomeActivity;
import com.zenbefen.android.FM104.more.SettingBean;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

import apiserver.ApiServer;

/**
 * Base of the app's tests: the API stand-in running with its seed data, and the app initialised by its
 * launcher (WelcomeActivity runs InitUtil.init) before a test starts the screen it drives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Set anew for each test by startApp; subclasses use it to edit seed answers, count calls and
	 * make the server answer with errors.
	 */
	protected ApiServer server;

	@Before
	public void startApp() throws Exception {
		server = ApiServer.start();
		// These fields are static and would otherwise carry a user from an earlier test into this
		// one, so they are blanked before the launcher runs.
		Variable.SETTING_USER_NAME = "";
		Variable.SETTING_USER_TOKEN = "";
		Variable.SETTING_USER_EMAIL = "";
		Variable.SETTING_USER_ID = "";
		Variable.SETTING_USER_MOBILE = "";
		// setup runs the launcher to resumed; idle then runs the main-looper work it posted.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idle();
		// the home screen, which the welcome screen opens, keeps the context that the connection checks use
		com.zenbefen.android.library.basehz.common.Variable.mApplicationContext = RuntimeEnvironment.getApplication();
	}

	/** Lets the requests a test leaves on their way end with it, so that no answer reaches the next test. */
	@After
	public void endRequests() throws Exception {
		// EXECUTOR is a private static pool of the library with no accessor, so reflection reaches
		// it; the cast assumes a ThreadPoolExecutor.
		Field f = FinalHttp.class.getDeclaredField("EXECUTOR");
		f.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) f.get(null);
		// Polls every 10 ms until no task runs and none waits, giving up after 20 s without
		// failing, so a hung request only delays teardown.
		long end = System.currentTimeMillis() + 20000;
		while ((requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	/** Signs in the seed user 7 as the app keeps a signed-in user: the one SettingBean row and the user fields. */
	protected void signIn() {
		SettingBean bean = new SettingBean();
		bean.setMember_id("7");
		bean.setMember_name("小雨");
		bean.setAccess_token("token-7");
		bean.setPhone("13800000007");
		bean.setEmail("xiaoyu@example.com");
		db().save(bean);
		Variable.SETTING_USER_ID = "7";
		Variable.SETTING_USER_NAME = "小雨";
		Variable.SETTING_USER_TOKEN = "token-7";
		Variable.SETTING_USER_MOBILE = "13800000007";
		Variable.SETTING_USER_EMAIL = "xiaoyu@example.com";
	}

	/** The app's database, opened as the app opens it. */
	protected static FinalDb db() {
		// Each call creates a FinalDb from the app's own Variable constants, so the tests and the
		// app address the same database file and schema version.
		return FinalDb.create(RuntimeEnvironment.getApplication(), Variable.DATABASE_NAME, Variable.IS_DEBUG,
				Variable.DATABASE_VERSION, null);
	}

	/**
	 * Reads every SettingBean row from the same database that db() opens.
	 */
	protected static List<SettingBean> storedUsers() {
		return db().findAll(SettingBean.class);
	}

	/**
	 * The network that was active at the first setOnline(false), kept so setOnline(true) can put
	 * it back; null until then.
	 */
	private NetworkInfo network;

	/** Takes the network away, or gives back the one there was. */
	protected void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved only while some network is active, so a second setOnline(false) keeps the first
		// network instead of overwriting it with null.
		if (!online && cm.getActiveNetworkInfo() != null) {
			network = cm.getActiveNetworkInfo();
		}
		// Going online restores the saved network, so it needs an earlier setOnline(false) that
		// saw one.
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	/** The text of the latest toast (the app's toasts have their own view), or null. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// The text is read from the toast view's R.id.message TextView, so this assumes the latest
		// toast was built with that view.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
	}

	/** Starts an activity of the app as an Intent would, and runs it to resumed. */
	protected <T extends Activity> T launch(Class<T> clazz, Intent intent) {
		// setup runs create, start, resume and visible in order, so the returned activity already
		// has its views laid out.
		return Robolectric.buildActivity(clazz, intent).setup().get();
	}

	/** Idles the main looper until the condition holds (network answers arrive there), for 10 s at most. */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		// The condition is checked after each idle, so work the looper ran in that pass counts;
		// the 20 ms sleep lets background requests post their answers; after 10 s the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	protected static void idle() {
		// Runs every task on the main looper that is due now, without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a TextView of the activity. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** All the text that the visible views of a view tree show, one per line. */
	public static String shownText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Only the view's own flag is tested, but returning here skips its whole subtree, so a
		// gone layout holding a TextView adds nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add no blank lines; Buttons and EditTexts extend TextView and are
		// collected as well.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			// Children are walked depth-first in child order, so the lines follow the layout's
			// order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
