/*
 * Lets native code pick an image from the photo library or camera, then crops or scales it and
 * compresses it into a byte buffer. startPick records the target size and output format, then
 * posts either a chooser dialog or a direct launch. The launched activity's result comes back
 * through onActivityResult, which decodes and resizes the bitmap, writes it to outputStream and
 * fires -4, or fires -3 on cancel or failure. getImageData returns the bytes written by the last
 * successful pick.
 */
package com.valtavik.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.valtavik.texaspoker2.ActivityResultListener;
import com.valtavik.texaspoker2.AppActivity;
import com.valtavik.texaspoker2.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

@SuppressLint("FloatMath")
public class ImagePicker implements ActivityResultListener {
	public static final int IntentRequestPhotoLibrary = 1;
	public static final int IntentRequestCapureImage = 2;
	public static final int IntentRequestChinaTelcomPay = 3;
	/**
	 * Static and set only while null, so the path given to the camera intent and the one read back
	 * in onActivityResult are the same file.
	 */
	public static String pathtmpPic = null;
	
	/**
	 * Edge size in pixels from startPick; -1 keeps the full size, and other values under 8 are
	 * rejected before picking.
	 */
	int targetSize;
	/**
	 * Starts at 64 KiB and is doubled each time compression overflows, and the larger size is kept
	 * for later picks.
	 */
	private int curBufferSize = 0x10000;
	private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.PNG;
	private ByteArrayOutputStream outputStream = new ByteArrayOutputStream(curBufferSize);

	private boolean checkCameraHardware(Context context) {
		// true if this device has a camera
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * With external storage mounted, returns the shared capture path under an Images folder,
	 * creating the folder if needed; otherwise returns a fixed temp.jpg in the app cache
	 * directory.
	 */
	final String getCapureImageFilePath() {
		String path;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File root = new File(Environment.getExternalStorageDirectory() + "/Images");
			if (!root.exists()) {
				root.mkdir();
			}
			if (pathtmpPic == null) {
				pathtmpPic = Environment.getExternalStorageDirectory() + "/Images/cameraImg" + 
						String.valueOf(System.currentTimeMillis()) + ".jpg";
			}
			Log.w("getCapureImageFilePath", pathtmpPic);
			path = pathtmpPic;
		}
		else {
			path = AppActivity.appContext.getCacheDir().getAbsolutePath() + "/temp.jpg";
		}
		return path;
	}
	
	/**
	 * Decodes in two passes: the first reads only the bounds to choose a subsample factor, and the
	 * second decodes the pixels.
	 */
	private Bitmap loadFromFile(final String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (targetSize != -1) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
	
			// For example, a 3000x2000 image with target 500 gives h = 4 and w = 6, so the sample
			// size is 6; subsampling happens only when both ratios exceed 1.
			int h = (int) Math.ceil((float) options.outHeight / targetSize);
			int w = (int) Math.ceil((float) options.outWidth / targetSize);
			if (h > 1 && w > 1) {
				if (h > w) {
					options.inSampleSize = h;
				}
				else {
					options.inSampleSize = w;
				}
			}
		}
		// Must be false so this decode returns pixels rather than only bounds.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
	
