package com.photoStudio.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Replacement for the photo library's save helper, in the Java shape of a Kotlin object: writes the
 * bitmap as a JPEG into an album folder under the public Pictures folder and has the media scanner
 * add it.
 */
public final class SavePictureHelper {
    public static final SavePictureHelper INSTANCE = new SavePictureHelper();

    private SavePictureHelper() {
    }

    public void saveImage(Context context, String name, String album, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Log.e("SavePictureHelper", "cannot save " + file, e);
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
    }
}
