/*
 * Fetches live information for a numeric id from the related-live repository and turns the
 * repository's two-way Result into this class's own UseCaseResult. On success the result carries
 * the LiveResult. On failure only a message reaches the caller. invoke suspends, so it must be
 * called from a coroutine.
 */
package com.navercorp.android.selective.live.domain.relatedlive

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.ui.live.shortclip.livelist.RelatedLiveListRepository

import javax.inject.Inject

class GetLiveInfoUseCase @Inject constructor(
    private val repository: RelatedLiveListRepository,
) {
    suspend operator fun invoke(params: Params): UseCaseResult {
        return when (val result = repository.requestLiveInfo(params.id)) {
            is Result.Error -> UseCaseResult.Error(
                RetrofitErrorUtils.handleError(result.exception).throwable?.message
            )

            is Result.Success -> {
                UseCaseResult.Success(result.data)
            }
        }
    }

    data class Params(val id: Int)

    sealed interface UseCaseResult {
        data class Success(val liveResult: LiveResult) : UseCaseResult

        /**
         * Message is nullable, so callers must handle an error that has no text.
         */
        data class Error(val message: String?) : UseCaseResult
    }
}
