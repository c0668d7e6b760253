package com.naver.nelo.sdk.android.flush

import com.naver.nelo.sdk.android.SdkContextProvider
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import com.naver.nelo.sdk.android.exceptions.ConnectErrorException
import com.naver.nelo.sdk.android.exceptions.ResponseErrorException
import com.naver.nelo.sdk.android.logger.info
import com.naver.nelo.sdk.android.logger.warn
import com.naver.nelo.sdk.android.utils.LogTag
import com.naver.nelo.sdk.android.utils.NetworkInfoUtils
import com.naver.nelo.sdk.android.utils.TimeoutConstants
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Sends the stored logs to their collectors, one project URL at a time and in batches, on its own thread. A
 * batch is deleted from the store only once its collector has taken it; otherwise it waits for the next flush.
 */
class FlushManager private constructor() {
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "NeloFlush").apply { isDaemon = true }
    }

    fun flushAll() {
        executor.execute { sendAll() }
    }

    fun flushIfConnected() {
        if (NetworkInfoUtils.isConnected(SdkContextProvider.instance.getContext())) {
            flushAll()
        }
    }

    private fun sendAll() {
        for (url in StorageAdapter.getUrls()) {
            try {
                while (true) {
                    val pulled = StorageAdapter.pullEvents(BATCH_SIZE, url) ?: break
                    val lastId = pulled[0]
                    val data = pulled[1] ?: break
                    send(url, data)
                    StorageAdapter.deleteEventsBeforeId(lastId, url)
                }
            } catch (e: Exception) {
                LogTag.getLogger().warn("flush to $url failed, logs are kept", e)
            }
        }
    }

    /**
     * Posts a JSON array of logs; throws ConnectErrorException when the collector can't be reached and
     * ResponseErrorException when it answers with an error status.
     */
    fun send(url: String, body: String) {
        val connection = try {
            (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = TimeoutConstants.connectTimeout
                readTimeout = TimeoutConstants.readTimeout
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
        } catch (e: IOException) {
            throw ConnectErrorException(e)
        }
        try {
            val status = connection.responseCode
            if (status !in 200..299) {
                throw ResponseErrorException(connection.responseMessage, status)
            }
            LogTag.getLogger().info("sent logs to $url: $status")
        } catch (e: IOException) {
            throw ConnectErrorException(e)
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        const val BATCH_SIZE = 50
        val instance = FlushManager()
    }
}
