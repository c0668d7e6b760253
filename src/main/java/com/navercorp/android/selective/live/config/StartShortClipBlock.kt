/*
 * Gates the start of short-clip creation behind three checks run in order: content authority,
 * server-side creation validity, then the precaution notice. Results reach the caller through a
 * ProducerScope<Boolean>. It gets true once the detail screen is launched, and false when a check
 * fails or the precaution is declined. Checks that fail with a dialog send false only when OK is
 * pressed, while the validation Error path sends false immediately. invoke then suspends in
 * awaitClose until the collector closes the scope.
 */
package com.navercorp.android.selective.live.config

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.model.live.authority.AuthorityInfo
import com.navercorp.android.selective.live.model.live.authority.LiveContentType
import com.navercorp.android.selective.live.model.live.shortclip.CreateShortClipValidationInfo
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailActivity
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.await

internal class StartShortClipBlock(
    private val activity: FragmentActivity,
    private val skipPrecaution: Boolean,
    private val activityResultLauncher: ActivityResultLauncher<Intent>,
    private val isFromShortClipList: Boolean,
    private val videoUri: String
) {
    suspend operator fun invoke(channel: ProducerScope<Boolean>) {
        // Because && short-circuits, validation is requested only after authority succeeds. When
        // either check returns false, nothing is sent here; the dialog callback or the Error
        // branch sends false instead.
        if (checkAuthority(channel) && checkCreateShortClipValidation(channel)) {
            // first() takes only the first value of the precaution flow, so later emissions are
            // ignored.
            if (LiveSdkManager.configs.showShortClipPrecautionIfNeed(activity, skipPrecaution).first()) {
                ShortClipDetailActivity.startShortClipDetailForResult(activity, activityResultLauncher, isFromShortClipList, videoUri)
                channel.trySend(true)
            } else {
                channel.trySend(false)
            }
        }
        // Reached on every path, including failed checks. Without it the producer would finish and
        // close, and a later trySend from a dialog's OK button would not be delivered.
        channel.awaitClose()
    }

    private suspend fun checkAuthority(channel: ProducerScope<Boolean>): Boolean {
        // Authority is read with the MEMORY_CACHE request type and the Rx result is awaited. Every
        // non-Success branch shows the returned message and returns false at once, before the user
        // answers.
        return when (val authorityInfo = LiveConfigManager.requestCheckAuthority(
            LiveContentType.SHORTCLIP,
            LiveConfigRequestType.MEMORY_CACHE
        ).await()) {
            is AuthorityInfo.Success -> true
            is AuthorityInfo.NoAuthority -> {
                LiveOneButtonDialog(
                    messageStr = authorityInfo.message,
                    onOkBtnClicked = {
                        LiveSdkManager.requestDeleteLiveTokenIfNeed()
                        channel.trySend(false)
                    },
                ).show(activity)
                false
            }
            is AuthorityInfo.Logout -> {
                // Differs from the other failures only in also calling LiveConfigManager.onLogout
                // when OK is pressed.
                LiveOneButtonDialog(
                    messageStr = authorityInfo.message,
                    onOkBtnClicked = {
                        LiveSdkManager.requestDeleteLiveTokenIfNeed()
                        LiveConfigManager.onLogout()
                        channel.trySend(false)
                    },
                ).show(activity)
                false
            }
            is AuthorityInfo.Error -> {
                LiveOneButtonDialog(
                    messageStr = authorityInfo.message,
                    onOkBtnClicked = {
                        LiveSdkManager.requestDeleteLiveTokenIfNeed()
                        channel.trySend(false)
                    },
                ).show(activity)
                false
            }
        }
    }

    private suspend fun checkCreateShortClipValidation(channel: ProducerScope<Boolean>): Boolean {
        // Any result not listed below, including Valid, falls to the else branch and counts as
        // success.
        return when (val createShortClipValidationInfo = LiveSdkManager.requestCheckCreateShortClipValidation()) {
            is CreateShortClipValidationInfo.InValid -> {
                LiveOneButtonDialog(
                    messageRes = R.string.shortclip_invalid_create_message,
                    onOkBtnClicked = {
                        LiveSdkManager.requestDeleteLiveTokenIfNeed()
                        channel.trySend(false)
                    },
                ).show(activity)
                false
            }
            is CreateShortClipValidationInfo.Unauthorized -> {
                Logger.wWithNelo(
                    "LiveSdkManager",
                    createShortClipValidationInfo.throwable,
                    "checkCreateShortClipValidation",
                    "숏클립 등록 가능 여부 체크 중 에러 발생",
                )
                LiveOneButtonDialog(
                    messageRes = R.string.short_clip_do_not_have_create_authority_dialog_message,
                    onOkBtnClicked = {
                        LiveSdkManager.requestDeleteLiveTokenIfNeed()
                        channel.trySend(false)
                    },
                ).show(activity)
                false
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
                // Sent directly because no dialog is shown, so the caller gets false before this
                // function returns.
                channel.trySend(false)
                false
            }
            else -> true
        }
    }

}
