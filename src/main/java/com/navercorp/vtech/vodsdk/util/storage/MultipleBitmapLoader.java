package com.navercorp.vtech.vodsdk.util.storage;

import android.graphics.Bitmap;

/**
 * Loads bitmaps by key and keeps them until they are removed or the loader is released.
 */
public interface MultipleBitmapLoader {
    Bitmap load(String key);

    boolean remove(String key);

    void release();
}
