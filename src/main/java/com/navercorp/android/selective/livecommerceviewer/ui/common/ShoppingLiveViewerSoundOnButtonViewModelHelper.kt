/*
 * Derives whether the sound-on button should show from six observed sources plus two values read
 * directly, and sends each result through a cancellable, delayed visibility update. Members such
 * as scope, fullDataStore, soundOnState and updateButtonVisibility come from the delegated impl.
 * The init block starts collecting the combined flow, so visibility follows the sources from
 * construction on. Callers only need to feed the drag state, though they may also call the delayed
 * update directly.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import androidx.lifecycle.asFlow

import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.combineLatestOf
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isFalse
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.isViewerOffFeatureSound

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerSoundOnButtonViewModelHelper(
    private val impl: IShoppingLiveViewerSoundOnButtonViewModelHelper
) : IShoppingLiveViewerSoundOnButtonViewModelHelper by impl {

    /**
     * drag 중인가
     */
    fun updateIsViewPagerDragging(
        isDragging: Boolean
    ) {
        // A StateFlow ignores a value equal to its current one, so repeating the same drag state
        // does not recompute visibility.
        draggingState.value = isDragging
    }

    private var visibilityJob: Job? = null

    /**
     * visible 설정 : 숨길 때는 DELAY 후에 반영
     */
    fun updateIsSoundOnButtonVisibleWithDelay(
        isVisible: Boolean?
    ) {
        // Each call cancels the previous pending update and starts its own coroutine, so a hide
        // waits DELAY (300 ms) while a show or null is applied at once.
        visibilityJob?.cancel()
        visibilityJob = scope.launch {
            if (isVisible.isFalse) {
                delay(DELAY)
            }
            updateButtonVisibility(isVisible)
        }
    }

    /**
     * Declared before isButtonVisible because properties initialize in declaration order; if it
     * were moved below, the combine would capture a null flow.
     */
    private val draggingState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val isButtonVisible: Flow<Boolean?> = combineLatestOf(
        fullDataStore.isSwipeGuideVisibleDetermined.asFlow(),
        soundOnState,
        fullDataStore.isPipSuccess.asFlow(),
        fullDataStore.isViewNonePlayerVisibleDetermined,
        fullDataStore.modalShowingLive.asFlow(),
        draggingState
    ) { isSwipeGuideVisibleDetermined, isEventBannerVisible, isPip, isViewNonePlayerVisibleDetermined, isModalOpened, isViewPagerDragging ->

        Logger.debugLog(
            tag = TAG,
            message = "\n${hashCode()} : isSoundOnButtonVisibleDetermined\n" +
                    "isSwipeGuideVisibleDetermined, isViewNonePlayerVisibleDetermined\n" +
                    "$isSwipeGuideVisibleDetermined, $isViewNonePlayerVisibleDetermined\n" +
                    "ShoppingLivePrismPlayerManager.isSoundOff = ${ShoppingLivePrismPlayerManager.globalMute}" +
                    "isViewerOffFeatureSound.not() = ${isViewerOffFeatureSound.not()}\n" +
                    "isSwipeGuideVisibleDetermined?.not() = ${isSwipeGuideVisibleDetermined?.not()}\n" +
                    "isPip.not() = ${isPip.not()}\n" +
                    "isViewNonePlayerVisibleDetermined = $isViewNonePlayerVisibleDetermined\n" +
                    "isModalOpened.not() = ${isModalOpened.not()}\n" +
                    "isViewPagerDragging.not() = ${isViewPagerDragging.not()}\n" +
                    "isEventBannerVisible.not() = ${isEventBannerVisible.not()}"
        )

        // Null means undetermined: while either source has not decided, the result is null, and
        // because it is not false, it is applied without the hide delay.
        if (isViewNonePlayerVisibleDetermined == null) return@combineLatestOf null
        if (isSwipeGuideVisibleDetermined == null) return@combineLatestOf null

        // globalMute and isViewerOffFeatureSound are read here rather than observed, so a change
        // in either takes effect only when one of the six sources emits. Example: muted, all other
        // flags false and the none-player view determined visible gives true; opening a modal then
        // turns it false, which is applied after DELAY.
        ShoppingLivePrismPlayerManager.globalMute &&
                isViewerOffFeatureSound.not() &&
                isSwipeGuideVisibleDetermined.not() &&
                isPip.not() &&
                isViewNonePlayerVisibleDetermined &&
                isModalOpened.not() &&
                isViewPagerDragging.not() &&
                isEventBannerVisible.not()
    }

    /**
     * Runs after every property initializer above, so draggingState, visibilityJob and
     * isButtonVisible already exist when collection begins.
     */
    init {
        scope.launch {
            isButtonVisible.collectLatest { updateIsSoundOnButtonVisibleWithDelay(it) }
        }
    }

    companion object{
        private const val DELAY = 300L
        private val TAG: String = ShoppingLiveViewerSoundOnButtonViewModelHelper::class.java.simpleName
    }
}
