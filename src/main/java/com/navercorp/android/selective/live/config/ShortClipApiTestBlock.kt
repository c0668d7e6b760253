/*
 * Runs a short-clip API test. It stores the given test info on the manager, asks whether a short
 * clip may be created, and handles each of the four validation outcomes. Only a Valid result opens
 * the short-clip detail screen in test mode. InValid shows a one-button dialog. Unauthorized logs
 * the throwable and shows a dialog whose OK button requests live-token deletion. Error logs the
 * throwable, shows a retry toast and requests token deletion at once.
 */
package com.navercorp.android.selective.live.config

import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestInfo
import com.navercorp.android.selective.live.model.live.shortclip.CreateShortClipValidationInfo
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailActivity

internal class ShortClipApiTestBlock(
    private val manager: LiveSdkManager,
    private val testInfo: ShortClipApiTestInfo,
    private val activity: FragmentActivity,
) {
    suspend fun start() {
        // Assigned before the validation call, so the test info stays set whatever the outcome,
        // including the failure branches.
        manager.shortClipApiTestInfo = testInfo
        when (val createShortClipValidationInfo = LiveSdkManager.requestCheckCreateShortClipValidation()) {
            is CreateShortClipValidationInfo.Valid -> {
                ShortClipDetailActivity.startShortClipApiTest(activity)
            }
            is CreateShortClipValidationInfo.InValid -> {
                LiveOneButtonDialog(
                    messageRes = R.string.shortclip_invalid_create_message,
                ).show(activity)
            }
            is CreateShortClipValidationInfo.Unauthorized -> {
                Logger.wWithNelo(
                    "LiveSdkManager",
                    createShortClipValidationInfo.throwable,
                    "checkCreateShortClipValidation",
                    "숏클립 등록 가능 여부 체크 중 에러 발생",
                )
                // Token deletion here waits until the user presses OK, unlike the Error branch,
                // where it runs right away.
                LiveOneButtonDialog(
                    messageRes = R.string.short_clip_do_not_have_create_authority_dialog_message,
                    onOkBtnClicked = {
                        LiveSdkManager.requestDeleteLiveTokenIfNeed()
                    },
                ).show(activity)
            }
            is CreateShortClipValidationInfo.Error -> {
                Logger.wWithNelo(
                    "LiveSdkManager",
                    createShortClipValidationInfo.throwable,
                    "checkCreateShortClipValidation",
                    "숏클립 등록 가능 여부 체크 중 에러 발생",
                )
                ToastUtils.show(R.string.error_app_service_retry)
                LiveSdkManager.requestDeleteLiveTokenIfNeed()
            }
        }
    }
}
