/*
 * Adapts a captured set of cache-preload settings into a g_2 consumer. Each accepted value is cast
 * to Media and handed, with every stored field, to PrismPlayerCache.preloadAndNotify.
 */
package com.naver.prismplayer.player;

import android.content.Context;

import com.naver.prismplayer.Media;

import java.util.List;

import kotlin.jvm.functions.Function1;

import wa.g_2;

public final class MediaCacheConsumer implements g_2 {

    public final Context context;
    public final long cacheDuration;
    public final int retryCount;
    public final long maxAgeMillis;
    public final long maxSizeBytes;
    public final List sources;
    public final PrismPlayerCache.CacheDisposable cacheCallback;
    public final String cacheKey;
    public final Function1 onError;

    /**
     * Stores its arguments unchanged without checks, so null or negative values reach
     * preloadAndNotify as given.
     */
    public MediaCacheConsumer(Context context, long cacheDuration, int retryCount, long maxAgeMillis,
                       long maxSizeBytes, List sources, PrismPlayerCache.CacheDisposable cacheCallback,
                       String cacheKey, Function1 onError) {
        this.context = context;
        this.cacheDuration = cacheDuration;
        this.retryCount = retryCount;
        this.maxAgeMillis = maxAgeMillis;
        this.maxSizeBytes = maxSizeBytes;
        this.sources = sources;
        this.cacheCallback = cacheCallback;
        this.cacheKey = cacheKey;
        this.onError = onError;
    }

    @Override
    public final void accept(Object value) {
        // A value that is not a Media throws ClassCastException before preloadAndNotify is called.
        Media media = (Media)value;
        PrismPlayerCache.preloadAndNotify(this.context, this.cacheDuration, this.retryCount, this.maxAgeMillis, this.maxSizeBytes, this.sources, this.cacheCallback, this.cacheKey, this.onError, media);
    }
}
