/*
 * Drives the camera adjustment panel by loading saved settings on the IO dispatcher and publishing
 * the selected adjustment type together with the settings object. Each progress change mutates
 * that object, persists it and reapplies it through LiveManager. The settings are also reapplied
 * whenever SurfaceStatusObserver fires or the capture manager is prepared. A log line with them is
 * written when the panel or tab is left while on air and when a live starts other than by restart.
 * The surface observer is added in init and removed in onCleared.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.cameraadust

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.effect.LiveFilterEffectType
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustInfo
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustType
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.overlay.core.text.SurfaceStatusObserver
import kotlinx.coroutines.Dispatchers

class LiveCameraAdjustViewModel(private val liveManager: LiveManager) : ViewModel(), OnLiveCallbackListener {

    companion object {
        private const val TAG = "LiveCameraAdjustViewModel"
    }

    private val repository = LiveCameraAdjustRepository()

    private val _cameraAdjustVisibility = NullableMutableLiveData<Boolean>()
    val cameraAdjustVisibility: LiveData<Boolean> = _cameraAdjustVisibility

    /**
     * The pair holds a reference to cameraAdjustInfo, not a copy, so later setProgress calls
     * change the info that observers already received.
     */
    private val _currentType = NullableMutableLiveData<Pair<LiveCameraAdjustType, LiveCameraAdjustInfo>>()
    val currentType: LiveData<Pair<LiveCameraAdjustType, LiveCameraAdjustInfo>> = _currentType

    /**
     * Starts as a default instance; until the IO load in initMenu replaces it, applies and logs
     * use those defaults.
     */
    var cameraAdjustInfo = LiveCameraAdjustInfo()

    /**
     * Kept in one property so the same reference is passed to addObserver and later to
     * removeObserver.
     */
    private val surfaceStatusListener = this::applyCameraAdjust

    init {
        initMenu()
    }

    private fun applyCameraAdjust() {
        liveManager.applyCameraAdjust(cameraAdjustInfo)
    }

    private fun initMenu() {
        viewModelScope.safeLaunch(TAG, Dispatchers.IO) {
            // Selecting BRIGHTNESS after the load gives onProgressChanged a type to work on.
            cameraAdjustInfo = repository.getCameraAdjustInfo() ?: LiveCameraAdjustInfo()
            onClickCameraAdjustType(LiveCameraAdjustType.BRIGHTNESS)
        }

        SurfaceStatusObserver.addObserver(surfaceStatusListener)
        liveManager.addLiveCallbackListener(this)
    }

    private fun loggingCameraAdjust() {
        LiveLogger.iWithNeloAndLiveType(TAG, "[Live/CameraAnalytics]", cameraAdjustInfo.logString)
    }

    fun onChangedFilterEffectVisibility(visible: Boolean) {
        if (visible.not()) {
            // Logs only when the panel closes while the camera adjust tab was showing during a
            // live broadcast.
            if (_cameraAdjustVisibility.value == true && LiveStatusManager.isLiveOnAir()) {
                loggingCameraAdjust()
            }
        }
    }

    fun onChangedTab(tab: LiveFilterEffectType) {
        _cameraAdjustVisibility.value = tab.isCameraAdjust()
        if (tab.isCameraAdjust().not() && LiveStatusManager.isLiveOnAir()) {
            loggingCameraAdjust()
        }
    }

    override fun onCleared() {
        super.onCleared()
        SurfaceStatusObserver.removeObserver(surfaceStatusListener)
    }

    fun onClickCameraAdjustType(type: LiveCameraAdjustType) {
        _currentType.value = type to cameraAdjustInfo
    }

    fun onProgressChanged(progress: Int) {
        // If no type has been published yet, the progress is dropped; the apply below runs right
        // away and does not wait for the insert to finish.
        cameraAdjustInfo.setProgress(currentType.value?.first ?: return, progress)
        viewModelScope.safeLaunch(TAG, Dispatchers.IO) {
            repository.insert(cameraAdjustInfo)
        }
        applyCameraAdjust()
    }

    /**
     * While the touch is held the encoder layer is shown; on release the render layer is shown.
     */
    fun onTouchOriginal(actionDown: Boolean) {
        if (actionDown) {
            liveManager.showCameraAdjustEncoderLayer(cameraAdjustInfo)
        } else {
            liveManager.showCameraAdjustRenderLayer(cameraAdjustInfo)
        }
    }

    override fun onStartLive(startType: LiveStartType) {
        if (startType.isRestart().not()) {
            loggingCameraAdjust()
        }
    }

    override fun onPrepareAvCaptureMgr() {
        applyCameraAdjust()
    }
}
