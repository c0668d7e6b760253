/*
 * Single shared InPath instance named "MediaSourceState", created at class load and reached
 * through INSTANCE.
 */
package com.navercorp.vtech.livesdk.core;

import org.jetbrains.annotations.NotNull;

public final class MediaSourceStateSingleton extends InPath {
    @NotNull
    public static final MediaSourceStateSingleton INSTANCE;

    public MediaSourceStateSingleton() {
        super("MediaSourceState");
    }

    static {
        INSTANCE = new MediaSourceStateSingleton();
    }
}
