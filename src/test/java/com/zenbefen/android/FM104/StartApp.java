/*
 * Runs the app from its launcher to a loaded home screen and records each screen on the way. It
 * replaces the base class's startup with a plain server start, because the test builds the welcome
 * screen itself and needs that instance to read which screen it starts. After the welcome screen's
 * two seconds the next started Intent is launched, the test waits for the banner and the weather,
 * then for the first banner picture to replace its grey placeholder. At each stop it prints the
 * shown text and writes a PNG.
 */
package com.zenbefen.android.FM104;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.FM104.activity.WelcomeActivity;
import com.zenbefen.android.jnvoice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the API stand-in, runs the launcher the manifest names under
 * Robolectric, follows the app from screen to screen until the home screen has loaded, prints the text each
 * screen shows and writes a PNG of each under target/screens/. Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	/**
	 * Leaves the user fields as they are and does not run the launcher here, since start() runs it
	 * and needs that instance.
	 */
	@Override
	public void startApp() throws Exception {
		server = apiserver.ApiServer.start();
	}

	@Test
	public void start() throws Exception {
		warmUpDecoder();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show("1-welcome", welcome);
		// Moves the paused main looper's clock two seconds so the welcome screen's delayed step
		// runs and records the activity it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// The class is resolved from the Intent's component, so the test follows whichever screen
		// the welcome screen chose, and the same Intent with its extras is passed on.
		final Activity home = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		waitUntil(() -> pager.getAdapter() != null && text(home, R.id.img6).length() > 0);
		// the first page shows the loading image (home_default_pic, plain #cccccc) until its picture has arrived
		final ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
		// getPixel returns ARGB, so the opaque placeholder grey is compared as 0xffcccccc; any
		// other top-left pixel means the downloaded picture is in place.
		waitUntil(() -> ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(0, 0) != 0xffcccccc);
		show("2-home", home);
	}

	/**
	 * Decodes one image on the main thread first: Robolectric's native graphics sets up its JNI class references
	 * on the first decode, which aborts the JVM when that first decode runs on a background thread (ImageFetcher).
	 */
	private static void warmUpDecoder() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 blank bitmap, encoded to PNG in memory only so there is something to decode.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
	}

	private static void show(String name, Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("=== " + name + " (" + a.getClass().getSimpleName() + ") ===");
		System.out.print(shownText(root));
		// The bitmap takes the decor view's laid-out size, so the PNG matches the screen as drawn.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// mkdirs returns false for an existing directory; its result is not checked, and a
		// directory that cannot be made surfaces when the stream opens.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("-> target/screens/" + name + ".png");
	}
}
