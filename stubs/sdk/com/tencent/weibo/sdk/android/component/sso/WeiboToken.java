/* Stand-in for the Tencent Weibo SDK's WeiboToken: the values a passed sign-in hands over. */
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	public long expiresIn;
	public String openID;
	public String refreshToken;
}
