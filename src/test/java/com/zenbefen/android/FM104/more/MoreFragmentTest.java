/*
 * Tests the settings page, reached through MyHelpActivity with flag "more". The header shows a
 * login hint or the signed-in user, first from the stored row and then from m_member.php's answer.
 * The size of the http folder in the external cache is measured after a delay and can be cleared.
 * Other items open SMS sharing, the recommended apps and the about page, whose URL is asked of
 * about.php and passed on to WebViewActivity.
 */
package com.zenbefen.android.FM104.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.zenbefen.android.FM104.activity.MyHelpActivity;
import com.zenbefen.android.FM104.webview.WebViewActivity;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.widget.umeng.recmd.RecommendAppsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class MoreFragmentTest extends MoreTestBase {

	private Activity settings() {
		return launch(MyHelpActivity.class, new Intent().putExtra("flag", "more"));
	}

	@Test
	public void withoutUserShowsLoginHintAndVersion() {
		Activity a = settings();
		assertEquals("设置", text(a, R.id.header_title));
		assertEquals("点击登录", text(a, R.id.more_name_tv));
		assertEquals(a.getString(R.string.login_text_hint), text(a, R.id.more_email_tv));
		assertEquals("Ver 1.0.0", text(a, R.id.version));
		click(a, R.id.more_user_layout);
		started(LoginActivity.class);
	}

	@Test
	public void withUserShowsProfileFromServer() throws Exception {
		signIn();
		// the server out of reach: the stored row shows
		server.down = true;
		Activity stored = settings();
		// Waiting for the request shows that the failed answer has come back, so the names on
		// screen are the stored ones.
		waitUntil(() -> server.calls("m_member.php").size() == 1);
		assertEquals("小雨", text(stored, R.id.more_name_tv));
		assertEquals("xiaoyu@example.com", text(stored, R.id.more_email_tv));
		server.down = false;
		// Changing the server's row shows whether the next page uses the server's answer over the
		// stored one.
		server.seed("member").getJSONArray("users").getJSONObject(0).put("member_name", "小雨2");
		final Activity a = settings();
		waitUntil(() -> "小雨2".equals(text(a, R.id.more_name_tv)));
		assertEquals("xiaoyu@example.com", text(a, R.id.more_email_tv));
		final ImageView head = (ImageView) a.findViewById(R.id.more_head_img);
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable);
		// The head view is tagged with the URL it loaded, built here from the server's name
		// avatar7.
		assertEquals(server.imageUrl("avatar7"), head.getTag());
		click(a, R.id.more_user_layout);
		started(UserCenterActivity.class);
	}

	@Test
	public void cacheSizeAndClearing() throws Exception {
		// Clearing needs mounted external storage, and the next test shows the refusal without it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File images = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "http");
		images.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(images, "a"));
		// 3072 bytes is what the size line should report as 3KB.
		out.write(new byte[3072]);
		out.close();
		final Activity a = settings();
		// The size starts at 0Byte and is measured after a delay, so idling the looper two seconds
		// lets the measuring run.
		assertEquals("0Byte", text(a, R.id.more_cache_size_tv));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(() -> "3KB".equals(text(a, R.id.more_cache_size_tv)));

		click(a, R.id.more_clear_layout);
		// The progress dialog shown while clearing is closed by the time the size returns to
		// 0Byte.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> "0Byte".equals(text(a, R.id.more_cache_size_tv)));
		assertFalse(progress.isShowing());
		assertTrue(toasted("清除完成"));
		// The http folder is kept but emptied.
		assertEquals(0, images.listFiles().length);
	}

	@Test
	public void noStorageRefusesClearing() {
		Activity a = settings();
		click(a, R.id.more_clear_layout);
		// Without mounted storage the clear is refused, and this toast is a plain one, so it is
		// read through ShadowToast rather than toasted.
		assertEquals("没有可用的存储卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendBySmsAndRecommendedApps() {
		Activity a = settings();
		click(a, R.id.more_recommend_layout);
		Intent sms = startedAction(Intent.ACTION_VIEW);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS composer opens through ACTION_VIEW with the sms MIME type, carrying the
		// recommendation text as sms_body.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(a.getString(R.string.recommend_msg), sms.getStringExtra("sms_body"));

		click(a, R.id.more_app_layout);
		// The started intent is launched to check that the recommended apps screen renders its
		// title.
		Activity apps = launch(RecommendAppsActivity.class, started(RecommendAppsActivity.class));
		assertTrue(shownText(apps.getWindow().getDecorView()).contains("推荐应用"));
	}

	@Test
	public void aboutOpensWebViewWithServersHtml() throws Exception {
		Activity a = settings();
		click(a, R.id.more_about_layout);
		Intent web = waitStarted(WebViewActivity.class);
		// The URL is the one the server holds under "about".
		assertEquals(server.seed("member").getString("about"), web.getStringExtra("url"));
		assertEquals("关于我们", web.getStringExtra("title"));
		assertEquals("aboutUs", web.getStringExtra("flag"));

		setOnline(false);
		click(a, R.id.more_about_layout);
		assertEquals(a.getString(R.string.no_connection), toast());
		// Offline, the second click made no request, so about.php was called only once.
		assertEquals(1, server.calls("about.php").size());
	}
}
