/*
 * Part of the API stand-in (see ApiServer): plain web pages (page/NAME.html) that the app's web view opens.
 */
package apiserver;

class PageApi {

	static void register(final ApiServer s) {
	}
}
