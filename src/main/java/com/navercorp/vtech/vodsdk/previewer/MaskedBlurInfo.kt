/*
 * Immutable data class holding a masked blur's resource directory, its file URIs, blur sigma and
 * z-order.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import com.navercorp.vtech.filtergraph.ext.effect.animation.BaseAnimationInfo

data class MaskedBlurInfo(
    val resourceDirectory: Uri,
    val resourceFileUris: List<Uri>,
    val sigma: Float,
    override val zOrder: Float,
) : BaseAnimationInfo {
}
