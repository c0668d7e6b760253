/*
 * Static helpers on java.io.File with no mutable state: existence checks, directory creation,
 * filtered recursive deletion, suffix search, extension parsing, image detection and URI moves.
 * Most report trouble by returning null or false, or by logging. checkFileExist and
 * verifyFileExist raise FileNotFoundException instead.
 */
package com.navercorp.android.selective.common.tools.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import androidx.core.net.toFile
import com.navercorp.android.selective.common.tools.Logger
import io.reactivex.Single
import io.reactivex.SingleTransformer
import java.io.File
import java.io.FileNotFoundException
import org.apache.commons.lang3.StringUtils

object FileUtils {
    const val EXTERNAL_STORAGE_PUBLIC_DIRECTORY_MOVIES_RELATIVE_PATH = "Movies/shoppinglivestudio/"
    val EXTERNAL_STORAGE_PUBLIC_DIRECTORY_MOVIES_ABSOLUTE_PATH = "${Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES).absolutePath}/shoppinglivestudio/"

    /**
     * True on API 28 and below, false from API 29 on.
     */
    val useExternalPath: Boolean = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P


    /**
     * Null or empty paths and missing files become an error Single with FileNotFoundException
     * instead of an emitted File.
     */
    fun verifyFileExist(): SingleTransformer<String, File> =
        SingleTransformer { upstream ->
            upstream.flatMap {
                if (it.isNullOrEmpty()) {
                    Single.error<File>(FileNotFoundException("Empty Path"))
                } else {
                    val file = File(it)
                    if (!file.exists()) {
                        Single.error<File>(FileNotFoundException("File doesn't exist."))
                    } else {
                        Single.just(file)
                    }
                }
            }
        }

    /**
     * Only a missing path triggers mkdirs, which also creates parents; its result is not checked.
     */
    fun checkDirOrMakeDirectories(path: String?) {
        val file = File(path)
        when (file.exists()) {
            false -> {
                file.mkdirs()
            }
            else -> {
            }
        }
    }

    @Throws(FileNotFoundException::class)
    fun checkFileExist(imagePath: String?): File {
        imagePath ?: throw FileNotFoundException()

        val file = File(imagePath)
        if (!file.exists()) {
            throw FileNotFoundException()
        }

        return file
    }

    fun clearAppData(context: Context) {
        try {
            Runtime.getRuntime().exec("pm clear " + context.packageName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates nothing on disk: returns a File only for a non-blank path that already exists,
     * otherwise null.
     */
    fun createFile(path: String?): File? {
        var file: File? = null

        if (StringUtils.isBlank(path)) {
            return null
        }

        val f = File(path)
        if (f.exists()) {
            file = f
        }

        return file
    }

    /**
     * A file is deleted only when validSrcPathList is null or lists its absolute path. Afterwards
     * each directory, folderPath included, is removed only if it is empty, so one unlisted file
     * keeps it and all its parents. Any throwable is logged and ends that call.
     */
    fun deleteFolder(folderPath: String?, validSrcPathList: List<String?>?) {
        try {
            val folder = File(folderPath)
            if (!folder.isDirectory) return

            val fileList = folder.listFiles()
            for (targetFile in fileList) {
                when {
                    targetFile.isFile -> {
                        if (validSrcPathList == null || validSrcPathList.contains(targetFile.absolutePath)) {
                            targetFile.delete()
                        }
                    }
                    targetFile.isDirectory -> {
                        deleteFolder(targetFile.absolutePath, validSrcPathList)
                    }
                }
            }

            if (folder.listFiles().size == 0) {
                folder.delete()
            }
        } catch (e: Throwable) {
            Logger.eWithNelo("FileUtils", "delete exception", e)
        }
    }

    /**
     * Searches depth-first in listFiles order and returns the first file whose name ends with ext.
     * It is a plain suffix test, so "json" would match "ajson" while ".json" would not. A null or
     * empty argument gives null.
     */
    fun findFirstExtFile(path: String?, ext: String?): File? {
        if (!path.isNullOrEmpty() && !TextUtils.isEmpty(ext)) {
            val file = File(path)
            val list = file.listFiles()
            if (file.exists() && null != list) {
                for (tmp in list) {
                    if (tmp.isDirectory) {
                        val findFile = findFirstExtFile(tmp.absolutePath, ext)
                        if (null != findFile) {
                            return findFile
                        }
                    }

                    if (tmp.isFile) {
                        val fileName = tmp.name
                        if (fileName.endsWith(ext ?: "")) {
                            return tmp
                        }
                    }
                }
            }
        }
        return null
    }

    fun findFirstJsonFile(path: String?): File? {
        return findFirstExtFile(path, ".json")
    }

    /**
     * Takes the text after the last dot in the whole path: "a/b.tar.gz" gives "gz", "a." gives an
     * empty string, and no dot gives null.
     */
    fun getFileExtensionFromPath(filePath: String): String? {
        val extensionIndex: Int = filePath.lastIndexOf(".")
        return if (extensionIndex != -1) filePath.substring(extensionIndex + 1) else null
    }

    /**
     * Uses the content resolver's MIME type when there is one. Otherwise ImageUtils.readSize must
     * report a positive width and a positive height.
     */
    fun isImage(context: Context, path: String?): Boolean {
        val contentType = context.contentResolver.getType(Uri.parse(path))

        return if (contentType != null) {
            contentType.startsWith("image/")
        } else {
            val (width, height) = ImageUtils.readSize(path!!)
            width > 0 && height > 0
        }
    }

    /**
     * toFile accepts only file-scheme URIs. The target's parent directories are created before
     * renameTo, and a failed rename or any exception returns false.
     */
    fun moveFile(source: Uri, target: Uri): Boolean {
        return try {
            val srcFile = source.toFile()
            val dstFile = target.toFile()
            dstFile.parentFile?.mkdirs()
            return srcFile.renameTo(dstFile)
        } catch (e: Throwable) {
            false
        }
    }
}