	public byte[] getImageData() {
		return outputStream.toByteArray();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result fires -3 and leaves the previous image bytes in the buffer.
		if (resultCode != Activity.RESULT_OK) {
			GameEvent.fireEvent(-3);
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == IntentRequestCapureImage) {
			if (data != null && data.getExtras() != null) {
				// The camera's "data" extra is used first; when it is absent, the image is read
				// from the capture path handed to the camera.
				bitmap = (Bitmap)data.getExtras().get("data");
			}
			if (bitmap == null) {
				String path = getCapureImageFilePath();
				bitmap = loadFromFile(path);
			}
		}
		else if (requestCode == IntentRequestPhotoLibrary) {
			if (null != data && data.getData() != null) {
				try {
		    		Uri uri = data.getData();
	    			// Resolves the picked content URI to a file path through the media DATA
	    			// column.
	    			Cursor cursor = AppActivity.instance.getContentResolver().
	    				query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
	    			if (cursor != null) {
	    				String filePath;
	    				try {
	    					cursor.moveToFirst();
	    					// The first row's only column, DATA, is read as the file path.
	    					filePath = cursor.getString(0);
	    				} finally {
	    					cursor.close();
	    				}
	    				bitmap = loadFromFile(filePath);
	    			}
				} catch (Exception e) {
					// A query or decode failure leaves bitmap null, so -3 is fired below.
					e.printStackTrace();
				}
			}
		}
		if (bitmap != null) {
			if (targetSize != -1) {
				// Above 192 the aspect ratio is kept and the longer side is capped. For example,
				// 1200x800 with target 600 becomes 600x400, while smaller images keep their size.
				if (targetSize > 192) {
					int newHeight, newWidth;
					if (bitmap.getWidth() > bitmap.getHeight()) {
						if (bitmap.getWidth() > targetSize) {
							newWidth = targetSize;
							newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth();
						}
						else {
							newWidth = bitmap.getWidth();
							newHeight = bitmap.getHeight();
		    			}
					}
					else {
						if (bitmap.getHeight() > targetSize) {
							newHeight = targetSize;
							newWidth = bitmap.getWidth() * newHeight / bitmap.getHeight();
						}
						else {
							newWidth = bitmap.getWidth();
							newHeight = bitmap.getHeight();
		    			}
					}
					bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
				}
				else {
					// Otherwise the image is centre-cropped to a square of its shorter side and
					// then scaled to exactly targetSize. For example, 300x200 crops from x = 50 to
					// 200x200.
					if (bitmap.getWidth() != bitmap.getHeight()) {
						int x, y, size;
						if (bitmap.getWidth() > bitmap.getHeight()) {
							x = (bitmap.getWidth() - bitmap.getHeight()) / 2;
							y = 0;
							size = bitmap.getHeight();
						}
						else {
							x = 0;
							y = (bitmap.getHeight() - bitmap.getWidth()) / 2;
							size = bitmap.getWidth();
						}
						bitmap = Bitmap.createBitmap(bitmap, x, y, size, size);
		    		}
					bitmap = Bitmap.createScaledBitmap(bitmap, targetSize, targetSize, true);
				}
			}
			// Retries until compress finishes without IndexOutOfBoundsException, doubling the
			// stream's starting capacity after each overflow.
			do {
				try {
					// Discards earlier bytes so a retry or a new pick does not append to old data.
					outputStream.reset();
					bitmap.compress(outputFormat, 100, outputStream);
				} catch (IndexOutOfBoundsException e) {
					curBufferSize *= 2;
					Log.w("ImagePicker", "Buffer is not enough, resize to " + curBufferSize);
					outputStream = new ByteArrayOutputStream(curBufferSize);
					continue;
				}
				break;
			} while(true);
			GameEvent.fireEvent(-4);
		}
		else {
			GameEvent.fireEvent(-3);
		}
	}
	
	/**
	 * Returns false for a size below 8 other than -1, or when no source remains. Otherwise it
	 * returns true and the outcome arrives later as event -4 or -3.
	 */
	public boolean startPick(boolean canChooseFromLibrary, boolean canChooseFromCapture, int targetSize, boolean isSquare, boolean useJPEG) {
		this.targetSize = targetSize;
		if (this.targetSize < 8 && this.targetSize != -1) {
			Log.w("ImagePicker", "Too small image size " + this.targetSize + ", can't pick!");
			return false;
		}
		if (canChooseFromCapture) {
			// The camera is dropped on devices without one, so a camera-only request then returns
			// false.
			if (!checkCameraHardware(AppActivity.appContext)) {
				Log.w("ImagePicker", "No camera in this device!");
				canChooseFromCapture = false;
			}
		}
		if (useJPEG) {
			outputFormat = Bitmap.CompressFormat.JPEG;
		}
		else {
			outputFormat = Bitmap.CompressFormat.PNG;
		}
		// The item order photo, camera, cancel matches cases 0, 1 and 2 in ImagePickerListener.
		// The dialog cannot be dismissed without choosing an item.
		if (canChooseFromLibrary && canChooseFromCapture) {
			String[] items = new String[3];
			items[0] = AppActivity.appContext.getResources().getString(R.string.photo);
			items[1] = AppActivity.appContext.getResources().getString(R.string.camera);
			items[2] = AppActivity.appContext.getResources().getString(R.string.cancel);
			AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.instance).setTitle(R.string.choose)
					.setItems(items, new ImagePickerListener(this));
	        builder.setCancelable(false);
			AppActivity.instance.getHandler().post(new DialogShowTask(this, builder));
		}
		else if (!canChooseFromLibrary && !canChooseFromCapture) {
			return false;
		}
		else {
			// One source: launched as its chooser item would be, on the activity's handler thread.
			final int which = canChooseFromLibrary ? 0 : 1;
			AppActivity.instance.getHandler().post(new Runnable() {
				@Override
				public void run() {
					new ImagePickerListener(ImagePicker.this).onClick(null, which);
				}
			});
		}
		return true;
	}
}
