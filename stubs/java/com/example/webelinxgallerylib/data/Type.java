package com.example.webelinxgallerylib.data;

/**
 * Replacement for the gallery library's media type: what the gallery lists.
 */
public enum Type {
    IMAGE
}
