/*
 * Single shared OutPathRecipe instance named "PreparedState", created at class load and reached
 * through INSTANCE.
 */
package com.navercorp.vtech.livesdk.core;

import org.jetbrains.annotations.NotNull;

public final class PreparedStateSingleton extends OutPathRecipe {
    @NotNull
    public static final PreparedStateSingleton INSTANCE;

    public PreparedStateSingleton() {
        super("PreparedState");
    }

    static {
        INSTANCE = new PreparedStateSingleton();
    }
}
