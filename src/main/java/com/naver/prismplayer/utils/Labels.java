/*
 * Singleton that cannot be instantiated from outside, holding one compile-time string constant,
 * label, which can be read without touching INSTANCE.
 */
package com.naver.prismplayer.utils;

import org.jetbrains.annotations.NotNull;

public final class Labels {
    @NotNull
    public static final Labels INSTANCE = new Labels();

    @NotNull
    public static final String label = "SM";

    private Labels() {
    }
}
