/*
 * Handles recorded video files: it creates output files in app-specific storage or pending
 * MediaStore entries, joins clips into one output with Concatenator, then publishes the result and
 * resolves a path Uri for the caller. In mergeVideos the output is either a file at the caller's
 * Uri (when FileUtils.useExternalPath) or a newly inserted pending entry. When progress reaches 1,
 * it either triggers a gallery scan or calls doneVideoWriting, which clears the pending flag and
 * writes metadata. The concatenator and concatenatorDisposable fields are shared object state, so
 * a second merge replaces the references held for the first.
 */
package com.navercorp.android.selective.common.tools

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.core.net.toFile
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.livecommonlogger.LiveCommonLogger
import com.navercorp.android.selective.common.tools.extension.isFileUri
import com.navercorp.android.selective.common.tools.utils.FileUtils
import com.navercorp.vtech.vodsdk.media.Concatenator
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit

object VideoUtils {
    private const val TAG = "VideoUtils"

    /**
     * Builds values for a new entry with zero duration, orientation and size; both date columns
     * get the same seconds value, so 12,345 ms becomes 12. A null mimeType falls back to mp4.
     */
    private fun videoContentValue(mimeType: String?, filename: String, isPending: Boolean): ContentValues {
        val timestamp = System.currentTimeMillis() / 1000
        return videoContentValue(
            duration = 0,
            orientation = 0,
            width = 0,
            height = 0,
            title = filename,
            displayName = filename,
            dateAdded = timestamp,
            dateModified = timestamp,
            mimeType = mimeType ?: "video/mp4",
            isPending = isPending)
    }

