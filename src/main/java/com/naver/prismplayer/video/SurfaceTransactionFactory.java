/*
 * Creates a new SurfaceControl.Transaction on each call through a single static method.
 */
package com.naver.prismplayer.video;

import android.view.SurfaceControl;

public final class SurfaceTransactionFactory {

    public static SurfaceControl.Transaction create() {
        return new SurfaceControl.Transaction();
    }
}
