/*
 * Carries out the screen changes a scheme link asks for, on behalf of a host activity and its
 * NavController. Most methods navigate straight to a destination id and pass their arguments as a
 * Bundle built from generated Args classes. Profile editing first requests the user's profile and
 * navigates from the first callback; the second callback runs finishActivityIfNeed instead.
 * Starting live runs only while the activity is valid, and it finishes the activity after the
 * start flow emits.
 */
package com.navercorp.android.selective.ui.push

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.extension.executeIfValid
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.ui.my.MyProfileManager
import com.navercorp.android.selective.ui.setting.profileedit.ProfileEditFragmentArgs
import com.navercorp.android.selective.ui.webview.SelectiveWebViewFragmentArgs
import kotlinx.coroutines.flow.first

class SchemeNavigator(
    private val activity: FragmentActivity,
    private val navController: NavController,
    private val finishActivityIfNeed: () -> Unit
) {
    fun navigateToProfileEdit() {
        MyProfileManager.requestMyProfile({ profile ->
            navController.navigate(R.id.nav_profile_edit, ProfileEditFragmentArgs(profile).toBundle())
        }, {
            finishActivityIfNeed()
        })
    }

    fun navigateToAbout() {
        navController.navigate(R.id.nav_about)
    }

    fun navigateToSetting() {
        navController.navigate(R.id.nav_setting)
    }

    /**
     * Both parameters have defaults, so a bare call starts live with LiveStartType.NONE and no
     * result launcher.
     */
    fun navigateToLive(
        startType: LiveStartType = LiveStartType.NONE,
        launcher: ActivityResultLauncher<Intent>? = null
    ) {
        activity.executeIfValid {
            // lifecycleScope resolves on the lambda's receiver because SchemeNavigator is not a
            // LifecycleOwner. The coroutine is therefore cancelled along with that lifecycle, and
            // finish is then never reached.
            lifecycleScope.safeLaunch(TAG) {
                // Suspends on the returned flow before the activity is finished
                LiveSdkManager.startLive(activity, startType, launcher).first()
                // finish runs only after first() returns. If the flow completes without emitting,
                // first() throws and finish is not reached.
                activity.finish()
            }
        }
    }

    fun navigateToWebView(url: String, needDestroyEvent: Boolean = false) {
        // Goes straight to the destination id rather than through the PushFragment action, with
        // the same url and needDestroyEvent arguments.
        navController.navigate(
            R.id.webViewFragment,
            SelectiveWebViewFragmentArgs(url, needDestroyEvent).toBundle()
        )
    }

    companion object {
        private const val TAG = "SchemeNavigator"
    }
}