    private fun videoContentValue(duration: Long,
                                  orientation: Long,
                                  width: Long,
                                  height: Long,
                                  title: String,
                                  displayName: String = title,
                                  dateAdded: Long = 0,
                                  dateModified: Long = dateAdded,
                                  mimeType: String = "video/mp4",
                                  isPending: Boolean = true): ContentValues {
        val values = ContentValues()
        // Relative path, orientation and IS_PENDING are only written on Q and above; with
        // isPending false the pending column is left out rather than set to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/shoppinglivestudio/record")
            values.put(MediaStore.Video.Media.ORIENTATION, orientation)
            if (isPending) {
                values.put(MediaStore.Video.Media.IS_PENDING, 1)
            }
        }
        values.put(MediaStore.Video.Media.DURATION, duration)
        values.put(MediaStore.Video.Media.WIDTH, width)
        values.put(MediaStore.Video.Media.HEIGHT, height)
        values.put(MediaStore.Video.Media.TITLE, title)
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName)
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, dateModified)
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
        return values
    }

    private val VIDEO_FILE_DIR = "videoDir"
    /**
     * Set per merge and cleared to null by the cancel, error and completion callbacks.
     */
    private var concatenator: Concatenator? = null
    /**
     * Holds the one-second finalizing timer so it can be disposed after success is delivered.
     */
    private var concatenatorDisposable: Disposable? = null
    /**
     * Finalizes an entry made by newVideoUri once writing is done: on Q and above it clears
     * IS_PENDING, and it copies duration, width and height read from the finished video. If
     * reading metadata fails, the error is logged and the update still runs with whatever values
     * were collected; failures in the update itself go to the outer catch.
     */
    internal fun doneVideoWriting(item: Uri) {
        try {
            val values = ContentValues()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Video.Media.IS_PENDING, 0)
            }

            val metadataRetriever = MediaMetadataRetriever()
            try {
                metadataRetriever.setDataSource(CommonManager.context, item)
                val duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // A missing key stores 0; a non-numeric string throws in toLong, and the inner
                // catch skips the keys after it.
                values.put(MediaStore.Video.Media.DURATION, duration?.toLong() ?: 0)
                val width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                values.put(MediaStore.Video.Media.WIDTH, width?.toLong() ?: 0)
                val height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                values.put(MediaStore.Video.Media.HEIGHT, height?.toLong() ?: 0)
            } catch (e: Exception) {
                LiveCommonLogger.wWithNelo(TAG, "doneVideoWriting > metadata에 정보 기록 중 에러 발생\n$e")
            }
            // Placed after the inner catch so the retriever is released even when metadata reading
            // failed.
            metadataRetriever.release()

            CommonManager.context.contentResolver.update(item, values, null, null)
        } catch (e: Exception) {
            LiveCommonLogger.wWithNelo(TAG, "doneVideoWriting > metadata에 정보 기록 중 에러 발생\n$e")
        }
    }

    /**
     * Returns null when the provider refuses the insert, which mergeVideos reports through its
     * error callback.
     */
    private fun insertVideo(values: ContentValues): Uri? {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        return CommonManager.context.contentResolver.insert(uri, values)
    }

    private fun newVideoUri(mimeType: String, filename: String, isPending: Boolean): Uri? {
        val values = videoContentValue(mimeType, filename, isPending)
        return insertVideo(values)
    }

    /**
     * Resolves <external files>/videoDir/<directoryName>/<fileName>.mp4 and returns null when
     * external storage has no directory. createNewFile leaves an existing file in place, so that
     * file is returned unchanged; IO errors propagate to the caller.
     */
    @JvmStatic
    fun createMp4FileInExternalFilesDir(directoryName: String, fileName: String, context: Context = CommonManager.context): File? {
        val myDir = context.getExternalFilesDir("/" + VIDEO_FILE_DIR + "/" + directoryName)
        if (myDir == null) {
            return null
        }
        if (!myDir.exists()) {
            myDir.mkdirs()
        }
        val filePath = File(myDir.path + "/" + fileName + ".mp4")
        filePath.createNewFile()

        return filePath
    }

    /**
     * The frame is fetched twice, once per dimension; if it is null both sides become 0, so the
     * result is true, and square videos also count as horizontal.
     */
    fun isHorizontalAspectRatio(videoPath: String): Boolean {
        val metadataRetriever = MediaMetadataRetriever()
        try {
            metadataRetriever.setDataSource(videoPath)
            return (metadataRetriever.frameAtTime?.width ?: 0) >= (metadataRetriever.frameAtTime?.height ?: 0)
        } finally {
            metadataRetriever.release()
        }
    }

    /**
     * Broadcasts a scan request for any non-null Uri; file Uris also get a SingleMediaScanner.
     */
    private fun refreshGallery(uri: Uri?) {
        if (uri == null) return
        val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
        intent.data = uri

        if (uri.isFileUri()) {
            SingleMediaScanner(CommonManager.context, uri.toFile())
        }

        CommonManager.context.sendBroadcast(intent)
    }

    /**
     * Returns duration in milliseconds, or 0 when the key is missing; the retriever is released in
     * finally whatever happens.
     */
    fun getDuration(context: Context, path: String): Long {
        val metaRetriever = MediaMetadataRetriever()
        try {
            metaRetriever.setDataSource(context, Uri.fromFile(FileUtils.createFile(path)))
            val duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            return duration?.toLong() ?: 0
        } finally {
            metaRetriever.release()
        }
    }

    /**
     * Deletes by the Uri's path, so it returns false for a null Uri or path and for a failed
     * delete; exceptions are logged and also give false.
     */
    @JvmStatic
    private fun deleteFile(uri: Uri?): Boolean {
        return try {
            val result = uri?.path?.let {
                File(it).delete()
            } == true
            result
        } catch (e: Exception) {
            LiveCommonLogger.wWithNelo(TAG, "deleteFile error $e")
            false
        }
    }

    /**
     * Clips that throw FileNotFoundException are logged and skipped, so the merge runs with the
     * rest. Cancel and error both delete the output file, and only error calls the error callback.
     * success receives the result of readFilePath rather than finalUri.
     */
    fun mergeVideos(uriList: List<Uri>, newUri: Uri, success: (recordedUri: Uri) -> Unit, error: (exc: Exception) -> Unit) {
        LiveCommonLogger.iWithNelo(TAG, "VideoUtils.mergeVideos() ==> uriList: $uriList")

        val finalUri: Uri
        if (FileUtils.useExternalPath) {
            File(newUri.path).parentFile?.parentFile?.mkdirs()
            File(newUri.path).parentFile?.mkdirs()
            finalUri = newUri
        } else {
            // If the insert fails, error is called and mergeVideos returns.
            finalUri = newVideoUri("video/mp4", newUri.path?.split("/")?.last() ?: "", true) ?: run {
                error(Exception("MediaStore insert failed"))
                return
            }
        }

        // Replaces the shared field; the callbacks below read it through the field, not through a
        // local.
        concatenator = Concatenator(finalUri)
        uriList.forEach {
            try {
                concatenator?.addInputClip(it)
            } catch (e: FileNotFoundException) {
                LiveCommonLogger.wWithNelo(TAG, "concateator.addInputClip error. ${Log.getStackTraceString(e)}")
            }
        }
        concatenator?.setCancelCallback {
            concatenator = null
            deleteFile(readFilePath(CommonManager.context, finalUri))
        }
        concatenator?.setErrorCallback {
            concatenator = null
            deleteFile(readFilePath(CommonManager.context, finalUri))
            LiveCommonLogger.wWithNelo(TAG, "setErrorCallback 에러 발생 ${Log.getStackTraceString(it)}")
            error(Exception(it))
        }
        // Completion is detected only when progress equals exactly 1f; every other value is
        // ignored.
        concatenator?.setProcessCallback {
            if (it == 1f) {
                concatenator = null
                if (FileUtils.useExternalPath) {
                    //갤러리에 출력되기 위해 refresh 타는 함수
                    refreshGallery(finalUri)
                    val recordedUri = readFilePath(CommonManager.context, finalUri)
                    success(recordedUri!!)
                } else {
                    // Waits one second on the io scheduler, then finalizes the entry and calls
                    // success on that thread before disposing the timer.
                    concatenatorDisposable = Observable.timer(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .map {
                            doneVideoWriting(finalUri)
                            true
                        }
                        .subscribe{
                            val recordedUri = readFilePath(CommonManager.context, finalUri)
                            success(recordedUri!!)
                            concatenatorDisposable?.dispose()
                        }
                }
            }
        }
        // Synchronous failures from concatVideo are reported here; later failures arrive through
        // the error callback.
        try {
            concatenator?.concatVideo()
        } catch (e: Exception) {
            LiveCommonLogger.wWithNelo(TAG, "concateator.concatVideo error. ${Log.getStackTraceString(e)}")
            error(e)
        }
    }

    /**
     * Turns a Uri into one holding a filesystem path. Paths under /storage are returned as a bare
     * path with the scheme dropped. For content Uris the DATA column of the first row is used. Any
     * exception is printed and gives null.
     */
    fun readFilePath(context: Context, uri: Uri): Uri? {
        val scheme: String? = uri.scheme
        var data: String? = null
        try {
            val imageUri: Uri = uri
            if ((imageUri.path?.startsWith("/storage") == true)) {
                return imageUri.path?.let { Uri.parse(it) }
            }
            if (ContentResolver.SCHEME_CONTENT.equals(scheme, true)) {

                // Google Photos: the real content URI is embedded in the path
                val queryUri: Uri = if ("com.google.android.apps.photos.contentprovider".equals(uri.authority, true)) {
                    val path = imageUri.path ?: return null
                    val startIndex = path.indexOf("content", ignoreCase = true)
                    val lastIndex = if (path.contains("/ORIGINAL", true)) {
                        path.indexOf("/ORIGINAL")
                    } else if (path.contains("/ACTUAL", true)) {
                        path.indexOf("/ACTUAL")
                    } else {
                        path.length
                    }
                    if (startIndex < 0 || lastIndex < 0) {
                        return null
                    }
                    Uri.parse(path.substring(startIndex, lastIndex))
                } else {
                    uri
                }

                // use closes the cursor; an empty result leaves data null, and a missing column
                // throws into the catch below.
                data = context.contentResolver.query(queryUri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                    if(cursor.count > 0){
                        cursor.moveToFirst()
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                    }else{
                        null
                    }
                }
            }

            return Uri.parse(data)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Deletes the whole videoDir tree, including every subdirectory made by
     * createMp4FileInExternalFilesDir.
     */
    fun removeVideoDir() {
        val myDir = CommonManager.context.getExternalFilesDir("/" + VIDEO_FILE_DIR).toString()
        FileUtils.deleteFolder(myDir, null)
        LiveCommonLogger.iWithNelo(TAG, "removeVideoDir. $myDir")
    }

}
