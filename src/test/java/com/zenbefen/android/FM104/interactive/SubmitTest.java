/*
 * Covers the tip-off screen opened with the "submit" flag. It checks loading the list from the
 * server or from the stored copy, paging, opening a detail, and sending a tip-off through the
 * phone-number dialog. A send never uploads directly: it queues work that runUpload, or the
 * UploadService handler called by hand, carries out. After that the test waits for the progress
 * dialog to close and for the toast. sendTipOff runs as one sequence, so the input text and the
 * sign-in carry over from step to step.
 */
package com.zenbefen.android.FM104.interactive;

import static com.zenbefen.android.FM104.interactive.InteractiveTest.footer;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.pull;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.row;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.rows;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.runUpload;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.startedService;
import static com.zenbefen.android.FM104.interactive.MyHelpTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.more.LoginActivity;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.constant.Constants;
import com.zenbefen.android.widget.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Tip-offs (MyHelpActivity flag "submit", SubmitFragmnt): the list and sending one. */
public class SubmitTest extends AppTestBase {

	@Test
	public void tipOffListFromNetStoreRefreshAndMore() throws Exception {
		// opened offline, the retry layout shows; tapped online, the rows load and it goes
		setOnline(false);
		Activity a = open("submit");
		final XListView list = (XListView) a.findViewById(R.id.listView);
		View retry = a.findViewById(R.id.no_data_layout);
		// Opened offline, the screen makes no list request and shows the retry layout straight
		// away.
		assertEquals(View.VISIBLE, retry.getVisibility());
		setOnline(true);
		retry.performClick();
		waitUntil(() -> rows(list) == 10);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals("我要报料", text(a, R.id.header_title));
		assertNotNull(row(list, "锡山大道红绿灯坏了一上午"));
		// load more asks from the rows shown on, and the last page turns it off
		footer(list).performClick();
		waitUntil(() -> rows(list) == 12);
		// Because the offline open made no request, call 0 is the retry and call 1 is the load
		// more, whose offset is the ten rows shown.
		assertEquals("10", server.calls("contribute_show.php").get(1).get("offset"));
		assertNotNull(row(list, "十字路口斑马线褪色"));
		// a tap opens the tip-off's detail
		row(list, "十字路口斑马线褪色").performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(SubmitDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));
		// launch starts the detail activity from the very intent the tap produced, so the detail
		// loads by id 101.
		final Activity d = launch(SubmitDetailActivity.class, detail);
		waitUntil(() -> text(d, R.id.help_content_tv).length() > 0);
		assertEquals("十字路口斑马线褪色", text(d, R.id.help_content_tv));
		assertEquals("听众101", text(d, R.id.help_name_tv));

