/*
 * Holds the arguments for a short-clip modification and, when invoked with a FragmentActivity,
 * runs modifyShortClip in a coroutine in that activity's lifecycle scope.
 */
package com.navercorp.android.selective.live.config

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.tools.extension.safeLaunch

internal class ModifyShortClipHandler(
    private val activity: FragmentActivity,
    private val skipPrecaution: Boolean,
    private val shortClipId: Long,
    private val activityResultLauncher: ActivityResultLauncher<Intent>,
    private val isFromShortClipList: Boolean
) : (FragmentActivity) -> Unit {
    /**
     * The passed owner supplies only the coroutine scope; modifyShortClip receives the activity
     * captured at construction, which need not be the same instance.
     */
    override fun invoke(owner: FragmentActivity) {
        owner.lifecycleScope.safeLaunch(
            tag = "LiveSdkManager"
        ) {
            modifyShortClip(
                activity,
                skipPrecaution,
                shortClipId,
                activityResultLauncher,
                isFromShortClipList
            )
        }
    }
}
