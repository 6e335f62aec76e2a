package com.start.application.basemodule.ads;

/**
 * Stand-in for the ads library's interstitial callbacks (the ad service can't be had here).
 */
public interface IAdsListener {
    void interstitialLoaded(String actionName);

    void interstitialError(String actionName);

    void interstitialClosed(String actionName);
}
