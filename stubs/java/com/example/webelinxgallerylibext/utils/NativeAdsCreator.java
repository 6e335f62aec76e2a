package com.example.webelinxgallerylibext.utils;

import android.app.Activity;

/**
 * Stand-in for the gallery library's native ad creator (an ad service, not rebuilt here): it only
 * keeps the activity that it is started with.
 */
public class NativeAdsCreator {
    public static final Companion Companion = new Companion();

    private static NativeAdsCreator instance;
    Activity activity;

    public static final class Companion {
        public NativeAdsCreator getInstance() {
            if (instance == null) {
                instance = new NativeAdsCreator();
            }
            return instance;
        }
    }

    public void init(Activity activity) {
        this.activity = activity;
    }
}
