/*
 * Reads a random stamp description from a JSON file or asset Uri and turns it into a
 * `RandomStampInfo`. The JSON's parent directory becomes the base directory handed to the builder.
 * A `JsonReader` streams the top-level object and writes each known key into the builder DSL, and
 * `randomItems` entries go through the item-level parser. Unknown keys are skipped. All
 * cross-field checks run in the builder's `build()` after the whole object has been read.
 */
package com.navercorp.vtech.filterrecipe.filter.randomStamp

import android.net.Uri
import android.util.JsonReader
import androidx.core.net.toUri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.util.nextDoubleArray
import com.navercorp.vtech.filterrecipe.util.nextIntArray
import java.io.File
import java.io.IOException

class RandomStampInfoParser @Deprecated("대신 companion object 를 사용하라.") constructor() {

    @Deprecated("대신 RandomStampInfoParser.parse(Uri) 를 사용하라.")
    @Throws(IllegalArgumentException::class, IOException::class)
    fun parse(jsonFile: String): RandomStampInfo {
        // The path is made absolute and turned into a file Uri, so relative paths resolve against
        // the working directory before the companion `parse` is called.
        val uri = File(jsonFile).absoluteFile.toUri()
        return parse(uri)
    }

    companion object {

        @JvmStatic
        @Throws(IllegalArgumentException::class, IOException::class)
        fun parse(json: Uri): RandomStampInfo {
            // Fails with IllegalArgumentException for any Uri that is neither a file nor an asset.
            require(with(PrismFileManager) { json.isFile } || with(PrismFileManager) { json.isAsset }) { "contents other than files or assets are not supported" }
            val dir = json.parent()
            // A null last segment or a name not ending exactly in ".json" fails here,
            // case-sensitively.
            require(json.lastPathSegment?.endsWith(".json") ?: false)
            // `runCatching` with `getOrThrow` rethrows the original exception, so an open failure
            // surfaces unchanged, and `use` closes the reader even when parsing throws.
            return kotlin.runCatching { PrismFileManager.openInputStream(json) }
                .map { stream ->
                    JsonReader(stream.bufferedReader()).use { reader -> parseRandomStampInfo(dir, reader) }
                }
                .getOrThrow()
        }

        private fun parseRandomStampInfo(dir: Uri, reader: JsonReader): RandomStampInfo =
            randomStampInfo(dir) {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "name" -> name = reader.nextString()
                        "author" -> author = reader.nextString()
                        "modifiedDate" -> modifiedDate = reader.nextDouble().toLong()
                        "randomItems" -> itemInfos {
                            reader.beginArray()
                            while (reader.hasNext()) {
                                parseRandomStampItemInfo(reader)
                            }
                            reader.endArray()
                        }
                        "maxConcurrentAnimationCount" -> maxConcurrentAnimationCount = reader.nextInt()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            }

        /**
         * Returns whatever `itemInfo` returns for the entry built from one JSON object.
         */
        internal fun RANDOM_STAMP_ITEM_INFOS.parseRandomStampItemInfo(reader: JsonReader): Boolean =
            itemInfo {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "resourceCount" -> resourceCount = reader.nextInt()
                        "repeatCount" -> repeatCount = reader.nextInt()
                        "resourceDirectory" -> resourceDirectory = reader.nextString()
                        "startMarginFrameCount" -> startMarginFrameCount = reader.nextInt()
                        "endMarginFrameCount" -> endMarginFrameCount = reader.nextInt()
                        "firstCycleFrameRange" -> reader.nextIntArray().also {
                            // Exactly two numbers are required; [0, 10] becomes the inclusive
                            // range 0..10, and any other length throws IllegalArgumentException.
                            require(it.size == 2)
                        }.let {
                            firstCycleFrameRange = IntRange(it[0], it[1])
                        }
                        "middleCycleFrameRange" -> reader.nextIntArray().also {
                            require(it.size == 2)
                        }.let {
                            middleCycleFrameRange = IntRange(it[0], it[1])
                        }
                        "lastCycleFrameRange" -> reader.nextIntArray().also {
                            require(it.size == 2)
                        }.let {
                            lastCycleFrameRange = IntRange(it[0], it[1])
                        }
                        "frameRate" -> frameRate = reader.nextInt()

                        "name" -> name = reader.nextString()
                        "scales" -> scales = reader.nextDoubleArray().toSet()
                        "rotations" -> rotations = reader.nextDoubleArray().toSet()
                        "hues" -> hues = reader.nextDoubleArray().toSet()
                        "flips" -> flips = mutableSetOf<RandomStampInfo.Flip>().apply {
                            // Flips go into a set, so repeated names and "all" plus an explicit
                            // flip collapse to single entries.
                            reader.beginArray()
                            while (reader.hasNext()) {
                                val flip = reader.nextString()
                                // "all" is compared case-sensitively, while other names go through
                                // `toFlip`, which ignores case.
                                if (flip == "all") {
                                    add(RandomStampInfo.Flip.VERTICAL)
                                    add(RandomStampInfo.Flip.HORIZONTAL)
                                    add(RandomStampInfo.Flip.HORIZONTAL_VERTICAL)
                                } else
                                    add(flip.toFlip())
                            }
                            reader.endArray()
                        }
                        "blendMode" -> blendMode = reader.nextString().toBlendMode()
                        "orientation" -> orientation = reader.nextString().toOrientation()
                        "anchorAreaHeightMultiplier" -> anchorAreaHeightMultiplier = reader.nextDouble()
                        "anchorAreaWidthMultiplier" -> anchorAreaWidthMultiplier = reader.nextDouble()
                        else -> reader.skipValue()
                    }
                }
                // `endObject` needs every key consumed, which is why unknown keys call
                // `skipValue`.
                reader.endObject()
            }
    }
}
