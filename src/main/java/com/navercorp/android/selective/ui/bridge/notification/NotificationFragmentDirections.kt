/*
 * Builds the navigation action from the notification screen to the web view screen. The companion
 * factory wraps the URL and flag in a private NavDirections, which packs them into a new Bundle
 * each time its arguments are read.
 */
package com.navercorp.android.selective.ui.bridge.notification

import android.os.Bundle
import androidx.navigation.NavDirections
import com.navercorp.android.selective.R

class NotificationFragmentDirections private constructor() {

    private data class ActionNotificationFragmentToWebViewFragment(
        val url: String,
        val needDestroyEvent: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_notificationFragment_to_webViewFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("url", this.url)
                // needDestroyEvent defaults to false when the caller leaves it out, so the bundle
                // always carries both keys.
                result.putBoolean("needDestroyEvent", this.needDestroyEvent)
                return result
            }
    }

    companion object NotificationFragmentDirectionsCompanion {
        fun actionToWebViewFragment(url: String, needDestroyEvent: Boolean = false):
            NavDirections = ActionNotificationFragmentToWebViewFragment(url, needDestroyEvent)
    }
}
