/*
 * Fetches the content trend graph from the bridge repository and turns it into a TrendResult. On
 * success the data is mapped to BridgeTrend.Content and then tagged with whether live is allowed.
 * On failure only an error message is kept. The live authority check runs only after a successful
 * fetch, so a failed fetch never queries it.
 */
package com.navercorp.android.selective.domain.bridge

import app.mapper.BridgeTrendMapper
import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.data.model.bridge.BridgeTrend
import com.navercorp.android.selective.data.model.bridge.BridgeTrendType
import com.navercorp.android.selective.data.source.BridgeRepository
import javax.inject.Inject

class GetContentTrendGraphUseCase
    @Inject
    constructor(
        private val bridgeRepository: BridgeRepository,
    ) {
        private val contentMapper = BridgeTrendMapper()

        sealed interface TrendResult {
            data class Success(val bridgeTrend: BridgeTrend.Content) : TrendResult

            data class Error(val message: String?) : TrendResult
        }

        suspend operator fun invoke(): TrendResult {
            return when (val response = bridgeRepository.fetchContentsTrendGraph()) {
                is Result.Error -> {
                    val error = RetrofitErrorUtils.handleError(response.exception)
                    // Unlike the login check, this message comes from the wrapped throwable, so it
                    // is null whenever that throwable is null.
                    TrendResult.Error(error.throwable?.message)
                }

                is Result.Success -> {
                    val enableLive = bridgeRepository.hasLiveAuthority()
                    val content =
                        contentMapper.map(response.data).copy(
                            enableLive,
                            if (enableLive) BridgeTrendType.LIVE else BridgeTrendType.SHORT_CLIP,
                        )
                    TrendResult.Success(content)
                }
            }
        }
    }
