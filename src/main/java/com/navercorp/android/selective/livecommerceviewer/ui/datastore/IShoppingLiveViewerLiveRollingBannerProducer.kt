/*
 * Extends the live producer with the extra reads and writes the live rolling banner view model
 * needs: a banner time setter, plus picture-in-picture, chat fold, group-live and time-machine
 * flags.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.SharedFlow

interface IShoppingLiveViewerLiveRollingBannerProducer :
    IShoppingLiveViewerLiveProducer {
    fun setBannerTime(value: Long?)

    /* Asked for by the live rolling banner view model. */
    val pipLiveData: LiveData<Boolean>
    val chatFoldedLiveData: LiveData<Boolean>
    fun isChatFolded(): Boolean
    fun isWriteChatMode(): Boolean
    fun setGroupLiveId(value: Long?)
    fun isGroupLive(): Boolean
    val isLiveTimeMachineFinishViewShown: LiveData<Boolean>
}
