/*
 * Extension builder that wraps the receiver, table image, intensity and mirror point in a
 * VfxLookupMirrorFilter descriptor.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import android.graphics.PointF

import com.navercorp.vtech.filterrecipe.core.Image

import glm_.vec2.Vec2


fun Image.vfxLookupMirror(
        lutImage: Image,
        intensity: Float,
        mirrorPosition: PointF
): VfxLookupMirrorFilter {
    return VfxLookupMirrorFilter(this, lutImage, intensity, mirrorPosition)
}
