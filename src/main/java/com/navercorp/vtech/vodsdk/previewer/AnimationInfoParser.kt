/*
 * Turns a sticker animation JSON file or asset into a StickerAnimationInfo by streaming it once,
 * front to back, through android.util.JsonReader. parse checks the Uri, opens the stream and
 * passes the reader to readAnimationInfo. readAnimationInfo walks the root object and sends each
 * known key to a section reader, and the animations array goes down into item, track and keyframe
 * readers. All readers share one JsonReader, and each must consume exactly the value after the
 * name it read, so the cursor stays aligned for its caller. Unknown keys are logged and skipped,
 * but a malformed pair or a token-type mismatch throws and ends the whole parse.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.net.Uri
import android.util.JsonReader
import android.util.Log
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.BlendMode
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.FillMode
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.FitMode
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.RepeatMode
import java.io.IOException
import kotlin.jvm.JvmStatic
import kotlin.math.PI

/**
 * Holds no per-parse state besides the constant log tag; each parse call makes its own reader and
 * passes it down to every helper as an argument.
 */
object AnimationInfoParser{
    @JvmStatic
    @Throws(IOException::class, AnimationInfoException::class, RuntimeException::class)
    fun parse(json : Uri) : StickerAnimationInfo {
        // Any other kind of Uri fails with IllegalArgumentException before anything is opened, so
        // nothing needs closing on this path.
        require(with(PrismFileManager) { json.isFile || json.isAsset }){
            "contents other than files or assets are not supported"
        }

        // The parent directory is worked out once and given to the builder, while the section
        // readers only pass on resourceDirectory strings exactly as the JSON holds them.
        val contentUri : Uri = getParentDir(json)

        // A Uri with no last path segment gives null, which the elvis turns into false, so it
        // fails just like a wrong extension; endsWith is case-sensitive here, so a name ending in
        // ".JSON" is rejected.
        require(json.lastPathSegment?.endsWith(".json") ?: false)

        // The stream is opened only after both checks pass; closing the JsonReader also closes
        // this buffered reader and the stream under it.
        val inputStream = PrismFileManager.openInputStream(json).bufferedReader()
        val reader = JsonReader(inputStream)

        // use closes the reader in a finally block, so the file is released both on the return
        // from inside the lambda and when any nested reader throws.
        reader.use{
            return readAnimationInfo(contentUri, reader)
        }
    }

    /**
     * The document root must be a JSON object, and beginObject throws IllegalStateException for an
     * array or a primitive. Keys may come in any order, and a repeated key calls its setter or
     * addItem a second time rather than being rejected.
     */
    private fun readAnimationInfo(contentUri: Uri, reader: JsonReader): StickerAnimationInfo =
        createAnimationInfo(contentUri){
            reader.beginObject()

            while(reader.hasNext()){
                // Each branch must consume exactly one value after nextName. The else branch uses
                // skipValue, which also skips a whole nested object or array, so an unknown key
                // never leaves the reader out of step.
                when(val name = reader.nextName()){
                    "maskedBlur" -> readMaskedBlur(this, reader)
                    "author" -> setSubtitle(reader.nextString())
                    "edgeSparkle" -> readEdgeSparkle(this, reader)
                    "modifiedDate" -> setDuration(reader.nextDouble())
                    "lut" -> readLut(this, reader)
                    "name" -> setTitle(reader.nextString())
                    "stickerId" -> setCaption(reader.nextString())
                    "animations" -> addItem{
                        // addItem is called once for the whole array, and the loop in its block
                        // reads each element as one item, so an empty array [] reaches addItem
                        // with a block that reads no elements.
                        reader.beginArray()
                        while(reader.hasNext()){
                            readAnimationItemInfo(reader)
                        }
                        reader.endArray()
                    }
                    "rgbSeparation" -> readRgbSeparation(this, reader)
                    else -> {
                        Log.w(logTag, "parseAnimationInfo: skipped wrong field $name")
                        reader.skipValue()
                    }
                }
            }
            // Reached only after hasNext reports no more names; nothing after the root object is
            // read, because parse closes the reader right after this returns.
            reader.endObject()
    }

