/*
 * Holds the UI state of the filter and effect panel: whether it is shown, which tab is selected,
 * whether its list is expanded, and a one-shot signal to reset its vertical offset. The view opens
 * the panel with onClickFilterEffect and reports list states through onExpandedStateChanged, which
 * either updates the expanded flag or hides the panel. Registering with the LiveManager at
 * construction lets a reconnect close the panel.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.effect.LiveFilterEffectType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener

class LiveFilterEffectViewModel(liveManager: LiveManager) : ViewModel(), OnLiveCallbackListener {

    private val _setFilterEffectVisibility = NonNullMutableLiveData(false)
    val setFilterEffectVisibility: LiveData<Boolean> = _setFilterEffectVisibility

    private val _currentTab = NonNullMutableLiveData(LiveFilterEffectType.FILTER)
    val currentTab: LiveData<LiveFilterEffectType> = _currentTab

    private val _expandedState = NonNullMutableLiveData(false)
    val expandedState: LiveData<Boolean> = _expandedState

    private val _initTranslateYPosition = NullableMutableLiveData<Unit>()
    val initTranslateYPosition: LiveData<Unit> = _initTranslateYPosition

    /**
     * When false, the three tab click handlers return without changing currentTab; hiding the
     * panel and expansion changes are not gated by it.
     */
    var enableTab = true

    init {
        liveManager.addLiveCallbackListener(this)
    }

    fun hideFilterEffect() {
        _setFilterEffectVisibility.value = false
    }

    fun onClickCameraAdjust() {
        if (enableTab.not()) return
        _currentTab.value = LiveFilterEffectType.CAMERA_ADJUST
    }

    fun onClickEffect() {
        if (enableTab.not()) return
        _currentTab.value = LiveFilterEffectType.EFFECT
    }

    fun onClickFilter() {
        if (enableTab.not()) return
        _currentTab.value = LiveFilterEffectType.FILTER
    }

    fun onClickFilterEffect() {
        _setFilterEffectVisibility.value = true
    }

    /**
     * INITIAL and EXPAND pass an event pair to LiveCyneMex and set the expanded flag; CLOSE hides
     * the panel at once and defers the offset reset.
     */
    fun onExpandedStateChanged(state: LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState) {
        when (state) {
            LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.INITIAL -> {
                // The two events are the living and ready variants; LiveCyneMex chooses one by
                // the current live status.
                LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_FILTER_DOWN, LiveAceEvent.BROADCAST_LIVEREADY_FILTER_DOWN)
                _expandedState.value = false
            }
            LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.EXPAND -> {
                LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_FILTER_UP, LiveAceEvent.BROADCAST_LIVEREADY_FILTER_UP)
                _expandedState.value = true
            }
            LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState.CLOSE -> {
                // Handler() binds to the calling thread's looper, so this block runs on that
                // thread 200 ms after hideFilterEffect has already set visibility to false.
                Handler().postDelayed(
                    {
                        // 확장에서 완전히 close로 넘어가는 경우 translateY값을 초기화해준다.
                        _initTranslateYPosition.value = Unit
                        // Assigns the flag its own current value, so it is set again right after
                        // the reset signal without changing.
                        _expandedState.value = _expandedState.value
                    },
                    200,
                )
                hideFilterEffect()
            }
        }
    }

    /**
     * A reconnecting stream closes the panel through the same path a CLOSE state uses.
     */
    override fun onReconnecting() {
        hideFilterEffect()
    }
}
