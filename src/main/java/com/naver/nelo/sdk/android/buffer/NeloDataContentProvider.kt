/*
 * Routes each request by the last segment of its URI: "events" reads and writes rows of the events
 * table, and any other name is a single value in the settings table, stored under that name.
 * Project versions are the exception, kept as "project_version:" plus the project token. onCreate
 * must run first, as it sets the shared SDK context and creates the helper that every other method
 * opens the database through.
 */
package com.naver.nelo.sdk.android.buffer

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import com.naver.nelo.sdk.android.SdkContextProvider
import java.util.UUID

/**
 * The SDK's store, shared by the app's processes under content://<package>.NeloDataContentProvider: the buffered
 * logs (events) and single values (events_cache_size, install_id, project_version per project token,
 * suspicious_anr). Created when the app's process starts, it also gives the SDK its context.
 */
class NeloDataContentProvider : ContentProvider() {
    /**
     * Set in onCreate; any request before that throws UninitializedPropertyAccessException.
     */
    private lateinit var helper: OpenHelper

    /**
     * Schema version 1 in the database file named by DATABASE_NAME.
     */
    private class OpenHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // _id grows with each insert, so a lower id means an older log; rows without data or
            // created_at are refused by the NOT NULL rules.
            db.execSQL(
                "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL, " +
                    "upload_mark INTEGER NOT NULL DEFAULT 0, created_at INTEGER NOT NULL, url TEXT, log_type INTEGER)"
            )
            // The primary key on name keeps one row per setting, which writeSetting relies on to
            // overwrite.
            db.execSQL("CREATE TABLE settings (name TEXT PRIMARY KEY, value TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    override fun onCreate(): Boolean {
        // Without a context the provider reports failure and helper is never set.
        val context = context ?: return false
        // The context is shared before the database is opened, so SDK code that calls getContext
        // works as soon as this provider exists.
        SdkContextProvider.instance.init(context)
        helper = OpenHelper(context)
        return true
    }

    private fun table(uri: Uri): String = uri.lastPathSegment ?: throw IllegalArgumentException("uri $uri")

    /**
     * Null both when no row exists and when the stored value is null.
     */
    private fun readSetting(name: String): String? {
        helper.readableDatabase.query("settings", arrayOf("value"), "name = ?", arrayOf(name), null, null, null)
            .use { cursor -> return if (cursor.moveToFirst()) cursor.getString(0) else null }
    }

    private fun writeSetting(name: String, value: String?) {
        val values = ContentValues()
        values.put("name", name)
        values.put("value", value)
        // CONFLICT_REPLACE turns a second write of the same name into a replacement of the old
        // row.
        helper.writableDatabase.insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // Only events returns real table rows; every other name returns a one-column cursor named
        // after it.
        return when (val table = table(uri)) {
            EVENTS -> helper.readableDatabase.query(
                EVENTS, projection, selection, selectionArgs, null, null, sortOrder
            )
            // The read and the write share one lock, so two first reads at once can't each make
            // and return a different id.
            INSTALL_ID -> synchronized(this) {
                // The install id is made on the first read and kept from then on.
                val installId = readSetting(INSTALL_ID) ?: UUID.randomUUID().toString().also {
                    writeSetting(INSTALL_ID, it)
                }
                single(table, installId)
            }
            // The selection names the project whose version is asked for.
            PROJECT_VERSION -> single(table, readSetting("$PROJECT_VERSION:$selection"))
            // Stored as text and handed back as a Long, e.g. "16777216" becomes 16777216L; text
            // that isn't a number throws NumberFormatException.
            CACHE_SIZE -> single(table, readSetting(CACHE_SIZE)?.toLong())
            else -> single(table, readSetting(table))
        }
    }

    /**
     * One row with the value, or no row when nothing is stored.
     */
    private fun single(column: String, value: Any?): Cursor = MatrixCursor(arrayOf(column)).apply {
        if (value != null) addRow(arrayOf(value))
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Null values write nothing and return null.
        values ?: return null
        return when (val table = table(uri)) {
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so the result is
            // e.g. .../events/42 or .../events/-1.
            EVENTS -> ContentUris.withAppendedId(uri, helper.writableDatabase.insert(EVENTS, null, values))
            PROJECT_VERSION -> {
                // With token "abc" the key is "project_version:abc", which query reads back when
                // "abc" is passed as the selection; a missing token gives the key
                // "project_version:null".
                writeSetting("$PROJECT_VERSION:${values.getAsString("project_token")}", values.getAsString(PROJECT_VERSION))
                uri
            }
            else -> {
                // The value is taken from the column with the same name as the setting, e.g.
                // "suspicious_anr".
                writeSetting(table, values.getAsString(table))
                uri
            }
        }
    }

    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        // Settings fall back to ContentProvider's default, which calls insert once for each value.
        if (table(uri) != EVENTS) return super.bulkInsert(uri, values)
        val db = helper.writableDatabase
        // One transaction makes the batch a single commit. An exception before
        // setTransactionSuccessful rolls back every row, while a row that insert rejects with -1
        // is skipped and the rest still commit.
        db.beginTransaction()
        try {
            for (each in values) {
                db.insert(EVENTS, null, each)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return values.size
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return when (val table = table(uri)) {
            // For settings the selection is ignored and only the row named by the URI is removed;
            // the result is the number of rows deleted.
            EVENTS -> helper.writableDatabase.delete(EVENTS, selection, selectionArgs)
            else -> helper.writableDatabase.delete("settings", "name = ?", arrayOf(table))
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        // Settings can't be updated this way; they are rewritten through insert.
        if (table(uri) != EVENTS || values == null) return 0
        return helper.writableDatabase.update(EVENTS, values, selection, selectionArgs)
    }

    override fun getType(uri: Uri): String? = null

    companion object {
        const val DATABASE_NAME = "nelologdata"
        private const val EVENTS = "events"
        /**
         * These names serve both as URI path segments and as keys in the settings table.
         */
        private const val CACHE_SIZE = "events_cache_size"
        private const val INSTALL_ID = "install_id"
        private const val PROJECT_VERSION = "project_version"
    }
}
