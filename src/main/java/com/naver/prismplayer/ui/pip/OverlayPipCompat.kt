/*
 * Provides an overlay-window substitute for picture-in-picture that is hosted by PlaybackService.
 * Permission means the draw-over-other-apps setting. If it is missing, the overlay settings screen
 * opens under request code 444, and setPipSize later delivers a fresh check when the result
 * carries that code. Once granted, the service starts with the session id and a bundle holding the
 * entrance rect. On success the activity finishes without a transition.
 */
package com.naver.prismplayer.ui.pip

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View

import com.naver.prismplayer.service.PlaybackService

open class OverlayPipCompat(private val activity: Activity, private val sessionId: Int?) : PipCompat() {
    private var pendingPermissionCallback: Pair<Int, ((Boolean) -> Unit)?>? = null

    override fun setEnterPipListener(block: (Boolean) -> Unit) {
        if (isPipSupported()) {
            block(true)
        } else {
            pendingPermissionCallback = 444 to block
            activity.startActivityForResult(Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${activity.packageName}")), 444)
        }
    }

    override fun enterPictureInPictureMode(view: View?, callback: (Throwable?) -> Unit) {
        // Without a session id it fails at once, before any permission check.
        sessionId ?: return callback(Throwable("no session id"))

        setEnterPipListener { hasPermission ->
            if (hasPermission) {
                PlaybackService.startWithLegacyCallback(
                    activity.applicationContext, sessionId, with(PipSession) { Bundle().setEntranceRect(view) }
                ) { _, error ->
                    if (error == null) {
                        activity.overridePendingTransition(0,0) // prevent animation
                        activity.finish()
                    }

                    // The error, or null, is reported in both cases; on success this happens after
                    // finish.
                    callback(error)
                }
            } else {
                callback(Throwable("no permission"))
            }
        }
    }

    override fun enablePip() {
        activity.finish()
    }

    /**
     * Nothing to release here.
     */
    override fun closePip() {

    }

    override fun isPipSupported(): Boolean {
        return Settings.canDrawOverlays(activity.baseContext)
    }

    override fun isPipMode(): Boolean {
        // A null session id counts as not in PiP; otherwise the service is asked whether that
        // session exists.
        return sessionId?.let {
            PlaybackService.hasSession(it) }
            ?: false
    }

    override fun setPipSize(requestCode: Int, resultCode: Int) {

        // Only a result whose request code matches delivers and clears the callback; other results
        // leave it pending.
        if (pendingPermissionCallback?.first == requestCode) {
            pendingPermissionCallback?.second?.invoke(isPipSupported())
            pendingPermissionCallback = null
        }
    }

    override fun updateActions() {}

}
