/*
 * Process-wide store of float values keyed by float, held in an LRU cache of up to 102,400
 * entries. Every method synchronizes on the single instance, so concurrent callers share one
 * consistent map.
 */
package com.naver.prismplayer.ui.utils;

import androidx.collection.LruCache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FloatCache {
    
    private static final int CAPACITY = 100 * 1024;

    @NotNull
    public static final FloatCache INSTANCE = new FloatCache();

    @NotNull
    private static final LruCache<Float, Float> cache = new LruCache<>(CAPACITY);

    private FloatCache() {
    }

    public final synchronized void clear() {
        cache.evictAll();
    }

    @Nullable
    public final synchronized Float get(float key) {
        return cache.get(key);
    }

    public final synchronized void put(float key, float value) {
        // The first write wins and an existing value is never replaced. The get call also marks
        // the key as recently used.
        if (get(key) == null) {
            cache.put(key, value);
        }
    }
}
