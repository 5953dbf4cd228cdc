/*
 * Checks WebViewActivity in its two modes. Given a page address, it loads the page in the WebView
 * and takes the header from the fetched page's title, falling back to the title extra and then to
 * a placeholder. With the "aboutUs" flag, the url extra is treated as HTML and loaded with a
 * stylesheet in front of it. open builds the intent the address tests share, and the assertions
 * read the shadow WebView's recorded loads and history.
 */
package com.zenbefen.android.FM104.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends AppTestBase {

	/**
	 * Served by the local test server, whose "pages" seed supplies this page's title.
	 */
	private static final String NEWS = "http://127.0.0.1:18104/page/news.html";

	private WebViewActivity open(String url, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		return launch(WebViewActivity.class, intent);
	}

	@Test
	public void urlModeTakesThePageTitleAndLoadsThePage() throws Exception {
		final WebViewActivity a = open(NEWS, "FM104 早新闻");
		final ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.web_view));
		// The header differs from the extra and the server saw exactly one request for the page,
		// so the title came from a single fetch of it.
		waitUntil(() -> NEWS.equals(web.getLastLoadedUrl()));
		assertEquals("早新闻 - FM104", text(a, R.id.header_title));
		assertEquals(1, server.calls("page/news.html").size());
	}

	@Test
	public void aPageWithNoTitleShowsTheTitleExtra() throws Exception {
		// Blanking the seeded title gives the fetched page an empty title, so the header must fall
		// back to the extra.
		server.seed("pages").getJSONObject("pages").getJSONObject("news").put("title", "");
		final WebViewActivity a = open(NEWS, "FM104 早新闻");
		final ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.web_view));
		waitUntil(() -> NEWS.equals(web.getLastLoadedUrl()));
		assertEquals("FM104 早新闻", text(a, R.id.header_title));
		// a page that can't be fetched: the extra too, else the placeholder
		final String missing = "http://127.0.0.1:18104/page/missing.html";
		final WebViewActivity b = open(missing, "交通台直播");
		waitUntil(() -> missing.equals(shadowOf((WebView) b.findViewById(R.id.web_view)).getLastLoadedUrl()));
		assertEquals("交通台直播", text(b, R.id.header_title));
		final WebViewActivity c = open(missing, null);
		waitUntil(() -> missing.equals(shadowOf((WebView) c.findViewById(R.id.web_view)).getLastLoadedUrl()));
		assertEquals("获取标题...", text(c, R.id.header_title));
	}

	@Test
	public void aboutUsShowsTheHtmlWithTheStylesheet() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("url", "<p>FM104 是无锡的交通音乐广播。</p>");
		intent.putExtra("title", "关于我们");
		intent.putExtra("flag", "aboutUs");
		WebViewActivity a = launch(WebViewActivity.class, intent);
		WebView view = (WebView) a.findViewById(R.id.web_view);
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(view).getLastLoadDataWithBaseURL();
		assertEquals("关于我们", text(a, R.id.header_title));
		// The data goes in with a null baseUrl as text/html, and is the style block followed
		// directly by the extra's HTML.
		assertNull(data.baseUrl);
		assertEquals("text/html", data.mimeType);
		assertTrue(data.data.startsWith("<style>") && data.data.contains("p{text-indent:2em;}"));
		assertTrue(data.data.endsWith("</style><p>FM104 是无锡的交通音乐广播。</p>"));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Each margin is 10 times Variable.DESITY cast to int; a density of 1.5, for example,
		// gives 15 pixels.
		assertEquals((int) (10 * Variable.DESITY), lp.leftMargin);
		assertEquals((int) (10 * Variable.DESITY), lp.rightMargin);
		// In this mode no loadUrl is ever made.
		assertNull(shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void backStepsThroughThePageHistoryThenCloses() throws Exception {
		final WebViewActivity a = open(NEWS, "FM104 早新闻");
		final ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.web_view));
		waitUntil(() -> NEWS.equals(web.getLastLoadedUrl()));
		// the page, then two links followed in it
		web.pushEntryToHistory(NEWS);
		web.pushEntryToHistory("http://127.0.0.1:18104/page/traffic.html");
		web.pushEntryToHistory("http://127.0.0.1:18104/page/news.html#2");
		a.findViewById(R.id.header_left_btn).performClick();
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// While history remains, both the header button and the back key go back, and onKeyDown
		// returns true to consume the key; with none left, the header button finishes the screen.
		assertEquals(2, web.getGoBackInvocations());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.header_left_btn).performClick();
		assertTrue(a.isFinishing());
	}
}
