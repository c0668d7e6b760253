/*
 * Single shared BaseSizedFilter instance named "PrepareEvent", created at class load and reached
 * through INSTANCE.
 */
package com.navercorp.vtech.livesdk.core;

import org.jetbrains.annotations.NotNull;

public final class PrepareEventSingleton extends BaseSizedFilter {
    @NotNull
    public static final PrepareEventSingleton INSTANCE;

    public PrepareEventSingleton() {
        super("PrepareEvent");
    }

    static {
        INSTANCE = new PrepareEventSingleton();
    }
}
