/*
 * Holds a live settings panel's state as observable LiveData: panel visibility, mic on or off,
 * front-camera mirroring and whether the mirroring switch is enabled. Click handlers write that
 * state directly, and share and copy first check shareUrl, firing shareUrlEmpty with an error
 * toast when it is blank. Switching camera mode stashes the mirroring value and restores it later,
 * and restartLive reapplies a saved LiveEntity through that same path.
 */
package com.navercorp.android.selective.live.ui.live.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Handler

import androidx.lifecycle.ViewModel

import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.room.LiveEntity
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveToastUtils

class LiveSettingViewModel : ViewModel() {

    val settingViewVisibility = NonNullMutableLiveData(false)
    val micMode = NonNullMutableLiveData(true)
    val frontCameraReverseMode = NullableMutableLiveData<Boolean>()

    val showShareDialog = NullableMutableLiveData<String>()
    val enableFrontCameraReverse = NullableMutableLiveData<Boolean>()
    val shareUrlEmpty = NullableMutableLiveData<Unit>()

    var shareUrl = ""

    /**
     * Null until camera mode 0 is seen; while null, a non-zero mode changes nothing, and a null
     * frontCameraReverseMode is stashed as true.
     */
    private var prevFrontCameraReverseMode: Boolean? = null

    fun hideSetting() {
        settingViewVisibility.value = false
    }

    fun onCheckMic(checked: Boolean) {
        micMode.value = checked
    }

    /**
     * Example: with mirroring false, mode 0 stashes false and disables the switch; a later mode 1
     * sets mirroring back to false and enables the switch.
     */
    fun onClickChangeCameraMode(mode: Int) {
        // 현재 반전 상태 저장 & 체크 비활성화
        if (mode == 0) {
            prevFrontCameraReverseMode = frontCameraReverseMode.value ?: true
            enableFrontCameraReverse.value = false
        } else { // 이전 반전 상태 복원 & 체크 활성화
            prevFrontCameraReverseMode?.let {
                frontCameraReverseMode.value = it
                enableFrontCameraReverse.value = true
            }
        }
    }

    fun onClickCopyShareUrl() {
        if (shareUrl.isBlank()) {
            LiveToastUtils.show(R.string.temporary_error_retry_later)
            shareUrlEmpty.value = Unit
            return
        }
        // If the service is not a ClipboardManager the method returns with no toast, and the panel
        // stays open.
        val clipboard =
                LiveSdkManager.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(null, shareUrl))
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            LiveToastUtils.show(R.string.live_copy_share_url_message)
        }
        hideSetting()
    }

    /**
     * A click while isEnabled is false is ignored: nothing is logged and mirroring keeps its
     * value.
     */
    fun onClickFrontCameraReverseMode(isEnabled: Boolean, checked: Boolean) {
        if (isEnabled.not()) {
            return
        }
        if (checked) {
            LiveCyneMex.requestClickByLiveStatus(
                    LiveAceEvent.BROADCAST_LIVING_CAMLR_ON,
                    LiveAceEvent.BROADCAST_LIVEREADY_CAMLR_ON,
            )
        } else {
            LiveCyneMex.requestClickByLiveStatus(
                    LiveAceEvent.BROADCAST_LIVING_CAMLR_OFF,
                    LiveAceEvent.BROADCAST_LIVEREADY_CAMLR_OFF,
            )
        }
        frontCameraReverseMode.value = checked
    }

    fun onClickSetting() {
        settingViewVisibility.value = true
    }

    fun onClickShare(title: String) {
        if (shareUrl.isBlank()) {
            LiveToastUtils.show(R.string.temporary_error_retry_later)
            shareUrlEmpty.value = Unit
            return
        }
        showShareDialog.value = "$title $shareUrl"
        // The panel closes 300 ms after the dialog request, through a Handler on the calling
        // thread's Looper.
        Handler().postDelayed({ settingViewVisibility.value = false }, 300)
    }

    fun restartLive(entity: LiveEntity) {
        micMode.value = entity.isMicOn
        // Mirroring is set before the camera-mode call so that mode 0 stashes the entity's value.
        frontCameraReverseMode.value = entity.isFrontCameraReverse
        onClickChangeCameraMode(entity.cameraMode)
    }
}
