/*
 * Writes the picture given to initShareManager as a JPEG in the cache directory and offers it,
 * with the message, link and title, through a chooser for ACTION_SEND. initShareManager must run
 * first, and its activity must implement IShareTaskStatus, because both shareViaSocialNetworks and
 * onResume cast it. A failure is reported at once; success is reported only from onResume.
 */
package com.selvinex.helpers.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares the composed picture with the app that the user picks, and tells the activity (an
 * IShareTaskStatus) when it is done.
 */
public class ShareManager {

    public interface IShareTaskStatus {
        /**
         * The second argument holds a reason text on failure and an empty string on success.
         */
        void onShareTaskFinished(boolean shareSuccessful, String packageName);
    }

    private static ShareManager instance;

    private Activity activity;
    private Bitmap bitmap;
    private String link, message, title;
    /**
     * True from the moment the chooser is started until the next onResume reports back.
     */
    private boolean shareStarted = false;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void initShareManager(Activity activity, Bitmap bitmap, String link, String message, String title) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.link = link;
        this.message = message;
        this.title = title;
    }

    public void shareViaSocialNetworks() {
        IShareTaskStatus status = (IShareTaskStatus) activity;
        if (bitmap == null) {
            status.onShareTaskFinished(false, "There is no picture to share");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        // Checked before any file is written, so a device with no handler for image/jpeg gets a
        // failure report and no cache file.
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            status.onShareTaskFinished(false, "No app can share the picture");
            return;
        }
        // A fixed name, so each share overwrites the previous file.
        File file = new File(activity.getCacheDir(), "share.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            status.onShareTaskFinished(false, "The picture could not be written");
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.putExtra(Intent.EXTRA_TEXT, message + " " + link);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // Lets the app the user picks read the content URI.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Set before the chooser opens so that the onResume following the return reports the
        // share.
        shareStarted = true;
        activity.startActivity(Intent.createChooser(send, title));
    }

    /** Called from the activity's onResume: a share that was started has come back. */
    public void onResume() {
        if (shareStarted) {
            // Cleared first so the result is reported once. It counts as success whatever the
            // picked app did, since the chooser returns no result here.
            shareStarted = false;
            ((IShareTaskStatus) activity).onShareTaskFinished(true, "");
        }
    }
}
