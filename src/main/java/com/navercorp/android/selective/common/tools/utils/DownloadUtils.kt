/*
 * Downloads a URL asynchronously through DownloadRetrofit's getFile call and streams the response
 * body into a local file. checkImageDownloadThenAction skips the request for non-HTTP paths and
 * hands the saved cache path to action. On failure it shows a toast and calls onError.
 * downloadFile writes to a caller-chosen directory and name and reports nothing back. Both writers
 * copy in 4096-byte chunks and return the absolute path, or null.
 */
package com.navercorp.android.selective.common.tools.utils

import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.retrofit.DownloadRetrofit
import com.navercorp.android.selective.common.tools.extension.isNotHttpProtocol
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object DownloadUtils {
    /**
     * Saves body in dirFile as "<fileName>.png", or as a name such as "1700000000000.png" from the
     * current epoch milliseconds when fileName is null. The extension is added whatever the
     * content. A null body or any IOException gives null.
     */
    private fun writeResponseBodyToDisk(dirFile: File, body: ResponseBody?, fileName: String? = null): String? {
        body ?: return null
        try {
            val file = File(dirFile, "${fileName ?: System.currentTimeMillis()}.png")
            var inputS: InputStream? = null
            var output: OutputStream? = null

            try {
                val fileReader = ByteArray(4096)
                inputS = body.byteStream()
                output = FileOutputStream(file)

                while (true) {
                    // read returns how many bytes it filled, up to 4096, or -1 at end of stream.
                    // Only that count is written, so a final chunk of 1000 bytes writes exactly
                    // 1000.
                    val read = inputS!!.read(fileReader)

                    if (read == -1) {
                        break
                    }
                    output.write(fileReader, 0, read)
                }

                output.flush()
                return file.absolutePath
            } catch (e: IOException) {
                return null
            } finally {
                // Each stream is null-checked because opening the FileOutputStream may throw
                // before output is assigned, and both must be closed on success and failure alike.
                inputS?.close()
                output?.close()
            }
        } catch (e: IOException) {
            return null
        }
    }

    /**
     * Used by downloadFile: creates dirPath if it is missing, then writes dirPath/fileName exactly
     * as given, with no extension added.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody?, dirPath: String?, fileName: String?): String? {
        body ?: return null
        return try {
            FileUtils.checkDirOrMakeDirectories(dirPath)
            val file = File(dirPath, fileName)
            var inputS: InputStream? = null
            var output: OutputStream? = null

            try {
                val byteArray = ByteArray(4096)
                inputS = body.byteStream()
                output = FileOutputStream(file)

                while (true) {
                    val read = inputS!!.read(byteArray)

                    if (read == -1) {
                        break
                    }

                    output.write(byteArray, 0, read)
                }

                output.flush()
                file.absolutePath
            } catch (e: IOException) {
                null
            } finally {
                inputS?.close()
                output?.close()
            }
        } catch (e: IOException) {
            null
        }
    }

    fun checkImageDownloadThenAction(
        activity: FragmentActivity,
        url: String,
        path: String,
        action: (String) -> Unit,
        onError: (() -> Unit)? = null
    ) {
        // When path.isNotHttpProtocol() is true, action receives path directly and url is never
        // fetched.
        if (path.isNotHttpProtocol()) {
            action(path)
            return
        }

        // When isOffline() returns true, no request is made; the network error toast is shown and
        // onError runs instead.
        if (isOffline()) {
            ToastUtils.show(R.string.network_error)
            onError?.invoke()
            return
        }

        // enqueue returns at once, so action or onError runs later from a Retrofit callback.
        val imageCall = DownloadRetrofit.downloadApi.getFile(url)
        imageCall.enqueue(object : Callback<ResponseBody> {
            private fun invokeOnErrorAndShowErrorToast() {
                ToastUtils.show(R.string.error_image_download)
                onError?.invoke()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                invokeOnErrorAndShowErrorToast()
            }

            // A 2xx response is written into activity.cacheDir under a timestamp name, and action
            // gets that path. A null path from a null body or a write error shows the image
            // download error toast and calls onError, and so does a non-2xx status.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val imagePath = writeResponseBodyToDisk(activity.cacheDir, response.body())
                    imagePath?.run { action(imagePath) }
                            ?: activity.apply {
                                invokeOnErrorAndShowErrorToast()
                                return
                            }
                } else {
                    invokeOnErrorAndShowErrorToast()
                }
            }
        })
    }

    /**
     * Returns silently when offline, ignores failures and unsuccessful responses, and discards the
     * written path, so callers get no signal either way.
     */
    fun downloadFile(downloadUrl: String, dirPath: String, fileName: String) {
        if (isOffline()) {
            return
        }

        val downloadCall = DownloadRetrofit.downloadApi.getFile(downloadUrl)
        downloadCall.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    writeResponseBodyToDisk(response.body(), dirPath, fileName)
                }
            }
        })
    }
}
