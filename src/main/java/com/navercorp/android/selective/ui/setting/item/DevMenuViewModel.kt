/*
 * Lets the developer menu reset the channel name update state for the configured broadcaster. The
 * outcome is reported to the screen once, as a Boolean event.
 */
package com.navercorp.android.selective.ui.setting.item

import androidx.lifecycle.LiveData
import app.reset.ApiClients
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.tools.configuration.ConfigManager

class DevMenuViewModel: DisposableViewModel() {

    /**
     * This is a single-live event, so each result is delivered to an observer once rather than
     * being replayed.
     */
    private val mutableEvent = SingleLiveEvent<Boolean>()
    val event: LiveData<Boolean> = mutableEvent

    fun requestResetChannelName() {
        // The event is true on success and false on any error, and the subscription is bound to
        // this view model.
        ApiClients.api().resetChannelNameUpdated(ConfigManager.getBroadcasterId())
            .request().subscribe(
            { mutableEvent.value = true },
            { mutableEvent.value = false },
        ).bind(this)
    }

}
