/*
 * Tracks whether a resolution view is shown and which broadcast resolution is selected, forwarding
 * every change to LiveManager. Unlike the settings view model, it starts at 720p instead of
 * reading LiveManager. It also exposes its mutable LiveData directly, so other code can write to
 * them.
 */
package com.navercorp.android.selective.live.ui.live.resolution

import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.live.LiveManager

class LiveResolutionViewModel(
    private val liveManager: LiveManager
) : ViewModel() {

    val resolutionViewVisibility = NonNullMutableLiveData(false)
    /**
     * Starts at 720p no matter what LiveManager currently holds.
     */
    val resolutionType = NonNullMutableLiveData(LiveResolutionType.RESOLUTION_720P)

    fun hideResolutionView() {
        resolutionViewVisibility.value = false
    }

    /**
     * This always opens the view; a null type only opens it, and a non-null type is also applied.
     */
    fun onClickResolution(type: LiveResolutionType? = null) {
        resolutionViewVisibility.value = true
        type?: return

        setResolution(type)
    }

    fun onClickResolutionType(type: LiveResolutionType) {
        LiveLogger.iWithNelo(TAG, "[Live/Resolution] 송출 해상도 변경. ${type.title}")
        setResolution(type)
        hideResolutionView()
    }

    /**
     * Finishing a reserved rehearsal live puts the resolution back to 720p.
     */
    fun onFinishReserveRehearsalLive() {
        setResolution(LiveResolutionType.RESOLUTION_720P)
    }

    /**
     * Here the LiveData is updated before LiveManager, the reverse of the order in
     * LiveResolutionSettingViewModel.
     */
    fun setResolution(type: LiveResolutionType) {
        resolutionType.value = type
        liveManager.setResolution(type)
    }

    companion object {
        private const val TAG = "LiveResolutionViewModel"
    }
}
