/*
 * Checks the settings and resolves them into a ColorFilterInfo.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import com.navercorp.vtech.filemanager.PrismFileManager

import java.io.IOException

@BeautyInfoDsl
class ColorFilterInfoBuilder internal constructor(
        val dir: Uri
) {
    /** 해당 효과의 리소스를 담고 있는 디렉토리 */
    var resourceDirectory = ""

    /** 알파 값. 설정하지 않은 경우 기본값은 1.0f */
    var intensity: Float = 1.0f

    @Throws(IOException::class)
    fun build(): BeautyInfo.ColorFilterInfo {
        require(resourceDirectory.isNotEmpty()) {
            "resourceDirectory is required"
        }

        require(intensity in 0f..1f) {
            "intensity !in 0f..1f"
        }

        val uri: Uri = dir.buildUpon().appendPath(resourceDirectory).build()

        if (!PrismFileManager.isDirectory(uri)) {
            throw IllegalArgumentException("$resourceDirectory is not exist nor directory")
        }

        val imageUri = PrismFileManager.listChildren(uri).imageUris().firstOrNull()
            ?: throw IllegalArgumentException("no image file(s) in $resourceDirectory")

        if (!PrismFileManager.exists(imageUri)) {
            throw IOException("Content does not exist: $imageUri")
        }

        return BeautyInfo.ColorFilterInfo(uri, imageUri, resourceDirectory, intensity)
    }
}
