/*
 * Downloads a file over the SDK's Retrofit API and writes it to a given directory. downloadFile
 * requests the body, passes it to writeResponseBodyToDisk, and turns the null result of a failed
 * write into an error. The write copies the body stream into the file in fixed chunks and returns
 * the file's absolute path.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.utils

import com.navercorp.android.selective.livecommerceviewer.data.common.api.ShoppingLiveViewerRetrofit
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applySchedulers
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody

object DownloadUtils {
    private val TAG = DownloadUtils::class.java.simpleName

    /**
     * Returns null for a null body or any IOException, and the absolute path otherwise. An
     * existing file with the same name is overwritten.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody?, downloadDirPath: String, fileName: String) : String? {

        if (body == null) {
            ShoppingLiveViewerLogger.e(TAG, "DownloadUtils.writeResponseBodyToDisk > body is null")
            return null
        }
        // The outer catch covers IOExceptions from creating the directory and from the close calls
        // in the inner finally.
        return try {
            FileUtils.createDirectory(downloadDirPath)

            val file = File(downloadDirPath, fileName)
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                inputStream = body.byteStream()
                outputStream = FileOutputStream(file)
                val fileReader = ByteArray(4096)
                // read returns the bytes read or -1 at the end; a 10,000-byte body is written as
                // 4096, 4096 and 1808 bytes before -1 ends the loop.
                while (true) {
                    val read = inputStream.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read)
                }
                outputStream.flush()
                file.absolutePath
            } catch (e: IOException) {
                ShoppingLiveViewerLogger.e(TAG, "DownloadUtils.writeResponseBodyToDisk > ${e.message}", e)
                null
            } finally {
                // Both streams are closed whether the copy succeeds or fails.
                if (inputStream != null) {
                    inputStream.close()
                }
                if (outputStream != null) {
                    outputStream.close()
                }
            }
        } catch (e: IOException) {
            ShoppingLiveViewerLogger.e(TAG, "DownloadUtils.writeResponseBodyToDisk > ${e.message}", e)
            null
        }
    }

    fun downloadFile(downloadUrl: String, dirPath: String, fileName: String): Single<String> {

        // The network call, the write and the error mapping all run inside the Single, after
        // subscription.
        return ShoppingLiveViewerRetrofit.getApi().getFile(downloadUrl)
                .flatMap { responseBody ->
                    // A failed write (null path) ends the Single with an error.
                    writeResponseBodyToDisk(responseBody, dirPath, fileName)?.let { Single.just(it) }
                        ?: Single.error(java.io.IOException("downloadFile > write failed > $dirPath/$fileName"))
                }
                .applySchedulers()
    }
}
