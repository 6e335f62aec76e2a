package com.library.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.start.application.basemodule.ads.IAdsListener;
import com.start.application.basemodule.ads.INativeListener;

/**
 * Stand-in for the ads library (an ad service, not rebuilt here): no network and no ad ids. Banners
 * and native ads are plain placeholders marked "Ad"; an interstitial counts as shown and closed on
 * the next turn of the main looper. Written in the Java shape of a Kotlin class with a companion.
 */
public class AdsHelper {
    public static final Companion Companion = new Companion();

    private static AdsHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static final class Companion {
        public AdsHelper getInstance() {
            if (instance == null) {
                instance = new AdsHelper();
            }
            return instance;
        }

        /** Prefix of the ad id string names, such as adMob_adNative. */
        public String getPrefix() {
            return "adMob_";
        }
    }

    public boolean showAd(final String actionName, final IAdsListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.interstitialClosed(actionName);
            }
        });
        return true;
    }

    public void loadBanner(View bannerView, Object listener, boolean smartBanner) {
        TextView ad = new TextView(bannerView.getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.rgb(255, 224, 130));
        ((ViewGroup) bannerView).addView(ad, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void requestNativeAd(final INativeListener listener, final View adLayout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeReady(adLayout);
            }
        });
    }
}
