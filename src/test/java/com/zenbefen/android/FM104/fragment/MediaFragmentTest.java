package com.zenbefen.android.FM104.fragment;

import static com.zenbefen.android.FM104.interactive.InteractiveTest.attachLocation;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.attachPhoto;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.imageRes;
import static com.zenbefen.android.FM104.interactive.InteractiveTest.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The attachment footer (MediaFragment) as the interactive page has it. */
public class MediaFragmentTest extends AppTestBase {

	/** The media library: a content URI's path is the file it stands for. */
	public static class Library extends ContentProvider {
		/**
		 * Returns one row for any URI. The DATA column holds the URI's path and every other
		 * requested column holds the integer 1, so a footer reading DATA gets the path back as the
		 * file. Under a /nopath URI only _id is offered, so there is no DATA column to read.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// a path starting "/nopath" has no file path column
			String[] cols = uri.getPath().startsWith("/nopath") ? new String[] {"_id"} : projection;
			MatrixCursor c = new MatrixCursor(cols);
			Object[] row = new Object[cols.length];
			for (int i = 0; i < row.length; i++) {
				row[i] = MediaStore.MediaColumns.DATA.equals(cols[i]) ? uri.getPath() : 1;
			}
			c.addRow(row);
			return c;
		}

		/**
		 * The other provider operations are inert: onCreate reports success so registration works,
		 * and nothing is typed, stored, removed or changed.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static MediaFragment footer(Activity a) {
		// The footer is the fragment placed in android.R.id.content. The cast fails if the
		// activity is not a FragmentActivity or if another fragment sits there.
		return (MediaFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Picks chooser item n, answers the started picker with the library file, and returns the picker's intent. */
	private static Intent pick(Activity a, int n, String file) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, n, n);
		ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.test" + file)));
		return picker.intent;
	}

	/** Taps an attached item and answers its remove dialog (positive or not). */
	private static void remove(Activity a, int button, String message, boolean ok) {
		a.findViewById(button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The message must match exactly before the dialog is answered, so this also checks which
		// item the tap targeted.
		assertEquals(message, ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(ok ? R.id.positiveButton : R.id.negativeButton).performClick();
	}

	@Test
	public void textVoiceSwitchAndRecording() throws Exception {
		// Mounted external storage lets the recording be written under the external storage
		// directory, which the path check below expects.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity a = openPage();
		a.findViewById(R.id.footer_left_btn).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.edit_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.footer_record_btn).getVisibility());
		assertEquals(R.drawable.button_input_2x, imageRes(a, R.id.footer_left_btn));

		// a press shorter than a second records nothing; a longer one attaches the recording
		View record = a.findViewById(R.id.footer_record_btn);
		// Both events of this first press carry time t, so the press lasts zero milliseconds and
		// the too-short toast must follow.
		long t = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.audio_added).getVisibility());
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Idling the main looper three seconds lets the recorder's timed work run before UP. The
		// UP event's time, t + 3000, makes the press three seconds long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.audio_added).getVisibility());
		assertEquals(R.drawable.icon_sound_added_2x, imageRes(a, R.id.audio_icon));
		// The path must sit under the external storage directory's /jnzs/media/ and end in .amr.
		// The path itself is the failure message.
		String path = footer(a).getAudioPath();
		assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/jnzs/media/") && path.endsWith(".amr"));

		// Switching back to text hides the record button and swaps the left button's image.
		a.findViewById(R.id.footer_left_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_layout).getVisibility());
		assertEquals(View.GONE, record.getVisibility());
		assertEquals(R.drawable.button_recording_2x, imageRes(a, R.id.footer_left_btn));
		// a second tap on the audio asks to remove it
		remove(a, R.id.audio_btn, "确定要删除已选择的音频吗？", true);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.audio_added).getVisibility());
		// Removal leaves the empty string, not null.
		assertEquals("", footer(a).getAudioPath());
	}

	@Test
	public void photoVideoAudioAttachAndRemove() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers Library under the media.test authority so pick() answers resolve through it.
		Robolectric.setupContentProvider(Library.class, "media.test");
		final Activity a = openPage();
		// camera photo: kept as a smaller copy
		final View photoAdded = attachPhoto(a);
		// The camera photo is processed asynchronously, so the mark is awaited rather than checked
		// at once.
		waitUntil(() -> photoAdded.getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.showedCustomToast("处理成功", R.id.message));
		assertEquals(R.drawable.icon_photo_added_2x, imageRes(a, R.id.photo_icon));
		// The negative answer comes first and must keep the photo; the positive answer then
		// removes it.
		remove(a, R.id.photo_btn, "确定要删除已选择的相片吗？", false);
		assertEquals(View.VISIBLE, photoAdded.getVisibility());
		remove(a, R.id.photo_btn, "确定要删除已选择的相片吗？", true);
		assertEquals(View.INVISIBLE, photoAdded.getVisibility());
		// a gallery answer that no provider serves, or one without the file path, attaches nothing
		a.findViewById(R.id.photo_btn).performClick();
		// ".none/p.jpg" turns the authority into media.test.none, which no provider serves.
		// "/nopath.jpg" reaches Library but gets a cursor with only _id.
		pick(a, 2, ".none/p.jpg");
		a.findViewById(R.id.photo_btn).performClick();
		pick(a, 2, "/nopath.jpg");
		assertEquals(View.INVISIBLE, photoAdded.getVisibility());
		// photo from the gallery
		a.findViewById(R.id.photo_btn).performClick();
		assertEquals("image/*", pick(a, 2, "/sdcard/DCIM/p.jpg").getType());
		assertEquals("/sdcard/DCIM/p.jpg", footer(a).getPhoto_path());
		assertEquals(View.VISIBLE, photoAdded.getVisibility());

		// video from the camera, then audio from the library (with a warning that only one of them goes)
		a.findViewById(R.id.video_btn).performClick();
		Intent capture = pick(a, 1, "/sdcard/DCIM/v.mp4");
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		// The capture intent must ask for quality 1; 0 is read back if the extra is missing.
		assertEquals(1, capture.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0));
		assertEquals("/sdcard/DCIM/v.mp4", footer(a).getVideo_path());
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_added).getVisibility());
		a.findViewById(R.id.audio_btn).performClick();
		// Tapping audio while a video is attached only warns. The chooser still opens, and item 1
		// answers with a library audio file typed audio/3ga.
		assertEquals("只能上传音频或视频其中一种附件", ShadowToast.getTextOfLatestToast());
		assertEquals("audio/3ga", pick(a, 1, "/sdcard/a.3ga").getType());
		assertEquals(R.drawable.icon_sound_added_2x, imageRes(a, R.id.audio_icon));
		remove(a, R.id.video_btn, "确定要删除已选择的视频吗？", true);
		// Removing the video clears its path to the empty string and restores the plain video
		// icon.
		assertEquals("", footer(a).getVideo_path());
		assertEquals(R.drawable.icon_video_2x, imageRes(a, R.id.video_icon));

	}

	@Test
	public void locationDefaultedFoundAndRemoved() throws Exception {
		// no fix in time: the station's city stands in, without the mark
		Activity a = openPage();
		a.findViewById(R.id.location_btn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Twenty-one seconds of main looper time outlast the location wait. The progress dialog
		// must close and the failure toast must show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertTrue(!progress.isShowing());
		assertTrue(ShadowToast.showedCustomToast("定位失败", R.id.message));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.location_added).getVisibility());
		// The fallback coordinates are compared as exact strings, so any change in how they are
		// stored or formatted breaks these checks.
		assertEquals("31.50519943237305", footer(a).getLatitude());
		assertEquals("120.33399963378906", footer(a).getLongitude());

		// attachLocation sets a last known GPS fix first, so this tap finds a location at once.
		attachLocation(a, 31.57, 120.29);
		assertTrue(ShadowToast.showedCustomToast("定位成功", R.id.message));
		assertEquals(View.VISIBLE, a.findViewById(R.id.location_added).getVisibility());
		assertEquals(R.drawable.icon_location_added_2x, imageRes(a, R.id.location_icon));
		assertEquals("31.57", footer(a).getLatitude());
		// Longitude is read from the shared Variable.mLON, which must hold the fix's value after a
		// success.
		assertEquals("120.29", Variable.mLON);
		remove(a, R.id.location_btn, "确定要删除地址信息吗？", true);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.location_added).getVisibility());
		// After removal the longitude is the empty string, not the fallback value.
		assertEquals("", footer(a).getLongitude());
	}
}
