/*
 * Declares what the replay product views read from the replay data store: orientation, live info,
 * status, extra result, seek bar dragging and highlight visibility as LiveData, two flags read at
 * once, and a seek by position.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult

/**
 * [IShoppingLiveViewerReplayDataStore] 중 다시보기 상품 관련 데이터 생산자
 */
interface IShoppingLiveViewerReplayProductProducer : IShoppingLiveViewerReplayDataStore {


    val landscapeLiveData: LiveData<Boolean>

    val liveInfoResultLiveData: LiveData<ShoppingLiveViewerLiveInfoResult>

    val liveStatusLiveData: LiveData<ShoppingLiveStatus>

    val replayExtraResultLiveData: LiveData<ShoppingLiveReplayExtraResult>


    val draggingSeekBarLiveData: LiveData<Boolean>

    val highlightVisibleLiveData: LiveData<Boolean>


    /**
     * A plain value read at the moment of the call, beside draggingSeekBarLiveData, which is
     * observed instead.
     */
    val isDraggingSeekBar: Boolean

    val isPlaying: Boolean

    fun seekTo(positionMillis: Long)
}
