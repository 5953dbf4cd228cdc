/*
 * Exercises the code screen. Sending hides the send button behind a countdown button, the test
 * types back the code the server recorded for the number, and only a matching code moves on to the
 * password screen. A failed send brings the send button back, and a number the server treats as
 * abnormal gets a dialog that dials a hotline instead of a code. Each test builds its screen with
 * an ActivityController and tears it down at the end.
 */
package com.zenbefen.android.FM104.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.zenbefen.android.jnvoice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ConfirmTelAcvityTest extends MoreTestBase {

	@Test
	public void sentCodeCountsDownAndIsChecked() throws Exception {
		ActivityController<ConfirmTelAcvity> c = Robolectric.buildActivity(ConfirmTelAcvity.class,
				new Intent().putExtra("tel", "13912345678")).setup();
		final ConfirmTelAcvity a = c.get();
		assertEquals("你的手机  13912345678", text(a, R.id.tel_confirm_tel_tv));
		click(a, R.id.tel_confirm_ok_btn);
		// With the field empty, the code is refused before anything is sent.
		assertEquals("请输入验证码", toast());

		click(a, R.id.tel_confirm_send_btn);
		final Button countdown = (Button) a.findViewById(R.id.tel_confirm_send_time_btn);
		assertEquals(View.GONE, a.findViewById(R.id.tel_confirm_send_btn).getVisibility());
		assertEquals(View.VISIBLE, countdown.getVisibility());
		// Any value from 50 to 59 passes, so the check allows a few seconds of delay before it
		// looks.
		waitUntil(() -> countdown.getText().toString().matches("重新发送验证码\\(5\\d\\)"));
		// The code shows up for the number once the send request has been served, and six
		// characters is the length this test expects.
		waitUntil(() -> codeSentTo("13912345678").length() == 6);
		String code = codeSentTo("13912345678");

		// Picking 111111 when the real code happens to be 000000 makes sure the wrong code can
		// never match by chance.
		type(a, R.id.tel_confirm_code_et, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.tel_confirm_ok_btn);
		waitUntil(() -> "验证码输入不正确".equals(toast()));
		type(a, R.id.tel_confirm_code_et, code);
		click(a, R.id.tel_confirm_ok_btn);
		Intent next = waitStarted(SettingPasswordActivity.class);
		assertEquals("13912345678", next.getStringExtra("tel"));
		assertEquals(code, next.getStringExtra("code"));
		// The screen was started with no flag, and it hands on false to the password screen.
		assertFalse(next.getBooleanExtra("flag", true));
		c.pause().stop().destroy();
	}

	@Test
	public void aFailedSendStopsItsCountdown() throws Exception {
		ActivityController<ConfirmTelAcvity> c = Robolectric.buildActivity(ConfirmTelAcvity.class,
				new Intent().putExtra("tel", "13912345678")).setup();
		ConfirmTelAcvity a = c.get();
		View send = a.findViewById(R.id.tel_confirm_send_btn);
		// The server fails this first send, so the countdown must stop and the send button must
		// come back.
		server.down = true;
		click(a, R.id.tel_confirm_send_btn);
		waitUntil(() -> send.getVisibility() == View.VISIBLE);
		server.down = false;
		click(a, R.id.tel_confirm_send_btn);
		// one countdown, a tick a second: 57 after 2.5 s
		Thread.sleep(2500);
		// Runs the main-looper work queued during the sleep, so the button text is current.
		idle();
		// Strips every non-digit, which leaves only the seconds.
		String left = text(a, R.id.tel_confirm_send_time_btn).replaceAll("\\D", "");
		// A value of 56 or more shows a single countdown ticking once a second, while an extra one
		// still running from the failed send would push the value lower.
		assertTrue(left, Integer.parseInt(left) >= 56);
		c.pause().stop().destroy();
	}

	@Test
	public void abnormalNumberOffersTheHotline() throws Exception {
		ActivityController<ConfirmTelAcvity> c = Robolectric.buildActivity(ConfirmTelAcvity.class,
				new Intent().putExtra("tel", "13900000072")).setup();
		click(c.get(), R.id.tel_confirm_send_btn);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog puts the hotline in its message, and no code is sent.
		assertEquals("该号码异常，请联系000-00000000", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button dials the hotline through ACTION_DIAL with a tel: URI.
		Intent dial = startedAction(Intent.ACTION_DIAL);
		assertEquals("tel:000-00000000", dial.getDataString());
		// No code was recorded for the abnormal number.
		assertTrue(codeSentTo("13900000072").isEmpty());
		c.pause().stop().destroy();
	}
}
