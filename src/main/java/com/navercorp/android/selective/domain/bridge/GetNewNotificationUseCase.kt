/*
 * Asks the bridge repository whether there is a new notification and wraps the answer in a state.
 * Success holds the repository's Boolean as isNew. A failure becomes Error with the message of the
 * throwable that RetrofitErrorUtils.handleError derives from the exception.
 */
package com.navercorp.android.selective.domain.bridge

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.data.source.BridgeRepository
import javax.inject.Inject

class GetNewNotificationUseCase @Inject constructor(
    private val bridgeRepository: BridgeRepository,
) {
    suspend fun checkNewNotification(): NewNotificationState {
        return when (val result = bridgeRepository.fetchNewNotification()) {
            is Result.Error -> {
                // The message is null when handleError gives no throwable or the throwable has no
                // message.
                val throwable = RetrofitErrorUtils.handleError(result.exception).throwable
                NewNotificationState.Error(
                    throwable?.message,
                )
            }

            is Result.Success -> {
                NewNotificationState.Success(result.data)
            }
        }
    }

    sealed interface NewNotificationState {
        data class Success(
            val isNew: Boolean,
        ) : NewNotificationState

        data class Error(
            val message: String?,
        ) : NewNotificationState
    }
}
