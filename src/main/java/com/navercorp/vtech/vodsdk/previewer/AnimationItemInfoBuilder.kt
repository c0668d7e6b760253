/*
 * Collects the tracks of one animated item through DSL blocks and assembles them into an
 * AnimationItemInfo. Each block method builds a list object, runs the caller's block on it, and
 * appends what it holds to the matching private list. build() needs at least one asset and passes
 * every asset URI to validateImageUris. It then gives keyframes to any sequence that has none and
 * gives each empty track a single neutral keyframe at time zero, so every list it returns has at
 * least one entry.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

import java.io.IOException

@AnimationInfoDsl
class AnimationItemInfoBuilder(private val dir: Uri) {
    /**
     * name, zOrder and blendMode go into the result unchanged and keep these defaults when the DSL
     * never sets them.
     */
    var name: String = ""
    var zOrder: Float = -1f
    var blendMode: StickerAnimationInfo.BlendMode = StickerAnimationInfo.BlendMode.DEFAULT

    /**
     * These lists grow with every call of the matching block method. build() reads them and, for
     * most of them, adds defaults when they are still empty.
     */
    private val assets = arrayListOf<AnimationItemInfo.SequenceAsset>()
    private val sequences = arrayListOf<AnimationItemInfo.SequenceAnimation>()
    private val positions = arrayListOf<AnimationItemInfo.PositionAnimation>()
    private val rotations = arrayListOf<AnimationItemInfo.RotationAnimation>()
    private val scales = arrayListOf<AnimationItemInfo.ScaleAnimation>()
    private val anchorPoints = arrayListOf<AnimationItemInfo.AnchorPointAnimation>()
    private val opacities = arrayListOf<AnimationItemInfo.OpacityAnimation>()
    private val hues = arrayListOf<AnimationItemInfo.HueAnimation>()

    // Builds a sequence running through all images at 24 frames per second, keeping the given item's options
    private fun sequenceFor(imageCount: Int, item: AnimationItemInfo.SequenceAnimation? = null):
            AnimationItemInfo.SequenceAnimation {
        val builder = AnimationItemBuilder()

        // A sequence that the caller declared without keyframes keeps its loop settings and fill
        // mode, and only its keyframes are generated.
        if (item != null) {
            builder.setEnabled(item.loopEnabled)
            builder.setInterpolation(item.loopOptions)
            builder.setSpeed(item.aspectRatio)
            builder.setFillMode(item.fillMode)

        } else {
            builder.setEnabled(true)
            builder.setInterpolation(defaultLoopInfo)
        }
        builder.addKeyFrames {
            add(AssetIndexKeyframeBuilder().apply {
                setTimeSeconds(0.0)
                setAssetIndex(0)
            }.build())

            // Worked example: 48 images give keyframes at 0.0 s (index 0) and 48 / 24 = 2.0 s
            // (index 48).
            val imageLastIndex = imageCount

            add(AssetIndexKeyframeBuilder().apply {
                setTimeSeconds(imageLastIndex.toDouble() * 1 / 24)
                setAssetIndex(imageLastIndex)
            }.build())
        }
        return builder.build()
    }

    /**
     * dir goes to FileItemList, so asset entries are built against the builder's directory. Like
     * every block method here, it returns addAll's result, which is true only when the block added
     * at least one item.
     */
    fun assets(block: FileItemList.() -> Unit): Boolean {
        return assets.addAll(FileItemList(dir).apply { block() })
    }

    fun sequences(block: EffectItemList.() -> Unit): Boolean {
        return sequences.addAll(EffectItemList().apply { block() })
    }

    fun positions(block: KeyFrameList.() -> Unit): Boolean {
        return positions.addAll(KeyFrameList().apply { block() })
    }

    fun rotations(block: RotationAnimationList.() -> Unit): Boolean {
        return rotations.addAll(RotationAnimationList().apply { block() })
    }

    fun scales(block: TrackInfoList.() -> Unit): Boolean {
        return scales.addAll(TrackInfoList().apply { block() })
    }

    fun anchorPoints(block: AnimationItemList.() -> Unit): Boolean {
        return anchorPoints.addAll(AnimationItemList().apply { block() })
    }

    fun opacities(block: EffectInfoList.() -> Unit): Boolean {
        return opacities.addAll(EffectInfoList().apply { block() })
    }

    fun hues(block: LayerInfoList.() -> Unit): Boolean {
        return hues.addAll(LayerInfoList().apply { block() })
    }

    /**
     * Declared to throw IOException.
     */
    @Throws(IOException::class)
    fun build(): AnimationItemInfo {
        // Fails with IllegalArgumentException if no asset block added anything. The sequence
        // defaults below read the first asset, so they depend on this check.
        require(assets.isNotEmpty())

        // URIs from all assets are flattened into one list before validation, not only those of
        // the first asset.
        validateImageUris(assets.flatMap { it.resourceFileUris })

        if (sequences.isEmpty()) {
            // The default sequence counts frames of the first asset only, even when several assets
            // exist.
            val sequence = sequenceFor(assets.first().resourceFileUris.size)
            sequences.add(sequence)

        } else if (sequences.any { sequence -> sequence.keyframes.isEmpty() }) {
            val imageCount = assets.first().resourceFileUris.size
            // Sequences that already have keyframes are kept as they are and stay in their
            // original order. The rebuilt list is then copied back into the same ArrayList.
            val _sequences = sequences.map { if (it.keyframes.isEmpty()) sequenceFor(imageCount, it) else it }
            sequences.clear()
            sequences.addAll(_sequences)
        }

        // Each empty track gets one keyframe at time 0, which holds that value for the whole
        // animation. The neutral values are position (0, 0), rotation 0, scale 1, anchor point (0,
        // 0), opacity 1 and hue 0.
        if (positions.isEmpty()) {
            val position = KeyframeAnimationBuilder().apply {
                addKeyframes {
                    add(PointKeyframeBuilder().apply {
                        setTimeSeconds(0.0)
                        setValueX(0.0)
                        setValueY(0.0)
                    }.build())
                }
            }.build()

            positions.add(position)
        }
        if (rotations.isEmpty()) {
            val rotation = RotationAnimationBuilder().apply {
                addKeyFrames {
                    add(RotationKeyFrameBuilder().apply {
                        setTime(0.0)
                        setValue(0.0)
                    }.build())
                }
            }.build()

            rotations.add(rotation)
        }
        if (scales.isEmpty()) {
            val scale = FillModeAnimationBuilder().apply {
                addKeyFrames {
                    add(ValueKeyFrameBuilder().apply {
                        setTimeSeconds(0.0)
                        setValue(1.0)
                    }.build())
                }
            }.build()

            scales.add(scale)
        }
        if (anchorPoints.isEmpty()) {
            val anchorPoint = VectorAnimationBuilder().apply {
                addKeyFrames {
                    add(PointKeyFrameBuilder().apply {
                        setTimeSeconds(0.0)
                        setPositionX(0.0)
                        setPositionY(0.0)
                    }.build())
                }
            }.build()

            anchorPoints.add(anchorPoint)
        }
        if (opacities.isEmpty()) {
            val frame = DoubleAnimationBuilder().apply {
                addKeyFrames {
                    add(DoubleKeyFrameBuilder().apply {
                        time = 0.0
                        value = 1.0
                    }.build())
                }
            }.build()

            opacities.add(frame)
        }
        if (hues.isEmpty()) {
            val hue = AnimationBuilder().apply {
                addKeyframes {
                    add(KeyFrameBuilder().apply {
                        time = 0.0
                        value = 0.0
                    }.build())
                }
            }.build()

            hues.add(hue)
        }

        // The builder's own list instances are handed to the AnimationItemInfo constructor.
        return AnimationItemInfo(
                name = name,
                zOrder = zOrder,
                blendMode = blendMode,
                assets = assets,
                sequences = sequences,
                positions = positions,
                rotations = rotations,
                scales = scales,
                anchorPoints = anchorPoints,
                opacities = opacities,
                hues = hues)
    }
}
