/*
 * Holds the resolution panel's visibility and the selected broadcast resolution for the settings
 * controller. The selection starts from LiveManager's current type, and each change goes to
 * LiveManager before it is published here. A row click logs the change, applies it and closes the
 * panel.
 */
package com.navercorp.android.selective.live.ui.live.resolution

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.live.LiveManager

class LiveResolutionSettingViewModel(
    private val liveManager: LiveManager
) : ViewModel() {
    private val _showResolutionSettingView = NonNullMutableLiveData(false)
    val showResolutionSettingView: LiveData<Boolean> = _showResolutionSettingView

    /**
     * This is a snapshot taken at construction; changes made to LiveManager through other paths do
     * not update it.
     */
    private val _resolutionType = NonNullMutableLiveData(liveManager.resolutionType)
    val resolutionType: LiveData<LiveResolutionType> = _resolutionType

    fun hideResolutionSetting() {
        _showResolutionSettingView.value = false
    }

    fun onClickResolutionType(type: LiveResolutionType) {
        LiveLogger.iWithNelo(TAG, "[Live/Resolution] 송출 해상도 변경. ${type.title}")
        setResolution(type)
        hideResolutionSetting()
    }

    /**
     * LiveManager is updated before the LiveData, so observers reacting to the new value find the
     * manager already switched.
     */
    fun setResolution(type: LiveResolutionType) {
        liveManager.setResolution(type)
        _resolutionType.value = type
    }

    fun showResolutionSetting() {
        _showResolutionSettingView.value = true
    }

    companion object {
        private const val TAG = "LiveResolutionSettingViewModel"
    }
}
