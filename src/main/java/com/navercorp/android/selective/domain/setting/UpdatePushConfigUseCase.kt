/*
 * Sends one push setting change to SettingRepository and maps the repository's Result to either a
 * success marker or an Error carrying a message obtained through RetrofitErrorUtils.
 */
package com.navercorp.android.selective.domain.setting

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.data.source.SettingRepository
import javax.inject.Inject

class UpdatePushConfigUseCase @Inject constructor(
    private val settingRepository: SettingRepository
) {

    sealed interface UpdatePushConfigResult {
        object UpdatePushConfigSuccess : UpdatePushConfigResult
        data class Error(val message: String?) : UpdatePushConfigResult
    }

    /**
     * type is sent to the repository as the setting key and push as its enabled flag.
     */
    data class Params(val type: String, val push: Boolean)

    suspend fun updatePushConfig(params: Params): UpdatePushConfigResult {
        /**
         * The Error message is null when handleError yields no throwable or a throwable without a
         * message.
         */
        return when (val result =
            settingRepository.updatePushConfig(key = params.type, enabled = params.push)) {
            is Result.Success -> UpdatePushConfigResult.UpdatePushConfigSuccess
            is Result.Error -> UpdatePushConfigResult.Error(
                message = RetrofitErrorUtils.handleError(result.exception).throwable?.message
            )
        }
    }
}
