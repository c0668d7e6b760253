/*
 * Provides the two navigation actions from the developer menu: one to the live API test screen and
 * one to the short clip API test screen. Each call returns a new action that carries no arguments.
 */
package com.navercorp.android.selective.ui.setting.item

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.navercorp.android.selective.R

public class DevMenuFragmentDirections private constructor() {
  public companion object {
    public fun actionToLiveApiTestFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_devMenuFragment_to_liveApiTestFragment)

    public fun actionToShortClipApiTestFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_devMenuFragment_to_shortClipApiTestFragment)
  }
}
