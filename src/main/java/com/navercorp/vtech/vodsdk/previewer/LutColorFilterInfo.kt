/*
 * Immutable data class holding a LUT color filter's resource directory, its file URIs, intensity
 * and z-order.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import com.navercorp.vtech.filtergraph.ext.effect.animation.BaseAnimationInfo

data class LutColorFilterInfo(
    val resourceDirectory: Uri,
    val resourceFileUris: List<Uri>,
    val intensity: Float,
    override val zOrder: Float,
) : BaseAnimationInfo {

}
