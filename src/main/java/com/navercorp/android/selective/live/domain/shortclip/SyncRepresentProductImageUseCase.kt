/*
 * Asks the repository to sync the representative product image and turns its Result into one of
 * four outcomes. A successful response is compared with the short clip currently held by the
 * repository to detect an AlreadyRegisterdProduct case. HTTP failures are decoded into a service
 * error so two specific error codes become Invalid. Every failure is logged, and all other
 * failures become Error.
 */
package com.navercorp.android.selective.live.domain.shortclip

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.retrofit.api.error.ServiceError
import com.navercorp.android.selective.live.data.source.ShortClipDetailRepository
import com.navercorp.android.selective.live.model.live.shortclip.RepresentProductImageResult
import com.navercorp.android.selective.live.tools.LiveLogger

import retrofit2.HttpException

class SyncRepresentProductImageUseCase(
    private val shortClipDetailRepository: ShortClipDetailRepository,
) {
    suspend operator fun invoke(): UseCaseResult {
        val result = shortClipDetailRepository.syncRepresentProductImage()
        // Read after the sync call returns, so the comparison uses the short clip info the
        // repository holds at that point.
        val shortClipInfo = shortClipDetailRepository.shortClipInfoValue

        return when (result) {
            is Result.Success -> {
                val response = result.data as RepresentProductImageResult
                // A null shortclipId counts as Success; for example, a response id of 7 against a
                // current id of 5 gives AlreadyRegisterdProduct, while 5 against 5 gives Success.
                if (response.shortclipId != null && response.shortclipId != shortClipInfo.id) {
                    UseCaseResult.AlreadyRegisterdProduct
                } else {
                    UseCaseResult.Success
                }
            }
            is Result.Error -> {
                // Only an HttpException produces a decoded service error; any other exception
                // keeps just its message and pairs it with null.
                val (message, error) = when (result.exception) {
                    is HttpException -> {
                        val error = RetrofitErrorUtils.handleError(result.exception)
                        error.message to error
                    }
                    else -> {
                        result.exception.message to null
                    }
                }
                // When no message is available, the log falls back to a fixed text.
                LiveLogger.eWithNelo(
                    TAG,
                    "[onError > RequestRepresentProductImageUseCase] message = ${message ?: "SyncRepresentProductImageUseCase failed"}"
                )

                // Both represent-image error codes lead to the same Invalid outcome.
                if (error?.errorCode == ServiceError.SHORT_CLIP_REPRESENT_IMAGE_NOT_EXISTENT_INVALID.code) {
                    UseCaseResult.Invalid
                } else if (error?.errorCode == ServiceError.SHORT_CLIP_REPRESENT_IMAGE_SETTING_INVALID.code) {
                    UseCaseResult.Invalid
                } else {
                    UseCaseResult.Error
                }
            }
        }
    }

    sealed interface UseCaseResult {
        data object Success : UseCaseResult
        data object Error : UseCaseResult
        data object AlreadyRegisterdProduct : UseCaseResult
        data object Invalid : UseCaseResult
    }

    companion object {
        private const val TAG = "SyncRepresentProductImageUseCase"
    }
}
