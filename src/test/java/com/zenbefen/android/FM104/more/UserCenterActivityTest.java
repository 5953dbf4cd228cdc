/*
 * Drives the user centre screen from a signed-in session. It checks which profile and login type
 * the screen shows, and how rebinding a phone number chains through CheckPhoneActivity and
 * ConfirmTelAcvity. It also checks that logging out empties the stored account state. Every test
 * starts from signIn() and uses the shared server fixture, which records calls and holds seeded
 * user records, so the assertions can check what the screen sent as well as what it displays.
 */
package com.zenbefen.android.FM104.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserCenterActivityTest extends MoreTestBase {

	@Test
	public void showsProfileAndLoginType() throws Exception {
		signIn();
		// The first launch is checked at once, without waiting, so the phone-login profile must
		// already be on screen when launch returns; only the second launch waits.
		final Activity a = launch(UserCenterActivity.class, new Intent());
		assertEquals("个人中心", text(a, R.id.header_title));
		assertEquals("小雨", text(a, R.id.user_center_name_tv));
		assertEquals("通过手机号码登录", text(a, R.id.user_center_email_tv));
		assertEquals(View.GONE, a.findViewById(R.id.user_center_mark_img).getVisibility());
		assertEquals("13800000007", text(a, R.id.user_center_bind_tel_tv));

		// Changing the global token before the second launch makes the screen load a different
		// seeded user, one who signed in through Sina Weibo; for that user the mark image is
		// shown, while the phone user's is hidden.
		Variable.SETTING_USER_TOKEN = "token-8";
		final Activity sina = launch(UserCenterActivity.class, new Intent());
		// Waiting on the login-type line lets the reply for the new token replace whatever the
		// screen showed first.
		waitUntil(() -> "通过新浪微博登录".equals(text(sina, R.id.user_center_email_tv)));
		assertEquals("微博听友", text(sina, R.id.user_center_name_tv));
		assertEquals(View.VISIBLE, sina.findViewById(R.id.user_center_mark_img).getVisibility());
	}

	@Test
	public void bindsAnotherPhoneNumber() throws Exception {
		signIn();
		Activity a = launch(UserCenterActivity.class, new Intent());
		click(a, R.id.user_center_bind_layout);
		Intent check = started(CheckPhoneActivity.class);
		// The bind row starts the phone check with a true "from" flag and the current number, and
		// the next launch reuses this same intent; that is why its header shows the bind title.
		assertTrue(check.getBooleanExtra("from", false));
		assertEquals("13800000007", check.getStringExtra("old_num"));

		Activity phone = launch(CheckPhoneActivity.class, check);
		assertEquals("绑定手机号", text(phone, R.id.header_title));
		type(phone, R.id.tel_login_input_et, "13912345678");
		click(phone, R.id.tel_login_ok_btn);
		Intent code = started(ConfirmTelAcvity.class);
		assertTrue(code.getBooleanExtra("from", false));
		// passCode finishes the code step back on UserCenterActivity. The checks after it show
		// four things: the new number saved on the seeded record, no bind-check call, the reset
		// call sent with the signed-in token, and no verification code anywhere in sent.
		passCode(code, UserCenterActivity.class);
		assertTrue(toasted("绑定成功"));
		assertEquals("13912345678", seedUser("7").getString("mobile"));
		assertTrue(server.calls("m_check_mobile_bind.php").isEmpty());
		assertEquals("token-7", server.calls("m_reset_mobile.php").get(0).get("access_token"));
		assertFalse(sent.toString().contains("verifycode="));
	}

	@Test
	public void logOutClearsTheStoredUser() throws Exception {
		signIn();
		// A number that only the server's reply shows: the exit follows the profile load, not races it.
		seedUser("7").put("mobile", "13800000099");
		Activity a = launch(UserCenterActivity.class, new Intent());
		waitUntil(() -> "13800000099".equals(text(a, R.id.user_center_bind_tel_tv)));
		click(a, R.id.user_center_exit_btn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出登录?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the positive button's work finish before the toast, the
		// stored users and the cleared globals are read.
		idle();
		assertEquals("退出成功", toast());
		assertEquals(0, storedUsers().size());
		assertEquals("", Variable.SETTING_USER_TOKEN);
		assertEquals("", Variable.SETTING_USER_MOBILE);
		assertTrue(a.isFinishing());
	}
}
