package com.naver.prismplayer.player

import android.view.Surface
import com.naver.prismplayer.ui.SharedSurface
import com.naver.prismplayer.ui.SharedSurfaces

/**
 * The surface a player is given: a [SharedSurface] gets one more reference (null once it is released), any other
 * surface is given as it is.
 */
fun SharedSurfaces.attach(surface: Surface, reason: String): Surface? =
    if (surface is SharedSurface) surface.incrementRefCount(reason) else surface

/**
 * Gives back the reference [attach] took on a [SharedSurface]; other surfaces are left alone.
 */
fun SharedSurfaces.detach(surface: Surface, reason: String) {
    (surface as? SharedSurface)?.decrementRefCount(reason)
}
