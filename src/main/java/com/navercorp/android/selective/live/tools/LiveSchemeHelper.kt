/*
 * Turns a deep-link Uri into an in-app action. LiveSchemeType.find classifies the Uri. Each case
 * then either shows an update dialog or starts a coroutine in the activity's lifecycleScope. That
 * coroutine collects the flow from a LiveSdkManager start call and then finishes the activity. The
 * Boolean result means the link was taken as handled, and the private launchers report that only
 * when the context is a FragmentActivity. hasLiveScheme answers the same question from the Uri
 * alone, without side effects.
 */
package com.navercorp.android.selective.live.tools

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.LiveStartType
import kotlinx.coroutines.flow.collect

object LiveSchemeHelper {
    private const val TAG = "LiveSchemeHelper"

    fun executeLiveScheme(
        context: Context,
        uri: Uri?,
        activityResultLauncher: ActivityResultLauncher<Intent>? = null
    ): Boolean {
        // A null Uri is treated like a non-live link and reported as not handled.
        uri ?: return false

        return when (LiveSchemeType.find(uri)) {
            LiveSchemeType.NONE -> false
            LiveSchemeType.UNSUPPORTED -> {
                // 호스트 앱이 아닐 경우 업데이트 필요하다고 알림을 띄운다.
                if (!LiveSdkManager.isHostApp()) {
                    showUnSupportedSchemeDialog(context)
                    true
                } else {
                    // In the host app an unsupported link is reported as not handled and no dialog
                    // is shown.
                    false
                }
            }

            LiveSchemeType.LIVE -> executeLiveScheme(context, activityResultLauncher)
            LiveSchemeType.LIVERESERVE -> executeLiveReserveScheme(
                context,
                activityResultLauncher
            )

            LiveSchemeType.SHORTCLIP -> {
                // A missing videoInfo parameter is passed on as an empty string, never as null.
                val videoInfo =
                    uri.getQueryParameter(LiveSchemeType.QUERY_PARAM_VIDEO_INFO) ?: ""
                executeShortClipScheme(context, videoInfo, activityResultLauncher)
            }

            LiveSchemeType.CREATESHORTCLIP -> {
                executeCreateShortClipScheme(context, activityResultLauncher)
            }
        }
    }

    /**
     * Mirrors executeLiveScheme's decision from the Uri alone, without showing dialogs or
     * launching anything. The execute path can still return false for the launch cases when the
     * context is not a FragmentActivity.
     */
    fun hasLiveScheme(uri: Uri?): Boolean {
        uri ?: return false
        return when (LiveSchemeType.find(uri)) {
            LiveSchemeType.NONE -> false
            LiveSchemeType.UNSUPPORTED -> !LiveSdkManager.isHostApp()
            else -> true
        }
    }

    private fun executeLiveScheme(
        context: Context,
        activityResultLauncher: ActivityResultLauncher<Intent>? = null
    ): Boolean {
        // Stays false unless the context is a FragmentActivity, since the coroutine needs its
        // lifecycleScope. It is set to true right after the coroutine is launched, so it means the
        // start was scheduled, not that it finished.
        var executeResult = false
        if (context is FragmentActivity) {
            context.lifecycleScope.safeLaunch(tag = TAG) {
                // collect() suspends until the flow returned by startLive completes, and only then
                // is the activity finished. A FragmentActivity that is not an AppCompatActivity
                // stays open.
                LiveSdkManager.startLive(
                    context,
                    LiveStartType.SHOW_RESERVE_LIVE_LIST,
                    activityResultLauncher = activityResultLauncher
                ).collect().also {
                    (context as? AppCompatActivity)?.finish()
                }
            }
            executeResult = true
        }
        return executeResult
    }

    /**
     * Same launch-then-finish pattern as executeLiveScheme, but for the create-short-clip link it
     * calls startShortClip with no video.
     */
    private fun executeCreateShortClipScheme(
        context: Context,
        activityResultLauncher: ActivityResultLauncher<Intent>? = null
    )
            : Boolean {
        var executeResult = false
        if (context is FragmentActivity) {
            context.lifecycleScope.safeLaunch(tag = TAG) {
                LiveSdkManager.startShortClip(
                    context,
                    activityResultLauncher = activityResultLauncher
                ).collect().also {
                    (context as? AppCompatActivity)?.finish()
                }
            }
            executeResult = true
        }
        return executeResult
    }

    /**
     * Same pattern as executeLiveScheme, differing only in the SHOW_RESERVE_TAB start type.
     */
    private fun executeLiveReserveScheme(
        context: Context,
        activityResultLauncher: ActivityResultLauncher<Intent>? = null
    ): Boolean {
        var executeResult = false
        if (context is FragmentActivity) {
            context.lifecycleScope.safeLaunch(tag = TAG) {
                LiveSdkManager.startLive(
                    context,
                    LiveStartType.SHOW_RESERVE_TAB,
                    activityResultLauncher = activityResultLauncher
                ).collect().also {
                    (context as? AppCompatActivity)?.finish()
                }
            }
            executeResult = true
        }
        return executeResult
    }

    /**
     * Same pattern again, with videoUri carrying the videoInfo query value into startShortClip.
     */
    private fun executeShortClipScheme(
        context: Context,
        videoUri: String,
        activityResultLauncher: ActivityResultLauncher<Intent>? = null
    ): Boolean {
        var executeResult = false
        if (context is FragmentActivity) {
            context.lifecycleScope.safeLaunch(tag = TAG) {
                LiveSdkManager.startShortClip(
                    context,
                    activityResultLauncher = activityResultLauncher,
                    videoUri = videoUri
                ).collect().also {
                    (context as? AppCompatActivity)?.finish()
                }
            }
            executeResult = true
        }
        return executeResult
    }

    private fun showUnSupportedSchemeDialog(context: Context) {
        val dialog =
            LiveOneButtonDialog(messageRes = R.string.unsupported_scheme_msg_for_update)
        // If the context is not a FragmentActivity, the dialog is built but never shown, yet
        // executeLiveScheme still returns true for the unsupported case.
        dialog.show((context as? FragmentActivity) ?: return)
    }
}
