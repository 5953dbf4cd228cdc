/*
 * Tests the password-setting screen reached after a code is confirmed. Both fields must be filled
 * and equal, and a mismatch clears them. A new number is then registered as user 9 and signed in,
 * while the reset path with flag true changes user 7's password and signs in with it. Either way
 * the user is stored, Variable is filled and the user centre opens, with neither the password nor
 * the code in any request URL.
 */
package com.zenbefen.android.FM104.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingPasswordActivityTest extends MoreTestBase {

	@Test
	public void emptyOrUnequalPasswordsAreRefused() {
		Activity a = launch(SettingPasswordActivity.class, new Intent().putExtra("tel", "13912345678").putExtra("code", "1"));
		assertEquals("设置密码", text(a, R.id.header_title));
		type(a, R.id.set_pwd_et, "abc123");
		click(a, R.id.set_pwd_login_btn);
		// One filled field is still refused as empty.
		assertEquals("密码输入不能为空", toast());
		type(a, R.id.set_pwd_again_et, "abc124");
		click(a, R.id.set_pwd_login_btn);
		assertEquals("两次密码没输入不一致，请重新输入", toast());
		// A mismatch clears both fields.
		assertEquals("", text(a, R.id.set_pwd_et));
		assertEquals("", text(a, R.id.set_pwd_again_et));
	}

	@Test
	public void registerStoresTheNewUserAndOpensTheUserCentre() throws Exception {
		// passCode gives the intent the code screen builds, so tel, code and flag are the ones it
		// really hands on.
		Intent set = passCode(new Intent().putExtra("tel", "13912345678"), SettingPasswordActivity.class);
		Activity a = launch(SettingPasswordActivity.class, set);
		record(a);
		// This line is shown when registering and hidden on the reset path below.
		assertEquals(View.VISIBLE, a.findViewById(R.id.set_pwd_text).getVisibility());
		type(a, R.id.set_pwd_et, "abc123");
		type(a, R.id.set_pwd_again_et, "abc123");
		click(a, R.id.set_pwd_login_btn);
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> storedUsers().size() == 1);
		assertFalse(progress.isShowing());
		// The new user has member_id 9 in the server's data.
		JSONObject user = seedUser("9");
		assertEquals("abc123", user.getString("password"));
		assertEquals(user.getString("access_token"), Variable.SETTING_USER_TOKEN);
		assertEquals(user.getString("member_id"), storedUsers().get(0).getMember_id());
		// On registration, the user name is set to the phone number.
		assertEquals("13912345678", Variable.SETTING_USER_NAME);
		// and goes on with the new token, as the reset path does after its sign-in
		waitStarted(UserCenterActivity.class);
		// The first profile request carries the token from the registration answer.
		assertEquals(user.getString("access_token"), server.calls("m_member.php").get(0).get("access_token"));
		// the password and the code go in forms, in no url
		assertFalse(sent.toString().matches("(?s).*(password|verifycode)=.*"));
	}

	@Test
	public void resetPasswordThenSignsIn() throws Exception {
		// flag true takes the reset path for a number that is already bound.
		Intent set = passCode(new Intent().putExtra("tel", "13800000007").putExtra("flag", true), SettingPasswordActivity.class);
		Activity a = launch(SettingPasswordActivity.class, set);
		record(a);
		assertEquals(View.GONE, a.findViewById(R.id.set_pwd_text).getVisibility());
		type(a, R.id.set_pwd_et, "newpass");
		type(a, R.id.set_pwd_again_et, "newpass");
		click(a, R.id.set_pwd_login_btn);
		waitStarted(UserCenterActivity.class);
		assertEquals("newpass", seedUser("7").getString("password"));
		// The token is user 7's existing one, from the sign-in that follows the reset.
		assertEquals("token-7", Variable.SETTING_USER_TOKEN);
		assertEquals("token-7", storedUsers().get(0).getAccess_token());
		assertFalse(sent.toString().matches("(?s).*(password|verifycode)=.*"));
	}
}
