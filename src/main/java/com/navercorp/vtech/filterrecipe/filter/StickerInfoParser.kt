/*
 * Reads a sticker description from a .json file or asset and builds a sticker info object from it
 * with the stickerInfo, itemInfos, itemInfo, faceDistortionInfos and faceDistortionInfo builder
 * blocks. parse checks the Uri, opens the stream and hands a JsonReader to readStickerInfo.
 * readStickerInfo walks the top-level object and sends each element of "items" to
 * parseStickerItemInfo. A non-empty "customData" string is parsed again as its own JSON document,
 * and each of its distortions goes to parseFaceDistortionInfo. At every level, unknown keys are
 * skipped, so extra fields in the JSON are tolerated.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri
import android.util.JsonReader
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.util.nextFloat
import java.io.StringReader
import kotlin.math.roundToInt

class StickerInfoParser {
    companion object {
        fun parse(json: Uri) = run {
            // Checks the source kind before anything is opened, so other Uri kinds fail with
            // IllegalArgumentException and no stream is touched.
            require(with(PrismFileManager) { json.isFile } || with(PrismFileManager) { json.isAsset }) {
                "contents other than files or assets are not supported"
            }

            val dir = json.parent()
            // A null last path segment also fails this check, because null == true is false.
            require(json.lastPathSegment?.endsWith(".json") == true)
            // runCatching followed by getOrThrow rethrows any failure from opening or parsing to
            // the caller unchanged, and use closes the reader and its stream on both paths.
            runCatching { PrismFileManager.openInputStream(json) }
                .map { stream ->
                    JsonReader(stream.bufferedReader()).use { reader ->
                        readStickerInfo(dir, reader)
                    }
                }
                .getOrThrow()
        }

        /**
         * dir is passed to stickerInfo together with the fields read here, so the item entries are
         * tied to the JSON file's parent directory.
         */
        private fun readStickerInfo(dir: Uri, reader: JsonReader) = stickerInfo(dir) {
            reader.apply {
                beginObject()
                while (hasNext()) {
                    val key = nextName()
                    when (key) {
                        "name" -> name = nextString()
                        "stickerId" -> id = nextString()
                        "maxFrameCount" -> maxFrameCount = nextInt()
                        "repeatCount" -> repeatCount = nextInt()
                        "modifiedDate" -> modifiedDate = nextDouble().toLong()
                        "items" -> {
                            itemInfos {
                                beginArray()
                                while (hasNext()) {
                                    // Each loop pass must consume exactly one array element; the
                                    // Boolean returned by parseStickerItemInfo is ignored here.
                                    parseStickerItemInfo(reader)
                                }
                                endArray()
                            }
                        }
                        else -> skipValue()
                    }
                }
                endObject()
            }
        }

        /**
         * Extension on STICKER_ITEM_INFOS, so each call adds its entry through that receiver's
         * itemInfo builder.
         */
        private fun STICKER_ITEM_INFOS.parseStickerItemInfo(reader: JsonReader): Boolean = itemInfo {
            reader.apply {
                beginObject()
                while (hasNext()) {
                    val key = nextName()
                    when (key) {
                        "startOffset" -> startOffset = nextInt()
                        "repeatStartOffset" -> repeatStartOffset = nextInt()
                        "endOffset" -> endOffset = nextInt()
                        "repeatEndOffset" -> repeatEndOffset = nextInt()
                        "spriteStartOffset" -> spriteStartOffset = nextInt()
                        "frameCount" -> frameCount = nextInt()
                        "repeatCount" -> repeatCount = nextInt()
                        "fps" -> fps = nextInt()
                        "name" -> name = nextString()
                        "resourceDirectory" -> resourceDirectory = nextString()
                        // customData holds a nested JSON document as a string
                        "customData" -> {
                            faceDistortionInfos {
                                val jsonString = nextString()
                                if (jsonString.isEmpty()) {
                                    return@faceDistortionInfos
                                } else {
                                    // The lambda parameter shadows the outer reader, but the apply
                                    // receiver is still the outer reader, so every call here must
                                    // be qualified with reader to act on the nested document.
                                    JsonReader(StringReader(jsonString)).use { reader ->
                                        reader.beginObject()
                                        val name = reader.nextName()
                                        // The nested object must start with the key "distortions",
                                        // otherwise IllegalArgumentException is thrown. endObject
                                        // then fails if further keys follow.
                                        require(name == "distortions")
                                        reader.beginArray()
                                        while (reader.hasNext()) {
                                            parseFaceDistortionInfo(reader)
                                        }
                                        reader.endArray()
                                        reader.endObject()
                                    }
                                }
                            }
                        }
                        "triggerType" -> triggerType = nextString().toTriggerType()
                        // 얼굴위치 판단 타입
                        "faceLocationType" -> faceLocationType = nextString().toFaceLocationType()
                        "faceIdx" -> faceIdx = nextInt()
                        "faceSkinOpacity" -> faceSkinOpacity = nextFloat()
                        "faceVertices" -> {
                            // "faceVertices" is stored into faceSkinTexcoords. Every
                            // comma-separated entry must parse as a float or NumberFormatException
                            // propagates; "0.5,1" gives [0.5f, 1.0f].
                            faceSkinTexcoords = nextString()
                                .split(',')
                                .map { it.toFloat() }
                                .toFloatArray()
                        }
                        "faceSkinIndices" -> {
                            faceSkinIndices = ArrayList<Short>().run {
                                // Inside run, the ArrayList is the receiver for add, while
                                // beginArray, hasNext and nextInt still resolve to the JSON
                                // reader.
                                beginArray()
                                while (hasNext()) {
                                    // toShort keeps only the low 16 bits, so 70000 becomes 4464.
                                    add(nextInt().toShort())
                                }
                                endArray()
                                toShortArray()
                            }
                        }
                        "colCount" -> colCount = nextInt()
                        "rowCount" -> rowCount = nextInt()
                        "rollMultiplyFactor" -> rollMultiplyFactor = nextFloat()
                        "pitchMultiplyFactor" -> pitchMultiplyFactor = nextFloat()
                        "yawMultiplyFactor" -> yawMultiplyFactor = nextFloat()
                        "translateX" -> translateX = nextFloat()
                        "translateY" -> translateY = nextFloat()
                        "scale" -> scale = nextFloat()
                        "rotation" -> rotation = nextFloat()
                        "isFaceRotationIgnored" -> isFaceRotationIgnored = nextBoolean()
                        "colorFilterType" -> colorFilterType = nextString().toColorFilterType()
                        "colorFilterOpacity" -> colorFilterOpacity = nextFloat()
                        "resourceFileNames" -> {
                            resourceFileNames =
                                ArrayList<String>().run {
                                    beginArray()
                                    while (hasNext()) {
                                        add(nextString())
                                    }
                                    endArray()
                                    // run returns the list itself, so resourceFileNames gets the
                                    // filled ArrayList.
                                    this
                                }
                        }
                        "orientation" -> orientation = nextString().toOrientation()
                        "anchorType" -> anchorType = nextString().toAnchorType()
                        "resourceType" -> resourceType = nextString().toResourceType()
                        "blendType" -> blendType = nextString().toBlendType()
                        "drawType" -> drawType = nextString().toDrawType()
                        "columnCount" -> colCount = nextInt()
                        else -> skipValue()
                    }
                }
                endObject()
            }
        }

        /**
         * Extension on FACE_DISTORTION_INFOS. Each call reads one distortion object from the
         * nested reader and adds it through faceDistortionInfo.
         */
        private fun FACE_DISTORTION_INFOS.parseFaceDistortionInfo(reader: JsonReader) = faceDistortionInfo {
            reader.apply {
                beginObject()
                while (hasNext()) {
                    val key = nextName()
                    when (key) {
                        "type" -> {
                            effectType = nextString().toEffectType()
                        }
                        "faceAnchor" -> {
                            faceAnchor = nextString().toFaceAnchorType()
                        }
                        "angle" -> {
                            // The angle is rounded to the nearest integer with ties going up, so
                            // 12.5 becomes 13 and -12.5 becomes -12; NaN throws
                            // IllegalArgumentException.
                            angle = nextFloat().roundToInt()
                        }
                        "offsetX" -> {
                            offsetX = nextFloat()
                        }
                        "offsetY" -> {
                            offsetY = nextFloat()
                        }
                        "radiusX" -> {
                            radiusX = nextFloat()
                        }
                        "radiusY" -> {
                            radiusY = nextFloat()
                        }
                        "min" -> {
                            min = nextFloat()
                        }
                        "max" -> {
                            max = nextFloat()
                        }
                        "scale" -> {
                            scale = nextFloat()
                        }
                        else -> skipValue()
                    }
                }
                endObject()
            }
        }
    }
}
