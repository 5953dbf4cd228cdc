/* Stand-in for the Tencent Weibo SDK's ModelResult: the result of an API call; getObj() is the
 * answer, or null when there is none. */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private Object mObj;

	public ModelResult(Object obj) {
		mObj = obj;
	}

	public Object getObj() {
		return mObj;
	}
}
