package com.navercorp.vtech.broadcast.filter

import android.graphics.Bitmap
import android.util.Size

import com.navercorp.vtech.effect.DefaultAnimation

/**
 * A static image overlay filter that uses a transformation animation
 */
data class AnimatedBitmapOverlayFilter(
    val bitmap: Bitmap) : Filter<AnimatedBitmapOverlayFilter.Control> {
  interface Control : Filter.Control {
    /** The animation information */
    var animation: DefaultAnimation.AnimationStoryboard

    /**
     * Read-only here, so callers can query the content size but cannot set it through this
     * interface.
     */
    val contentSize: Size
  }
}
