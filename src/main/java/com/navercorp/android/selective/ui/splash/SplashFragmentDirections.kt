/*
 * Creates the three argument-free navigation actions out of the splash screen: to login, to bridge
 * and to channel-name setting. Each one carries only its action id.
 */
package com.navercorp.android.selective.ui.splash

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.navercorp.android.selective.R

class SplashFragmentDirections private constructor() {
    companion object {
        fun actionToLoginFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_splashFragment_to_loginFragment)

        fun actionToBridgeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_splashFragment_to_bridgeFragment)

        fun actionToChannelNameSettingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_splashFragment_to_channelNameSettingFragment)
    }
}
