package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri

/**
 * When built by LutColorFilterInfoBuilder, resourceFileUris is never empty.
 */
data class LutColorFilterInfo(
    val resourceDirectory: Uri,
    // LUT texture images found in resourceDirectory
    val resourceFileUris: List<Uri>,
    val intensity: Float,
    override val zOrder: Float
) : BaseAnimationInfo
