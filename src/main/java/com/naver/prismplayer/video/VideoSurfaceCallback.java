/*
 * Notifies a listener when a video surface is created, resized or released; the surface passed may
 * be null.
 */
package com.naver.prismplayer.video;

import android.view.Surface;

import androidx.annotation.Nullable;

public interface VideoSurfaceCallback {

    void onSurfaceChanged(@Nullable Surface surface, int width, int height);

    void onSurfaceCreated(@Nullable Surface surface);

    void onSurfaceReleased();
}
