/*
 * Checks the launch screen. It loads the app settings into Constants and Variable, shows the app
 * name, and after 1.5 seconds starts HomeActivity and finishes. It also checks the device report
 * sent to mobile_client.php on every start, where only the first open carries "insta". It checks
 * the token test against m_member.php, which keeps the stored user or signs them out. The base
 * class's server records each request by endpoint and holds seed data that tests edit to change
 * its answers.
 */
package com.zenbefen.android.FM104.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.library.basehz.constant.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;

public class WelcomeActivityTest extends AppTestBase {

	@Test
	public void welcomeInitialisesTheAppAndOpensHome() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(shownText(welcome.getWindow().getDecorView()).contains("FM104"));
		// the settings of res/raw/system
		assertEquals("http://127.0.0.1:18104/", Constants.API_HOST);
		assertEquals("fm104.db", Variable.DATABASE_NAME);
		assertEquals(1, Variable.DATABASE_VERSION);
		assertTrue(Variable.FILE_PATH.endsWith("/fm104"));
		assertEquals("1.0.0", Variable.APP_VERSION_NAME);
		assertTrue(Variable.WIDTH > 0 && Variable.HEIGHT > 0);
		assertFalse(welcome.isFinishing());
		// Nothing moves before the delay; idling the main looper for 1500 ms lets the delayed
		// start of HomeActivity run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	/** The device report sent with (insta "1") or without the first-open flag, or null if none has arrived. */
	private ApiServer.Request report(boolean firstOpen) {
		for (ApiServer.Request r : server.calls("mobile_client.php")) {
			// The flag is matched by whether the "insta" key is present, not by its value; the
			// first match in the recorded list is returned.
			if (r.params.containsKey("insta") == firstOpen) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void eachStartReportsTheDeviceAndOnlyTheFirstSaysInstalled() throws Exception {
		// the start before the test was the first open of this version
		waitUntil(() -> report(true) != null);
		ApiServer.Request first = report(true);
		assertEquals("1", first.get("insta"));
		assertEquals("1.0.0", first.get("program_version"));
		assertEquals("official", first.get("umeng_channel"));
		assertEquals("FM104", first.get("program_name"));
		assertTrue(first.get("system").startsWith("Android"));
		// At this point no report without the flag has been sent.
		assertNull(report(false));

		// A second start sends a report without the flag, and the seeded "clients" list grows to
		// at least two entries.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitUntil(() -> report(false) != null);
		assertEquals("1.0.0", report(false).get("program_version"));
		// the stand-in keeps the reports
		waitUntil(() -> server.seed("home").getJSONArray("clients").length() >= 2);
	}

	@Test
	public void aKnownTokenStaysSignedInARefusedOneSignsTheStoredUserOut() throws Exception {
		// After signIn, one start makes one m_member.php call that accepts "token-7" and keeps
		// user id "7".
		signIn();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitUntil(() -> server.calls("m_member.php").size() == 1);
		idle();
		assertEquals("token-7", Variable.SETTING_USER_TOKEN);
		assertEquals("7", Variable.SETTING_USER_ID);
		// the server no longer knows the stored token
		server.seed("member").getJSONArray("users").getJSONObject(0).put("access_token", "token-7-new");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Once the server refuses "token-7", the screen clears the token, user id and name, and
		// deletes the stored users.
		waitUntil(() -> Variable.SETTING_USER_TOKEN.isEmpty());
		List<ApiServer.Request> checks = server.calls("m_member.php");
		assertEquals("token-7", checks.get(checks.size() - 1).get("access_token"));
		assertEquals("", Variable.SETTING_USER_ID);
		assertEquals("", Variable.SETTING_USER_NAME);
		assertEquals(0, storedUsers().size());
	}
}
