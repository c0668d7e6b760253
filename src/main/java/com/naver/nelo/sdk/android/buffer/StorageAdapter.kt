/*
 * Stores log events and a few small SDK settings (install id, cache size, project versions, a map
 * of suspicious ANRs) through a content provider whose URIs are built from the host app's package
 * name. Inserts first compare the on-disk database size with the allowed cache size, deleting the
 * oldest events in adaptively sized batches until the new payload fits. pullEvents reads the
 * oldest events into one JSON array string and returns it with the last row id it covers. The
 * caller can then pass that id to deleteEventsBeforeId to remove the returned rows. The event
 * methods are @Synchronized on this object, so inserts, cleanups and pulls never interleave.
 */
package com.naver.nelo.sdk.android.buffer

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import android.annotation.SuppressLint
import com.naver.nelo.sdk.android.config.SdkConfig
import com.naver.nelo.sdk.android.SdkContextProvider
import com.naver.nelo.sdk.android.anr.SuspiciousAnr
import com.naver.nelo.sdk.android.log.Log
import com.naver.nelo.sdk.android.log.LogFactory
import com.naver.nelo.sdk.android.logger.debug
import com.naver.nelo.sdk.android.logger.warn
import com.naver.nelo.sdk.android.utils.DeviceUtils2
import com.naver.nelo.sdk.android.utils.LogFormatter
import com.naver.nelo.sdk.android.utils.LogTag
import com.naver.nelo.sdk.android.utils.NeloStringUtils
import java.io.File

/**
 * The singleton keeps a Context in a field, so the lint warning about static context fields is
 * suppressed.
 */
@SuppressLint("StaticFieldLeak")
object StorageAdapter {
    /**
     * Bounds for how many oldest events one cleanup round deletes: the batch starts at 1, doubles
     * while below 32 and halves while above 1, so it stays between 1 and 32.
     */
    const val MAX_CLEANUP_COUNT = 32
    const val MIN_CLEANUP_COUNT = 1
    /**
     * A round that frees less than 1/20 of the remaining shortfall doubles the next batch.
     */
    const val GROW_THRESHOLD = 20
    /**
     * A round that frees more than 1/4 of the shortfall halves the next batch.
     */
    const val SHRINK_THRESHOLD = 4
    const val STEP_FACTOR = 2

    /**
     * Set once in init; getMaxCacheSize uses it, and so does the default identifier of
     * commitSuspiciousAnr.
     */
    private lateinit var context: Context
    /**
     * Every read and write in this object goes through this resolver against the provider URIs
     * below.
     */
    lateinit var contentResolver: ContentResolver
    /**
     * Only the path of the "nelologdata" database; its current length on disk is what the space
     * checks compare against the cache limit.
     */
    private lateinit var databaseFile: File
    private lateinit var eventsUri: Uri
    private lateinit var cacheSizeUri: Uri
    private lateinit var installIdUri: Uri
    private lateinit var projectVersionUri: Uri
    private lateinit var suspiciousAnrUri: Uri

    /**
     * -1 means the limit is not known yet; getMaxCacheSize fills it from the stored value and then
     * returns it without further lookups.
     */
    var cacheSize = -1L

    /**
     * Runs on first access to the object. A failure is only logged and leaves the lateinit fields
     * unset, so later use of them throws UninitializedPropertyAccessException, which the methods
     * that wrap their body in try catch and answer with their fallback result.
     */
    init {
        try {
            context = SdkContextProvider.instance.getContext()
            val packageName = context.applicationContext.packageName
            contentResolver = context.contentResolver
            // getDatabasePath does not create the file; while it is missing, both space checks
            // report 0 needed bytes.
            databaseFile = context.getDatabasePath("nelologdata")
            // The authority is the package name plus ".NeloDataContentProvider", so each host app
            // talks to its own provider instance.
            eventsUri =
                Uri.parse("content://$packageName.NeloDataContentProvider/events")
            cacheSizeUri =
                Uri.parse("content://$packageName.NeloDataContentProvider/events_cache_size")
            installIdUri =
                Uri.parse("content://$packageName.NeloDataContentProvider/install_id")
            projectVersionUri =
                Uri.parse("content://$packageName.NeloDataContentProvider/project_version")
            suspiciousAnrUri =
                Uri.parse("content://$packageName.NeloDataContentProvider/suspicious_anr")
        } catch (e: Exception) {
            LogTag.getLogger().warn("StorageAdapter init error", e)
        }
    }

