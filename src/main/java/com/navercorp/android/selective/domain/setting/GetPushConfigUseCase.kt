/*
 * Fetches the push configuration for the given type string from the settings repository and maps
 * the outcome to GetPushConfigResult. On success the config is passed through unchanged. On
 * failure the exception goes through RetrofitErrorUtils.handleError, and only the resulting
 * throwable's message survives.
 */
package com.navercorp.android.selective.domain.setting

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.data.source.SettingRepository
import com.navercorp.android.selective.live.model.push.PushConfigResult
import javax.inject.Inject

class GetPushConfigUseCase @Inject constructor(
    private val settingRepository: SettingRepository,
) {

    data class Params(
        val type: String,
    )

    sealed interface GetPushConfigResult {

        data class Success(val pushConfig: PushConfigResult) :
            GetPushConfigResult

        data class Error(val message: String?) : GetPushConfigResult
    }

    suspend operator fun invoke(params: Params): GetPushConfigResult {
        // The type is forwarded as is, with no check here, so any validation is left to the
        // repository.
        return when (val result = settingRepository.fetchPushConfig(params.type)) {
            is Result.Error -> {
                val exception = result.exception
                val error = RetrofitErrorUtils.handleError(throwable = exception)
                // The message is null when handleError returns no throwable or that throwable has
                // no message.
                GetPushConfigResult.Error(message = error.throwable?.message)
            }

            is Result.Success -> {
                GetPushConfigResult.Success(pushConfig = result.data)
            }
        }
    }
}
