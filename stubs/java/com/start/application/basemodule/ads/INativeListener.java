package com.start.application.basemodule.ads;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the ads library's native ad callbacks (the ad service can't be had here).
 */
public interface INativeListener {
    void onNativeAdsReady(List<?> list);

    void onNativeReady(View view);

    void onNativeNotReady();
}
