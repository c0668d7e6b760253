/*
 * Turns each SaveShortClipInfoUseCase result into view-model reactions. Every branch first calls
 * callCreateApiTestResult, passing false for the three completed cases and true for the rest, and
 * returns at once if it yields true. Completed cases delete backup data and decide on the in-app
 * review. Most error cases post a one-button dialog whose action closes the preview or refreshes
 * notification settings. Failed offers a two-button retry, and unlisted results are ignored.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.domain.shortclip.SaveShortClipInfoUseCase
import kotlinx.coroutines.launch

/**
 * Suspends while the use case runs, so it must be called from a coroutine; startTime is used only
 * for the review visibility check.
 */
internal suspend fun ShortClipDetailViewModel.saveShortClip(startTime: Long) {
	when (val result = saveShortClipInfoUseCase()) {
		is SaveShortClipInfoUseCase.UseCaseResult.Completed -> {
			// When this returns true nothing else in the branch runs, so backup data is kept and
			// the save is not finished.
			if (callCreateApiTestResult(false)) return
			deleteBackUpData()
			val shouldShowReviewDialog = getVisibilityInAppReview(startTime)
			onFinishSave(shouldShowReviewDialog)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.CreateCompleted -> {
			if (callCreateApiTestResult(false)) return
			// Backup deletion and the review check run right away, not inside the dialog action,
			// so they happen even if the confirmation is never tapped.
			deleteBackUpData()
			val shouldShowReviewDialog = getVisibilityInAppReview(startTime)
			// The captured shouldShowReviewDialog is used only when the user confirms the dialog.
			_showOneBtnDialog.value = DialogInfo(
				messageId = R.string.save_finish_dialog_message,
				action = {
					onFinishSave(shouldShowReviewDialog)
				}
			)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.ModifyCompleted -> {
			if (callCreateApiTestResult(false)) return
			deleteBackUpData()
			val shouldShowReviewDialog = getVisibilityInAppReview(startTime)
			_showOneBtnDialog.value = DialogInfo(
				messageId = R.string.modify_finish_dialog_message,
				action = {
					onFinishSave(shouldShowReviewDialog)
				}
			)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.AutoCreatedConnectError -> {
			if (callCreateApiTestResult(true)) return
			// Backup data is left in place here, unlike the completed results and several image
			// and update failures.
			_showOneBtnDialog.value = DialogInfo(
				messageId = R.string.short_clip_auto_created_invalid_modify_live_dialog,
				action = {
					finishPreviewFragment()
				}
			)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.LiveClosed -> {
			if (callCreateApiTestResult(true)) return
			_showOneBtnDialog.value = DialogInfo(
				messageId = R.string.short_clip_live_invalid_closed_dialog,
				action = {
					finishPreviewFragment()
				}
			)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.LiveDeleted -> {
			if (callCreateApiTestResult(true)) return
			// The action closes the preview, drops the related live, then shows the reset toast,
			// in that order.
			_showOneBtnDialog.value = DialogInfo(
				messageId = R.string.short_clip_live_invalid_deleted_dialog,
				action = {
					finishPreviewFragment()
					removeRelatedLive()
					_showToast.value = R.string.short_clip_live_reseted
				}
			)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.NeedMainProduct -> {
			if (callCreateApiTestResult(true)) return
			_showOneBtnDialog.value = DialogInfo(
				messageString = result.message,
				action = {
					finishPreviewFragment()
				}
			)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.RepresentImageInvalid -> {
			if (callCreateApiTestResult(true)) return
			deleteBackUpData()
			// Finishing with false skips the in-app review after this failure.
			_showOneBtnDialog.value = DialogInfo(
				messageId = R.string.short_clip_represent_image_save_invalid,
				action = {
					onFinishSave(false)
				}
			)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.RepresentImageOpenTypeInvalid -> {
			if (callCreateApiTestResult(true)) return
			_showOneBtnDialog.value = DialogInfo(
				messageId = R.string.short_clip_represent_image_open_type_save_invalid,
				action = {
					finishPreviewFragment()
				}
			)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.RepresentImagePrivateInvalid -> {
			if (callCreateApiTestResult(true)) return
			_showOneBtnDialog.value =
				DialogInfo(
					messageId = R.string.short_clip_represent_image_private_save_invalid_main,
					subMessageId = R.string.short_clip_represent_image_private_save_invalid_sub,
					action = {
						finishPreviewFragment()
					}
				)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.RepresentImageSettingInvalid -> {
			if (callCreateApiTestResult(true)) return
			deleteBackUpData()
			// The action resends notification meta info with availability true, still subject to
			// updateNotificationLayout's own validation.
			_showOneBtnDialog.value = DialogInfo(
				messageId = R.string.short_clip_represent_image_save_fail_not_validation_product,
				action = {
					updateNotificationLayout(shortClipInfo.value, true)
				}
			)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.RepresentImageTimeInvalid -> {
			if (callCreateApiTestResult(true)) return
			deleteBackUpData()
			_showOneBtnDialog.value = DialogInfo(
				messageId = R.string.short_clip_represent_image_time_save_invalid_main,
				action = {
					updateNotificationLayout(shortClipInfo.value, true)
				}
			)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.UpdateNotValidInService -> {
			if (callCreateApiTestResult(true)) return
			deleteBackUpData()
			_showOneBtnDialog.value =
				DialogInfo(
					messageId = R.string.short_clip_update_not_valid_in_service_dialog,
					action = {
						updateNotificationLayout(shortClipInfo.value, true)
					}
				)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.UpdateNotValidInServiceClosed -> {
			if (callCreateApiTestResult(true)) return
			deleteBackUpData()
			_showOneBtnDialog.value =
				DialogInfo(
					messageId = R.string.short_clip_update_not_valid_in_service_closed_dialog,
					action = {
						updateNotificationLayout(shortClipInfo.value, false)
					}
				)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.UpdateNotificationAlreadySend -> {
			if (callCreateApiTestResult(true)) return
			// No dialog here; the reaction is left entirely to onNotificationSendError.
			onNotificationSendError()
		}

		is SaveShortClipInfoUseCase.UseCaseResult.UpdateTimeNotValid -> {
			if (callCreateApiTestResult(true)) return
			// Backup data is kept here, unlike the two UpdateNotValidInService cases.
			_showOneBtnDialog.value =
				DialogInfo(
					messageId = R.string.short_clip_time_invalid_dialog,
					action = {
						updateNotificationLayout(shortClipInfo.value, true)
					}
				)
		}

		is SaveShortClipInfoUseCase.UseCaseResult.Failed -> {
			if (callCreateApiTestResult(true)) return
			// The retry starts a new coroutine in viewModelScope for the suspending saveShortClip
			// call, so it outlives the dialog but not the view model.
			_showTwoBtnDialog.value = DialogInfo(
				messageId = R.string.short_clip_upload_retry_title,
				action = {
					viewModelScope.launch {
						saveShortClip()
					}
				}
			)
		}

		else -> {}
	}
}
