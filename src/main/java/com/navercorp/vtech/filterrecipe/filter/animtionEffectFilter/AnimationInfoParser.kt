/*
 * Reads an animation effect description from a UTF-8 JSON file or asset into an AnimationInfo,
 * streaming it once through a single JsonReader. The two parse entry points open the stream and
 * hand it to parseAnimationInfo, which dispatches each top-level key to a builder DSL call. Nested
 * objects and arrays go to small reader objects or lambdas that receive a builder and consume
 * their part of the stream. Every reader shares that one JsonReader's position, so each branch
 * must consume exactly its field's value, or the next nextName call lands in the wrong place.
 * Unknown keys are logged and skipped rather than failing the parse.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.util.JsonReader
import android.util.Log
import com.navercorp.vtech.filterrecipe.util.nextFloat
import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.exception.UnsupportedFilterException
import com.navercorp.vtech.filterrecipe.util.nextDoubleArray
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic

/**
 * The array readers below each consume one whole JSON array, calling the parser once per element. Each
 * call must consume exactly one element, or hasNext and endArray lose their place. An empty array makes
 * no calls.
 */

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
 * Reads one animation item object, sending each array-valued key to the matching array reader and
 * reading scalar keys straight into the builder. Keys may come in any order; zOrder is narrowed to
 * float by nextFloat, and blendMode is read as a string and mapped by BlendMode.convert.
 */
internal class ItemInfoReader(private val reader: JsonReader) : Function1<AnimationItemInfoBuilder, Unit> {
    override fun invoke(info: AnimationItemInfoBuilder) {
        reader.beginObject()

        while (reader.hasNext()) {
            val field = reader.nextName()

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
                    // skipValue consumes the whole value, including any nested object or array, so
                    // the loop stays aligned on the next key.
                    Log.w(TAG, "parseAnimationItemInfo: skipped wrong field $field")
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
    }
}

/**
 * File-level tag used by ItemInfoReader, which sits outside the object; code inside
 * AnimationInfoParser resolves TAG to the object's own constant, which holds the same text.
 */
private const val TAG = "AnimationInfoParser"

object AnimationInfoParser {
    const val TAG = "AnimationInfoParser"

    @JvmStatic
    @Throws(IOException::class, UnsupportedFilterException::class, RuntimeException::class)
    fun parse(json: Uri): AnimationInfo {
        // Only file and asset URIs pass; anything else makes require throw
        // IllegalArgumentException before any stream is opened.
        require(with(PrismFileManager) { json.isFile } || with(PrismFileManager) { json.isAsset }) {
            "contents other than files or assets are not supported"
        }

        // The containing directory is captured before parsing and given to animationInfo together
        // with the parsed fields.
        val dir = json.parent()
        // A null last segment compares as null == true, which is false, so it fails like a wrong
        // extension; the test is case-sensitive, so "anim.JSON" is rejected while "anim.json"
        // passes.
        require(json.lastPathSegment?.endsWith(".json") == true)

        val reader = JsonReader(BufferedReader(InputStreamReader(PrismFileManager.openInputStream(json), Charsets.UTF_8)))

        // use closes the JsonReader, and with it the wrapped reader chain and input stream,
        // whether parsing returns or throws.
        return reader.use {
            parseAnimationInfo(dir, it)
        }
    }

    @Deprecated("대신 parse(Uri) 를 사용하라.")
    @JvmStatic
    @Throws(IOException::class, UnsupportedFilterException::class, RuntimeException::class)
    fun parse(jsonFile: String): AnimationInfo {
        // A relative path is resolved against the process working directory, then turned into a
        // file URI so it goes through the same checks as parse(Uri).
        val uri = File(jsonFile).absoluteFile.toUri()
        return parse(uri)
    }

