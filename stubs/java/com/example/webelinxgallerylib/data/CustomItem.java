package com.example.webelinxgallerylib.data;

/**
 * Replacement for the gallery library's custom (non-media) item; this replacement lists none.
 */
public class CustomItem extends UniversalItem {
}
