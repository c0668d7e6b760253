/*
 * Builds an Android SurfaceSyncGroup from a debug tag through one static method.
 */
package com.naver.prismplayer.video;

import android.window.SurfaceSyncGroup;

public final class SurfaceSyncGroupFactory {

    public static SurfaceSyncGroup create(String debugTag) {
        return new SurfaceSyncGroup(debugTag);
    }
}