    /**
     * Consumes exactly one top-level object inside the animationInfo builder block, so the bare
     * assignments below set builder properties; anything after that object's end is never read.
     */
    private fun parseAnimationInfo(dir: Uri, reader: JsonReader): AnimationInfo {
        return animationInfo(dir) {
            reader.beginObject()
            while (reader.hasNext()) {
                when (val fieldName = reader.nextName()) {
                    "name" -> name = reader.nextString()
                    "author" -> author = reader.nextString()
                    "modifiedDate" -> modifiedDate = reader.nextDouble()
                    "stickerId" -> stickerId = reader.nextString()
                    "animations" -> itemInfos {
                        // Inside itemInfos, this is the item-info collection, so each array
                        // element is passed to parseAnimationItemInfo against it, one element per
                        // call.
                        reader.beginArray()
                        while (reader.hasNext()) {
                            parseAnimationItemInfo(this, reader)
                        }
                        reader.endArray()
                    }
                    "edgeSparkle" -> parseEdgeSparkleInfo(this, reader)
                    "rgbSeparation" -> parseRgbSeparationInfo(this, reader)
                    "maskedBlur" -> parseMaskedBlurInfo(this, reader)
                    "lut" -> parseLutColorFilterInfo(this, reader)
                    else -> {
                        android.util.Log.w(TAG, "parseAnimationInfo: skipped wrong field " + fieldName)
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
        }
    }

    @Throws(IOException::class)
    private fun parseAnimationItemInfo(itemInfos: ANIMATION_ITEM_INFOS, reader: JsonReader) {
        // ItemInfoReader matches Function1<AnimationItemInfoBuilder, Unit>, so itemInfo invokes it
        // with an item builder, and that call consumes one object from the array.
        itemInfos.itemInfo(ItemInfoReader(reader))
    }

    @Throws(IOException::class)
    private fun parseEdgeSparkleInfo(builder: AnimationInfoBuilder, reader: JsonReader) {
        // Like the three helpers after it, this only wraps the shared reader in its reader class
        // and lets the builder invoke it on the object under the current key.
        builder.edgeSparkleInfo(
            EdgeSparkleInfoReader(reader)
        )
    }

    private fun parseRgbSeparationInfo(builder: AnimationInfoBuilder, reader: JsonReader) {
        builder.rgbSeparationInfo(
            RgbSeparationInfoReader(reader)
        )
    }

    @Throws(IOException::class)
    private fun parseMaskedBlurInfo(builder: AnimationInfoBuilder, reader: JsonReader) {
        builder.maskedBlurInfo(
            MaskedBlurInfoReader(reader)
        )
    }

    @Throws(IOException::class)
    private fun parseLutColorFilterInfo(builder: AnimationInfoBuilder, reader: JsonReader) {
        builder.lutColorFilterInfo(
            LutColorFilterInfoReader(reader)
        )
    }

    /**
     * The Boolean from the collection call is passed back unchanged; the array readers at the top
     * of the file ignore it.
     */
    internal fun parseSequenceAnimation(animations: SEQUENCE_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.sequenceAnimation(
            SequenceAnimationBlock(reader)
        )
    }

    @Throws(IOException::class)
    internal fun parseSequenceAsset(assets: SEQUENCE_ASSETS, reader: JsonReader): Boolean {
        return assets.sequenceAsset(
            SequenceAssetBlock(reader)
        )
    }

    /**
     * The anchor-point animation is read inline rather than through a reader class. It takes the
     * same keys as HueAnimationReader: keyframes, loopOptions, aspectRatio and loopEnabled.
     */
    internal fun parseAnchorPointAnimation(animations: ANCHOR_POINT_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.anchorPointAnimation {
            reader.beginObject()
            while (reader.hasNext()) {
                when (val name = reader.nextName()) {
                    "keyframes" -> keyframes {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            // In the keyframes block this is the keyframe collection, so each
                            // array element becomes one parseAnchorPointKeyFrame call.
                            parseAnchorPointKeyFrame(this, reader)
                        }
                        reader.endArray()
                    }
                    "loopOptions" -> loopOptions = parseLoopOptions(reader)
                    "aspectRatio" -> aspectRatio = parseAspectRatio(reader)
                    "loopEnabled" -> loopEnabled = reader.nextBoolean()
                    else -> {
                        android.util.Log.w(TAG, "parseAnchorPointAnimation: skipped wrong field " + name)
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
        }
    }

    internal fun parseOpacityAnimation(animations: OPACITY_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.opacityAnimation(
            OpacityAnimationReader(reader)
        )
    }

    internal fun parsePositionAnimation(animations: POSITION_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.positionAnimation(
            PositionAnimationReader(reader)
        )
    }

    internal fun parseScaleAnimation(animations: SCALE_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.scaleAnimation(
            ScaleAnimationBlock(reader)
        )
    }

    internal fun parseRotationAnimation(animations: ROTATION_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.rotationAnimation(
            RotationAnimationReader(reader)
        )
    }

    internal fun parseHueAnimation(animations: HUE_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.hueAnimation(
            HueAnimationReader(reader)
        )
    }

    /**
     * Builds loop options from an object with count and type; keys that are absent keep whatever
     * LoopOptionsBuilder starts with.
     */
    @Throws(IOException::class)
    internal fun parseLoopOptions(reader: JsonReader): AnimationItemInfo.LoopOptions {
        val builder = LoopOptionsBuilder()

        reader.beginObject()
        while (reader.hasNext()) {
            when (val name = reader.nextName()) {
                "count" -> builder.count = reader.nextInt()
                "type" -> builder.type = AnimationInfo.LoopOptionType.convert(reader.nextString())
                else -> {
                    android.util.Log.w(TAG, "parseLoopOptions: skipped wrong field " + name)
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return builder.build()
    }

    internal fun parseAnchorPointKeyFrame(keyFrames: ANCHOR_POINT_KEY_FRAMES, reader: JsonReader) {
        // The keyframe lambda runs with the keyframe builder as receiver, so time, interpolator, x
        // and y below are assigned on it.
        keyFrames.keyframe {
            reader.beginObject()
            while (reader.hasNext()) {
                when (val name = reader.nextName()) {
                    "time" -> time = reader.nextDouble()
                    "interpolator" -> interpolator = AnimationInfo.Interpolator.convert(reader.nextString())
                    "anchorPoint" -> {
                        // anchorPoint must hold exactly two numbers, x then y; for example, [0.5,
                        // 0.25] gives x = 0.5 and y = 0.25, while [0.5] fails the check with
                        // IllegalStateException.
                        val anchorPoint = reader.nextDoubleArray()
                        check(anchorPoint.size == 2) { "anchorPoint.size != 2" }

                        x = anchorPoint[0]
                        y = anchorPoint[1]
                    }
                    else -> {
                        android.util.Log.w(TAG, "parseAnchorPointKeyFrame: skipped wrong field " + name)
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
        }
    }

    /**
     * The keyframe helpers here and below wrap the shared reader in a per-type reader and let the
     * collection invoke it on one keyframe object.
     */
    internal fun parseHueKeyFrame(keyFrames: HUE_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe(
            HueKeyFrameReader(reader)
        )
    }

    internal fun parseOpacityKeyFrame(keyFrames: OPACITY_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe(
            OpacityKeyFrameReader(reader)
        )
    }

    internal fun parsePositionKeyFrame(keyFrames: POSITION_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe(
            PositionKeyFrameReader(reader)
        )
    }

    internal fun parseScaleKeyFrame(keyFrames: SCALE_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe(
            ScaleKeyFrameBlock(reader)
        )
    }

    internal fun parseRotationKeyFrame(keyFrames: ROTATION_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe(
            RotationKeyFrameBlock(reader)
        )
    }

    internal fun parseSequenceKeyframes(keyFrames: SEQUENCE_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe(
            SequenceKeyFrameBlock(reader)
        )
    }

    @Throws(IOException::class)
    internal fun parseAspectRatio(reader: JsonReader): Double {
        val ar = reader.nextDoubleArray()
        // Any array length other than two throws IllegalStateException before division.
        check(ar.size == 2) { "aspectRatio.size != 2" }

        val w = ar[0]
        val h = ar[1]
        return w / h
    }
}
