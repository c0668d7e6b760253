/*
 * Declares replay chat state both as LiveData to observe and as plain Boolean values read on
 * demand, plus setters for folding and full dimming; it overrides configurationChangeEvent as a
 * SharedFlow of Boolean.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.SharedFlow

/**
 * [IShoppingLiveViewerReplayDataStore] 중 다시보기 채팅 관련 데이터 생산자
 */
interface IShoppingLiveViewerReplayChatProducer : IShoppingLiveViewerReplayDataStore {



    val isChatFolded: LiveData<Boolean>

    override val configurationChangeEvent: SharedFlow<Boolean>

    val isPopupShown: LiveData<Boolean>

    val isDisplayStatus: LiveData<Boolean>

    val isSheetOpen: Boolean

    val isLoaded: Boolean

    val isEnded: Boolean


    val isPlaying: Boolean

    val isChatLocked: Boolean

    val chatFolded: Boolean

    fun setChatFolded(value: Boolean)

    fun setFullDimmed(value: Boolean)
}
