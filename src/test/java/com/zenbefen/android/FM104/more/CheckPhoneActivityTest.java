/*
 * Drives the phone-number screen, which checks input on the device before asking
 * m_check_mobile_bind.php whether the number is bound. The answer picks the next screen: the
 * password screen for a bound number, or the code screen otherwise. Both tests start the screen
 * with the phone platform bean that withTelBean builds.
 */
package com.zenbefen.android.FM104.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenbefen.android.jnvoice.R;

import org.junit.Test;

public class CheckPhoneActivityTest extends MoreTestBase {

	@Test
	public void emptyOrMalformedNumberIsRefused() {
		Activity a = launch(CheckPhoneActivity.class, withTelBean(new Intent()));
		assertEquals("手机号登录", text(a, R.id.header_title));
		click(a, R.id.tel_login_ok_btn);
		assertEquals("请输入手机号", toast());
		// Eleven digits are not enough, because this number still fails the format check.
		type(a, R.id.tel_login_input_et, "15412345678");
		click(a, R.id.tel_login_ok_btn);
		assertEquals("手机号格式不正确", toast());
		setOnline(false);
		type(a, R.id.tel_login_input_et, "13800000007");
		click(a, R.id.tel_login_ok_btn);
		assertEquals(a.getString(R.string.no_connection), toast());
		// None of the three refusals reached the server, so every check runs before the request,
		// the offline one included.
		assertTrue(server.calls("m_check_mobile_bind.php").isEmpty());
	}

	@Test
	public void boundNumberAsksPasswordOtherAsksCode() throws Exception {
		Activity a = launch(CheckPhoneActivity.class, withTelBean(new Intent()));
		type(a, R.id.tel_login_input_et, "13800000007");
		click(a, R.id.tel_login_ok_btn);
		// The first number is bound, so the password screen opens with that number and with the
		// platform bean passed through unchanged.
		Intent password = waitStarted(LoginByPhoneActivity.class);
		assertEquals("13800000007", password.getStringExtra("tel"));
		assertEquals("手机", ((SettingBean) password.getBundleExtra("telBean").getSerializable("telBean")).getName());

		type(a, R.id.tel_login_input_et, "13912345678");
		click(a, R.id.tel_login_ok_btn);
		Intent code = waitStarted(ConfirmTelAcvity.class);
		assertEquals("13912345678", code.getStringExtra("tel"));
		// The read defaults to true, so false here shows that the extra was set to false.
		assertFalse(code.getBooleanExtra("from", true));
		// Index 1 is the second check, because the first was for the bound number.
		assertEquals("13912345678", server.calls("m_check_mobile_bind.php").get(1).get("tel"));
	}
}
