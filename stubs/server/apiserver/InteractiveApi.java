/*
 * Part of the API stand-in (see ApiServer): the interactive posts, everyone's help requests, help details and comments.
 */
package apiserver;

class InteractiveApi {

	static void register(final ApiServer s) {
	}
}
