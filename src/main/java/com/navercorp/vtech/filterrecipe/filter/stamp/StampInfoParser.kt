/*
 * Reads a stamp definition JSON from a file or asset URI and builds a StampInfo whose base
 * directory is the JSON's parent. parse validates the URI, opens a JsonReader and hands it to
 * parseStampInfo, which drives the StampInfoBuilder DSL. Each element of the items array goes to
 * parserStampItemInfo through the builder's itemInfos block. Reading is strictly sequential, so
 * every begin call must be matched by its end call before the next name is read.
 */
package com.navercorp.vtech.filterrecipe.filter.stamp

import android.net.Uri
import android.util.JsonReader
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.util.nextFloat
import java.io.File

class StampInfoParser @Deprecated("대신 companion object 를 사용하라.") constructor() {

    /**
     * 대신 StampInfoParser.parse(Uri) 를 사용하라.
     */
    @Deprecated("대신 StampInfoParser.parse(Uri) 를 사용하라.")
    fun parse(jsonFile: String): StampInfo {
        // Relative paths are resolved against the process working directory before conversion to a
        // file URI.
        val absoluteFile = File(jsonFile).absoluteFile

        return parse(Uri.fromFile(absoluteFile))
    }

    companion object {
        @JvmStatic
        fun parse(json: Uri): StampInfo {
            require(with(PrismFileManager) { json.isFile } || with(PrismFileManager) { json.isAsset }) { "contents other than files or assets are not supported" }

            // The parent becomes the stamp directory, which StampInfoBuilder requires to be a
            // directory.
            val dir = json.parent()
            // The name must end with .json, case-sensitively; a URI with no last segment also
            // fails.
            require(json.lastPathSegment?.endsWith(".json") == true) { "Failed requirement." }

            return PrismFileManager.openInputStream(json)
                .bufferedReader()
                .let { JsonReader(it) }
                .use {
                    // use closes the reader, and with it the stream, even when parsing throws.
                    parseStampInfo(dir, it)
                }
        }

        private fun parseStampInfo(dir: Uri, reader: JsonReader): StampInfo {
            return stampInfo(dir) {
                // Keys may appear in any order, and absent keys keep the builder defaults, but a
                // missing stickerId makes build fail.
                reader.beginObject()
                while (reader.hasNext()) {
                    // modifiedDate is read as a double and truncated, so 12.9 becomes 12.
                    when (reader.nextName()) {
                        "stickerId" -> id = reader.nextString()
                        "name" -> name = reader.nextString()
                        "modifiedDate" -> modifiedDate = reader.nextDouble().toLong()
                        "items" -> {
                            // Each items array appends to the list, so a repeated items key adds
                            // items rather than replacing them.
                            itemInfos {
                                reader.beginArray()
                                while (reader.hasNext()) {
                                    // Each call consumes exactly one element object.
                                    parserStampItemInfo(this, reader)
                                }
                                reader.endArray()
                            }
                        }
                        "maxFrameCount" -> maxFrameCount = reader.nextInt()
                        "maxAnimationCount" -> maxAnimationCount = reader.nextInt()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            }
        }

        internal fun parserStampItemInfo(
            infos: STAMP_ITEM_INFOS,
            reader: JsonReader
        ): Boolean {
            // Builds one item through the itemInfo DSL and returns its Boolean result; the reader
            // must be positioned at the start of an item object.
            return infos.itemInfo {
                reader.beginObject()
                // triggerType accepts singleTouch in any letter case by rewriting it to
                // SINGLE_TOUCH before the enum lookup.
                while (reader.hasNext()) {
                    // timePerFrame and totalPlayTime abort the whole parse with
                    // IllegalArgumentException instead of being skipped, and enum fields with
                    // unknown names throw the same way.
                    when (reader.nextName()) {
                        "id" -> id = reader.nextString()
                        "name" -> name = reader.nextString()
                        "resourceType" -> resourceType = reader.nextString().toResourceType()
                        "resourceFileNames" -> {
                            // Resource file names keep their JSON order.
                            mutableListOf<String>().apply {
                                reader.beginArray()
                                while (reader.hasNext()) {
                                    add(reader.nextString())
                                }
                                reader.endArray()
                            }.let { resourceFileNames = it }
                        }
                        "rowCount" -> rowCount = reader.nextInt()
                        "colCount" -> colCount = reader.nextInt()
                        "fps" -> fps = reader.nextInt()
                        "timePerFrame" -> throw IllegalArgumentException("timePerFrame is not supported now")
                        "totalPlayTime" -> throw IllegalArgumentException("totalPlayTime is not supported now")
                        "frameCount" -> frameCount = reader.nextInt()
                        "drawType" -> drawType = reader.nextString().toDrawType()
                        "repeatCount" -> repeatCount = reader.nextInt()
                        "blendType" -> blendType = reader.nextString().toBlendType()
                        "translateX" -> translateX = reader.nextFloat()
                        "translateY" -> translateY = reader.nextFloat()
                        "rotation" -> rotation = reader.nextFloat()
                        "scale" -> scale = reader.nextFloat()
                        "triggerType" -> triggerType = reader.nextString().replace("singleTouch", "SINGLE_TOUCH", true).toTriggerType()
                        "resourceDirectory" -> resourceDirectory = reader.nextString()
                        "orientation" -> orientation = reader.nextString().toOrientation()
                        "repeatStartOffset" -> repeatStartOffset = reader.nextInt()
                        "repeatEndOffset" -> {
                            // positive offsets are shifted by one
                            reader.nextInt().let {
                                // For example, 3 becomes 4, while 0 and -2 are kept unchanged.
                                if (it >= 1) it + 1 else it
                            }.let { repeatEndOffset = it }
                        }
                        "isFullscreen" -> isFullscreen = reader.nextBoolean()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            }
        }
    }
}
