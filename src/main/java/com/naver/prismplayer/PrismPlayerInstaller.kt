/*
 * Uses the ContentProvider onCreate hook, which runs at app startup, to install player defaults
 * without an explicit init call. It sets a fallback configuration from the Application and
 * registers LifecycleObserver for activity callbacks. It also attaches PlaybackAnalytics as an
 * observer of PlayerFocus. The data methods are stubs that return null or 0.
 */
package com.naver.prismplayer

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.naver.prismplayer.analytics.PlaybackAnalytics
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PrismPlayer

/**
 * PrismPlayer를 초기화하기 위한 ContentProvider
 */
class PrismPlayerInstaller : ContentProvider() {
    override fun onCreate(): Boolean {
        (context?.applicationContext as? Application)?.let {
            // This line and the lifecycle registration are skipped when the context is missing or
            // is not an Application.
            PrismPlayer.fallbackConfig = ResolvedPlayerConfig(BaseConfiguration(it, 0, "default"))
            it.registerActivityLifecycleCallbacks(LifecycleObserver)
        }
        // Runs even when no Application was found.
        PlayerFocus.addObserver(PlaybackAnalytics)
        return true
    }

    /**
     * No data is served; insert, update and delete report no changes.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
