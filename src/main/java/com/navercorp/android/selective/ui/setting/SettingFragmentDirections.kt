package com.navercorp.android.selective.ui.setting

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.navercorp.android.selective.R

/**
 * Navigation actions from the settings screen. Only the web view action carries arguments.
 */
class SettingFragmentDirections private constructor() {
  public companion object {
    public fun toWebView(url: String, needDestroyEvent: Boolean = false): NavDirections =
        ToWebView(url, needDestroyEvent)

    public fun toAboutFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingFragment_to_aboutFragment)

    public fun toDevMenuFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingFragment_to_devMenuFragment)

    private data class ToWebView(
      public val url: String,
      public val needDestroyEvent: Boolean = false,
    ) : NavDirections {
      public override val actionId: Int = R.id.action_settingFragment_to_webViewFragment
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
