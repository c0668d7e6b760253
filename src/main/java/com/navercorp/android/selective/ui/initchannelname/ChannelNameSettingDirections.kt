/*
 * Holds the navigation action from channel-name setting to the bridge screen, reachable only
 * through the companion.
 */
package com.navercorp.android.selective.ui.initchannelname

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.navercorp.android.selective.R

class ChannelNameSettingDirections private constructor() {
    companion object {
        /**
         * An action-only direction, so it passes no arguments.
         */
        fun toBridgeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_channelNameSettingFragment_to_bridgeFragment)
    }
}
