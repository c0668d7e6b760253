/*
 * Snapshots, for one sequence item and one image size, the variant of each animation property
 * whose aspect ratio is closest to width / height. It wraps each variant in the property context
 * that AnimationEffectFilter samples every frame. The context setSize creates a new instance
 * whenever the size changes, so these selections are not updated in place.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

class AnimationEffectItemContext(
        info: AnimationItemInfo,
        width: Int,
        height: Int
) {
    /**
     * Example: a 1920x1080 image gives 1.777…, and every variant below is chosen against this
     * value.
     */
    val aspectRatio = (width.toDouble() / height)

    val sequenceAssetInfo = (getSequenceAsset(info, aspectRatio))

    val sequenceAnimationInfo = SequenceAnimationContext(
            getSequenceAnimationInfo(
                    info,
                    aspectRatio
            )
    )

    val scaleInfo = (ScaleAnimationContext(getScaleAnimationInfo(info, aspectRatio)))

    val opacityInfo = OpacityAnimationContext(getOpacityAnimationInfo(info, aspectRatio))

    val anchorInfo = AnchorPointAnimationContext(
            getAnchorPointAnimationInfo(
                    info,
                    aspectRatio
            )
    )

    val rotationInfo = RotationAnimationContext(
            getRotationAnimationInfo(
                    info,
                    aspectRatio
            )
    )

    val positionInfo = PositionAnimationContext(
            getPositionAnimationInfo(
                    info,
                    aspectRatio
            )
    )

    val hueInfo = HueAnimationContext(getHueAnimationInfo(info, aspectRatio))
}
