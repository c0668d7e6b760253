/*
 * Decides whether a one-time swipe guide should be shown in a viewer, and sends each decision to a
 * listener. The helper combines condition flows supplied by its listener. It then gates the result
 * on a stored preference and on swipe being enabled both in the SDK config and by the listener. A
 * finish event forces the result to false. The two factory functions build listeners for the live
 * and short clip viewers from their data stores and a callback supplied by the caller.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import kotlinx.coroutines.flow.MutableStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.take
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataStore

class ShoppingLiveViewerSwipeGuideHelper(
    private val listener: Listener,
) {
    interface Listener {
        val coroutineScope: CoroutineScope
        val swipeGuideShownFlow: StateFlow<Boolean>

        fun setSwipeGuideVisible(isSwipeGuideVisible: Boolean)
        fun isSwipeEnabled(): Boolean
    }

    interface LiveListener : Listener {
        val liveStateFlow: StateFlow<Boolean?>
    }

    interface ShortClipListener : Listener {
        val shortClipResultFlow: StateFlow<ShoppingLiveViewerShortClipResult?>
    }

    /**
     * Has no replay or buffer, so an event emitted while nothing collects the merged flow is
     * dropped.
     */
    private val finishSwipeGuideEvents = MutableSharedFlow<Unit>()

    init {
        val conditionFlows: MutableList<Flow<Boolean>> = mutableListOf(
            listener.swipeGuideShownFlow.map { !it },
        )

        // only the first known value counts as a condition
        if (listener is LiveListener) {
            // Live case: true only if the first non-null live state is false. Later changes are
            // ignored because take(1) ends this flow, and combine keeps its last value.
            conditionFlows.add(
                listener.liveStateFlow.filterNotNull().take(1).map { !it }
            )
        } else if (listener is ShortClipListener) {
            // Short clip case: becomes true once the first non-null result arrives, whatever that
            // result holds.
            conditionFlows.add(
                listener.shortClipResultFlow.filterNotNull().take(1).map { true }
            )
        }

        // combine emits nothing until every condition flow has emitted at least once, so the guide
        // stays at the initial false until then.
        merge(
            combine(conditionFlows) {
                // The preference and both swipe switches are read on each combine emission, not
                // observed, so a change to them takes effect only when some condition flow emits
                // again.
                val isSwipeGuideShown = ShoppingLiveViewerPreferenceManager.isSwipeGuideShown()
                val isSwipeEnable = ShoppingLiveViewerSdkUiConfigsManager.isSwipeEnable() && listener.isSwipeEnabled()
                // Despite its name, this is true only when every condition is true; for example,
                // [true, false] gives false.
                val anyTrue = it.all { it }

                Logger.debugLog(TAG, "conditions.all { it.isTrue() }:${anyTrue}, isSwipeGuideShown.not():${isSwipeGuideShown.not()}, isSwipeEnable:$isSwipeEnable")

                !isSwipeGuideShown && isSwipeEnable && anyTrue
            },
            finishSwipeGuideEvents.map { false },
        ).toStateFlow(
            scope = listener.coroutineScope,
            initialValue = false,
        ).let { flow ->
            listener.coroutineScope.launch {
                // Runs in the listener's scope, so cancelling that scope stops further visibility
                // updates.
                flow.collectLatest { listener.setSwipeGuideVisible(it) }
            }
        }
    }

    /**
     * Hides the guide: the emission reaches the merged flow as false. It is launched on the
     * listener's scope because emit is a suspending call.
     */
    fun updateFinishSwipeGuideEvent() {
        listener.coroutineScope.launch {
            finishSwipeGuideEvents.emit(Unit)
        }
    }

    companion object {
        private val TAG: String = ShoppingLiveViewerSwipeGuideHelper::class.java.simpleName
    }
}

/**
 * 라이브 뷰어용 스와이프 가이드 헬퍼 생성
 */
internal fun createLiveSwipeGuideHelper(
    dataStore: IShoppingLiveViewerFullDataStore,
    scope: CoroutineScope,
    isRequestOrientationDetermined: StateFlow<Boolean>,
    updateIsSwipeGuideVisibleDetermined: (Boolean) -> Unit
): ShoppingLiveViewerSwipeGuideHelper {
    return ShoppingLiveViewerSwipeGuideHelper(object : ShoppingLiveViewerSwipeGuideHelper.LiveListener {
        // A snapshot of the stored preference taken when the listener is built; nothing here
        // updates it afterwards.
        override val swipeGuideShownFlow: StateFlow<Boolean> =
            MutableStateFlow(ShoppingLiveViewerPreferenceManager.isSwipeGuideShown())

        // This flow never holds null, so the helper uses its value at collection time as the live
        // condition: the guide can show only if that value is false.
        override val liveStateFlow: StateFlow<Boolean> = isRequestOrientationDetermined

        // Swipe counts as enabled unless the request info turns the swipe feature off.
        override fun isSwipeEnabled(): Boolean =
            dataStore.requestInfo.isOffFeatureSwipe.not()

        override val coroutineScope: CoroutineScope
            get() = scope

        override fun setSwipeGuideVisible(isVisible: Boolean) {
            updateIsSwipeGuideVisibleDetermined(isVisible)
        }
    })
}

/**
 * 숏클립 뷰어용 스와이프 가이드 헬퍼 생성
 */
internal fun createShortClipSwipeGuideHelper(
    dataStore: IShoppingLiveViewerShortClipDataStore,
    scope: CoroutineScope,
    updateIsSwipeGuideVisibleDetermined: (Boolean) -> Unit
): ShoppingLiveViewerSwipeGuideHelper {
    return ShoppingLiveViewerSwipeGuideHelper(object : ShoppingLiveViewerSwipeGuideHelper.ShortClipListener {
        override val swipeGuideShownFlow: StateFlow<Boolean> =
            MutableStateFlow(ShoppingLiveViewerPreferenceManager.isSwipeGuideShown())

        // The store's LiveData is adapted to a StateFlow in the given scope; the helper skips its
        // null values.
        override val shortClipResultFlow: StateFlow<ShoppingLiveViewerShortClipResult?> =
            dataStore.shortClipResult.liveDataToStateFlow(scope, null)

        override fun isSwipeEnabled(): Boolean =
            dataStore.requestInfo.isOffFeatureSwipe.not()

        override val coroutineScope: CoroutineScope
            get() = scope

        override fun setSwipeGuideVisible(isVisible: Boolean) {
            updateIsSwipeGuideVisibleDetermined(isVisible)
        }
    })
}
