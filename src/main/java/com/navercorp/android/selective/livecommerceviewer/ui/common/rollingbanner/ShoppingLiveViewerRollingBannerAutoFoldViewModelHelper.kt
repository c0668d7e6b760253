/*
 * Folds the rolling banner automatically 3800 ms after the viewer reaches the banner position
 * canAutoFold accepts. Each emission of the listener's status flow, and each tryAutoFold call,
 * checks canAutoFold and restarts one delayed job, which checks again before calling foldBanner.
 * autoFoldJob and foldSuppressed are the shared state. suppressAutoFold blocks folding until
 * resumeAutoFold clears the flag, and a banner tag change cancels the pending job. The collector
 * is launched on listener.scope during construction.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.differsByPair
import com.navercorp.android.selective.livecommerceviewer.tools.extension.sizeWithAddable
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class ShoppingLiveViewerRollingBannerAutoFoldViewModelHelper(
    val listener: Listener,
) {

    /**
     * Every property is read fresh on each canAutoFold call, so the listener must reflect current
     * UI state.
     */
    interface Listener {
        val isAutoFoldEnabled: Boolean
        val bannerIndex: Int
        val bannerList: List<ShoppingLiveViewerRollingBannerType>?
        val isBannerFolded: Boolean
        val scope: CoroutineScope
        val liveStatusFlow: SharedFlow<Unit>

        fun foldBanner()
    }

    companion object {
        private val TAG = ShoppingLiveViewerRollingBannerAutoFoldViewModelHelper::class.java.simpleName

        /**
         * 자동 배너 접기 시간입니다.
         */
        private const val DELAY_MS: Long = 3800
    }

    /**
     * At most one pending fold exists because launchAutoFold cancels the earlier job before
     * replacing it.
     */
    private var autoFoldJob: Job? = null

    private var foldSuppressed: Boolean = false

    /**
     * liveStatusFlow is read on first use inside the collector coroutine, not when the field is
     * initialized.
     */
    private val statusFlowLazy = lazy { listener.liveStatusFlow }
    private val statusFlow by statusFlowLazy

    init {
        initCollectors()
    }

    private fun launchAutoFold() {
        autoFoldJob?.cancel()
        autoFoldJob = listener.scope.launch {
            delay(DELAY_MS)
            // Checking again after the delay means a banner change, a fold or suppression during
            // the wait stops the fold.
            if (canAutoFold()) {
                val lastBannerList = listener.bannerList?.map { it.tag }
                Logger.debugLog(
                    TAG, "$TAG > autoFold, lastBannerList:$lastBannerList"
                )
                listener.foldBanner()
            } else {
                // The job ends cancelled, so isAutoFoldRunning returns false for it.
                cancel()
            }
        }
    }

    private fun initCollectors() {
        listener.scope.launch {
            // collectLatest cancels only its own block, and a pending fold runs as a separate job
            // on listener.scope.
            statusFlow.filterNotNull().collectLatest {
                if (canAutoFold()) {
                    launchAutoFold()
                }
            }
        }
    }

    private fun canAutoFold(): Boolean {
        // The index must equal sizeWithAddable() minus one, the banner must be unfolded, folding
        // not suppressed and auto fold enabled.
        return listener.bannerIndex == listener.bannerList.sizeWithAddable() - 1 && !listener.isBannerFolded && !foldSuppressed && listener.isAutoFoldEnabled
    }

    // region ui event

    fun onBannerListChanged(
        oldBannerList: List<ShoppingLiveViewerRollingBannerType>?,
        newBannerList: List<ShoppingLiveViewerRollingBannerType>,
    ) {
        val isBannerUpdated = newBannerList.differsByPair(oldBannerList) { (last, current) ->
            // tag 가 달라진 경우 자동 접기를 초기화합니다.
            last.tag != current.tag
        }

        if (isBannerUpdated) {
            cancelAutoFold()
        }
    }

    /**
     * 자동 접기 작업을 취소합니다.
     */
    fun cancelAutoFold() {
        autoFoldJob?.cancel()
        autoFoldJob = null
    }

    /**
     * 자동 접기 작업이 취소되지 않은 채 조건을 만족하면 job 을 비우고 true 를 반환합니다.
     */
    fun isAutoFoldRunning(): Boolean {
        // Only a job that passes isCompleted and is not cancelled counts; the reference is then cleared,
        // so a second call returns false.
        return (autoFoldJob?.isCompleted == true && autoFoldJob?.isCancelled == false).takeIf {
            it
        }?.also {
            autoFoldJob = null
        } ?: false
    }

    /**
     * A pending job is not cancelled here, but it sees the flag after its delay and stops without
     * folding.
     */
    fun suppressAutoFold() {
        foldSuppressed = true
    }

    fun tryAutoFold() {
        if (canAutoFold()) {
            launchAutoFold()
        }
    }

    /**
     * Clearing the flag starts no timer, so a new status emission or tryAutoFold call is needed to
     * fold.
     */
    fun resumeAutoFold() {
        foldSuppressed = false
        cancelAutoFold()
    }
    // endregion
}
