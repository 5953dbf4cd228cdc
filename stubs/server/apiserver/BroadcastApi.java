/*
 * Part of the API stand-in (see ApiServer): live radio and on-demand programmes (channel.php, program.php, column.php, vod.php).
 */
package apiserver;

class BroadcastApi {

	static void register(final ApiServer s) {
	}
}
