/*
 * Sends a new nickname to the profile edit repository and turns the outcome into a sealed result
 * that callers can branch on. Success yields the UpdateMemberInfoSuccess object. An error is
 * sorted by its exception type: the four repository-specific exceptions map to their own cases,
 * and anything else falls through to UpdateMemberInfoError. Only the invalid-nickname case and the
 * fallback carry a message, taken from the throwable that RetrofitErrorUtils.handleError returns.
 * The other failures are data objects with no payload.
 */
package com.navercorp.android.selective.domain.setting

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.data.source.ProfileEditRepository
import javax.inject.Inject

class UpdateMemberInfoUseCase @Inject constructor(
    private val profileEditRepository: ProfileEditRepository,
) {
    suspend fun updateMemberInfo(params: UpdateMemberInfoParams): UpdateMemberInfoResult {
        val updateMemberInfoResult = profileEditRepository.updateProfileInfo(nickname = params.nickname)

        return when (updateMemberInfoResult) {
            is Result.Error -> {
                // Branches are tried top to bottom, so the first matching is check wins. The else
                // branch catches every exception type not listed here.
                when (updateMemberInfoResult.exception) {
                    is ProfileEditRepository.InvalidNicknameException -> {
                        UpdateMemberInfoResult.InvalidNicknameError(
                            message = RetrofitErrorUtils.handleError(updateMemberInfoResult.exception).throwable?.message,
                        )
                    }

                    is ProfileEditRepository.NoNeedUploadException -> {
                        // No message is read here, so the caller learns only which kind of failure
                        // occurred.
                        UpdateMemberInfoResult.NoNeedUploadError
                    }

                    is ProfileEditRepository.PhotoInfraDeliveryDomainInValidException -> {
                        UpdateMemberInfoResult.PhotoInfraDeliveryDomainInvalidError
                    }

                    is ProfileEditRepository.UploadMemberInfoFailException -> {
                        UpdateMemberInfoResult.UploadMemberInfoFailError
                    }

                    else -> {
                        UpdateMemberInfoResult.UpdateMemberInfoError(
                            message = RetrofitErrorUtils.handleError(updateMemberInfoResult.exception).throwable?.message,
                        )
                    }
                }
            }

            is Result.Success -> {
                UpdateMemberInfoResult.UpdateMemberInfoSuccess
            }
        }
    }

    /**
     * Only nickname is forwarded to updateProfileInfo. The toString override shortens the class
     * label to Params.
     */
    data class UpdateMemberInfoParams(
        val nickname: String,
    ) {
        override fun toString(): String = "Params(nickname=$nickname)"
    }

    /**
     * The error objects' toString labels name the exception type rather than the result case. For
     * example, NoNeedUploadError prints NoNeedUploadException.
     */
    sealed interface UpdateMemberInfoResult {
        data class UpdateMemberInfoError(
            val message: String?,
        ) : UpdateMemberInfoResult {
            override fun toString(): String = "Error(message=$message)"
        }

        data class InvalidNicknameError(
            val message: String?,
        ) : UpdateMemberInfoResult {
            override fun toString(): String = "InvalidNicknameException(message=$message)"
        }

        data object NoNeedUploadError : UpdateMemberInfoResult {
            override fun toString(): String = "NoNeedUploadException"
        }

        data object PhotoInfraDeliveryDomainInvalidError : UpdateMemberInfoResult {
            override fun toString(): String = "PhotoInfraDeliveryDomainInValid"
        }

        data object UploadMemberInfoFailError : UpdateMemberInfoResult {
            override fun toString(): String = "UploadMemberInfoFailException"
        }

        data object UpdateMemberInfoSuccess : UpdateMemberInfoResult {
            override fun toString(): String = "Success"
        }
    }
}
