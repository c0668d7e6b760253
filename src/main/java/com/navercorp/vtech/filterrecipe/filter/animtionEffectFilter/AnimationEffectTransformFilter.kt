/*
 * Defines a one-input filter node that holds the frame size and transform parameters for placing
 * an animation image. toRenderer passes the node itself to AnimationEffectTransformFilterRenderer,
 * which reads these fields when drawing.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.graphics.PointF

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class AnimationEffectTransformFilter(
    animationImage: Image,
    var frameWidth: Int,
    val frameHeight: Int,
    var preset: AnimationInfo.Preset,
    var scale: Float,
    var anchor: PointF,
    var rotate: Float,
    var position: PointF
) : OneInputFilter(animationImage) {
    override fun toRenderer(): OneInputFilterRenderer<AnimationEffectTransformFilter> =
        AnimationEffectTransformFilterRenderer(this)
}
