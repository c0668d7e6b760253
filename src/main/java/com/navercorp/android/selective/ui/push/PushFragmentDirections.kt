/*
 * Builds the navigation directions that lead away from the push screen, as NavDirections a
 * NavController can follow. Three routes carry only an action id. The web view route wraps its url
 * and needDestroyEvent flag in a private data class, and its arguments getter packs them into a
 * Bundle under keys with those same names.
 */
package com.navercorp.android.selective.ui.push

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class PushFragmentDirections private constructor() {

    companion object {
        /**
         * needDestroyEvent defaults to false, so a call with only a url yields a Bundle with
         * needDestroyEvent set to false.
         */
        fun `actionPushFragmentToWebViewFragment`(
            url: String,
            needDestroyEvent: Boolean = false
        ): NavDirections = ActionPushFragmentToWebViewFragment(url, needDestroyEvent)

        fun actionPushFragmentToPrompterListFragment(): NavDirections =
            ActionOnlyNavDirections(com.navercorp.android.selective.R.id.action_pushFragment_to_prompterListFragment)

        fun actionPushFragmentToNotificationFragment(): NavDirections =
            ActionOnlyNavDirections(com.navercorp.android.selective.R.id.action_pushFragment_to_notificationFragment)

        fun actionPushFragmentToNavSetting(): NavDirections =
            ActionOnlyNavDirections(com.navercorp.android.selective.R.id.action_pushFragment_to_nav_setting)
    }

    private data class ActionPushFragmentToWebViewFragment(
        val url: String,
        val needDestroyEvent: Boolean = false
    ) : NavDirections {
        override val actionId: Int = com.navercorp.android.selective.R.id.action_pushFragment_to_webViewFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("url", this.url)
                result.putBoolean("needDestroyEvent", this.needDestroyEvent)
                return result
            }
    }
}
