/*
 * Tests the edit-profile screen as the user centre opens it for a phone account. The nickname,
 * email and password are changed through the server, and the stored user and Variable follow. The
 * avatar comes either from the camera, whose output file the test fills, or from the gallery,
 * whose content URI resolves through a cursor's _data column to a file. Each upload lands on the
 * server under a new name, which the head image then loads. Async tasks run inline, so saving the
 * picture and uploading it happen in a fixed order.
 */
package com.zenbefen.android.FM104.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

public class UpdateInfoActivityTest extends MoreTestBase {

	/** The profile screen as the user centre opens it, once the centre has the server's profile. */
	private Activity profileScreen() throws Exception {
		signIn();
		final Activity centre = launch(UserCenterActivity.class, new Intent());
		final Intent[] update = new Intent[1];
		// Each poll clicks again and keeps only the latest intent, so the one launched is the
		// intent carrying type shouji.
		waitUntil(() -> {
			click(centre, R.id.user_center_update_layout);
			update[0] = started(UpdateInfoActivity.class);
			return "shouji".equals(update[0].getStringExtra("type"));
		});
		return launch(UpdateInfoActivity.class, update[0]);
	}

	@Test
	public void changesNickname() throws Exception {
		final Activity a = profileScreen();
		assertEquals("修改资料", text(a, R.id.header_title));
		// The field is filled from the profile handed on by the centre.
		assertEquals("小雨", text(a, R.id.update_nick_et));
		type(a, R.id.update_nick_et, "小雨点");
		click(a, R.id.header_right_btn);
		waitUntil(() -> a.isFinishing());
		assertTrue(toasted("昵称修改成功"));
		assertEquals("小雨点", seedUser("7").getString("member_name"));
		assertEquals("小雨点", Variable.SETTING_USER_NAME);
		assertEquals("小雨点", storedUsers().get(0).getMember_name());
		// A nickname change leaves the token as it was.
		assertEquals("token-7", Variable.SETTING_USER_TOKEN);
	}

	@Test
	public void changesEmailOnlyWhenWellFormed() throws Exception {
		final Activity a = profileScreen();
		assertEquals("xiaoyu@example.com", text(a, R.id.update_email_et));
		type(a, R.id.update_email_et, "rain@");
		click(a, R.id.header_right_btn);
		// A malformed address is refused at once with a toast.
		assertEquals("邮箱格式不正确", toast());
		type(a, R.id.update_email_et, "rain@example.com");
		click(a, R.id.header_right_btn);
		waitUntil(() -> a.isFinishing());
		assertTrue(toasted("修改邮箱成功"));
		assertEquals("rain@example.com", seedUser("7").getString("email"));
		assertEquals("rain@example.com", storedUsers().get(0).getEmail());
	}

	@Test
	public void changesPasswordWhenBothAreEqual() throws Exception {
		final Activity a = profileScreen();
		// The password section is shown for this phone account.
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_update_pwd_layout).getVisibility());
		type(a, R.id.update_old_pwd_et, "secret7");
		type(a, R.id.update_pwd_et, "rain123");
		type(a, R.id.update_repwd_et, "rain12");
		click(a, R.id.header_right_btn);
		assertTrue(toasted("两次密码输入不一致"));
		// A mismatch sends nothing to m_update_pass.php.
		assertTrue(server.calls("m_update_pass.php").isEmpty());

		final Activity b = profileScreen();
		record(b);
		type(b, R.id.update_old_pwd_et, "secret7");
		type(b, R.id.update_pwd_et, "rain123");
		type(b, R.id.update_repwd_et, "rain123");
		click(b, R.id.header_right_btn);
		waitUntil(() -> b.isFinishing());
		assertTrue(toasted("密码修改成功"));
		assertEquals("rain123", seedUser("7").getString("password"));
		// The old and new passwords go in the form, not in any URL.
		assertFalse(sent.toString().contains("password="));
	}

	@Test
	public void uploadsAPhotoAndShowsTheNewAvatar() throws Exception {
		// MySavePic runs before the upload reads its path, an order a phone may take: the chosen picture is uploaded
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		final Activity a = profileScreen();
		// The menu dialog's list has a title at position 0, then the camera and the gallery.
		click(a, R.id.update_head_layout);
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.content_list);
		shadowOf(items).performItemClick(1); // 打开相机拍照, under the title
		Intent camera = startedAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera intent names its file through EXTRA_OUTPUT, so writing a PNG there does the
		// camera's part.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/user_icon_info_weibo_2x.png").toPath());
		Files.write(photo.toPath(), png);

		// RESULT_OK with null data, as a camera that wrote to EXTRA_OUTPUT returns.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// A name starting avatar7_ differs from the starting name avatar7, so a match means the
		// upload has landed.
		waitUntil(() -> seedUser("7").getString("avatar").startsWith("avatar7_"));
		String name = seedUser("7").getString("avatar");
		// The server keeps each upload Base64-encoded under its name, and decoding gives back the
		// exact file bytes.
		assertArrayEquals(png, Base64.getDecoder().decode(server.seed("member").getJSONObject("avatars").getString(name)));
		final ImageView head = (ImageView) a.findViewById(R.id.update_head_img);
		// The head view's tag is the URL it loaded, as on the settings page.
		waitUntil(() -> server.imageUrl(name).equals(head.getTag()) && head.getDrawable() instanceof BitmapDrawable);
		assertTrue(toasted("新头像已成功上传到服务器"));

		// a picture from the gallery: the file named by the "_data" of the content it answers with
		File picked = new File(a.getCacheDir(), "gallery.png");
		byte[] png2 = Files.readAllBytes(new File("src/main/res/drawable/icon_user_more_2x.png").toPath());
		Files.write(picked.toPath(), png2);
		// A one-row cursor with only the _data column, which answers queries for the gallery URI.
		RoboCursor gallery = new RoboCursor();
		gallery.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA));
		gallery.setResults(new Object[][] {{picked.getPath()}});
		shadowOf(a.getContentResolver()).setCursor(Uri.parse("content://gallery/images/1"), gallery);
		click(a, R.id.update_head_layout);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(2);
		Intent pick = startedAction(Intent.ACTION_GET_CONTENT);
		// The gallery answers with a content URI in the result data.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
		// There are two uploads in all, and the second one has a new name.
		waitUntil(() -> server.calls("m_update_avatar.php").size() == 2 && !seedUser("7").getString("avatar").equals(name));
		assertArrayEquals(png2, Base64.getDecoder().decode(server.seed("member").getJSONObject("avatars")
				.getString(seedUser("7").getString("avatar"))));

		// an answer with no picture, or with content that names no file: the last picture is not sent again
		for (Intent none : new Intent[] {new Intent(), new Intent().setData(Uri.parse("content://gallery/images/2"))}) {
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, none);
			// The latest dialog is not showing, so no new upload is under way.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
