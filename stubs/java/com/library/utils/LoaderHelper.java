package com.library.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.start.application.basemodule.utils.LoaderBase;

/**
 * Replacement for the splash loader library: covers the given view group with the splash bitmap and
 * a progress indicator, takes the cover away after the given time and then tells the listener.
 */
public class LoaderHelper {
    private final Activity activity;
    private final ViewGroup parent;
    private final Bitmap splash;
    private final long duration;
    private final LoaderBase.IPublicLoaderListener listener;

    public LoaderHelper(Activity activity, ViewGroup parent, Bitmap splash, long duration,
                        LoaderBase.ProgressType progressType, LoaderBase.IPublicLoaderListener listener) {
        this.activity = activity;
        this.parent = parent;
        this.splash = splash;
        this.duration = duration;
        this.listener = listener;
    }

    public void showLoader() {
        final FrameLayout cover = new FrameLayout(activity);
        // Taps on the splash do not reach the screen below it.
        cover.setClickable(true);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(splash);
        cover.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cover.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        parent.addView(cover, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(cover);
                listener.onLoaderFinished();
            }
        }, duration);
    }
}
