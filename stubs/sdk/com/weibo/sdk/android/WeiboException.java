/* Stand-in for the Sina Weibo SDK's WeiboException: an error of a Weibo request. */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;
}
