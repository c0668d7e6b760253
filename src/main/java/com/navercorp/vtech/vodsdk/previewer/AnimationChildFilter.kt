package com.navercorp.vtech.vodsdk.previewer

import android.graphics.BitmapFactory
import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filtergraph.ext.effect.animation.BaseAnimationInfo
import com.navercorp.vtech.vodsdk.filter.engine.Filter
import kotlin.math.abs

/**
 * One layer of an AnimationEffectFilter2: the filter made from one part of a sticker animation (an
 * animated item or the LUT). Siblings are drawn in the z-order of their parts (ChildFilterComparator).
 */
abstract class AnimationChildFilter(id: String) : Filter(id) {
    /**
     * The z-order of the part applied with applyAnimation; 0 until then.
     */
    var zOrder: Float = 0f
        private set

    protected fun applyAnimation(animation: BaseAnimationInfo) {
        zOrder = animation.zOrder
    }

    /**
     * The image whose aspect ratio (width / height) is nearest to aspectRatio, the first on ties;
     * null for an empty list. Only the images' bounds are decoded.
     */
    protected fun selectResourceUri(uris: List<Uri>, aspectRatio: Float): Uri? {
        return uris.minByOrNull { uri ->
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            PrismFileManager.openInputStream(uri).use { stream ->
                BitmapFactory.decodeStream(stream, null, options)
            }
            abs(aspectRatio - options.outWidth.toFloat() / options.outHeight)
        }
    }
}
