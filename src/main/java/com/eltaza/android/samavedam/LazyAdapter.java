package com.eltaza.android.samavedam;

/**
 * Type of the list screens' unused adapter field; nothing uses it.
 */
public class LazyAdapter {
}
