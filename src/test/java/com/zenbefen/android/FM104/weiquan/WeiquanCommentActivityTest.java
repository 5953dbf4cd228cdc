/*
 * Checks WeiquanCommentActivity in its comment and repost modes, chosen by the "flag" extra. Blank
 * input is refused with a toast and the screen stays open. A send with no valid saved Sina token
 * fails and closes the screen, while a repost made offline stays open with the no-connection
 * toast. The send test routes HTTPS through a loopback listener set by system properties and
 * clears them in finally, so later tests connect directly again.
 */
package com.zenbefen.android.FM104.weiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenbefen.android.FM104.more.AccessTokenKeeper;
import com.zenbefen.android.jnvoice.R;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeiquanCommentActivityTest extends WeiquanTestBase {

	@Test
	public void commentNeedsTextAndWithoutSinaSignInTheSendFails() throws Exception {
		final WeiquanCommentActivity a = launch(WeiquanCommentActivity.class,
				new Intent().putExtra("weibo_id", "3912000000000012").putExtra("flag", "comment"));
		assertEquals(a.getString(R.string.comment), text(a, R.id.header_title));
		// the Sina sign-in stand-in never completes, so no token is kept
		assertFalse(AccessTokenKeeper.readAccessToken(a).isSessionValid());
		EditText input = (EditText) a.findViewById(R.id.comment_edit_input);
		// Text made only of spaces counts as empty.
		input.setText("   ");
		a.findViewById(R.id.send_btn).performClick();
		assertEquals("请输入内容！", toast());
		assertFalse(a.isFinishing());

		// the code's own POST to api.weibo.com goes through a proxy on this machine that only notes the
		// request and hangs up, so no outside host is contacted
		final ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		final List<String> requests = new CopyOnWriteArrayList<String>();
		new Thread() {
			public void run() {
				try {
					while (true) {
						Socket s = proxy.accept();
						requests.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
						s.close();
					}
				} catch (Exception e) {
				}
			}
		}.start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		try {
			input.setText("谢谢提醒");
			a.findViewById(R.id.send_btn).performClick();
			// Even on failure the screen finishes, after showing the failure toast.
			waitUntil(() -> a.isFinishing());
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			proxy.close();
		}
		assertEquals("操作失败", toast());
		// A CONNECT line for api.weibo.com:443 shows that the send took the proxy settings.
		assertTrue(requests.get(0).startsWith("CONNECT api.weibo.com:443 "));
	}

	@Test
	public void repostOfflineShowsNoConnection() throws Exception {
		WeiquanCommentActivity a = launch(WeiquanCommentActivity.class,
				new Intent().putExtra("weibo_id", "3912000000000011").putExtra("flag", "repost"));
		assertEquals(a.getString(R.string.repost), text(a, R.id.header_title));
		((EditText) a.findViewById(R.id.comment_edit_input)).setText("转发一下");
		// Going offline only after the text is set lets the send get past the empty check and
		// reach the connection check.
		setOnline(false);
		a.findViewById(R.id.send_btn).performClick();
		assertEquals(a.getString(R.string.no_connection), toast());
		assertFalse(a.isFinishing());
	}
}
