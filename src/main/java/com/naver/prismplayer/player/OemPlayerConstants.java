/*
 * Holds a private string constant TAG with the value OemPlayer.
 */
package com.naver.prismplayer.player;

import androidx.annotation.NonNull;

public final class OemPlayerConstants {
    @NonNull
    private static final String TAG = "OemPlayer";
}
