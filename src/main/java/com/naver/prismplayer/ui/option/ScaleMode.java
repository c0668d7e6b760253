/*
 * Integer constants for three video scale modes, FIT, FILL and STRETCH, held on a singleton that
 * cannot be instantiated from outside.
 */
package com.naver.prismplayer.ui.option;

import org.jetbrains.annotations.NotNull;

public final class ScaleMode {
    private ScaleMode() {
    }

    @NotNull
    public static final ScaleMode INSTANCE = new ScaleMode();
    public static final int FIT = 0;
    public static final int FILL = 1;
    public static final int STRETCH = 2;
}
