/*
 * Buffers QoE log entries in memory and sends them as JSON POSTs, writing any body that could not
 * be delivered to a file in a cache folder and resending it later. enqueue merges each LogData
 * with optional user data into a JsonObject, adds it with its target URL to a shared list under a
 * lock, and signals a subject. A 25 ms debounce on that subject, subscribed once on the io
 * scheduler, turns a burst of enqueues into one flush. flush resends saved files first, then
 * drains the list, groups entries by URL and posts one array per URL. Posts run on a cached thread
 * pool, and each one is awaited for at most 5 seconds.
 */
package com.naver.prismplayer.analytics.qoe

import androidx.annotation.VisibleForTesting
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.naver.prismplayer.api.Http
import com.naver.prismplayer.api.addPop
import com.naver.prismplayer.api.toJsonObject
import com.naver.prismplayer.api.toJsonPrimitive
import com.naver.prismplayer.api.toJsonString
import com.naver.prismplayer.api.serializer.GsonPointer
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.readAllText
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object QoeSender {
    private const val TAG = "QoE"
    /**
     * Used both as the HTTP connect and read timeout and as the wait on each Future.
     */
    private const val TIMEOUT_MILLIS = 5 * 1000

    /**
     * The emitted values are only labels; every debounced emission leads to a flush or to a
     * re-emission.
     */
    private val queueSubject = PublishSubject.create<Any>()
    /**
     * Flipped once by compareAndSet, so the debounce subscriber is attached only on the first
     * enqueue.
     */
    private val prepared = AtomicBoolean(false)
    /**
     * Pairs of server URL and aggregated JSON; adding and draining both hold lock, so no entry can
     * slip in between toList and clear.
     */
    private val logQueue = CopyOnWriteArrayList<Pair<String, JsonObject>>()
    private val lock = Any()
    /**
     * True while a flush runs; events that arrive meanwhile are re-emitted instead of starting a
     * second, overlapping flush.
     */
    private val flushInProgress = AtomicBoolean(false)

    /**
     * Requires the PrismPlayer config to be set before first access; saved failures are stored
     * here as files named with a millisecond time and a .qoe suffix.
     */
    private val cacheDir: File by lazy {
        File(PrismPlayer.requireConfig.application.cacheDir, "prismplayer_qoe").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool(QoeThreadFactory()) }

    fun clearFailedLogs() {
        // delete all log files
        runCatching {
            // listFiles returns null if the folder cannot be read, and then nothing is deleted;
            // any I/O error is swallowed by runCatching.
            cacheDir.listFiles()?.forEach { file ->
                file.delete()
            }
        }
    }

    fun enqueue(
        policy: StatPolicy,
        data: LogData,
        userData: QoeUserData?
    ) {
        // Called before the entry is added so that the subscriber already exists when onNext
        // fires.
        prepareQueue()

        if (QoeAnalytics.DEBUG) {
            Logger.debug(TAG, "enqueue ${data.toSimpleString()} /${policy.type} ${policy.url}")
            data.print()
            Logger.debug(TAG, "enqueue userData=$userData")
        }

        synchronized(lock) {
            // With a null userData both maps are null, and aggregation returns only the LogData
            // JSON.
            logQueue.add(policy.url to QoeSender.aggregation(data, userData?.userData, userData?.aliasMap))
        }
        queueSubject.onNext("enqueue")
    }

    /**
     * Aggregate QoE log data and user custom data to JsonObject
     *
     * @param data QoE log data
     * @param userData user custom data. It supports step separator `.`.
     * @param aliasMap custom variable map
     * @return combined data as [JsonObject]
     */
    @VisibleForTesting
    internal fun aggregation(
        data: LogData,
        userData: Map<String, Any?>? = null,
        aliasMap: Map<String, String>? = null
    ): JsonObject {
        val combine = toJsonObject(data)
        if (!userData.isNullOrEmpty()) {
            // Empty keys and null values are skipped; each non-empty key is passed to GsonPointer
            // with aliasMap. A failure on one key is logged, and the remaining keys are still
            // applied.
            userData.forEach { (pointer, value) ->
                if (pointer.isNotEmpty()) {
                    runCatching {
                        val jsonPointer = GsonPointer(pointer, aliasMap)
                        value?.let { toJsonPrimitive(it) }?.let { jsonPointer.set(combine, it) }
                    }.onFailure {
                        Logger.error(TAG, "aggregate userData failed! e=$it")
                    }
                }
            }
        }
        return combine
    }

    private fun prepareQueue() {
        if (prepared.compareAndSet(false, true)) {
            // Example: enqueues at 0, 10 and 20 ms produce a single emission at 45 ms.
            queueSubject.debounce(25, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe({
                    if (flushInProgress.get()) {
                        // a flush is already running, so re-emit the event to prevent log miss.
                        queueSubject.onNext("flush")
                    } else {
                        flush()
                    }
                }, { e ->
                    Logger.warn(TAG, "sendQoe error : ${e.message}", e)
                })
        }
    }

    private fun flush() {
        // safe try for log lost
        flushInProgress.set(true)

        // Saved files are resent before the new entries are taken from the queue.
        flushFailedLogs()

        // take messages out of the queue
        val messages = synchronized(lock) {
            logQueue.toList().also {
                logQueue.clear()
            }
        }.groupBy { it.first }

        // send messages by each server url
        messages.forEach { (url, group) ->
            val arr = JsonArray()
            group.forEach { arr.add(it.second) }
            if (arr.size() > 0) {
                if (QoeAnalytics.DEBUG) {
                    Logger.debug(TAG, "send: ${arr.joinToString(", ", "[", "]") {
                        if (it.isJsonObject) it.asJsonObject.printSimpleLogData() else ""
                    }}")
                }
                val postBody = toJsonString(logJsonObjectOf(qoeSet = arr))
                // A retryCount of 1 allows two attempts; a body that still fails is kept on disk
                // with its URL for a later flush.
                if (!post(url, postBody, 1)) {
                    saveFailedLog(url, postBody)
                }
            }
        }
        flushInProgress.set(false)
    }

    private fun flushFailedLogs() {
        val current = System.currentTimeMillis()
        // flush fail logs && remove too old logs
        runCatching {
            // remove too old log files greater than 3 hour
            cacheDir.listFiles()?.forEach { file ->
                val filename = file.name
                // The text before the first dot is read as the save time. A file is deleted if
                // that text is not a number, if it lacks the .qoe suffix, or if it is more than 3
                // hours old (10,800,000 ms).
                val fileTime = filename.substringBefore('.').toLongOrNull()
                if (fileTime == null || file.name.endsWith(".qoe").not() || current - fileTime > TimeUnit.HOURS.toMillis(3)) {
                    file.delete()
                }
            }

            // load available log files and send latest 5 logs.
            cacheDir.listFiles()?.filter { it.name.endsWith(".qoe") }
                ?.sortedBy { it.name }
                ?.takeLast(5)
                ?.forEach { file ->
                    if (QoeAnalytics.DEBUG) Logger.debug(TAG, "flush: ${file.name}...")

                    val success = runCatching {
                        val json = JSONObject(FileInputStream(file).readAllText())
                        val url = json.getString("url")
                        val data = json.getString("data")
                        // Saved files get a single attempt; a read or parse error counts as a
                        // failure, and the file is kept.
                        post(url, data, 0)
                    }.getOrDefault(false)

                    if (success) {
                        if (QoeAnalytics.DEBUG) {
                            Logger.verbose(TAG, "flush: ${file.name}...success")
                        }
                        file.delete()
                    } else {
                        if (QoeAnalytics.DEBUG) {
                            Logger.error(TAG, "flush: ${file.name}...fail!")
                        }
                    }
                }
        }
    }

    private fun post(
        url: String,
        jsonString: String,
        retryCount: Int
    ): Boolean {
        // A false result (non-200 status or an error inside the request) leads to another attempt.
        // If get throws, for example on timeout, the task is cancelled and false is returned
        // without a further attempt.
        repeat(times = retryCount + 1) {
            val future = post(url, jsonString)
            val result = future.runCatching {
                get(TIMEOUT_MILLIS.toLong(), TimeUnit.MILLISECONDS)
            }
            result.onSuccess { if (it) return true }
            result.onFailure {
                future.cancel(true)
                return false
            }
        }
        return false
    }

    private fun post(url: String, jsonString: String): Future<Boolean> {
        // Only a 200 response counts as success; any exception thrown by the request becomes
        // false.
        return executor.submit<Boolean> {
            runCatching {
                Http.post(
                    url.addPop(),
                    Http.headers(contentType = "application/json;charset=UTF-8"),
                    jsonString,
                    logging = TAG,
                    connectTimeoutMillis = TIMEOUT_MILLIS,
                    readTimeoutMillis = TIMEOUT_MILLIS
                ).execute().responseCode == 200
            }.getOrDefault(false)
        }
    }

    private fun saveFailedLog(url: String, jsonString: String) {
        val filename = "${System.currentTimeMillis()}.qoe"

        if (QoeAnalytics.DEBUG) {
            Logger.debug(TAG, "saveFailedLog...`$filename`, $url")
        }

        // If the write fails, the error is ignored and this body is not kept.
        runCatching {
            val json = JSONObject().apply {
                put("url", url)
                put("data", jsonString)
            }.toString()

            FileWriter(File(cacheDir, filename)).use {
                it.write(json)
            }
        }
    }

    private fun JsonObject.printSimpleLogData(): String {
        // Builds a short debug label from li.lo, mi.mt and li.mlo in the sent JSON.
        return "#${getAsJsonObject("li")?.getAsJsonPrimitive("lo")}(${getAsJsonObject("mi")?.getAsJsonPrimitive("mt")}.${getAsJsonObject("li").getAsJsonPrimitive("mlo")})"
    }

    private fun LogData.toSimpleString(): String {
        val data = this
        // Builds the same label as printSimpleLogData, taken here from the LogData fields before
        // they are serialized.
        return "#${data.logInfo.logOrder}(${data.mediaInfo.mediaType}.${data.logInfo.mediaLogOrder})"
    }
}
