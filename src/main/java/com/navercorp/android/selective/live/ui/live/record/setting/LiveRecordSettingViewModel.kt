/*
 * Holds the state of the recording settings panel as LiveData: whether the panel is showing,
 * whether the mic is on, and the front-camera mirroring choice along with whether that toggle can
 * be used. Switching camera modes saves the mirroring choice and disables the toggle, then
 * restores both, and a back press closes the panel before anything else handles it.
 */
package com.navercorp.android.selective.live.ui.live.record.setting

import androidx.lifecycle.ViewModel

import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData

class LiveRecordSettingViewModel : ViewModel() {

    private var prevFrontCameraReverseMode: Boolean? = null

    val settingViewVisibility = NonNullMutableLiveData(false)

    val micMode = NonNullMutableLiveData(true)

    val frontCameraReverseMode = NullableMutableLiveData<Boolean>()
    val enableFrontCameraReverse = NullableMutableLiveData<Boolean>()

    fun onClickSetting() {
        settingViewVisibility.value = true
    }

    fun hideSetting() {
        settingViewVisibility.value = false
    }

    fun onCheckMic(checked: Boolean) {
        micMode.value = checked
    }

    /**
     * Mode 0 saves the current mirroring value (true if none was set) and disables the toggle. Any
     * other mode restores the saved value and re-enables the toggle, but returns early if mode 0
     * never ran. Example: value false, then mode 0 saves false; then mode 1 sets false again and
     * enables the toggle.
     */
    fun onClickChangeCameraMode(mode: Int) {
        when (mode) {
            0 -> {
                prevFrontCameraReverseMode = frontCameraReverseMode.value ?: true
                enableFrontCameraReverse.value = false
            }

            else -> {
                val prevValue = prevFrontCameraReverseMode ?: return
                frontCameraReverseMode.value = prevValue
                enableFrontCameraReverse.value = true
            }
        }
    }

    fun onClickFrontCameraReverseMode(
        isEnabled: Boolean,
        checked: Boolean) {
        // Clicks made while the toggle is disabled leave the value unchanged.
        if (!isEnabled) return
        frontCameraReverseMode.value = checked
    }

    /**
     * Returns true only when the press was used to close the panel.
     */
    fun onBackPressed(): Boolean {
        if (settingViewVisibility.value) {
            settingViewVisibility.value = false
            return true
        }
        return false
    }
}
