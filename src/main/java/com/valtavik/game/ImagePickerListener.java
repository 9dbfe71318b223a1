/*
 * Turns a chooser index into an action: 0 opens the photo library, 1 opens the camera, and 2
 * cancels with event -3. Launches go through launchWithListener with the matching request code, so
 * the result reaches the picker's onActivityResult. ImagePicker also calls onClick directly with a
 * null dialog, and the dialog argument is never read.
 */
package com.valtavik.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.valtavik.texaspoker2.AppActivity;

import java.io.File;

class ImagePickerListener implements DialogInterface.OnClickListener
{
	final ImagePicker picker;
	
	ImagePickerListener(ImagePicker picker) {
		this.picker = picker;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
		Intent intent = null;
		switch (which) {
		case 0:
	        intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			if (intent != null) {
				AppActivity.instance.launchWithListener(intent, ImagePicker.IntentRequestPhotoLibrary, picker);
			}
			break;
		case 1:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Targets above 192, and -1 for full size, ask for a full-size file; otherwise the
			// camera's thumbnail extra is used.
			if (picker.targetSize > 192 || picker.targetSize == -1) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picker.getCapureImageFilePath())));
			}
			if (intent != null) {
				AppActivity.instance.launchWithListener(intent, ImagePicker.IntentRequestCapureImage, picker);
			}
			break;
		case 2:
			GameEvent.fireEvent(-3);
			break;
		default:
			break;
		}
	}
}
