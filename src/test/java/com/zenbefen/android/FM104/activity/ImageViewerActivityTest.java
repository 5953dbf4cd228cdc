/*
 * Checks the full-screen image viewer that an Intent's url extra opens. It loads the picture from
 * the network or from a file in the cache directory named by Util.md5 of the url, shows it with
 * fade animations and closes on a tap on the image itself. The tests cover a first load, an
 * offline load from a file already in the cache, a body that does not decode, an empty cache file,
 * and a load that cannot succeed. Each test asks for an image under its own name.
 */
package com.zenbefen.android.FM104.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class ImageViewerActivityTest extends AppTestBase {

	private ImageViewerActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class);
		intent.putExtra("url", url);
		return launch(ImageViewerActivity.class, intent);
	}

	@Test
	public void showsTheImageAndATapOnItCloses() throws Exception {
		String url = server.imageUrl("viewer_photo");
		final ImageViewerActivity a = open(url);
		// The fade-in is read right after launch as the pending enter transition the screen
		// requested.
		assertEquals(R.anim.anim_fade_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
		final ImageView image = (ImageView) a.findViewById(R.id.image_viewer_img);
		// The image view turns visible only once a picture is set.
		waitUntil(() -> image.getVisibility() == View.VISIBLE);
		assertNotNull(image.getDrawable());
		assertEquals(View.GONE, a.findViewById(R.id.request_layout).getVisibility());
		// After a network load the body is kept in the cache file named by the md5 of the url.
		assertTrue(new File(a.getCacheDir(), Util.md5(url)).exists());

		((View) image.getParent()).performClick();
		// Taps on the parent and on the gif view leave the screen open; only the image itself
		// finishes it.
		a.findViewById(R.id.image_viewer_gif).performClick();
		assertFalse(a.isFinishing());
		image.performClick();
		assertTrue(a.isFinishing());
		assertEquals(R.anim.anim_fade_out, shadowOf(a).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void offlineAnImageSeenBeforeComesFromTheFileCache() throws Exception {
		// only the file an earlier run of the app stored for the url is there
		String url = server.imageUrl("viewer_file_only");
		// The test writes this file itself, 8 px wide, so the width checked later proves the
		// picture came from the file.
		FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), Util.md5(url)));
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		setOnline(false);
		final ImageViewerActivity a = open(url);
		final ImageView image = (ImageView) a.findViewById(R.id.image_viewer_img);
		waitUntil(() -> image.getVisibility() == View.VISIBLE);
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aBodyThatIsNoImageIsNotCachedAndABadCacheFileIsFetchedAgain() throws Exception {
		// Robolectric's bitmap factory accepts any bytes by default; with this off, an HTML page
		// does not decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // decodes as Android does
		String page = server.url("page/news.html");
		final ImageViewerActivity a = open(page);
		// A body that does not decode ends with the viewer closing, and no cache file is kept for
		// its url.
		waitUntil(() -> a.isFinishing());
		assertFalse(new File(a.getCacheDir(), Util.md5(page)).exists());

		String url = server.imageUrl("viewer_bad_file");
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), Util.md5(url));
		// An empty file at the cache path; once the picture shows, the file has grown, so the body
		// was fetched and written again.
		new FileOutputStream(file).close();
		final ImageViewerActivity b = open(url);
		final ImageView image = (ImageView) b.findViewById(R.id.image_viewer_img);
		waitUntil(() -> image.getVisibility() == View.VISIBLE);
		assertTrue(file.length() > 0);
	}

	@Test
	public void aFailedLoadToastsAndCloses() throws Exception {
		// Offline with no cache file for the url, the viewer toasts and finishes with the image
		// view still gone.
		setOnline(false);
		final ImageViewerActivity a = open(server.imageUrl("viewer_never_seen"));
		waitUntil(() -> a.isFinishing());
		assertEquals("图片加载失败", toast());
		assertEquals(View.GONE, a.findViewById(R.id.image_viewer_img).getVisibility());
	}
}
