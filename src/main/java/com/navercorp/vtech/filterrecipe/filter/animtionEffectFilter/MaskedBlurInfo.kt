package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri

/**
 * When built by MaskedBlurInfoBuilder, resourceFileUris is never empty.
 */
data class MaskedBlurInfo(
    val resourceDirectory: Uri,
    // Blur mask images found in resourceDirectory
    val resourceFileUris: List<Uri>,
    val sigma: Float,
    override val zOrder: Float
) : BaseAnimationInfo
