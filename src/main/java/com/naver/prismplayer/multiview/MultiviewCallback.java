/*
 * Single-method callback receiving an event with a long id and non-null string data.
 */
package com.naver.prismplayer.multiview;

import androidx.annotation.NonNull;

public interface MultiviewCallback {
    void onEvent(long id, @NonNull String data);
}
