/*
 * Part of the API stand-in (see ApiServer): the Weibo circle (weibo_group.php, weibo.php, weibo_detail.php, weibo_comment.php, weibo_group_user.php, weibo_user.php, weibo_timeline.php).
 */
package apiserver;

class WeiquanApi {

	static void register(final ApiServer s) {
	}
}
