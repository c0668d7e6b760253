/*
 * Uses a content provider, which Android creates before the Application's onCreate, to construct
 * ScreenLifecycleTracker early. All of its data methods return null or zero.
 */
package com.navercorp.ntracker.ntrackersdk

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.SystemClock
import com.navercorp.ntracker.ntrackersdk.util.Logger

/**
 * 이 파일의 목적은 Application.onCreate() 이전에 실행해야 하는
 * ScreenLifecycleTracker 의 단초를 마련하기 위함임.
 */
internal class NTrackerInitProvider : ContentProvider() {

    companion object {
        private val TAG = NTrackerInitProvider::class.qualifiedName ?: "NTrackerInitProvider"
        const val AUTHORITY = "com.navercorp.ntracker.sdk.initprovider"
    }

    private var startTime = SystemClock.elapsedRealtime()

    override fun attachInfo(context: Context, info: ProviderInfo) {
        Logger.info(TAG, "authority name : ${info.authority}")
        // Per the message, an authority equal to this literal means the manifest's
        // applicationId-based authority was not filled in, and failing stops startup.
        if (AUTHORITY == info.authority) {
            throw IllegalStateException(
                "Incorrect provider authority in manifest. Most likely due to a " +
                        "missing applicationId variable in application's build.gradle."
            )
        }
        super.attachInfo(context, info)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    /**
     * apply runs the block on ScreenLifecycleTracker, then run discards the result so onCreate
     * returns false. The !! and the cast throw if the context is null or not an Application.
     */
    override fun onCreate() = ScreenLifecycleTracker.apply {
        this@NTrackerInitProvider.context!!.let {
            ScreenLifecycleTracker(it as Application)
        }
    }.run { false }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
