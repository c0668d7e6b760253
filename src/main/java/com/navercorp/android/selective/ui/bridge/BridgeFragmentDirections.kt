/*
 * Builds the navigation directions out of the bridge screen. Three destinations need only an
 * action id. The web view destination carries a url and a needDestroyEvent flag in a Bundle, and
 * the receiving screen must read them under the same key names.
 */
package com.navercorp.android.selective.ui.bridge

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.navercorp.android.selective.R

class BridgeFragmentDirections private constructor() {
  public companion object {
    public fun actionBridgeFragmentToNotificationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_bridgeFragment_to_notificationFragment)

    public fun actionBridgeFragmentToPrompterListFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_bridgeFragment_to_prompterListFragment)

    public fun actionBridgeFragmentToWebViewFragment(url: String, needDestroyEvent: Boolean =
        false): NavDirections = ActionBridgeFragmentToWebViewFragment(url, needDestroyEvent)

    public fun actionBridgeFragmentToNavSetting(): NavDirections =
        ActionOnlyNavDirections(R.id.action_bridgeFragment_to_nav_setting)

    private data class ActionBridgeFragmentToWebViewFragment(
      public val url: String,
      public val needDestroyEvent: Boolean = false,
    ) : NavDirections {
      public override val actionId: Int = R.id.action_bridgeFragment_to_webViewFragment

      // A new Bundle is built on every read of arguments. needDestroyEvent is written as false
      // unless the caller passed true.
      public override val arguments: Bundle
        get() {
          val result = Bundle()
          result.putString("url", this.url)
          result.putBoolean("needDestroyEvent", this.needDestroyEvent)
          return result
        }
    }
  }
}
