/*
 * Holds one string constant for the main home screen, plus a shared INSTANCE and a private
 * constructor, so no other instances can be created.
 */
package com.navercorp.android.selective.ui.mainhome;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class MainHomeConstants {
    // Stability flags inferred by the Compose compiler.
    public static final int STABLE_BITS = 0;

    @NotNull
    public static final String BACKUP_UNSUPPORTED_APP_SCHEME = "backup_unsupported_app_scheme";

    @NotNull
    public static final MainHomeConstants INSTANCE = new MainHomeConstants();

    private MainHomeConstants() {
    }

}
