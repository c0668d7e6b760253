/*
 * Declares an overlay filter whose control hands out a Surface and lets its size be changed.
 */
package com.navercorp.vtech.broadcast.filter

import android.view.Surface

class SurfaceOverlayFilter : OverlayFilter<SurfaceOverlayFilter.Control> {
    interface Control : OverlayFilter.Control {
        fun getSurface(): Surface

        // Surface의 크기를 변경함.
        fun setSize(width: Int, height: Int)
    }
}
