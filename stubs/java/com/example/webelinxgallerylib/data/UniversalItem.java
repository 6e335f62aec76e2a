package com.example.webelinxgallerylib.data;

/**
 * Replacement for the gallery library's base class of the items it lists.
 */
public class UniversalItem {
}
