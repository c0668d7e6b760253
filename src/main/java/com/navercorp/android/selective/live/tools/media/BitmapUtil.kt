/*
 * Writes a Bitmap to disk as a JPEG through three chained overloads: the directory-and-name form
 * joins its parts and calls the path form, and the five-argument form also copies the EXIF
 * orientation tag from a source image onto the new file. Each overload returns null instead of
 * throwing when the JPEG cannot be written.
 */
package com.navercorp.android.selective.live.tools.media

import android.graphics.Bitmap
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {
    fun convertBitmapToFile(
        bitmap: Bitmap,
        quality: Int,
        directoryPath: String,
        fileName: String,
        originalFilePath: String,
    ): File? {
        // A failed write stops here, so orientation is only copied onto a JPEG that was written.
        val file = convertBitmapToFile(bitmap, quality, directoryPath, fileName) ?: return null

        // If reading or saving EXIF throws IOException, the JPEG is still returned, just without
        // the copied orientation.
        try {
            val oldExif = ExifInterface(originalFilePath)
            // Falls back to 1, the EXIF value for normal orientation, when the source has no tag.
            val orientation = oldExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)

            val exif = ExifInterface(file.absolutePath)
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
            exif.saveAttributes()
        } catch (_: IOException) {
        }

        return file
    }

    fun convertBitmapToFile(
        bitmap: Bitmap,
        quality: Int,
        directoryPath: String,
        fileName: String,
    ): File? {
        // Joining "dir/" with "a.jpg" gives "dir//a.jpg", which the path overload collapses to a
        // single separator.
        val dirPath = directoryPath + File.separator + fileName
        return convertBitmapToFile(bitmap, quality, dirPath)
    }

    fun convertBitmapToFile(bitmap: Bitmap, quality: Int, filePath: String): File? {
        var outputStream: FileOutputStream? = null
        var result: File? = null
        try {
            // 연속된 Path Delimiter 는 하나의 Path Delimiter 로 치환한다.
            val fileAbsolutePath = filePath.replace(File.separator + File.separator, File.separator)
            val file = File(fileAbsolutePath)
            result = file
            // 만약, 부모 디렉토리가 없다면 생성해 준다.
            val parentDir = file.parentFile
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs()
            }

            outputStream = FileOutputStream(file)
            // When compress returns false the result becomes null, but the finally block still
            // closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)) result = null
        } catch (_: Exception) {
            result = null
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.flush()
                    outputStream.close()
                }
            } catch (_: Exception) {
                result = null
            }
        }
        return result
    }
}
