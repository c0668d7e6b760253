/*
 * Extension builder returning a VfxLookupFilter descriptor for the receiver, table image and
 * intensity.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.vfxLookup(lutImage: Image, intensity: Float): VfxLookupFilter {
    return VfxLookupFilter(this, lutImage, intensity)
}
