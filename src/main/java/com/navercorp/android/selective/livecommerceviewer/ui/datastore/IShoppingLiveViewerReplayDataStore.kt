/*
 * Declares the read side of the replay viewer's shared state on top of the full data store. It
 * exposes replay extra data, control visibility, playing, loading, ended, count and readiness,
 * plus live info, status and web data. State comes as LiveData or StateFlow, which hold a current
 * value, while web data and refresh signals come as SharedFlows of events. Synchronous is-queries
 * let view models check a flag at the moment of a decision without observing it. The replay
 * producer and replay highlight producer extend this contract with setters.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayCountResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface IShoppingLiveViewerReplayDataStore :
    IShoppingLiveViewerFullDataStore {
    fun isHighlightEnabled(): Boolean

    fun isReplayPlaying(): Boolean

    val replayExtraResult: LiveData<ShoppingLiveReplayExtraResult>

    val replayControlsVisible: LiveData<Boolean>

    val playingFlow: StateFlow<Boolean>

    val highlightVisible: LiveData<Boolean>

    /**
     * Nullable, so null is a third state apart from true and false, and collectors must handle it.
     */
    val loadingFlow: StateFlow<Boolean?>

    val endedFlow: StateFlow<Boolean>

    val replayCountFlow: StateFlow<ShoppingLiveViewerReplayCountResult?>

    val refreshChatFlow: StateFlow<Boolean>

    val progressVisible: LiveData<Boolean>

    /**
     * A plain Boolean read at call time, with no observable form here.
     */
    val isPollingActive: Boolean

    val liveInfo: LiveData<ShoppingLiveViewerLiveInfoResult>

    val replayReady: LiveData<Boolean>

    /**
     * Redeclared without a body, so each implementation must supply isMuted itself. muted below is
     * the observable form.
     */
    override val isMuted: Boolean

    val liveStatus: LiveData<ShoppingLiveStatus>

    /**
     * Carries Unit, so it signals only that a refresh happened, with no payload. It uses the same
     * flow type as webDataFlow rather than the StateFlow type of the state members.
     */
    val refreshEvent: SharedFlow<Unit>

    val webDataFlow: SharedFlow<ShoppingLiveViewerWebDataResult>


    /* Members the implementation (ShoppingLiveViewerReplayDataStore) has under these names. */
    val replayExtra: LiveData<ShoppingLiveReplayExtraResult>
    val loading: LiveData<Boolean>
    val highlightSelected: LiveData<Boolean>
    val muted: LiveData<Boolean>
    val replayCount: StateFlow<ShoppingLiveViewerReplayCountResult?>
    /**
     * Holds Boolean?, unlike the non-null playingFlow, so collectors must handle null.
     */
    val replayPlaying: StateFlow<Boolean?>
    val replayWebData: SharedFlow<ShoppingLiveViewerWebDataResult>
    fun isReplayControlsVisible(): Boolean

    /* Asked for by the replay like, promotion and heads-up view models. */
    fun isLikeEnabled(): Boolean
    val suddenQuizStateLive: LiveData<Boolean>
    fun isSuddenQuizShowing(): Boolean
    fun isQuizEventShowing(): Boolean
    val overlayVisible: LiveData<Boolean>
    fun isPromotionBlocked(): Boolean
    fun isOverlayShowing(): Boolean
    fun isPromotionSuppressed(): Boolean
    fun isModalShowing(): Boolean
    fun isDialogShowing(): Boolean
}
