package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log
import com.navercorp.vtech.filterrecipe.util.nextFloat

/**
 * Consumes one whole JSON array, calling parseSequenceAsset once per element. Each call must
 * consume exactly one element, or hasNext and endArray lose their place. An empty array makes no
 * calls. The other array readers below follow the same rule.
 */
private class SequenceAssetsReader(private val reader: JsonReader) : Function1<SEQUENCE_ASSETS, Unit> {
    override fun invoke(sequenceAssets: SEQUENCE_ASSETS) {
        reader.beginArray()

        while (reader.hasNext()) {
            AnimationInfoParser.parseSequenceAsset(sequenceAssets, reader)
        }

        reader.endArray()
    }
}

private class SequenceAnimationsReader(private val reader: JsonReader) : Function1<SEQUENCE_ANIMATIONS, Unit> {
    override fun invoke(sequenceAnimations: SEQUENCE_ANIMATIONS) {
        reader.beginArray()

        while (reader.hasNext()) {
            AnimationInfoParser.parseSequenceAnimation(sequenceAnimations, reader)
        }

        reader.endArray()
    }
}

private class PositionAnimationsReader(private val reader: JsonReader) : Function1<POSITION_ANIMATIONS, Unit> {
    override fun invoke(positionAnimations: POSITION_ANIMATIONS) {
        reader.beginArray()

        while (reader.hasNext()) {
            AnimationInfoParser.parsePositionAnimation(positionAnimations, reader)
        }

        reader.endArray()
    }
}

private class RotationAnimationsReader(private val reader: JsonReader) : Function1<ROTATION_ANIMATIONS, Unit> {
    override fun invoke(rotationAnimations: ROTATION_ANIMATIONS) {
        reader.beginArray()

        while (reader.hasNext()) {
            AnimationInfoParser.parseRotationAnimation(rotationAnimations, reader)
        }

        reader.endArray()
    }
}

private class ScaleAnimationsReader(private val reader: JsonReader) : Function1<SCALE_ANIMATIONS, Unit> {
    override fun invoke(scaleAnimations: SCALE_ANIMATIONS) {
        reader.beginArray()

        while (reader.hasNext()) {
            AnimationInfoParser.parseScaleAnimation(scaleAnimations, reader)
        }

        reader.endArray()
    }
}

private class AnchorPointAnimationsReader(private val reader: JsonReader) : Function1<ANCHOR_POINT_ANIMATIONS, Unit> {
    override fun invoke(anchorPointAnimations: ANCHOR_POINT_ANIMATIONS) {
        reader.beginArray()

        while (reader.hasNext()) {
            AnimationInfoParser.parseAnchorPointAnimation(anchorPointAnimations, reader)
        }

        reader.endArray()
    }
}

private class OpacityAnimationsReader(private val reader: JsonReader) : Function1<OPACITY_ANIMATIONS, Unit> {
    override fun invoke(opacityAnimations: OPACITY_ANIMATIONS) {
        reader.beginArray()

        while (reader.hasNext()) {
            AnimationInfoParser.parseOpacityAnimation(opacityAnimations, reader)
        }

        reader.endArray()
    }
}

private class HueAnimationsReader(private val reader: JsonReader) : Function1<HUE_ANIMATIONS, Unit> {
    override fun invoke(hueAnimations: HUE_ANIMATIONS) {
        reader.beginArray()

        while (reader.hasNext()) {
            AnimationInfoParser.parseHueAnimation(hueAnimations, reader)
        }

        reader.endArray()
    }
}

/**
 * Reads one item object from the current position of the shared reader. Fields may come in any
 * order, and a repeated scalar key keeps its last value.
 */
internal class ItemInfoReader(private val reader: JsonReader) : Function1<AnimationItemInfoBuilder, Unit> {
    override fun invoke(info: AnimationItemInfoBuilder) {
        reader.beginObject()

        while (reader.hasNext()) {
            val field = reader.nextName()

            // Each branch must consume the whole value for its name before the loop calls nextName
            // again. The array readers are handed the same reader for that reason.
            when (field) {
                "assets" -> info.sequenceAssets(SequenceAssetsReader(reader))
                "sequences" -> info.sequenceAnimations(SequenceAnimationsReader(reader))
                "positions" -> info.positionAnimations(PositionAnimationsReader(reader))
                "rotations" -> info.rotationAnimations(RotationAnimationsReader(reader))
                "scales" -> info.scaleAnimations(ScaleAnimationsReader(reader))
                "anchorPoints" -> info.anchorPointAnimations(AnchorPointAnimationsReader(reader))
                "opacities" -> info.opacityAnimations(OpacityAnimationsReader(reader))
                "hues" -> info.hueAnimations(HueAnimationsReader(reader))
                "zOrder" -> info.zOrder = reader.nextFloat()
                "name" -> info.name = reader.nextString()
                "blendMode" -> info.blendMode = AnimationInfo.BlendMode.convert(reader.nextString())
                else -> {
                    Log.w(TAG, "parseAnimationItemInfo: skipped wrong field $field")
                    // skipValue consumes the entire unknown value, nested arrays and objects
                    // included, so the fields after it still line up.
                    reader.skipValue()
                }
            }
        }

        // Throws if the stream is not at this object's closing brace, so any branch that
        // under-reads its value fails here.
        reader.endObject()
    }
}

/**
 * The other readers log with this same string written literally, so their warnings share this tag.
 */
private const val TAG = "AnimationInfoParser"
