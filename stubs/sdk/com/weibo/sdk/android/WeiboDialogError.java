/* Stand-in for the Sina Weibo SDK's WeiboDialogError: an error of the sign-in page. */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;
}
