/*
 * Covers the password sign-in for a bound number. The password must not be empty, and a success
 * stores the returned user and fills the global Variable fields. The next step depends on the flag
 * LoginActivity last kept: the user centre by default, the help screen for "needhelp", or just
 * finishing for "submit". A wrong password first shows the server's message, and a second failure
 * reveals the link to the code screen.
 */
package com.zenbefen.android.FM104.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.FM104.activity.MyHelpActivity;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginByPhoneActivityTest extends MoreTestBase {

	/**
	 * Every test signs in with this number, which the server knows as user 7 with token-7.
	 */
	private Activity passwordScreen() {
		return launch(LoginByPhoneActivity.class, withTelBean(new Intent()).putExtra("tel", "13800000007"));
	}

	@Test
	public void wrongPasswordShowsServersErrorThenForgottenLink() throws Exception {
		final Activity a = passwordScreen();
		click(a, R.id.login_tel_login_btn);
		assertEquals("请输入密码", toast());
		View forgot = a.findViewById(R.id.login_tel_forgte_layout);
		type(a, R.id.login_tel_pwd_et, "wrong");
		click(a, R.id.login_tel_login_btn);
		waitUntil(() -> "密码错误".equals(toast()));
		// One wrong password leaves the link hidden.
		assertEquals(View.GONE, forgot.getVisibility());
		click(a, R.id.login_tel_login_btn);
		// The second wrong password reveals the forgotten-password link.
		waitUntil(() -> forgot.getVisibility() == View.VISIBLE);

		click(a, R.id.login_tel_forgte_layout);
		Intent code = started(ConfirmTelAcvity.class);
		assertEquals("13800000007", code.getStringExtra("tel"));
		// flag true tells the code screen that it is resetting a password.
		assertTrue(code.getBooleanExtra("flag", false));
		// No token is set after the failed sign-ins.
		assertEquals("", Variable.SETTING_USER_TOKEN);
	}

	@Test
	public void signInStoresTheUserAndGoesOnAsTheFlagSays() throws Exception {
		// a password with characters that a URL gives a meaning arrives whole
		seedUser("7").put("password", "a+b&c#1");
		Activity a = passwordScreen();
		// Records the request URLs, so the password can be shown to be absent from them.
		record(a);
		type(a, R.id.login_tel_pwd_et, "a+b&c#1");
		click(a, R.id.login_tel_login_btn);
		// No flag has been set since the reset in @Before, so a success goes to the user centre.
		waitStarted(UserCenterActivity.class);
		// the password goes in the form, in no url
		assertFalse(sent.toString().contains("password="));
		assertEquals("token-7", Variable.SETTING_USER_TOKEN);
		assertEquals("7", Variable.SETTING_USER_ID);
		assertEquals("13800000007", Variable.SETTING_USER_MOBILE);
		// There is exactly one stored row for the user.
		assertEquals(1, storedUsers().size());
		assertEquals("小雨", storedUsers().get(0).getMember_name());
		assertEquals("token-7", storedUsers().get(0).getAccess_token());

		// Launching LoginActivity with a flag sets the static flag that the password screen reads
		// after signing in.
		launch(LoginActivity.class, new Intent().putExtra("flag", "needhelp"));
		a = passwordScreen();
		type(a, R.id.login_tel_pwd_et, "a+b&c#1");
		click(a, R.id.login_tel_login_btn);
		assertEquals("needhelp", waitStarted(MyHelpActivity.class).getStringExtra("flag"));
		assertTrue(a.isFinishing());
		// Signing in again replaces the stored user rather than adding a second one.
		assertEquals(1, storedUsers().size());

		launch(LoginActivity.class, new Intent().putExtra("flag", "submit"));
		final Activity b = passwordScreen();
		type(b, R.id.login_tel_pwd_et, "a+b&c#1");
		click(b, R.id.login_tel_login_btn);
		// With "submit", the screen finishes once signed in.
		waitUntil(() -> b.isFinishing());
	}

	@Test
	public void withoutThePlatformListSignInStopsWithAnError() {
		// LoginActivity had no platform to hand on: its list did not load
		Activity a = launch(LoginByPhoneActivity.class, new Intent().putExtra("tel", "13800000007").putExtra("telBean", new Bundle()));
		type(a, R.id.login_tel_pwd_et, "secret7");
		click(a, R.id.login_tel_login_btn);
		// The progress dialog is dismissed and a connection error is toasted.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(a.getString(R.string.error_connection), toast());
	}
}
