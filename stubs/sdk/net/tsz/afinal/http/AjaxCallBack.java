/* Stand-in for the afinal library's AjaxCallBack (customised here): the callback of FinalHttp.
 * FinalHttp calls the forms with the requested url on the main thread; by default they hand on
 * to the shorter forms, so a caller may override either. */
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onSuccess(T t, String url) {
		onSuccess(t);
	}

	public void onFailure(Throwable t, String strMsg) {
	}

	public void onFailure(Throwable t, String strMsg, String url) {
		onFailure(t, strMsg);
	}
}
