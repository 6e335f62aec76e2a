package com.example.webelinxgallerylib.controllers;

import android.app.Activity;

import com.example.webelinxgallerylib.data.Type;
import com.example.webelinxgallerylib.fragments.GalleryFragment;
import com.example.webelinxgallerylib.fragments.GalleryListener;

/**
 * Replacement for the gallery library's builder: keeps the settings and hands them to a new
 * GalleryFragment.
 */
public class GalleryBuilder {
    private final GalleryFragment fragment = new GalleryFragment();

    public GalleryBuilder with(Activity activity) {
        return this;
    }

    /** Kept only: the ad service is a stand-in, so the gallery shows no ads. */
    public GalleryBuilder setNativeAdId(String nativeAdId) {
        fragment.nativeAdId = nativeAdId;
        return this;
    }

    public GalleryBuilder setSpanCount(int spanCount) {
        fragment.spanCount = spanCount;
        return this;
    }

    public GalleryBuilder setSingleSelect() {
        fragment.singleSelect = true;
        return this;
    }

    public GalleryBuilder setType(Type type) {
        fragment.type = type;
        return this;
    }

    public GalleryBuilder showFolders(boolean showFolders) {
        fragment.showFolders = showFolders;
        return this;
    }

    public GalleryFragment createGalleryFragment(GalleryListener listener) {
        fragment.listener = listener;
        return fragment;
    }
}
