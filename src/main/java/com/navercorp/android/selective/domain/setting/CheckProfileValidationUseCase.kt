/*
 * Checks a nickname through the profile-edit repository and converts its Result into a
 * ProfileValidationResult for callers. A failure is first passed to
 * RetrofitErrorUtils.handleError, and only the message of the throwable that comes back is kept,
 * so the exception itself is not exposed.
 */
package com.navercorp.android.selective.domain.setting

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.data.source.ProfileEditRepository
import com.navercorp.android.selective.nmodel.my.MemberValidationCheckResult
import javax.inject.Inject

class CheckProfileValidationUseCase @Inject constructor(
    private val profileEditRepository: ProfileEditRepository,
) {

    data class Params(
        val nickname: String,
    )

    sealed interface ProfileValidationResult {

        data class Success(val data: MemberValidationCheckResult) :
            ProfileValidationResult

        data class Error(val message: String?) : ProfileValidationResult
    }

    suspend operator fun invoke(params: Params): ProfileValidationResult {
        // The when is used as a return value with no else branch, so Error and Success must cover
        // every Result case for this to compile.
        return when (val result = profileEditRepository.checkProfileValidation(nickname = params.nickname)) {
            is Result.Error -> {
                val exception = result.exception
                val error = RetrofitErrorUtils.handleError(throwable = exception)
                // The message is null when handleError returns no throwable or that throwable has
                // no message.
                ProfileValidationResult.Error(message = error.throwable?.message)
            }

            is Result.Success -> {
                ProfileValidationResult.Success(data = result.data)
            }
        }
    }
}
