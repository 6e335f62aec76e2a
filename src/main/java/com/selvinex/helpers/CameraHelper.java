package com.selvinex.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Hands a new photo file to the camera app and reads the photo back once it returns.
 */
public class CameraHelper {
    /** Largest side of mImageBitmap, small enough for an activity's saved state. */
    private static final int PREVIEW_SIZE = 256;

    /** Uri of the last photo, set by handleBigCameraPhoto. */
    public static String uriString;
    /** The file that the camera app writes the photo to. */
    public File output;
    /** A small preview of the last photo. */
    public Bitmap mImageBitmap;

    private final Activity activity;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    public void dispatchTakePictureIntent(int requestCode) {
        try {
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            output = File.createTempFile("JPEG_" + System.currentTimeMillis() + "_", ".jpg", dir);
        } catch (IOException e) {
            Log.e("CameraHelper", "cannot create the photo file", e);
            return;
        }
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri());
        takePicture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(takePicture, requestCode);
    }

    public void handleBigCameraPhoto() {
        uriString = photoUri().toString();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > PREVIEW_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        mImageBitmap = BitmapFactory.decodeFile(output.getPath(), options);
    }

    private Uri photoUri() {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output);
    }
}
