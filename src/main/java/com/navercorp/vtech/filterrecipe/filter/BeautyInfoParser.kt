/*
 * Reads a beauty filter recipe from a JSON file or asset into a BeautyInfo by filling builder
 * blocks. parse opens the stream, reads the top-level version with a first JsonReader, rewinds the
 * buffered reader and hands a second JsonReader to parseBeautyInfo, which picks a skin-smooth
 * builder for that version. Each nested object has its own parse method that accepts keys in any
 * order, sets the matching builder property inside its block, and logs and skips unknown keys.
 * Every method must leave the reader just past the value it consumed, because its caller continues
 * its own hasNext loop on the same reader.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri
import android.util.JsonReader
import android.util.Log
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.util.nextFloat
import com.navercorp.vtech.filterrecipe.util.nextFloatArray
import com.navercorp.vtech.filterrecipe.util.nextStringArray

class BeautyInfoParser {
    companion object {
        /**
         * Log tag for the warnings written when a recipe contains a key this parser does not
         * recognise.
         */
        const val TAG = "BeautyInfoParser"

        /**
         * Throws IllegalArgumentException for a URI that is neither a file nor an asset, or whose
         * last segment does not end in ".json"; otherwise returns the fully built BeautyInfo.
         */
        fun parse(json: Uri): BeautyInfo {
            // Checked before anything is opened, so an unsupported URI never reaches
            // PrismFileManager.getLength or openInputStream.
            require(with(PrismFileManager) { json.isFile } || with(PrismFileManager) { json.isAsset }) { "contents other than files or assets are not supported" }
            val dir = json.parent()
            // A null last segment counts as not JSON, and the check is case-sensitive, so
            // "recipe.JSON" is rejected while "recipe.json" passes.
            require(json.lastPathSegment?.endsWith(".json") ?: false)

            // Only getLength and openInputStream run inside runCatching; an exception thrown
            // inside the map block is not caught by Result.map and propagates directly, while
            // getOrThrow rethrows any failure from opening.
            return runCatching {
                PrismFileManager.getLength(json) to PrismFileManager.openInputStream(json)
            }.map { (fileSize, stream) ->
                stream.bufferedReader().use { fileReader ->
                // The file is read twice: first for the version, then for the whole recipe.
                @Suppress("BlockingMethodInNonBlockingContext")
                fileReader.mark(fileSize.toInt())

                val versionReader = JsonReader(fileReader)
                // This reader may stop partway through the top-level object as soon as it finds
                // "version", which is fine because its position is discarded by the reset below.
                val version = parseBeautyFilterVersion(versionReader)

                @Suppress("BlockingMethodInNonBlockingContext")
                fileReader.reset()
                val reader = JsonReader(fileReader)
                // dir is the recipe's parent location and is handed down to the face skin and lut
                // builders together with their resourceDirectory strings.
                val info = parseBeautyInfo(dir, reader, version)
                reader.close()
                versionReader.close()
                info
                }
            }.getOrThrow()
        }

        /**
         * Scans only top-level keys, skipping every other value, until it meets "version".
         */
        private fun parseBeautyFilterVersion(reader: JsonReader): BeautyInfo.Version {
            reader.beginObject()
            while (reader.hasNext()) {
                when (val name = reader.nextName()) {
                    "version" -> {
                        // Example: {"name":"a","version":2} skips the value of "name", then
                        // returns V2; a version of 3 throws IllegalArgumentException and aborts
                        // parse.
                        return when (val version = reader.nextInt()) {
                            1 -> BeautyInfo.Version.V1
                            2 -> BeautyInfo.Version.V2
                            else -> throw IllegalArgumentException("Unsupported version: $version")
                        }
                    }
                    else -> {
                        // skipValue consumes a whole nested object or array, so keys inside the
                        // "skinSmooth" object are never mistaken for the top-level version.
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()

            // Only reached when the top-level object has no "version" key, so unversioned recipes
            // are treated as V1.
            return BeautyInfo.Version.V1
        }

        private fun parseBeautyInfo(
                dir: Uri,
                reader: JsonReader,
                version: BeautyInfo.Version
        ): BeautyInfo {
            // The skin-smooth builder comes from the same version that parseSkinSmoothInfo later
            // switches on, which is what makes its casts line up.
            return beautyInfo(version.skinSmoothInfoBuilderProvider()) {
                this.version = version

                reader.beginObject()
                while (reader.hasNext()) {
                    when (val name = reader.nextName()) {
                        "name" -> this.name = reader.nextString()
                        "author" -> author = reader.nextString()
                        "modifiedDate" -> modifiedDate = reader.nextDouble()
                        "version" -> reader.skipValue()
                        "zoomScale" -> zoomScale = reader.nextFloat()
                        "skinSmooth" -> parseSkinSmoothInfo(version, this, reader)
                        "faceSkins" -> faceSkinInfos {
                            // Each array element is one face skin object, appended in file order
                            // by parseFaceSkinInfo.
                            reader.beginArray()
                            while (reader.hasNext()) {
                                parseFaceSkinInfo(this, dir, reader)
                            }
                            reader.endArray()
                        }
                        "lut" -> parseColorFilterInfo(this, dir, reader)
                        "distortion" -> parseDistortionInfo(this, reader)
                        else -> {
                            // Unknown keys are logged and skipped instead of failing, so a recipe
                            // with extra fields still loads.
                            Log.w(TAG, "parseBeautyInfo: unknown field name $name")
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
            }
        }

        private fun parseSkinSmoothInfo(
                version: BeautyInfo.Version,
                builder: BeautyInfoBuilder<SkinSmoothInfoBuilder<out BeautyInfo.SkinSmoothInfo>>,
                reader: JsonReader) {
            // The casts are unchecked; they hold only because parseBeautyInfo built the builder
            // from this same version's provider, so passing a builder from another version would
            // fail later when its skin-smooth block runs.
            when (version) {
                BeautyInfo.Version.V1 -> parseSkinSmoothV1Info(builder as BeautyInfoBuilder<SkinSmoothV1InfoBuilder>, reader)
                BeautyInfo.Version.V2 -> parseSkinSmoothV2Info(builder as BeautyInfoBuilder<SkinSmoothV2InfoBuilder>, reader)
            }

        }

        /**
         * V1 skin smoothing holds intensity, blurOpacity and seven numbered factors; any key not
         * listed is logged and skipped.
         */
        internal fun parseSkinSmoothV1Info(builder: BeautyInfoBuilder<SkinSmoothV1InfoBuilder>, reader: JsonReader) {
            builder.skinSmoothInfo {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (val name = reader.nextName()) {
                        "intensity" -> intensity = reader.nextFloat()
                        "blurOpacity" -> blurOpacity = reader.nextFloat()
                        "factor1" -> factor1 = reader.nextFloat()
                        "factor2" -> factor2 = reader.nextFloat()
                        "factor3" -> factor3 = reader.nextFloat()
                        "factor4" -> factor4 = reader.nextFloat()
                        "factor5" -> factor5 = reader.nextFloat()
                        "factor6" -> factor6 = reader.nextFloat()
                        "factor7" -> factor7 = reader.nextFloat()
                        else -> {
                            Log.w(TAG, "parseSkinSmoothInfo: unknown field name $name")
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
            }
        }

        /**
         * V2 replaces the numbered factors with a boundary condition, a sigma and a tone curve
         * made of control points.
         */
        internal fun parseSkinSmoothV2Info(builder: BeautyInfoBuilder<SkinSmoothV2InfoBuilder>, reader: JsonReader) {
            builder.skinSmoothInfo {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (val name = reader.nextName()) {
                        "intensity" -> intensity = reader.nextFloat()
                        "boundaryCondition" -> boundaryCondition = reader.nextString().toBoundaryCondition()
                        "sigma" -> sigma = reader.nextFloat()
                        "toneCurveControlPoints" -> toneCurveControlPoints {
                            // Each element of the array is one control point object, added in file
                            // order.
                            reader.beginArray()
                            while (reader.hasNext()) {
                                parseControlPoint(this, reader)
                            }
                            reader.endArray()
                        }
                        else -> {
                            Log.w(TAG, "parseSkinSmoothV2Info: unknown field name $name")
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
            }
        }

        /**
         * Adds one control point whose "position" must be a two-number array read as the pair
         * passed to position.
         */
        internal fun parseControlPoint(controlPoints: ToneCurveControlPoints, reader: JsonReader) {
            controlPoints.controlPoint {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (val name = reader.nextName()) {
                        "position" -> {
                            val position: FloatArray = reader.nextFloatArray()
                            // Example: [0.25, 0.3] becomes position(0.25f, 0.3f), while [1] or [0,
                            // 1, 2] throws and aborts the whole parse.
                            if (position.size != 2) {
                                throw IllegalArgumentException("A tone curve control point's position must be encoded as an array with two numbers")
                            }
                            this.position(position[0], position[1])
                        }
                        else -> {
                            Log.w(TAG, "parseControlPoint: unknown field name $name")
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
            }
        }

        /**
         * Adds one face skin entry; the blendMode string goes through toBlendMode, and dir is
         * passed to faceSkinInfo alongside the resourceDirectory string.
         */
        internal fun parseFaceSkinInfo(infos: FACE_SKIN_INFOS, dir: Uri, reader: JsonReader) {
            infos.faceSkinInfo(dir) {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (val name = reader.nextName()) {
                        "blendMode" -> blendMode = reader.nextString().toBlendMode()
                        "opacity" -> opacity = reader.nextFloat()
                        "resourceDirectory" -> resourceDirectory = reader.nextString()
                        else -> {
                            Log.w(TAG, "parseFaceSkinInfo: unknown field name $name")
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
            }
        }

        /**
         * Fills the lut section from a resourceDirectory string and an intensity, passing dir to
         * colorFilterInfo in the same way as face skins.
         */
        internal fun parseColorFilterInfo(builder: BeautyInfoBuilder<*>, dir: Uri, reader: JsonReader) {
            builder.colorFilterInfo(dir) {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (val name = reader.nextName()) {
                        "resourceDirectory" -> resourceDirectory = reader.nextString()
                        "intensity" -> intensity = reader.nextFloat()
                        else -> {
                            Log.w(TAG, "parseColorFilterInfo: unknown field name $name")
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
            }
        }

        /**
         * Fills the distortion section: its own metadata, a strength with its range, an ordered
         * list of items and a map of named groups.
         */
        internal fun parseDistortionInfo(builder: BeautyInfoBuilder<*>, reader: JsonReader) {
            builder.distortionInfo {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (val name = reader.nextName()) {
                        "name" -> this.name = reader.nextString()
                        "author" -> author = reader.nextString()
                        "modifiedDate" -> modifiedDate = reader.nextDouble()
                        "strength" -> strength = reader.nextFloat()
                        "strengthRange" -> strengthRange = reader.nextFloatArray()
                        "items" -> itemInfos {
                            // Each element is one distortion item object parsed by
                            // parseBeautyItemInfo.
                            reader.beginArray()
                            while (reader.hasNext()) {
                                parseBeautyItemInfo(this, reader)
                            }
                            reader.endArray()
                        }
                        "groups" -> {
                            groups {
                                reader.beginObject()
                                while (reader.hasNext()) {
                                    // Group keys are free-form names rather than fixed fields, so
                                    // each key becomes the name of a new group.
                                    val groupName = reader.nextName()
                                    group(groupName) {
                                        reader.beginObject()
                                        while (reader.hasNext()) {
                                            when (val name = reader.nextName()) {
                                                "strength" -> {
                                                    strength = reader.nextFloat()
                                                }
                                                "items" -> {
                                                    // A group lists the names of the items it controls
                                                    // as a string array, with one strength for the
                                                    // group.
                                                    items = reader.nextStringArray()
                                                }
                                                else -> {
                                                    // Unlike every other level, unknown keys inside a
                                                    // group are skipped without a log warning.
                                                    reader.skipValue()
                                                }
                                            }
                                        }
                                        reader.endObject()
                                    }
                                }
                                reader.endObject()
                            }
                        }
                        else -> {
                            Log.w(TAG, "parseDistortionInfo: unknown field name $name")
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
            }
        }

        /**
         * Adds one distortion item; type, center and diameterType are strings converted by toType,
         * toCenter and toDiameterType, and the remaining fields are read as numbers or a boolean.
         */
        internal fun parseBeautyItemInfo(itemInfos: DISTORTION_ITEM_INFOS, reader: JsonReader) {
            itemInfos.itemInfo {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (val name = reader.nextName()) {
                        "name" -> this.name = reader.nextString()
                        "type" -> type = reader.nextString().toType()
                        "center" -> center = reader.nextString().toCenter()
                        "shiftX" -> shiftX = reader.nextFloat()
                        "shiftY" -> shiftY = reader.nextFloat()
                        "isMirrored" -> isMirrored = reader.nextBoolean()
                        "offsetX" -> offsetX = reader.nextFloat()
                        "offsetY" -> offsetY = reader.nextFloat()
                        "rotation" -> rotation = reader.nextFloat()
                        "bulgeScale" -> bulgeScale = reader.nextFloat()
                        "diameterX" -> diameterX = reader.nextFloat()
                        "diameterY" -> diameterY = reader.nextFloat()
                        "diameterType" -> diameterType = reader.nextString().toDiameterType()
                        "bulgeGradient" -> bulgeGradient = reader.nextFloat()
                        else -> {
                            // As elsewhere, an unrecognised item key is logged and its value
                            // skipped so the remaining items still parse.
                            Log.w(TAG, "parseBeautyItemInfo: unknown field name $name")
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
            }
        }
    }
}
