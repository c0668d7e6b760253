/*
 * Exposes the shadow-overlay state for a full-screen live viewer as flows taken from a shared full
 * data store. On construction it starts collectors that turn the store's position pairs and alpha
 * values into one-off alpha events for the portrait and landscape shadows, and copy the store's
 * shadow flag into a state flow. Portrait and landscape visibility combine the shadow flag with
 * orientation, so at most one of them is true at a time. Keyboard-spacing events come in from
 * outside through a public method.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.shadow

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerFullTypeShadowViewModel(
    private val dataStore: IShoppingLiveViewerFullDataStore,
) : ShoppingLiveViewerBaseViewModel() {

    override val fullDataStore: IShoppingLiveViewerFullDataStore
        get() = dataStore

    val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy { fullDataStore.requestInfo }
    val isLandscape: LiveData<Boolean> by lazy { fullDataStore.landscapeLive }
    /**
     * Holds true until the store's visibility LiveData gives a non-null value; null values are
     * dropped and never reach collectors.
     */
    val isShadowShoppingVisible: StateFlow<Boolean> by lazy {
        fullDataStore.visibilityLiveData.asFlow().filterNotNull().toStateFlow(viewModelScope, true)
    }

    /**
     * With no replay or buffer, an emit waits for every current subscriber, and a value emitted
     * while nobody collects is lost.
     */
    private val _keyboardSpaceObservable = MutableSharedFlow<Boolean>()
    val keyboardSpaceObservable: SharedFlow<Boolean> = _keyboardSpaceObservable

    private val _portraitAlphaPairObservable = MutableSharedFlow<Float>()
    val portraitAlphaPairObservable: SharedFlow<Float> = _portraitAlphaPairObservable

    private val _landscapeAlphaPairObservable = MutableSharedFlow<Float>()
    val landscapeAlphaPairObservable: SharedFlow<Float> = _landscapeAlphaPairObservable

    private val _shadowVisibleObservable = MutableStateFlow(false)
    val shadowVisibleObservable: StateFlow<Boolean> = _shadowVisibleObservable

    /**
     * Emits nothing until both the shadow flow and orientation have produced a value, so it reads
     * false until then. Once both have values, a shadow flag of false in portrait gives true.
     */
    val isPortraitShadowVisible = fullDataStore.shadowFlow
        .combine(
            isLandscape.asFlow(),
            transform = { isShadowMode, isLandscape -> !isShadowMode && !isLandscape }
        ).toStateFlow(viewModelScope, false)

    /**
     * The landscape mirror of the portrait flag: a shadow flag of false while landscape gives
     * true.
     */
    val isLandscapeShadowVisible = fullDataStore.shadowFlow
        .combine(
            isLandscape.asFlow(),
            transform = { isShadowMode, isLandscape -> !isShadowMode && isLandscape }
        ).toStateFlow(viewModelScope, false)

    init {
        initCollectors()
    }

    private fun initCollectors() {
        // The three child collectors run independently and stop when viewModelScope is cancelled.
        viewModelScope.launch {
            launch {
                fullDataStore.positionFlow
                    .filterNotNull()
                    .collectLatest { portraitLandscapePair ->
                        updateSetShadowPortraitAlpha(portraitLandscapePair.first)
                        // The pair's first value drives the portrait alpha and the second drives
                        // the landscape alpha.
                        updateSetShadowLandscapeAlpha(portraitLandscapePair.second)
                    }
            }

            launch {
                fullDataStore.alphaFlow
                    .filterNotNull()
                    .collectLatest {
                        // Alpha values feed only the portrait stream, which position pairs also
                        // feed, so whichever value arrives last sets the portrait alpha.
                        updateSetShadowPortraitAlpha(it)
                    }
            }

            launch {
                fullDataStore.shadowFlow.filterNotNull()
                    .collectLatest {
                        setShadowVisible(it)
                    }
            }
        }
    }

    private fun updateSetShadowLandscapeAlpha(value: Float) {
        // Emitting in a new coroutine means a slow or absent subscriber does not hold up the
        // collector that called this.
        viewModelScope.launch {
            _landscapeAlphaPairObservable.emit(value)
        }
    }

    private fun updateSetShadowPortraitAlpha(value: Float) {
        viewModelScope.launch {
            _portraitAlphaPairObservable.emit(value)
        }
    }

    private fun setShadowVisible(visible: Boolean) {
        // The StateFlow ignores a value equal to its current one, so repeating a flag sends no new
        // update.
        _shadowVisibleObservable.value = visible
    }

    fun updateSetSpaceForKeyboardHeight(visible: Boolean) {
        viewModelScope.launch {
            _keyboardSpaceObservable.emit(visible)
        }
    }

    /**
     * Shadow alpha levels; SHADOW_ALPHA_NONE and SHADOW_ALPHA_MIN are both zero.
     */
    companion object {
        const val SHADOW_ALPHA_0_45 = 0.45f
        const val SHADOW_ALPHA_0_25 = 0.25f
        const val SHADOW_ALPHA_NONE = 0.00f
        const val SHADOW_ALPHA_0_3 = 0.3f
        const val SHADOW_ALPHA_0_1 = 0.1f
        const val SHADOW_ALPHA_MIN = 0.00f
        const val SHADOW_ALPHA_0_6 = 0.6f
    }
}
