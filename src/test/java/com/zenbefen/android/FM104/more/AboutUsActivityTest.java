/*
 * Launches the about screen with an HTML fragment in its "data" extra, then checks the title, the
 * text as rendered and that the left header button closes the screen.
 */
package com.zenbefen.android.FM104.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenbefen.android.jnvoice.R;

import org.junit.Test;

public class AboutUsActivityTest extends MoreTestBase {

	@Test
	public void showsTheHtmlOfItsData() {
		Activity a = launch(AboutUsActivity.class, new Intent().putExtra("data", "<b>FM104</b>交通广播"));
		assertEquals("关于我们", text(a, R.id.header_title));
		// The bold markup is rendered away, and the plain text follows eight no-break spaces.
		assertEquals("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0FM104交通广播", text(a, R.id.text));
		click(a, R.id.header_left_btn);
		assertTrue(a.isFinishing());
	}
}