		// opened again, the first page comes from the store without asking the server
		server.seed("myhelp").getJSONArray("contributes").getJSONObject(0).put("title", "红绿灯已修好");
		Activity b = open("submit");
		final XListView list2 = (XListView) b.findViewById(R.id.listView);
		waitUntil(() -> rows(list2) == 10);
		assertNotNull(row(list2, "锡山大道红绿灯坏了一上午"));
		// The count is still two, both from the first screen, which shows the reopened list asked
		// the server for nothing.
		assertEquals(2, server.calls("contribute_show.php").size());
		// load more offline shows the retry layout; back online, a pull to refresh asks the server and it goes
		setOnline(false);
		footer(list2).performClick();
		assertEquals(View.VISIBLE, b.findViewById(R.id.no_data_layout).getVisibility());
		setOnline(true);
		// The pull runs while the retry layout is up. The fresh page brings in the changed title
		// and hides the layout.
		pull(list2);
		waitUntil(() -> row(list2, "红绿灯已修好") != null);
		assertEquals(View.GONE, b.findViewById(R.id.no_data_layout).getVisibility());
	}

	@Test
	public void sendTipOff() throws Exception {
		Activity a = open("submit");
		// the list has its first answer: no late one overwrites the refresh below
		final XListView list = (XListView) a.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 10);
		EditText edit = (EditText) a.findViewById(R.id.footer_edit);
		// without a user the login prompt shows
		a.findViewById(R.id.footer_right_btn).performClick();
		// Without a user, the send opens a dialog with a login button, and that button starts
		// LoginActivity with this screen's flag passed on.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_login).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("submit", login.getStringExtra("flag"));

		signIn();
		a.findViewById(R.id.footer_right_btn).performClick();
		assertTrue(ShadowToast.showedCustomToast("请输入求助内容！", R.id.message));
		// the phone number dialog, prefilled with the user's mobile, refuses what is no phone number
		edit.setText("清扬路口积水半米深");
		a.findViewById(R.id.footer_right_btn).performClick();
		AlertDialog tel = ShadowAlertDialog.getLatestAlertDialog();
		EditText telEt = (EditText) tel.findViewById(R.id.input_tel_et);
		assertEquals("13800000007", telEt.getText().toString());
		// Five digits are refused when the positive button is pressed, and no upload service is
		// started.
		telEt.setText("12345");
		tel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the dialog button posted to the main looper, so the toast check can
		// see it.
		idle();
		assertTrue(ShadowToast.showedCustomToast("请输入正确的电话号码", R.id.message));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		// a telephone number passes; the tip-off is uploaded
		a.findViewById(R.id.footer_right_btn).performClick();
		tel = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) tel.findViewById(R.id.input_tel_et)).setText("0510-82345678");
		// A landline with an area code and a hyphen is accepted, so the check is not limited to
		// mobile numbers.
		tel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		runUpload();
		waitUntil(() -> !progress.isShowing());
		assertTrue(ShadowToast.showedCustomToast("发送成功", R.id.message));
		// Success empties the input, and the posted fields are the signed-in token and the typed
		// content.
		assertEquals("", edit.getText().toString());
		ApiServer.Request post = server.calls("contribute.php").get(0);
		assertEquals("token-7", post.get("access_token"));
		assertEquals("清扬路口积水半米深", post.get("content"));
		// the server keeps it at the top of the tip-offs
		pull(list);
		waitUntil(() -> row(list, "清扬路口积水半米深") != null);

		// an upload that cannot reach the server closes the progress too
		String host = Constants.API_HOST;
		// API_HOST is swapped only while the send is queued and is restored before runUpload. The
		// failure the test expects therefore depends on the upload keeping the address that was in
		// force when it was queued.
		Constants.API_HOST = "http://127.0.0.1:9/";
		edit.setText("再报一次");
		a.findViewById(R.id.footer_right_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Constants.API_HOST = host;
		final Dialog progress2 = ShadowDialog.getLatestDialog();
		runUpload();
		waitUntil(() -> !progress2.isShowing());
		assertTrue(ShadowToast.showedCustomToast("发送失败", R.id.message));
		// A failure leaves the typed text in place, and the next send below reuses it.
		assertFalse(edit.getText().toString().isEmpty());

		// a server that answers with an error fails the upload, and the next one queued still goes
		server.down = true;
		a.findViewById(R.id.footer_right_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent request = startedService(UploadService.class);
		// The service is built from the Intent the send started. Its handler is then called twice
		// with that intent, running two uploads back to back, and the second runs even though the
		// first failed.
		UploadService service = Robolectric.buildIntentService(UploadService.class, request).create().get();
		service.onHandleIntent(request);
		service.onHandleIntent(request);
		// Counting from the current total, two more toasts mean both uploads have ended, and the
		// latest toast is the failure text.
		final int toasts = ShadowToast.shownToastCount();
		waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals("发送失败", toast());
		// Three calls in all: the earlier success plus the two error answers. The unreachable
		// upload never reached the server.
		assertEquals(3, server.calls("contribute.php").size());
	}
}
