/*
 * Persists log entries in a per-table SQLite database file and reads them back in batches. Each
 * entry's data is Base64-encoded from UTF-8 on insert and decoded on read, stored beside an
 * autoincrement ID and a timestamp. The nested OpenHelper creates the table when the database is
 * first opened. If constructing the helper fails, the table counts as closed: every operation
 * returns an empty list, 0 or -1, or does nothing. maxEntries bounds how many rows getEntries
 * returns and is the level truncate trims back to, with trimPadding extra rows removed each time.
 */
package com.navercorp.ntracker.ntrackersdk.util

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import android.util.Base64
import com.navercorp.ntracker.ntrackersdk.model.LogEntry
import java.util.Locale
import kotlin.math.max

class LogTable(context: Context, private val tableName: String) {
    /**
     * Holds the owning LogTable only to read its table name; the schema uses that name unchanged,
     * while the database file name is lowercased.
     */
    private class OpenHelper(context: Context, name: String, private val table: LogTable) : SQLiteOpenHelper(
        context, name, null, DATABASE_VERSION
    ) {
        override fun onCreate(db: SQLiteDatabase) {
            try {
                Logger.debugIfEnabled(tag, "onCreate : " + getTableName(table))
                db.execSQL(LogTable.createTableSql(getTableName(table)))
            } catch (e: Exception) {
            }
        }

        /**
         * Dropping and recreating discards every stored row whenever DATABASE_VERSION changes.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            try {
                Logger.debugIfEnabled(tag, "onUpgrade : " + getTableName(table))
                db.execSQL("DROP TABLE IF EXISTS " + getTableName(table))
                onCreate(db)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Defaults to 2048 rows, and setMaxEntries can change it at any time.
     */
    private var maxEntries = 2048
    private var trimPadding = 100

    private var openHelper: OpenHelper? = null

    init {
        if (!tableName.isNullOrEmpty()) {
            try {
                val logTablePrefix = if ("ntracker".contentEquals("ntrackerExt")) {
                    EXT_LOG_TABLE_PREFIX
                } else {
                    LOG_TABLE_PREFIX
                }
                // For a table name of "Events" the file becomes the chosen prefix plus
                // "_events.db", while the table inside keeps its original case.
                val tableName = "${logTablePrefix}_${this.tableName.lowercase(Locale.ROOT)}.db"
                Logger.debugIfEnabled(tag, "database file : $tableName")
                openHelper = OpenHelper(
                    context, tableName,
                    this@LogTable
                )
            } catch (ignored: Exception) {
            }
        } else {
            // An empty table name is rejected before any database helper is built.
            throw IllegalArgumentException("tableName")
        }
    }

    private fun encodeBase64(jsonData: String): String {
        val data = jsonData.toByteArray(Charsets.UTF_8)
        // NO_WRAP keeps the encoded text on one line, and decodeBase64 uses the same flag to
        // reverse it.
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }

    private fun decodeBase64(jsonData: String): String {
        val data = Base64.decode(jsonData, Base64.NO_WRAP)
        return String(data, Charsets.UTF_8)
    }

    private val isClosed: Boolean
        get() = openHelper == null

    fun count(): Int {
        if (isClosed) {
            return 0
        }

        return try {
            // queryNumEntries returns a Long, which is narrowed to Int here.
            DatabaseUtils.queryNumEntries(openHelper!!.readableDatabase, tableName).toInt()
        } catch (e: Exception) {
            Logger.debugIfEnabled(tag, "exception : " + e.message)
            0
        }
    }

    fun deleteAll() {
        if (isClosed) {
            return
        }

        try {
            openHelper!!.writableDatabase.delete(tableName, null, null)
            Logger.debugIfEnabled(tag, "deleteAllEntries ($tableName)")
        } catch (e: Exception) {
            Logger.debugIfEnabled(tag, "exception : " + e.message)
        }
    }

    fun deleteEntries(idList: List<Long>) {
        if (isClosed) {
            return
        }

        try {
            // Joins the ids into a comma-separated SQL list, so [3, 7] gives "ID IN (3, 7)".
            val strIds = TextUtils.join(", ", idList)
            Logger.debugIfEnabled(tag, "deleteEntries ($tableName) : " + idList.size)
            openHelper!!.writableDatabase.delete(tableName, "$COLUMN_ID IN ($strIds)", null)
        } catch (e: Exception) {
            Logger.debugIfEnabled(tag, "exception : " + e.message)
        }
    }

    fun getEntries(): MutableList<LogEntry> {
        val rv = ArrayList<LogEntry>()
        val invalidEntries = ArrayList<Long>()

        if (isClosed) {
            return rv
        }

        var cursor: Cursor? = null
        try {
            // At most maxEntries rows are read in one call.
            val query = "SELECT * FROM $tableName LIMIT $maxEntries"
            cursor = openHelper!!.readableDatabase.rawQuery(query, null)
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position, which relies on the ID, TIMESTAMP, JSONDATA
                    // order in createTableSql.
                    val id = cursor.getLong(0)
                    val timestamp = cursor.getLong(1)
                    val jsonData = cursor.getString(2)

                    // Rows for which LogEntry.create returns null are collected for removal
                    // instead of being returned.
                    val entry = LogEntry.create(timestamp, decodeBase64(jsonData), id, true)
                    if (entry != null) {
                        rv.add(entry)
                    } else {
                        invalidEntries.add(id)
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Logger.debugIfEnabled(tag, "exception : " + e.message)
        } finally {
            cursor?.close()
            // Rows that could not be turned into entries are removed
            if (invalidEntries.isNotEmpty()) {
                // Runs after the cursor is closed, and still runs when reading stopped early on an
                // exception.
                deleteEntries(invalidEntries)
            }
        }

        Logger.debugIfEnabled(tag, "getEntries (" + tableName + ") : " + rv.size)
        return rv
    }

    /**
     * Returns the new row ID, or -1 when the table is closed or the insert fails.
     */
    @Synchronized
    fun insert(entry: LogEntry): Long {
        if (isClosed) {
            return -1
        }

        var result: Long
        try {
            val values = ContentValues()
            values.put(COLUMN_TIMESTAMP, entry.timestamp)
            values.put(COLUMN_JSON_DATA, encodeBase64(entry.data))

            result = openHelper!!.writableDatabase.insert(tableName, null, values)
        } catch (e: Exception) {
            Logger.debugIfEnabled(tag, "exception : " + e.message)
            result = -1
        }
        return result
    }

    fun setMaxEntries(max: Int) {
        maxEntries = max
    }

    fun setTrimPadding(padding: Int) {
        trimPadding = padding
    }

    fun truncate() {
        if (isClosed) {
            return
        }

        val count = count()
        // Below the cap nothing is trimmed, so reaching maxEntries is what first triggers a
        // delete.
        if (count < maxEntries) {
            return
        }

        try {
            // With 2100 rows and maxEntries 2048, limit is 52 and offset is 152, so 152 rows go;
            // at exactly 2048 rows, 100 go.
            val limit = count - maxEntries
            val offset = max(0, limit) + trimPadding
            // Deletes the first offset IDs that the subquery yields.
            openHelper!!.writableDatabase.delete(
                tableName,
                "$COLUMN_ID IN (SELECT $COLUMN_ID FROM $tableName LIMIT $offset )",
                null
            )
            Logger.debugIfEnabled(tag, "truncate ($tableName) : $offset")
        } catch (e: Exception) {
            Logger.debugIfEnabled(tag, "exception : " + e.message)
        }
    }

    companion object {
        private const val DATABASE_VERSION = 1
        private const val LOG_TABLE_PREFIX = "ntracker_log_v2"
        private const val EXT_LOG_TABLE_PREFIX = "ntracker_ext_log_v2"

        private const val COLUMN_ID = "ID"
        private const val COLUMN_TIMESTAMP = "TIMESTAMP"
        private const val COLUMN_JSON_DATA = "JSONDATA"

        private val tag = LogTable::class.java.getSimpleName()

        private fun getTableName(table: LogTable): String {
            return table.tableName
        }

        /**
         * The column order here must match the positional reads in getEntries.
         */
        private fun createTableSql(tableName: String): String {
            return "CREATE TABLE IF NOT EXISTS " +
                    tableName +
                    "(" +
                    COLUMN_ID +
                    " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_TIMESTAMP +
                    " LONG NOT NULL," +
                    COLUMN_JSON_DATA +
                    " TEXT NOT NULL" +
                    ")"
        }
    }
}