    /**
     * Fields may come in any order or be left out, and a missing field just leaves its setter
     * uncalled. Any exception from reading a value passes straight out of parse.
     */
    private fun readMaskedBlur(self: AnimationInfoBuilder, reader: JsonReader) {
        self.setFilterTable{
            val reader = reader
            reader.beginObject()

            while(reader.hasNext()){
                val name = reader.nextName()

                // resourceDirectory is taken with nextString, so it must be a JSON string or a
                // bare literal; an object or array there throws IllegalStateException.
                when(name){
                    "sigma" -> setBlurStrength(reader.readFloat())
                    "resourceDirectory" -> setResourceDirectory(reader.nextString())
                    "zOrder" -> setMaskSize(reader.readFloat())
                    else -> {
                        Log.w(logTag, "parseMaskedBlurInfo: skipped wrong field $name")
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
        }
    }

    /**
     * Same loop as readMaskedBlur, writing into the setImageLayer block: intensity and zOrder go
     * through readFloat, and resourceDirectory is kept as the plain string.
     */
    private fun readLut(self: AnimationInfoBuilder, reader: JsonReader) {
        self.setImageLayer{
            val reader = reader
            reader.beginObject()

            while(reader.hasNext()){
                when(val name = reader.nextName()){
                    "intensity" -> setIntensity(reader.readFloat())
                    "resourceDirectory" -> setDirectoryName(reader.nextString())
                    "zOrder" -> setZOrder(reader.readFloat())
                    else -> {
                        // Each section logs its own message text, so a warning shows which object
                        // held the unknown key.
                        Log.w(logTag, "parseLutColorFilterInfo: skipped wrong field $name")
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
        }
    }

    /**
     * Shared tag for every skipped-field warning written by the section readers.
     */
    private val logTag = "AnimationInfoParser"

    /**
     * Fills the setTransition block from the rgbSeparation object, with three numeric fields, each
     * optional.
     */
    private fun readRgbSeparation(self: AnimationInfoBuilder, reader: JsonReader) {
        self.setTransition{
            val reader = reader
            reader.beginObject()

            while(reader.hasNext()){
                // The angle is stored in radians: 90 becomes 90 / 180 * PI ≈ 1.5708 and 180
                // becomes ≈ 3.1416. The division is done in Float, the result is multiplied by the
                // Double PI, and then it is narrowed back to Float.
                when(val name = reader.nextName()){
                    // degrees to radians
                    "angle" -> setSecond((reader.readFloat() / 180 * PI).toFloat())
                    "zOrder" -> setThird(reader.readFloat())
                    "radius" -> setFirst(reader.readFloat())
                    else -> {
                        Log.w(logTag, "parseRgbSeparationInfo: skipped wrong field $name")
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
        }
    }

    /**
     * Reads the edgeSparkle object into the setMask block; blendMode comes as a string and is
     * converted by BlendMode.parse, so how an unknown mode name is handled is decided there.
     */
    private fun readEdgeSparkle(self: AnimationInfoBuilder, reader: JsonReader) {
        self.setMask{
            val reader = reader

            reader.beginObject()

            while(reader.hasNext()){
                // Six of the seven known keys are numeric and go through readFloat; only
                // resourceDirectory and blendMode are read as strings.
                when(val name = reader.nextName()){
                    "maxSparkleSize" -> setMaxSparkleSize(reader.readFloat())
                    "zOrder" -> setZOrder(reader.readFloat())
                    "resourceDirectory" -> setResourceDirectory(reader.nextString())
                    "frameRate" -> setFrameRate(reader.readFloat())
                    "sensitivity" -> setSensitivity(reader.readFloat())
                    "blendMode" -> setBlendMode(BlendMode.parse(reader.nextString()))
                    "intensityThreshold" -> setIntensityThreshold(reader.readFloat())
                    else ->{
                        Log.w(logTag, "parseEdgeSparkleInfo: skipped wrong field $name")
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
        }
    }

    /**
     * Reads one element of the animations array as one item. Each track array is opened, drained
     * element by element by its own reader inside its builder block, and then closed, while
     * zOrder, name and blendMode are set directly.
     */
    private fun AnimationItemInfoList.readAnimationItemInfo(reader: JsonReader) {
        addItem{
            reader.beginObject()

            while(reader.hasNext()){
                // The local val name holds the JSON key, so the item's name property has to be
                // written as this.name to reach the builder rather than the local that shadows it.
                when(val name = reader.nextName()){
                    "assets" -> assets{
                        // Every track key expects an array, and beginArray throws
                        // IllegalStateException if the value is an object or a primitive.
                        reader.beginArray()
                        while(reader.hasNext()){
                            readSequenceAsset(reader)
                        }
                        reader.endArray()
                    }
                    "rotations" -> rotations{
                        reader.beginArray()
                        while(reader.hasNext()){
                            readRotationAnimation(reader)
                        }
                        reader.endArray()
                    }
                    "sequences" -> sequences{
                        reader.beginArray()
                        while(reader.hasNext()){
                            readSequenceAnimation(reader)
                        }
                        reader.endArray()
                    }
                    "anchorPoints" -> anchorPoints{
                        reader.beginArray()
                        while(reader.hasNext()){
                            readAnchorPointAnimation(reader)
                        }
                        reader.endArray()
                    }
                    "scales" -> scales{
                        reader.beginArray()
                        while(reader.hasNext()){
                            readScaleAnimation(reader)
                        }
                        reader.endArray()
                    }
                    "zOrder" -> zOrder = reader.readFloat()
                    "hues" -> hues{
                        reader.beginArray()
                        while(reader.hasNext()){
                            readHueAnimation(reader)
                        }
                        reader.endArray()
                    }
                    "name" -> this.name = reader.nextString()
                    "blendMode" -> blendMode = BlendMode.parse(reader.nextString())
                    "positions" -> positions{
                        reader.beginArray()
                        while(reader.hasNext()){
                            readPositionAnimation(reader)
                        }
                        reader.endArray()
                    }
                    "opacities" -> opacities{
                        reader.beginArray()
                        while(reader.hasNext()){
                            readOpacityAnimation(reader)
                        }
                        reader.endArray()
                    }
                    else -> {
                        Log.w(logTag, "parseAnimationItemInfo: skipped wrong field $name")
                        reader.skipValue()
                    }
                }
            }
            // Closing the item object here means the caller's loop over the animations array sees
            // the next element or the array end.
            reader.endObject()
        }
    }

    // Reads a [width, height] pair and returns width / height
    private fun JsonReader.readAspectRatio() : Double {
        val aspectRatioArray = readDoubleArray()

        // Exactly two elements are needed: [16, 9] gives 1.777…, while [16] or [16, 9, 1] throw
        // IllegalStateException. A zero height does not throw; because this is Double division it
        // yields Infinity, or NaN for [0, 0].
        if(aspectRatioArray.size != 2){
            throw IllegalStateException("aspectRatio.size != 2")
        }

        // Destructuring takes the first and second elements, and the size check above makes both
        // present.
        val (w, h) = aspectRatioArray

        return w / h
    }

    /**
     * Builds a fresh LoopOptions for each loopOptions object; keys that are left out keep whatever
     * defaults the builder starts with.
     */
    private fun readLoopOptions(reader: JsonReader): AnimationItemInfo.LoopOptions {
        val loopOptions = RepeatInfoBuilder()

        reader.beginObject()

        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "type" -> loopOptions.mode = RepeatMode.parse(reader.nextString())

                "count" -> loopOptions.count = reader.nextInt()
                else -> {
                    Log.w(logTag, "parseLoopOptions: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Built only after endObject, so a loopOptions object that fails partway never yields a
        // value.
        return loopOptions.build()
    }

    /**
     * One anchor-point track: loopOptions and aspectRatio are each reduced to a single value
     * before assignment, and keyframes are added in the order they appear in the array, with no
     * sorting by time.
     */
    private fun AnimationItemList.readAnchorPointAnimation(reader: JsonReader): Boolean = addItem{
        reader.beginObject()

        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "loopOptions" -> timing = readLoopOptions(reader)
                "keyframes" -> addKeyFrames{
                    reader.beginArray()
                    while(reader.hasNext()){
                        readAnchorPointKeyframe(reader)
                    }
                    reader.endArray()
                }
                "aspectRatio" -> scale = reader.readAspectRatio()
                "loopEnabled" -> looping = reader.nextBoolean()
                else -> {
                    Log.w(logTag, "parseAnchorPointAnimation: skipped wrong field $name")
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
    }

    /**
     * The keyframe builder is filled first and built only after its object closes, so a keyframe
     * is added whole; if any field throws, nothing is added for it.
     */
    private fun TransformItemList.readAnchorPointKeyframe(reader: JsonReader) {
        val keyframe = PointKeyFrameBuilder()

        reader.beginObject()

        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "interpolator" -> keyframe.setInterpolation(Easing.parse(reader.nextString()))
                "time" -> keyframe.setTimeSeconds(reader.nextDouble())
                "anchorPoint" -> {
                    // [0.5, 0.25] sets X to 0.5 and Y to 0.25; any other length throws before
                    // either coordinate is set.
                    val point = reader.readDoubleArray()

                    if(point.size != 2){
                        throw IllegalStateException("anchorPoint.size != 2")
                    }
                    keyframe.setPositionX(point[0])
                    keyframe.setPositionY(point[1])
                }
                else ->{
                    Log.w(logTag, "parseAnchorPointKeyFrame: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Keyframes go into the receiver list in the order their objects appear.
        add(keyframe.build())
    }

    /**
     * Reads one entry of the assets array: a resourceDirectory string plus the aspectRatio pair,
     * which is reduced to a single width/height value.
     */
    private fun FileItemList.readSequenceAsset(reader: JsonReader): Boolean = addItem{
        reader.beginObject()

        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "resourceDirectory" -> setResourceDirectory(reader.nextString())
                "aspectRatio" -> setFrameRate(reader.readAspectRatio())
                else -> {
                    Log.w(logTag, "parseSequenceAsset: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
    }

    /**
     * One sequence track, with the same loop shape as the other tracks: loopOptions is built into
     * an object, keyframes fill an inner list, and fillMode is parsed from its string by
     * FillMode.parse.
     */
    private fun EffectItemList.readSequenceAnimation(reader: JsonReader): Boolean = addItem{
        reader.beginObject()

        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "loopOptions" -> setInterpolation(readLoopOptions(reader))
                "keyframes" -> addKeyFrames{
                    reader.beginArray()
                    while(reader.hasNext()){
                       readSequenceKeyframe(reader)
                    }
                    reader.endArray()
                }
                "fillMode" -> setFillMode(FillMode.parse(reader.nextString()))
                "aspectRatio" -> setSpeed(reader.readAspectRatio())
                "loopEnabled" -> setEnabled(reader.nextBoolean())
                else -> {
                    Log.w(logTag, "parseSequenceAnimation: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
    }

    /**
     * Sequence keyframes choose an asset by position instead of carrying a numeric value.
     */
    private fun TextItemList.readSequenceKeyframe(reader: JsonReader) {
        val keyframe = AssetIndexKeyframeBuilder()

        reader.beginObject()

        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "time" -> keyframe.setTimeSeconds(reader.nextDouble())
                "index" -> keyframe.setAssetIndex(reader.nextInt())
                "interpolator" -> keyframe.setEasing(Easing.parse(reader.nextString()))
                else -> {
                    Log.w(logTag, "parseSequenceKeyframes: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        add(keyframe.build())
    }

    /**
     * Position tracks are added through addKeyFrame, and their keyframes are read by
     * readPositionKeyframe inside addKeyframes.
     */
    private fun KeyFrameList.readPositionAnimation(reader: JsonReader): Boolean = addKeyFrame{
        reader.beginObject()
        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "loopOptions" -> setInterpolation(readLoopOptions(reader))
                "keyframes" -> addKeyframes{
                    reader.beginArray()
                    while(reader.hasNext()){
                        readPositionKeyframe(reader)
                    }
                    reader.endArray()
                }
                "aspectRatio" -> setSpeed(reader.readAspectRatio())
                "loopEnabled" -> setEnabled(reader.nextBoolean())
                else -> {
                    Log.w(logTag, "parsePositionAnimation: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
    }

    /**
     * Same pattern as readAnchorPointKeyframe, but the pair is read from the position key and
     * stored through setValueX and setValueY.
     */
    private fun PositionKeyFrameList.readPositionKeyframe(reader: JsonReader) {
        val keyframe = PointKeyframeBuilder()

        reader.beginObject()
        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "interpolator" -> keyframe.setEasing(Easing.parse(reader.nextString()))
                "time" -> keyframe.setTimeSeconds(reader.nextDouble())
                "position" -> {
                    val position = reader.readDoubleArray()
                    // A pair such as [0.1, 0.9] passes; one or three numbers throw, and that stops
                    // the whole parse.
                    if(position.size != 2){
                        throw IllegalStateException("position.size != 2")
                    }

                    keyframe.setValueX(position[0])
                    keyframe.setValueY(position[1])
                }
                else ->{
                    Log.w(logTag, "parsePositionKeyFrame: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        add(keyframe.build())
    }

    /**
     * One rotation track; its keyframes are collected in array order through readRotationKeyframe.
     */
    private fun RotationAnimationList.readRotationAnimation(reader: JsonReader): Boolean = addItem{
        reader.beginObject()

        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "loopOptions" ->  setInterpolator(readLoopOptions(reader))

                "keyframes" ->  addKeyFrames{
                    reader.beginArray()
                    while(reader.hasNext()){
                        readRotationKeyframe(reader)
                    }
                    reader.endArray()
                }
                "aspectRatio" -> setDuration(reader.readAspectRatio())
                "loopEnabled" -> setRepeat(reader.nextBoolean())
                else -> {
                    Log.w(logTag, "parseRotationAnimation: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
    }

    /**
     * The rotation value is passed on exactly as nextDouble reads it; unlike the rgbSeparation
     * angle, it is not converted here.
     */
    private fun RotationKeyFrameList.readRotationKeyframe(reader: JsonReader) {
        val keyframe = RotationKeyFrameBuilder()

        reader.beginObject()
        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "interpolator" ->  keyframe.setInterpolation(Easing.parse(reader.nextString()))
                "time" ->  keyframe.setTime(reader.nextDouble())
                "rotation" ->  keyframe.setValue(reader.nextDouble())
                else ->{
                    Log.w(logTag, "parseRotationKeyFrame: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        add(keyframe.build())
    }

    /**
     * One scale track; besides the shared keys it accepts preset, whose string is turned into a
     * value by FitMode.parse.
     */
    private fun TrackInfoList.readScaleAnimation(reader: JsonReader): Boolean = addTrack{
        reader.beginObject()

        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "loopOptions" ->  timing = readLoopOptions(reader)
                "keyframes" ->  addKeyFrames{
                    reader.beginArray()
                    while(reader.hasNext()){
                        readScaleKeyframe(reader)
                    }
                    reader.endArray()
                }
                "preset" ->  fillMode = FitMode.parse(reader.nextString())
                "aspectRatio" -> scale = reader.readAspectRatio()
                "loopEnabled" ->  looping = reader.nextBoolean()
                else ->{
                    Log.w(logTag, "parseScaleAnimation: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
    }

    /**
     * Builds one scale keyframe from interpolator, scale and time; any key left out keeps the
     * builder's default.
     */
    private fun ScaleKeyframeList.readScaleKeyframe(reader: JsonReader) {
        val keyframe = ValueKeyFrameBuilder()

        reader.beginObject()
        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "interpolator" -> keyframe.setInterpolation(Easing.parse(reader.nextString()))
                "scale" -> keyframe.setValue(reader.nextDouble())
                "time" -> keyframe.setTimeSeconds(reader.nextDouble())
                else -> {
                    Log.w(logTag, "parseScaleKeyFrame: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        add(keyframe.build())
    }

    /**
     * One opacity track, read with the same loop shape as the anchor-point, scale and hue tracks.
     */
    private fun EffectInfoList.readOpacityAnimation(reader: JsonReader): Boolean = addEffect {
        reader.beginObject()

        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "loopOptions" -> timing = readLoopOptions(reader)
                "keyframes" -> addKeyFrames{
                    reader.beginArray()
                    while(reader.hasNext()){
                        readOpacityKeyframe(reader)
                    }
                    reader.endArray()
                }
                "aspectRatio" -> scale = reader.readAspectRatio()
                "loopEnabled" -> looping = reader.nextBoolean()
                else -> {
                    Log.w(logTag, "parseOpacityAnimation: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
    }

    /**
     * Uses property assignment instead of setters. The values are not range-checked, so an opacity
     * of 1.5 reaches the builder unchanged.
     */
    private fun ShapeInfoList.readOpacityKeyframe(reader: JsonReader) {
        val keyframe = DoubleKeyFrameBuilder()

        reader.beginObject()
        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "interpolator" -> keyframe.interpolation = Easing.parse(reader.nextString())
                "opacity" -> keyframe.value = reader.nextDouble()
                "time" -> keyframe.time = reader.nextDouble()
                else ->{
                    Log.w(logTag, "parseOpacityKeyFrame: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        add(keyframe.build())
    }

    /**
     * One hue track; loopOptions, keyframes, aspectRatio and loopEnabled are handled as in the
     * other tracks.
     */
    private fun LayerInfoList.readHueAnimation(reader: JsonReader): Boolean = addLayer{
        reader.beginObject()

        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "loopOptions" -> setInterpolator(readLoopOptions(reader))
                "keyframes" -> addKeyframes{
                    reader.beginArray()
                    while (reader.hasNext()){
                        readHueKeyframe(reader)
                    }
                    reader.endArray()
                }
                "aspectRatio" -> setDuration(reader.readAspectRatio())
                "loopEnabled" -> setLooping(reader.nextBoolean())
                else -> {
                    Log.w(logTag, "parseHueAnimation: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
    }

    /**
     * Reads one hue keyframe; hue and time are read as doubles, and the keyframe is added only
     * after its object has been fully consumed.
     */
    private fun MaskInfoList.readHueKeyframe(reader: JsonReader) {
        val keyframe = KeyFrameBuilder()

        reader.beginObject()
        while(reader.hasNext()){
            when(val name = reader.nextName()){
                "interpolator" -> keyframe.interpolation = Easing.parse(reader.nextString())
                "time" -> keyframe.time = reader.nextDouble()
                "hue" -> keyframe.value = reader.nextDouble()
                else ->{
                    Log.w(logTag, "parseHueKeyFrame: skipped wrong field $name")
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        add(keyframe.build())
    }
}
