/*
 * Checks the sign-in chooser. The platform list from m_plant.php is saved to the database under
 * its request URL, and when the server later fails, the saved copy still supplies the phone
 * platform. The Weibo and Tencent buttons open no dialog while nothing is saved. A Tencent
 * authorisation kept in preferences leads only to a failure toast, with no app sign-in.
 */
package com.zenbefen.android.FM104.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zenbefen.android.FM104.util.Util;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.bean.DBListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends MoreTestBase {

	/** Taps the phone sign-in until the platforms have come; gives the platform bean it hands on. */
	private SettingBean telBeanAfterClick(Activity a) throws Exception {
		final SettingBean[] found = new SettingBean[1];
		// Each poll clicks again, because the bean is only there once the platform list has
		// arrived, and the loop ends when a bean is handed on.
		waitUntil(() -> {
			click(a, R.id.login_tel_layout);
			return (found[0] = (SettingBean) started(CheckPhoneActivity.class).getBundleExtra("telBean")
					.getSerializable("telBean")) != null;
		});
		return found[0];
	}

	@Test
	public void platformsAreStoredAndReusedWhenTheServerFails() throws Exception {
		final Activity a = launch(LoginActivity.class, new Intent());
		assertEquals("登录", text(a, R.id.header_title));
		SettingBean tel = telBeanAfterClick(a);
		assertEquals("shouji", tel.getMark());
		assertEquals("手机", tel.getName());
		// The list is stored under the same URL that Util.getUrl builds for the request.
		assertNotNull(Util.find(db(), DBListBean.class, Util.getUrl("m_plant.php?", null)));

		// Counted now, so that the next launch's single request can be told apart.
		int asked = server.calls("m_plant.php").size();
		server.down = true;
		final Activity again = launch(LoginActivity.class, new Intent());
		assertEquals("手机", telBeanAfterClick(again).getName());
		// Exactly one more request was made and it failed, so the bean came from the stored list.
		assertEquals(asked + 1, server.calls("m_plant.php").size());

		// Offline, the click is refused with a toast.
		setOnline(false);
		click(again, R.id.login_tel_layout);
		assertEquals(a.getString(R.string.no_connection), toast());
	}

	@Test
	public void weiboButtonsFindNoSignInService() throws Exception {
		Activity a = launch(LoginActivity.class, new Intent());
		click(a, R.id.login_weibo_layout);
		click(a, R.id.login_tencent_layout);
		// Neither button showed a dialog.
		assertNull(ShadowDialog.getLatestDialog());

		// a Tencent sign-in kept from before: its account details can't be fetched here
		long now = System.currentTimeMillis() / 1000;
		// An authorisation made now that lasts 3600 seconds, written through the Tencent SDK's own
		// helper.
		com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(a, "ACCESS_TOKEN", "tx-token");
		com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(a, "AUTHORIZETIME", String.valueOf(now));
		com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(a, "EXPIRES_IN", "3600");
		click(a, R.id.login_tencent_layout);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// The failure is reported once the account request ends, and the dialog shown for that
		// request is closed by then.
		waitUntil(() -> "账号信息获取失败".equals(toast()));
		assertFalse(dialog.isShowing());
		// No app sign-in is attempted without the account details.
		assertTrue(server.calls("m_login.php").isEmpty());
		// The chooser stays open for another try.
		assertFalse(a.isFinishing());
	}
}
