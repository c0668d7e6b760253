/*
 * Handles clicks on the channel's subscription area: it logs a subscribe or unsubscribe click
 * event carrying the given area position, then asks the view model to toggle the alarm.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerChannelBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient

class SubscriptionAreaClickListener(
    private val binding: FragmentShoppingLiveViewerChannelBinding,
    private val fragment: ShoppingLiveViewerChannelFragment
) : (IntArray) -> Unit {

    override fun invoke(areaPosition: IntArray) {
        onSubscriptionAreaClick(areaPosition)
    }

    /**
     * The label is read before the toggle, so it reflects the state prior to this click; if
     * viewModel is null the event is still logged but nothing toggles.
     */
    fun onSubscriptionAreaClick(areaPosition: IntArray) {
        // The label shows the subscribed text, so this click unsubscribes
        if (binding.tvChannelAlarm.text.contains(fragment.getString(R.string.channel_subscribed))) {
            ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_UNSUB, areaPosition)
        } else {
            ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_SUB, areaPosition)
        }
        fragment.viewModel?.onClickAlarm()
    }
}
