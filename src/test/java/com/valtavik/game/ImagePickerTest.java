package com.valtavik.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.valtavik.texaspoker2.AppActivity;
import com.valtavik.texaspoker2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Native graphics mode makes Bitmap compress and decode real, so image sizes and JPEG bytes can be
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {
	/** Answers any query with one row of the asked columns, or of all its columns, _data holding the image file's path. */
	public static class ImageProvider extends ContentProvider {
		/**
		 * Set in launch to the test image's file path; it is static because Robolectric creates
		 * the provider instance itself.
		 */
		static String path;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// A null projection asks for all columns, so the three known ones are used.
			String[] columns = p != null ? p : new String[] { "_id", "_display_name", "_data" };
			Map<String, Object> values = Map.of("_id", 1, "_display_name", "picked.png", "_data", path);
			MatrixCursor cursor = new MatrixCursor(columns);
			MatrixCursor.RowBuilder row = cursor.newRow();
			for (String column : columns) {
				// An asked column the map lacks gets null, since Map.get returns null for a
				// missing key.
				row.add(values.get(column));
			}
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private AppActivity activity;
	private ShadowActivity shadowActivity;

	@Before
	public void launch() throws Exception {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		shadowActivity = shadowOf(activity);
		// The device is set to report a camera, which the camera tests below rely on.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		File file = new File(activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 400 by 200 source, so the later size checks work from a known 2:1 image.
			Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageProvider.path = file.getPath();
		Robolectric.setupContentProvider(ImageProvider.class, "images");
	}

	private AlertDialog chooser(ImagePicker picker, int targetSize, boolean useJPEG) {
		// Both sources are on, so a chooser dialog is expected; the looper is idled so it can
		// appear.
		assertTrue(picker.startPick(true, true, targetSize, false, useJPEG));
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private Bitmap pickFromLibrary(int targetSize) {
		ImagePicker picker = new ImagePicker();
		shadowOf(chooser(picker, targetSize, false)).clickOnItem(0);
		Intent intent = shadowActivity.getNextStartedActivityForResult().intent;
		// Returns RESULT_OK with the content URI that the provider resolves to the test image.
		shadowActivity.receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images/1")));
		byte[] data = picker.getImageData();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	@Test
	public void libraryPickScalesOrCropsTheImageAndFiresMinus4() {
		ImagePicker picker = new ImagePicker();
		AlertDialog dialog = chooser(picker, 300, false);
		assertEquals(activity.getString(R.string.choose), shadowOf(dialog).getTitle().toString());
		CharSequence[] items = shadowOf(dialog).getItems();
		// The chooser lists the library, then the camera, then cancel, so items 0, 1 and 2 are
		// used in that sense throughout.
		assertArrayEquals(new String[] { activity.getString(R.string.photo), activity.getString(R.string.camera),
				activity.getString(R.string.cancel) }, new String[] { items[0].toString(), items[1].toString(), items[2].toString() });
		shadowOf(dialog).clickOnItem(0);
		ShadowActivity.IntentForResult started = shadowActivity.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals(ImagePicker.IntentRequestPhotoLibrary, started.requestCode);

		// Target 300: the 400 by 200 image comes back 300 by 150, with both sides scaled by 0.75.
		Bitmap scaled = pickFromLibrary(300);
		assertEquals(300, scaled.getWidth());
		assertEquals(150, scaled.getHeight());
		// Target 100: the result is a 100 by 100 square, so the image is cropped and not only
		// scaled.
		Bitmap cropped = pickFromLibrary(100);
		assertEquals(100, cropped.getWidth());
		assertEquals(100, cropped.getHeight());
		// One -4 for each completed pick; the dialog walk above started an intent but fed no
		// result, so it fired none.
		assertEquals(List.of("-4", "-4"), NativeSide.events());
	}

	@Test
	public void cameraThumbnailGivesJpegAndFullSizeAsksForAFile() {
		ImagePicker picker = new ImagePicker();
		shadowOf(chooser(picker, 300, true)).clickOnItem(1);
		Intent intent = shadowActivity.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
		// With a 300 target and JPEG asked for, the capture intent names an output file.
		assertNotNull(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Intent result = new Intent().putExtra("data", Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888));
		shadowActivity.receiveResult(intent, Activity.RESULT_OK, result);
		assertEquals(List.of("-4"), NativeSide.events());
		byte[] data = picker.getImageData();
		// JPEG data begins with FF D8, so the 120 by 80 thumbnail came back JPEG-encoded.
		assertEquals((byte) 0xFF, data[0]);
		assertEquals((byte) 0xD8, data[1]);

		shadowOf(chooser(new ImagePicker(), 100, false)).clickOnItem(1);
		// Target 100 without JPEG starts the camera with no output file.
		assertFalse(shadowActivity.getNextStartedActivityForResult().intent.hasExtra(MediaStore.EXTRA_OUTPUT));

		// -1 asks for a full-size file too, and the picked image keeps the size written there.
		ImagePicker fullSize = new ImagePicker();
		// A target of -1 still asks the camera for an output file.
		shadowOf(chooser(fullSize, -1, false)).clickOnItem(1);
		intent = shadowActivity.getNextStartedActivityForResult().intent;
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(output);
		// Puts the 400 by 200 PNG at the output path, as a camera app would, and the result below
		// carries no data Intent.
		new File(ImageProvider.path).renameTo(new File(output.getPath()));
		shadowActivity.receiveResult(intent, Activity.RESULT_OK, null);
		data = fullSize.getImageData();
		// Width 400 shows the written file was read at its full size rather than scaled.
		assertEquals(400, BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());
	}

	@Test
	public void cancelItemAndCanceledResultFireMinus3() {
		// Item 2 cancels straight away; the second picker goes to the library and gets
		// RESULT_CANCELED back; each of the two fires -3.
		shadowOf(chooser(new ImagePicker(), 300, false)).clickOnItem(2);
		shadowOf(chooser(new ImagePicker(), 300, false)).clickOnItem(0);
		shadowActivity.receiveResult(shadowActivity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("-3", "-3"), NativeSide.events());
	}

	@Test
	public void tooSmallOrNoSourceRefusesAndOneSourceLaunchesAtOnce() {
		// A target of 4 is refused, as is a pick with neither source on; both return false.
		assertFalse(new ImagePicker().startPick(true, true, 4, false, false));
		assertFalse(new ImagePicker().startPick(false, false, 300, false, false));
		// With only the library on, no chooser appears and the pick intent starts directly with
		// the library request code.
		assertTrue(new ImagePicker().startPick(true, false, 300, false, false));
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult started = shadowActivity.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals(ImagePicker.IntentRequestPhotoLibrary, started.requestCode);
	}
}
