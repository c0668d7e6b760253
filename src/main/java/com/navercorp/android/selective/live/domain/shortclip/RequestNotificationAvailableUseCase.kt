/*
 * Asks the repository whether a notification can be sent at the given time for the current short
 * clip, then maps the outcome for the caller. Failures become Error with a readable message.
 * Success reports availability and, when unavailable, whether the send-notification setting should
 * be updated from the clip's modify check.
 */
package com.navercorp.android.selective.live.domain.shortclip

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.live.data.source.ShortClipDetailRepository
import retrofit2.HttpException

class RequestNotificationAvailableUseCase(
    private val shortClipDetailRepository: ShortClipDetailRepository,
) {
    data class NotificationResult(
        val isAvailable: Boolean,
        val updateSendNotification: Boolean,
    )

    sealed interface UseCaseResult {
        data class Success(
            val notificationResult: NotificationResult,
        ) : UseCaseResult

        data class Error(
            val message: String,
        ) : UseCaseResult
    }

    data class Params(
        val expectedNotifyAtStr: String,
    )

    suspend operator fun invoke(params: Params): UseCaseResult {
        val info = shortClipDetailRepository.shortClipInfoValue
        val expectedNotifyAtStr = params.expectedNotifyAtStr
        // an id of -1 is sent as null
        val id = info.id?.takeIf { it != -1L }
        /**
         * HTTP errors get their message through RetrofitErrorUtils, other exceptions use their own
         * message, and a null message falls back to a fixed text.
         */
        return when (val result = shortClipDetailRepository.requestNotificationAvailable(id, expectedNotifyAtStr)) {
            is Result.Error -> UseCaseResult.Error(
                message = (if (result.exception is HttpException) {
                    RetrofitErrorUtils.handleError(result.exception).message
                } else {
                    result.exception.message
                }) ?: "requestNotificationAvailable failed"
            )
            is Result.Success -> {
                // When the response says unavailable, updateSendNotification follows the clip's
                // modify check; when available it is always false.
                if (!result.data.getNonNullValue()) {
                    UseCaseResult.Success(
                        NotificationResult(
                            isAvailable = false,
                            updateSendNotification = info.validationCheckForModify(false),
                        )
                    )
                } else {
                    UseCaseResult.Success(
                        NotificationResult(
                            isAvailable = true,
                            updateSendNotification = false,
                        )
                    )
                }
            }
        }
    }
}
