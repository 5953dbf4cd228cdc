/*
 * Shared helpers for this package's tests, built on the inherited launch, idle, waitUntil, toast
 * and server. Under Robolectric, screens the app starts are queued, not run. next drains that
 * queue up to the first intent that matches a class name or an action, so each check consumes the
 * intent it finds and everything before it. record swaps a screen's FinalHttp for one that logs
 * request URLs. passCode walks the code screen with the code the server recorded and gives the
 * intent of the screen it opens.
 */
package com.zenbefen.android.FM104.more;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** What the sign-in and profile screens' tests share: the started screens, toasts, typing and the stored user. */
abstract class MoreTestBase extends AppTestBase {

	/** The urls, queries included, that the recorded screens' requests went to. */
	final List<String> sent = new ArrayList<String>();

	/**
	 * Without this reset, a flag left by one test would redirect another test's sign-in.
	 */
	@Before
	public void noSignInFlag() {
		// LoginActivity keeps the flag of its last start in a static field
		LoginActivity.flag = null;
	}

	/** The next started intent for that screen class (or with that action); earlier other ones are skipped. */
	static Intent next(String classOrAction) {
		// Runs pending main-looper work first, so screens from clicks just made have been started.
		idle();
		Intent i;
		// Each call pops one intent off the queue, so the intents skipped here are gone for later
		// calls too.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// Implicit intents match by action, and explicit ones by their component's class name.
			if (classOrAction.equals(i.getAction())
					|| i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		// Returns null when the queue runs dry, which started and startedAction turn into a
		// failure.
		return null;
	}

	static Intent started(Class<?> clazz) {
		Intent i = next(clazz.getName());
		assertNotNull(clazz.getSimpleName() + " not started", i);
		return i;
	}

	static Intent startedAction(String action) {
		Intent i = next(action);
		assertNotNull(action + " not started", i);
		return i;
	}

	/** Waits for the network answers until a screen of that class is started, and gives its intent. */
	Intent waitStarted(final Class<?> clazz) throws Exception {
		final Intent[] found = new Intent[1];
		// Each poll drains the queue, so a non-matching intent seen while waiting is dropped.
		waitUntil(() -> (found[0] = next(clazz.getName())) != null);
		return found[0];
	}

	/** Records in sent the urls that the screen's requests go to from now on. */
	void record(Activity a) throws Exception {
		// fh is a private field of BaseActivity, so it is set by reflection, and the screen's
		// later requests go through the replacement.
		Field fh = BaseActivity.class.getDeclaredField("fh");
		fh.setAccessible(true);
		fh.set(a, new FinalHttp() {
			@Override
			public <T> void get(String url, AjaxCallBack<T> callBack) {
				sent.add(url);
				// Still performs the real request, so the screen gets its answers as before.
				super.get(url, callBack);
			}

			@Override
			public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
				sent.add(url);
				super.post(url, params, callBack);
			}
		});
	}

	/** Gets a code sent to the number on the code screen and enters it; gives the screen it goes on to. */
	Intent passCode(Intent codeScreen, Class<?> next) throws Exception {
		final String tel = codeScreen.getStringExtra("tel");
		ActivityController<ConfirmTelAcvity> c = Robolectric.buildActivity(ConfirmTelAcvity.class, codeScreen).setup();
		record(c.get());
		click(c.get(), R.id.tel_confirm_send_btn);
		// Any code at all ends the wait, because its length is not checked here.
		waitUntil(() -> codeSentTo(tel).length() > 0);
		type(c.get(), R.id.tel_confirm_code_et, codeSentTo(tel));
		click(c.get(), R.id.tel_confirm_ok_btn);
		Intent i = waitStarted(next);
		// The code screen is torn down after its next intent has been read, and the caller
		// launches that intent itself.
		c.pause().stop().destroy();
		return i;
	}

	/** The text of the latest toast (the app's toasts have their own view). */
	static boolean toasted(String text) {
		// True if any custom toast shown so far had this text in its R.id.message view, not only
		// the latest one.
		return ShadowToast.showedCustomToast(text, R.id.message);
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Idles afterwards, so the click's main-thread effects, toasts and started screens included,
	 * are ready to check.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** The platform bean of the phone sign-in as LoginActivity hands it on. */
	static Intent withTelBean(Intent intent) {
		// The mark shouji and the name 手机 match the phone entry that LoginActivityTest finds in
		// the platform list.
		SettingBean bean = new SettingBean();
		bean.setMark("shouji");
		bean.setName("手机");
		Bundle b = new Bundle();
		b.putSerializable("telBean", bean);
		return intent.putExtra("telBean", b);
	}

	/** The SMS code the stand-in sent to the number, as the phone received it. */
	String codeSentTo(String mobile) throws Exception {
		// optString gives a zero-length string until a code has been sent, which is why the waits
		// test the length.
		return server.seed("member").getJSONObject("codes").optString(mobile);
	}

	/** The stand-in's user with that member_id. */
	JSONObject seedUser(String id) throws Exception {
		// A linear search of the users array that returns null when no user has that id.
		JSONArray users = server.seed("member").getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (id.equals(users.getJSONObject(i).getString("member_id"))) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}
}
