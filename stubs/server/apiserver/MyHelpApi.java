/*
 * Part of the API stand-in (see ApiServer): a user's own help requests (whom to ask, sending) and tip-offs.
 */
package apiserver;

class MyHelpApi {

	static void register(final ApiServer s) {
	}
}
