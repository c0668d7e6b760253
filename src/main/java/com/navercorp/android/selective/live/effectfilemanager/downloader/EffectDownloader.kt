/*
 * Downloads an effect file over HTTP, saves it under a base directory and can check its MD5 sum,
 * all as RxJava Singles. download chains three steps. request runs the blocking OkHttp call on the
 * io scheduler and emits the response body. writeFile streams that body to a file named from the
 * given name and the content subtype. checkSum then runs when a checksum is given. Each step
 * reports failure as an EffectDownloaderException with its own error code, so a subscriber can
 * tell which step failed.
 */
package com.navercorp.android.selective.live.effectfilemanager.downloader

import android.annotation.SuppressLint
import com.navercorp.android.selective.live.effectfilemanager.util.MD5Util
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Downloader of effect file.
 *
 * [download] method downloads effect file from a download url and locates it in [baseDir].
 */
internal class EffectDownloader(
    private val baseDir: File
) {

    private val client = OkHttpClient()

    /**
     * Holds the call made by the latest request; each new request replaces it.
     */
    private var call: Call? = null

    /**
     * download effect file from [downloadUrl] and check the sum with [checksum].
     * @param [checksum] checksum of the original file of this link
     * @param [downloadUrl] download url of effect file
     */
    fun download(
        downloadUrl: String,
        fileName: String,
        checksum: String?
    ): Single<File> {
        // Runs when download is called, not on subscribe, so the directory exists before writeFile
        // opens a FileOutputStream in it.
        baseDir.mkdirs()
        return request(downloadUrl)
            .flatMap { writeFile(it, fileName) }
            .flatMap { file ->
                if (checksum.isNullOrEmpty()) {
                    // A null or empty checksum skips verification and emits the written file as
                    // is.
                    Single.just(file)
                } else {
                    checkSum(checksum, file)
                }
            }
    }

    /**
     * Resolves a name inside baseDir, so every written file lands in that directory.
     */
    private fun file(fileName: String): File {
        return File(baseDir, fileName)
    }

    @SuppressLint("CheckResult")
    internal fun request(downloadUrl: String): Single<ResponseBody> = Single.create<ResponseBody> { emitter ->
        val request = Request.Builder()
            .url(downloadUrl)
            .build()

        // The blocking execute happens on subscribe, on the io scheduler set below.
        call = client.newCall(request)
        var response: Response? = null

        try {
            response = call?.execute() ?: throw Exception()
            if (response.isSuccessful) {
                val body = response.body
                if (body != null) {
                    emitter.onSuccess(body)
                } else {
                    // The request's text becomes the message, while the HTTP status goes into
                    // extraCode.
                    val extraDesc = "$request"
                    emitter.onError(
                        EffectDownloaderException(
                            EffectDownloaderException.EMPTY_BODY,
                            response.code,
                            extraDesc
                        )
                    )
                }
            } else {
                // Closes the unused response, then throws so the catch below reports
                // DOWNLOAD_FAIL; response is already set, so its status code is kept.
                response.close()
                throw Exception()
            }
        } catch (e: Exception) {
            // Skips the error once the subscriber has disposed, because RxJava would otherwise
            // route it to the global error handler.
            if (!emitter.isDisposed) {
                emitter.onError(
                    EffectDownloaderException(
                        EffectDownloaderException.DOWNLOAD_FAIL,
                        response?.code ?: -1,
                        e.message
                    )
                )
            }
        }
    }.subscribeOn(Schedulers.io())

    @Throws(IOException::class)
    internal fun writeFile(
        body: ResponseBody,
        fileName: String
    ): Single<File> = Single.create<File> { emitter ->
        var input: InputStream? = null
        var output: BufferedOutputStream? = null

        try {
            // The file extension comes from the content type, for example "application/zip" gives
            // "zip". A missing content type also falls back to "zip".
            val subtype = body.contentType()?.subtype ?: "zip"
            val file = file("$fileName.$subtype")
            input = body.byteStream()
            output = BufferedOutputStream(FileOutputStream(file))

            val data = ByteArray(BUFFER_SIZE)
            var len = 0
            // read returns -1 at end of stream; otherwise len holds the bytes read, up to
            // BUFFER_SIZE.
            while (input.read(data).also { len = it } != -1) {
                output.write(data, 0, len)
            }

            // Closing before onSuccess flushes the buffered bytes, so the emitted file is complete
            // when checkSum reads it.
            output.close()

            emitter.onSuccess(file)
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(
                    EffectDownloaderException(
                        EffectDownloaderException.FILE_WRITING_FAIL
                    )
                )
            }
        } finally {
            input?.close()
            output?.close()
        }
    }.subscribeOn(Schedulers.io())

    /**
     * Has no subscribeOn of its own, so inside download it runs on the io thread that emitted the
     * written file.
     */
    internal fun checkSum(
        fileChecksum: String,
        file: File
    ): Single<File> = Single.create { emitter ->
        try {
            val md5Checksum: String = MD5Util.getMD5Checksum(file.absolutePath)
            // The comparison ignores case, so "AB12" matches "ab12".
            if (md5Checksum.equals(fileChecksum, true)) {
                emitter.onSuccess(file)
            } else {
                throw EffectDownloaderException(
                    EffectDownloaderException.WRONG_CHECKSUM,
                    errorMessage = "org=${fileChecksum}, this=${md5Checksum}"
                )
            }
        } catch (e: EffectDownloaderException) {
            // A mismatch is passed on with WRONG_CHECKSUM. Any other failure, such as an
            // unreadable file, is wrapped as CHECKSUM_FAIL below.
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
        catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(
                    EffectDownloaderException(
                        EffectDownloaderException.CHECKSUM_FAIL,
                        errorMessage = e.message
                    )
                )
            }
        }
    }

    companion object {
        /**
         * 4096 bytes are copied per read.
         */
        const val BUFFER_SIZE = 1024 * 4
    }
}
