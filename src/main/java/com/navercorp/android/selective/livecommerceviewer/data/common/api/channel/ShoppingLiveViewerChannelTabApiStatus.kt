/*
 * Maps a channel tab's API state to the drawable for its status view, with each constant supplying
 * its own version of the abstract lookup.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.channel

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTab

enum class ShoppingLiveViewerChannelTabApiStatus {
    LOADING {
        // Ignores the tab and returns the same drawable for every tab.
        override fun getStatusViewResId(currentTab: ShoppingLiveViewerChannelTab?): Int =
            R.drawable.J2
    },
    ERROR {
        // ERROR and SUCCESS both return -1 instead of a drawable id.
        override fun getStatusViewResId(currentTab: ShoppingLiveViewerChannelTab?): Int =
            -1
    },
    EMPTY {
        override fun getStatusViewResId(currentTab: ShoppingLiveViewerChannelTab?): Int =
            when (currentTab) {
                ShoppingLiveViewerChannelTab.PRODUCT -> R.drawable.M2
                ShoppingLiveViewerChannelTab.LIVE -> R.drawable.I2
                ShoppingLiveViewerChannelTab.SHORT_CLIP -> R.drawable.Q2
                ShoppingLiveViewerChannelTab.COLLABORATION -> R.drawable.I2
                else -> -1
            }
    },
    SUCCESS {
        override fun getStatusViewResId(currentTab: ShoppingLiveViewerChannelTab?): Int =
            -1
    },
    /**
     * This semicolon ends the constant list and is required before the abstract member below.
     */
    ;

    abstract fun getStatusViewResId(currentTab: ShoppingLiveViewerChannelTab?): Int
}
