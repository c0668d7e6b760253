package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri
import android.util.JsonReader
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.exception.UnsupportedFilterException
import com.navercorp.vtech.filterrecipe.util.nextDoubleArray
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic

/**
 * Reads animation descriptions from JSON. Unknown keys are logged and skipped, so files with extra
 * fields still load. When a scalar key repeats, the later value wins.
 */
object AnimationInfoParser {
    const val TAG = "AnimationInfoParser"

    @JvmStatic
    @Throws(IOException::class, UnsupportedFilterException::class, RuntimeException::class)
    fun parse(json: Uri): AnimationInfo {
        // Only file and asset URIs are accepted; any other scheme fails here with
        // IllegalArgumentException before anything is opened.
        require(PrismFileManager.isFile(json) || PrismFileManager.isAsset(json)) {
            "contents other than files or assets are not supported"
        }

        // The parent URI is passed down to the parsing steps.
        val dir = parent(json)
        // A missing last path segment gives null, so it fails the same way as a name that does not
        // end in ".json".
        require(json.lastPathSegment?.endsWith(".json") == true)

        val reader = JsonReader(BufferedReader(InputStreamReader(PrismFileManager.openInputStream(json), Charsets.UTF_8)))

        // `use` closes the reader and the underlying stream even when parsing throws.
        return reader.use {
            parseAnimationInfo(dir, it)
        }
    }

    @Deprecated("대신 parse(Uri) 를 사용하라.")
    @JvmStatic
    @Throws(IOException::class, UnsupportedFilterException::class, RuntimeException::class)
    fun parse(jsonFile: String): AnimationInfo {
        // A relative path is resolved against the process working directory before it becomes a
        // URI.
        val uri = File(jsonFile).absoluteFile.toUri()
        return parse(uri)
    }

    private fun parseAnimationInfo(dir: Uri, reader: JsonReader): AnimationInfo {
        return animationInfo(dir) {
            // Each branch must consume exactly one value. Otherwise the next nextName() call reads
            // out of step and the reader throws.
            reader.beginObject()
            while (reader.hasNext()) {
                when (val fieldName = reader.nextName()) {
                    "name" -> name = reader.nextString()
                    "author" -> author = reader.nextString()
                    "modifiedDate" -> modifiedDate = reader.nextDouble()
                    "stickerId" -> stickerId = reader.nextString()
                    "animations" -> itemInfos {
                        // Each call reads one array element, which keeps hasNext() correct for
                        // this loop.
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
                        // Skipping keeps the reader in step after an unrecognised key.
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
        itemInfos.itemInfo(animationItemInfoBlock(reader))
    }

    @Throws(IOException::class)
    private fun parseEdgeSparkleInfo(builder: AnimationInfoBuilder, reader: JsonReader) {
        builder.edgeSparkleInfo(
            edgeSparkleInfoBlock(reader)
        )
    }

    private fun parseRgbSeparationInfo(builder: AnimationInfoBuilder, reader: JsonReader) {
        builder.rgbSeparationInfo(
            rgbSeparationInfoBlock(reader)
        )
    }

    @Throws(IOException::class)
    private fun parseMaskedBlurInfo(builder: AnimationInfoBuilder, reader: JsonReader) {
        builder.maskedBlurInfo(
            maskedBlurInfoBlock(reader)
        )
    }

    @Throws(IOException::class)
    private fun parseLutColorFilterInfo(builder: AnimationInfoBuilder, reader: JsonReader) {
        builder.lutColorFilterInfo(
            lutColorFilterInfoBlock(reader)
        )
    }

    private  fun parseSequenceAnimation(animations: SEQUENCE_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.sequenceAnimation(
            sequenceAnimationBlock(reader)
        )
    }

    @Throws(IOException::class)
    internal fun parseSequenceAsset(assets: SEQUENCE_ASSETS, reader: JsonReader): Boolean {
        return assets.sequenceAsset(
            sequenceAssetBlock(reader)
        )
    }

    /**
     * Unlike the other animation types, the anchor point animation is read inline, with its own
     * field loop.
     */
    internal fun parseAnchorPointAnimation(animations: ANCHOR_POINT_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.anchorPointAnimation {
            reader.beginObject()
            while (reader.hasNext()) {
                when (val name = reader.nextName()) {
                    "keyframes" -> keyframes {
                        reader.beginArray()
                        while (reader.hasNext()) {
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

    private  fun parseOpacityAnimation(animations: OPACITY_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.opacityAnimation(
            opacityAnimationBlock(reader)
        )
    }

    private  fun parsePositionAnimation(animations: POSITION_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.positionAnimation(
            positionAnimationBlock(reader)
        )
    }

    private  fun parseScaleAnimation(animations: SCALE_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.scaleAnimation(
            scaleAnimationBlock(reader)
        )
    }

    private  fun parseRotationAnimation(animations: ROTATION_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.rotationAnimation(
            rotationAnimationBlock(reader)
        )
    }

    internal fun parseHueAnimation(animations: HUE_ANIMATIONS, reader: JsonReader): Boolean {
        return animations.hueAnimation(
            hueAnimationBlock(reader)
        )
    }

    @Throws(IOException::class)
    private fun parseLoopOptions(reader: JsonReader): AnimationItemInfo.LoopOptions {
        // Fields missing from the object keep whatever value LoopOptionsBuilder starts with.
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

    private fun parseAnchorPointKeyFrame(keyFrames: ANCHOR_POINT_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe {
            reader.beginObject()
            while (reader.hasNext()) {
                when (val name = reader.nextName()) {
                    "time" -> time = reader.nextDouble()
                    "interpolator" -> interpolator = AnimationInfo.Interpolator.convert(reader.nextString())
                    "anchorPoint" -> {
                        // The array must hold exactly two numbers, [x, y]. Any other length throws
                        // IllegalStateException from check().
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

    private  fun parseHueKeyFrame(keyFrames: HUE_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe(
            hueKeyFrameBlock(reader)
        )
    }

    private  fun parseOpacityKeyFrame(keyFrames: OPACITY_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe(
            opacityKeyFrameBlock(reader)
        )
    }

    private  fun parsePositionKeyFrame(keyFrames: POSITION_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe(
            positionKeyFrameBlock(reader)
        )
    }

    private  fun parseScaleKeyFrame(keyFrames: SCALE_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe(
            scaleKeyFrameBlock(reader)
        )
    }

    private  fun parseRotationKeyFrame(keyFrames: ROTATION_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe(
            rotationKeyFrameBlock(reader)
        )
    }

    private  fun parseSequenceKeyframes(keyFrames: SEQUENCE_KEY_FRAMES, reader: JsonReader) {
        keyFrames.keyframe(
            sequenceKeyframesBlock(reader)
        )
    }

    @Throws(IOException::class)
    private fun parseAspectRatio(reader: JsonReader): Double {
        val ar = reader.nextDoubleArray()
        check(ar.size == 2) { "aspectRatio.size != 2" }

        val w = ar[0]
        val h = ar[1]
        return w / h
    }
}