    /**
     * Reads the first column of every returned row and keeps the last one; with no rows or on any
     * error the initial empty value is returned.
     */
    fun getInstallId(): String {
        var installId = ""
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(
                installIdUri,
                null,
                null,
                null,
                null
            )
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    installId = cursor.getString(0)
                }
            }
        } catch (e: Exception) {
            LogTag.getLogger().warn("getInstallId error", e)
        } finally {
            cursor?.close()
        }
        return installId
    }

    /**
     * Decodes a base64-serialized map from the first column; the last row wins, and the result is
     * null when nothing is stored or decoding or the cast fails.
     */
    fun loadSuspiciousAnrs(): MutableMap<String, SuspiciousAnr?>? {
        var suspiciousAnr: MutableMap<String, SuspiciousAnr?>? = null
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(
                suspiciousAnrUri,
                null,
                null,
                null,
                null
            )
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    suspiciousAnr =
                        NeloStringUtils.base64ToObject(cursor.getString(0)) as MutableMap<String, SuspiciousAnr?>
                }
            }
        } catch (e: Exception) {
            LogTag.getLogger().warn("loadSuspiciousAnr error", e)
        } finally {
            cursor?.close()
        }
        return suspiciousAnr
    }

    /**
     * -1 is both the "nothing stored" result and the sentinel that getMaxCacheSize checks before
     * trusting the value.
     */
    fun loadCacheSize(): Long {
        var savedCached = -1L
        var cursor: Cursor? = null
        try {
            cursor =
                contentResolver.query(cacheSizeUri, null, null, null, null)
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    savedCached = cursor.getLong(0)
                }
            }
        } catch (e: Exception) {
            LogTag.getLogger().warn("getCacheSize error", e)
        } finally {
            cursor?.close()
        }
        return savedCached
    }

    /**
     * Returns the total number of stored events after the insert, -2 when cleanup cannot free
     * space (nothing could be deleted), or -1 when the insert or count query fails.
     */
    @Synchronized
    fun insertLog(log: Log): Int {
        var count = -1
        val logJson = log.toJson()
        val url = log.projectUrl
        var cursor: Cursor? = null
        try {
            // Positive means the database plus this log would exceed the limit by that many bytes;
            // zero or negative skips cleanup.
            var neededSpace = getSpaceNeededForLog(log)
            var deleteCount = 1
            while (neededSpace > 0) {
                LogTag.getLogger().warn(
                    "Not enough space will delete some old events to free "
                            + neededSpace + " bytes"
                )
                // Worked example: a shortfall of 10000 bytes where deleting 1 row frees 200 leaves
                // 9800; 200 × 20 = 4000 < 10000, so the next round deletes 2. If a later round
                // frees 3000 of 10000, 3000 × 4 = 12000 > 10000 and the batch halves.
                val result = deleteEventsByNum(deleteCount)
                LogTag.getLogger().debug(
                    "cleanupEvents result: $result"
                )
                // Zero deleted rows (empty table) or -1 (query error) means the file cannot shrink
                // further, so returning here keeps the loop from spinning forever.
                if (result <= 0) {
                    LogTag.getLogger().warn("Delete old events failed")
                    return -2
                }
                val newNeededSpace = getSpaceNeededForLog(log)
                if (deleteCount < MAX_CLEANUP_COUNT && newNeededSpace > 0 &&
                    (neededSpace - newNeededSpace) * GROW_THRESHOLD < neededSpace
                ) {
                    deleteCount *= STEP_FACTOR
                } else if (deleteCount > MIN_CLEANUP_COUNT && newNeededSpace > 0 &&
                    (neededSpace - newNeededSpace) * SHRINK_THRESHOLD > neededSpace
                ) {
                    deleteCount /= STEP_FACTOR
                }
                // The loop repeats until the recomputed shortfall is zero or negative.
                neededSpace = newNeededSpace
            }
            val json = ContentValues()
            val data = logJson.toString()
            if (LogTag.getLogger().isDebugEnabled) {
                LogTag.getLogger().debug(
                    "addJSON: Log(projectUrl='${log.projectUrl}', logType=${log.logType}, time=${log.time}, attributes=${
                        LogFormatter.format(
                            data
                        )
                    })"
                )
            }
            // The stored payload carries its hash after a tab so it can be verified when read back
            val dataHashCode = data + "\t" + data.hashCode()
            // pullEvents reverses this step with CastProvider.decode before checking the hash.
            json.put("data", CastProvider.encode(dataHashCode))
            json.put("upload_mark", 0)
            // created_at is what deleteEventsBeforeTime filters on and what getUrls orders by.
            json.put("created_at", log.time)
            // url and log_type are the columns that the per-project filters in pullEvents,
            // getEventCount and the delete methods match.
            json.put("url", url)
            json.put("log_type", log.logType.value)
            contentResolver.insert(eventsUri, json)
            // Counts every row in the events table, not only this project's, by selecting just the
            // _id column.
            cursor = contentResolver.query(
                eventsUri, arrayOf("_id"), null, null, null
            )
            if (cursor != null) count = cursor.count
        } catch (e: Throwable) {
            LogTag.getLogger().warn("addJSON error", e)
        } finally {
            cursor?.close()
        }
        return count
    }

    @Synchronized
    fun insertLogs(logList: List<Log>): Int {
        var count = -1
        var cursor: Cursor? = null
        try {
            var neededSpace = getSpaceNeededForLogs(logList)
            var deleteCount = 1
            while (neededSpace > 0) {
                LogTag.getLogger().warn(
                    "Not enough space will delete some old events to free "
                            + neededSpace + " bytes"
                )
                val result = deleteEventsByNum(deleteCount)
                LogTag.getLogger().debug(
                    "cleanupEvents result: $result"
                )
                if (result <= 0) {
                    LogTag.getLogger().warn("Delete old events failed")
                    return -2
                }
                val newNeededSpace = getSpaceNeededForLogs(logList)
                if (deleteCount < MAX_CLEANUP_COUNT && newNeededSpace > 0 &&
                    (neededSpace - newNeededSpace) * GROW_THRESHOLD < neededSpace
                ) {
                    deleteCount *= STEP_FACTOR
                } else if (deleteCount > MIN_CLEANUP_COUNT && newNeededSpace > 0 &&
                    (neededSpace - newNeededSpace) * SHRINK_THRESHOLD > neededSpace
                ) {
                    deleteCount /= STEP_FACTOR
                }
                neededSpace = newNeededSpace
            }
            // Slots are prefilled so the array type is non-null; the loop below replaces each one
            // in list order.
            val jsons = Array(logList.size) { ContentValues() }
            var index = 0
            for (log in logList) {
                val logJson = log.toJson()
                val json = ContentValues()
                val data = logJson.toString()
                LogTag.getLogger().debug(
                    "addJSONList: Log(projectUrl='${log.projectUrl}', logType=${log.logType}, time=${log.time}, attributes=${
                        LogFormatter.format(
                            data
                        )
                    })"
                )
                val dataHashCode = "$data\t${data.hashCode()}"
                json.put("data", CastProvider.encode(dataHashCode))
                json.put("upload_mark", 0)
                json.put("created_at", log.time)
                json.put("url", log.projectUrl)
                json.put("log_type", log.logType.value)
                jsons[index++] = json
            }
            contentResolver.bulkInsert(eventsUri, jsons)
            cursor = contentResolver.query(
                eventsUri, arrayOf("_id"), null, null, null
            )
            if (cursor != null) count = cursor.count
        } catch (e: Exception) {
            LogTag.getLogger().warn("addJSONList error", e)
        } finally {
            // Closing is guarded separately so a close failure is logged without replacing the
            // count already computed.
            try {
                cursor?.close()
            } catch (e: Exception) {
                LogTag.getLogger().warn("addJSONList close error", e)
            }
        }
        return count
    }

    @SuppressLint("UsableSpace")
    fun getSpaceNeededForLog(log: Log = LogFactory.create()): Long {
        val spaceNeeded: Long
        spaceNeeded = if (databaseFile.exists()) {
            databaseFile.length() + log.computePayloadSize() - getMaxCacheSize()
        } else {
            0L
        }
        return spaceNeeded
    }

    @SuppressLint("UsableSpace")
    fun getSpaceNeededForLogs(logList: List<Log>): Long {
        var spaceNeeded: Long = 0
        if (databaseFile.exists()) {
            var logSize: Long = 0
            for (log in logList) {
                logSize += log.computePayloadSize()
            }
            spaceNeeded = databaseFile.length() + logSize - getMaxCacheSize()
        }
        return spaceNeeded
    }

    @Synchronized
    fun deleteEventsBeforeId(
        eventsID: String?,
        projectUrl: String? = null,
        logType: Int? = null
    ): Int {
        val count: Int
        var cursor: Cursor? = null
        count = try {
            val columns = arrayOf("_id")
            var whereClause: String
            var whereClauseWithProjectUrl: String? = null
            var selectionArgsID: Array<String?>
            var selectionArgs: Array<String?>? = null
            // Without a project filter the follow-up count query has no selection, so it counts
            // every remaining event.
            if (projectUrl == null) {
                whereClause = "_id <= ?"
                selectionArgsID = arrayOf(eventsID)
            } else {
                whereClause =
                    "_id <= ? and url = ?"
                selectionArgsID = arrayOf(eventsID, projectUrl)
                selectionArgs = arrayOf(projectUrl)
                whereClauseWithProjectUrl =
                    "url = ?"
                selectionArgsID?.let {
                    if (logType != null) {
                        whereClause += " and log_type = ?"
                        selectionArgsID = arrayOf(eventsID, projectUrl, logType.toString())
                        whereClauseWithProjectUrl += " and log_type = ?"
                        selectionArgs = arrayOf(projectUrl, logType.toString())
                    }
                }
            }
            // The delete must run before the count so the returned number reflects what is left.
            contentResolver.delete(eventsUri, whereClause, selectionArgsID)
            cursor =
                contentResolver.query(eventsUri, columns, whereClauseWithProjectUrl, selectionArgs, null)
            cursor?.count ?: -1
        } catch (e: Exception) {
            LogTag.getLogger().warn("cleanupEventsBeforeId error", e)
            -1
        } finally {
            try {
                cursor?.close()
            } catch (e: Exception) {
                LogTag.getLogger().warn("cleanupEventsBeforeId close error", e)
            }
        }
        return count
    }

    @Synchronized
    fun deleteEventsBeforeTime(logType: Int, createTime: Long) {
        try {
            contentResolver.delete(
                eventsUri,
                "log_type = ? and created_at <= ?",
                arrayOf(logType.toString(), createTime.toString())
            )
        } catch (e: Exception) {
            LogTag.getLogger().warn(
                "cleanupEventsBeforeTime error, logType = $logType, createTime = $createTime",
                e
            )
        }
    }

    @Synchronized
    fun deleteEventsByNum(eventsNum: Int): Int {
        var count = -1
        var cursor: Cursor? = null
        try {
            val columns = arrayOf("_id")
            cursor = contentResolver.query(
                eventsUri,
                columns,
                null,
                null,
                "_id ASC LIMIT " + eventsNum
            )
            if (cursor == null) {
                count = 0
                LogTag.getLogger().warn("No event to release")
                return count
            }

            // Example: with ids 5, 6 and 7 the loop builds "?,?,?" and ["5", "6", "7"], giving the
            // selection "_id IN (?,?,?)".
            val idList = ArrayList<String>(eventsNum)
            val sb = StringBuilder(eventsNum * 2)
            while (cursor.moveToNext()) {
                val idIndex = cursor.getColumnIndexOrThrow("_id")
                idList.add(idIndex.let { cursor!!.getInt(it).toString() })
                sb.append("?")
                // The separator is skipped after the final row so the placeholder list has no
                // trailing comma.
                if (!cursor.isLast) {
                    sb.append(",")
                }
            }
            val selection = "_id IN (" + sb + ")"
            count = contentResolver.delete(
                eventsUri,
                selection,
                idList.toTypedArray()
            )
        } catch (e: Exception) {
            LogTag.getLogger().warn("cleanupEventsByNum error", e)
        } finally {
            cursor?.close()
        }
        return count
    }

    /**
     * Only writes the value through the provider; the in-memory cacheSize field is left unchanged,
     * and getMaxCacheSize keeps returning that field once it is set.
     */
    fun commitCacheSize(cacheSize: Long) {
        try {
            val json = ContentValues()
            json.put("events_cache_size", cacheSize)
            contentResolver.insert(cacheSizeUri, json)
        } catch (e: Exception) {
            LogTag.getLogger().warn("commitCacheSize error", e)
        }
    }

    fun commitInstallId(installId: String) {
        try {
            val json = ContentValues()
            json.put("install_id", installId)
            contentResolver.insert(installIdUri, json)
        } catch (e: Exception) {
            LogTag.getLogger().warn("commitInstallId error", e)
        }
    }

    /**
     * Version and project token go in one ContentValues, so the provider receives them as a pair
     * in a single insert.
     */
    fun commitProjectVersion(version: String, project: String) {
        try {
            val json = ContentValues()
            json.put("project_version", version)
            json.put("project_token", project)
            contentResolver.insert(projectVersionUri, json)
        } catch (e: Exception) {
            LogTag.getLogger().warn("commitProjectVersion error", e)
        }
    }

    /**
     * Read-modify-write of the whole stored map: loads it, sets the entry for identifier (a null
     * anr is stored as a null value), then serializes the map back. A null identifier becomes the
     * key "null" via toString.
     */
    fun commitSuspiciousAnr(
        anr: SuspiciousAnr?,
        identifier: String? = DeviceUtils2.getIdentifier(context)
    ) {
        try {
            var suspiciousAnr = loadSuspiciousAnrs()
            if (suspiciousAnr == null) {
                suspiciousAnr = HashMap()
            }
            suspiciousAnr!![identifier.toString()] = anr
            val json = ContentValues()
            json.put(
                "suspicious_anr",
                NeloStringUtils.objectToBase64(suspiciousAnr)
            )
            contentResolver.insert(suspiciousAnrUri, json)
        } catch (e: Exception) {
            LogTag.getLogger().warn("commitSuspiciousAnr error", e)
        }
    }

    @Synchronized
    fun deleteAllEvents() {
        try {
            contentResolver.delete(eventsUri, null, null)
        } catch (e: Exception) {
            LogTag.getLogger().warn("deleteAllEvents error", e)
        }
    }

    @Synchronized
    fun pullEvents(
        limit: Int,
        projectUrl: String? = null,
        logType: Int? = null,
        maxTransactionSize: Long = 524288L
    ): Array<String?>? {
        var cursor: Cursor? = null
        try {
            // log_type is only added to the filter when a projectUrl is given.
            if (projectUrl != null) {
                var whereClause = "url=?"
                var selectionArgs: Array<String?>? = arrayOf(projectUrl)
                logType?.let {
                    whereClause += " and log_type=?"
                    selectionArgs = arrayOf(projectUrl, logType.toString())
                }
                cursor = contentResolver.query(
                    eventsUri,
                    null,
                    whereClause, selectionArgs, "_id ASC LIMIT " + limit
                )
            } else {
                cursor = contentResolver.query(
                    eventsUri,
                    null,
                    null,
                    null,
                    "_id ASC LIMIT " + limit
                )
            }

            var idString: String? = null
            var dataString: String? = null
            if (cursor != null) {
                var batchFull = false
                val jsonStringBuf = StringBuilder()
                // Rows are followed by ","; the last row, or the row that fills the batch, gets
                // "]" instead to close the array.
                var prefix = ","
                jsonStringBuf.append("[")
                while (cursor.moveToNext() && !batchFull) {
                    // The id is taken from the final row before it is decoded, so it is recorded
                    // even if that row is then skipped.
                    if (cursor.isLast) {
                        idString = cursor.getString(
                            cursor.getColumnIndexOrThrow("_id")
                        )
                        prefix = "]"
                    }
                    try {
                        var dataHash =
                            CastProvider.decode(
                                cursor.getString(
                                    cursor.getColumnIndexOrThrow(
                                        "data"
                                    )
                                )
                            )
                        // An empty decoded value is skipped; continue goes back to moveToNext, so
                        // the remaining rows are still read.
                        if (TextUtils.isEmpty(dataHash)) continue
                        // The split uses the last tab, so tabs inside the JSON are kept; rows with
                        // no tab are used as they are, without a hash check.
                        val splitedIndex = dataHash.lastIndexOf("\t")
                        if (splitedIndex > -1) {
                            // substring keeps the leading tab, which the replaceFirst below strips
                            // before comparing with the recomputed String.hashCode.
                            var storedHash = dataHash.substring(splitedIndex)
                            val tabRegex = "\t".toRegex()
                            storedHash = storedHash.replaceFirst(tabRegex, "")
                            dataHash = dataHash.substring(0, splitedIndex)
                            if (TextUtils.isEmpty(dataHash) || TextUtils.isEmpty(storedHash) ||
                                storedHash != dataHash.hashCode().toString()
                            ) {
                                // checksum fail. so skip
                                continue
                            }
                        }

                        // Compares character counts, not bytes. The row that crosses the limit is
                        // still appended below and ends the array, so the result can exceed
                        // maxTransactionSize by one record.
                        if (jsonStringBuf.length + dataHash.length > maxTransactionSize) {
                            prefix = "]"
                            idString = cursor.getString(
                                cursor.getColumnIndexOrThrow("_id")
                            )
                            batchFull = true
                        }
                        // Drops the record's last character, which is expected to be its closing
                        // brace, so sendTime can be added inside the same object.
                        jsonStringBuf.append(dataHash, 0, dataHash.length - 1)
                        jsonStringBuf.append(",\"sendTime\":")
                        // Every record in the batch gets the current wall-clock time when it is
                        // appended.
                        jsonStringBuf.append(System.currentTimeMillis())
                        jsonStringBuf.append("}")
                        jsonStringBuf.append(prefix)
                    } catch (e: Exception) {
                        LogTag.getLogger().warn("generateDataString error", e)
                    }
                }
                dataString = jsonStringBuf.toString()
            }

            // idString stays null when the cursor is null or has no rows, so callers get null
            // rather than an empty array.
            return if (idString != null) {
                arrayOf(idString, dataString)
            } else {
                null
            }
        } catch (e: Exception) {
            // Read failures are logged at debug level only and yield null, so the caller just has
            // nothing to send.
            LogTag.getLogger().debug(
                "Could not pull records for Nelo Data "
                        + "out of database. Waiting to send.", e
            )
            return null
        } finally {
            cursor?.close()
        }
    }

    @Synchronized
    fun getEventCount(projectUrl: String? = null, logType: Int? = null): Int {
        try {
            if (projectUrl == null) {
                contentResolver.query(
                    eventsUri,
                    arrayOf("_id"),
                    null,
                    null,
                    null
                ).use { cursor -> return cursor!!.count }
            }
            var selection = "url=?"
            var selectionArgs: Array<String?> = arrayOf(projectUrl)
            logType?.let {
                selection += " and log_type=?"
                selectionArgs = arrayOf(projectUrl, logType.toString())
            }
            contentResolver.query(
                eventsUri,
                arrayOf("_id"),
                selection,
                selectionArgs,
                null
            ).use { cursor -> return cursor!!.count }
        } catch (e: Exception) {
            LogTag.getLogger().warn("getCount error", e)
        }
        return -1
    }

    fun getMaxCacheSize(): Long {
        // Resolution order: the cached field, then SdkConfig when DeviceUtils2 says so, then the
        // stored value (which is cached), then a fixed 16777216-byte default. The config and
        // default results are not cached, so they are looked up again on each call.
        if (cacheSize != -1L) {
            return cacheSize
        }
        return if (DeviceUtils2.shouldUseConfigCacheSize(context)) {
            SdkConfig.getMaxCacheSize()
        } else {
            val savedCacheSize = loadCacheSize()
            if (savedCacheSize != -1L) {
                cacheSize = savedCacheSize
                savedCacheSize
            } else {
                16777216L
            }
        }
    }

    fun getProjectVersion(project: String): String {
        // "NoSavedVersion" is returned when no row matches or the query fails.
        var projectVersion: String = "NoSavedVersion"
        var cursor: Cursor? = null
        try {
            // The project string is passed as the raw selection, and the provider decides how to
            // match it; the last returned row's first column wins.
            cursor = contentResolver.query(
                projectVersionUri,
                null,
                project, null, null
            )
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    projectVersion = cursor.getString(0)
                }
            }
        } catch (e: Exception) {
            LogTag.getLogger().warn("getProjectVersion error", e)
        } finally {
            cursor?.close()
        }
        return projectVersion
    }

    @Synchronized
    fun getUrls(logType: Int? = null): List<String> {
        val urls: MutableList<String> = ArrayList()
        var cursor: Cursor? = null
        try {
            val projection = arrayOf("distinct url")
            val selection: String
            var selectionArgs: Array<String>? = null
            if (logType == null) {
                selection = "url IS NOT NULL GROUP BY url"
            } else {
                selection =
                    "log_type = ? and url IS NOT NULL GROUP BY url"
                selectionArgs =
                    arrayOf(logType.toString())
            }
            val sortOrder = "MIN(created_at) ASC"
            cursor = contentResolver.query(
                eventsUri,
                projection,
                selection, selectionArgs, sortOrder
            )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // A row whose url column cannot be read is logged and skipped, and the rest of
                    // the list is still collected.
                    try {
                        val urlIndex = cursor
                            .getColumnIndexOrThrow("url")
                        val url = cursor.getString(urlIndex)
                        urls.add(url)
                    } catch (e: Exception) {
                        LogTag.getLogger().warn("generateDataString error", e)
                    }
                }
            }
        } catch (e: Exception) {
            LogTag.getLogger().warn("getURLs error", e)
        } finally {
            cursor?.close()
        }
        return urls
    }

    /**
     * Has an empty body; calling it has no effect beyond initializing the object if this is its
     * first access.
     */
    fun doNothing() {

    }
}
