/*
 * Holds one CronetEngine, either built by CronetUtil from a context, user agent and Brotli flag or
 * passed in ready-made, and exposes it only within this package through getEngine.
 */
package com.naver.prismplayer.media3.datasource.cronet;

import android.content.Context;

import androidx.annotation.Nullable;

import androidx.media3.common.util.UnstableApi;

import androidx.media3.datasource.cronet.CronetUtil;
import org.chromium.net.CronetEngine;

@Deprecated
@UnstableApi
public final class CronetEngineWrapper {

    @Nullable
    private final CronetEngine engine;

    public CronetEngineWrapper(Context context) {
        // Defaults to no custom user agent and Brotli off.
        this(context, null, false);
    }

    public CronetEngineWrapper(Context context, @Nullable String userAgent, boolean enableBrotli) {
        engine = CronetUtil.buildCronetEngine(context, userAgent, enableBrotli);
    }

    public CronetEngineWrapper(CronetEngine engine) {
        this.engine = engine;
    }

    @Nullable
    /* package */ CronetEngine getEngine() {
        return engine;
    }
}
