/*
 * Single shared InPath instance named "ScreenCaptureState", created once at class load and reached
 * through INSTANCE.
 */
package com.navercorp.vtech.livesdk.core;

import org.jetbrains.annotations.NotNull;

public final class ScreenCaptureStateSingleton extends InPath {
    @NotNull
    public static final ScreenCaptureStateSingleton INSTANCE;

    public ScreenCaptureStateSingleton() {
        super("ScreenCaptureState");
    }

    static {
        INSTANCE = new ScreenCaptureStateSingleton();
    }
}
