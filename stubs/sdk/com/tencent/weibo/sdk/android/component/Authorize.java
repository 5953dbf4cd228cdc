/* Stand-in for the Tencent Weibo SDK's Authorize (its web sign-in page): no Tencent sign-in
 * service exists here, so the page has nothing to show and closes at once, unauthorised. */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
