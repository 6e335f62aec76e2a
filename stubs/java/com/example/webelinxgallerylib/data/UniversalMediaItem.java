package com.example.webelinxgallerylib.data;

import android.net.Uri;

/**
 * Replacement for the gallery library's media item: one picture on the device's storage.
 */
public class UniversalMediaItem extends UniversalItem {
    private final Uri contentUri;

    public UniversalMediaItem(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public Uri getContentUri() {
        return contentUri;
    }
}
