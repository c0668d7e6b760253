/*
 * Fetches profile info from the bridge repository and reports it as a state. Success wraps the
 * ProfileInfo unchanged. A failure becomes Error with the message of the throwable that
 * RetrofitErrorUtils.handleError derives from the exception.
 */
package com.navercorp.android.selective.domain.bridge

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.data.model.bridge.ProfileInfo
import com.navercorp.android.selective.data.source.BridgeRepository
import javax.inject.Inject

class GetProfileInfoUseCase @Inject constructor(
    private val bridgeRepository: BridgeRepository,
) {
    suspend fun fetchProfileInfo(): ProfileInfoState {
        return when (val result = bridgeRepository.getProfileInfo()) {
            is Result.Error -> {
                // Error keeps only the message, which may be null, so callers never receive the
                // exception itself.
                val throwable = RetrofitErrorUtils.handleError(result.exception).throwable
                ProfileInfoState.Error(
                    throwable?.message,
                )
            }

            is Result.Success -> {
                ProfileInfoState.Success(result.data)
            }
        }
    }

    sealed interface ProfileInfoState {
        data class Success(
            val profileInfo: ProfileInfo,
        ) : ProfileInfoState

        data class Error(
            val message: String?,
        ) : ProfileInfoState
    }
}
