package com.example.webelinxgallerylib.fragments;

import com.example.webelinxgallerylib.data.CustomItem;
import com.example.webelinxgallerylib.data.UniversalItem;

import java.util.ArrayList;

/**
 * Replacement for the gallery library's callbacks to the activity that hosts the gallery.
 */
public interface GalleryListener {
    void selectionDone(ArrayList<UniversalItem> dataList);

    void maxSelectionReached();

    void singleImageSelected(UniversalItem item);

    void selectedImagesChanges(ArrayList<UniversalItem> dataList);

    void customItemSelected(CustomItem item);
}
