package com.navercorp.android.selective.live.domain.shortclip

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.data.source.ShortClipDetailRepository
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipExposeTimeType
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipExposeType
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipInfo
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipOpenType
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipStatusType
import retrofit2.HttpException

class InitShortClipInfoUseCase(
    private val shortClipDetailRepository: ShortClipDetailRepository,
) {
    // Blank info used when a new short clip is created (no id given)
    private fun getInitializedShortClipInfo(): ShortClipInfo =
        ShortClipInfo(
            exposeType = ShortClipExposeType.NONE,
            openType = ShortClipOpenType.PUBLIC,
            searchExposed = true,
            recommendExposed = true,
            adultOnly = false,
            statusType = ShortClipStatusType.STANDBY,
            hasProductTag = false,
            pinned = false,
            commentBlocked = false,
            title = ResourceUtils.getString(R.string.short_clip_detail_category_default),
            exposeTimeType = ShortClipExposeTimeType.IMMEDIATE,
            downloadAllowed = false,
            shareEnabled = true,
            reservationSet = false,
        )

    data class Params(val id: Long?)

    /**
     * Callers map each outcome to a screen reaction; only ShowNotiForProduct carries the loaded
     * info.
     */
    sealed interface UseCaseResult {
        data object Success : UseCaseResult
        data object SuccessWithTooltip : UseCaseResult
        data object EncodingNotCompleted : UseCaseResult
        data class ShowNotiForProduct(
            val info: ShortClipInfo,
        ) : UseCaseResult

        data object Error : UseCaseResult
    }

    suspend operator fun invoke(params: Params): UseCaseResult {
        val id = params.id

        // A null id means a new clip: the repository receives the blank defaults and nothing is
        // loaded.
        if (id == null) {
            shortClipDetailRepository.setShortClipInfoValue(getInitializedShortClipInfo())
            return UseCaseResult.Success
        } else {
            val result = shortClipDetailRepository.loadShortClipInfo(id)
            // Branch order decides the result: a missing videoInfo or unfinished encoding wins
            // over everything else, and the tooltip wins over the product notice, so a clip that
            // qualifies for both gets only SuccessWithTooltip.
            return when (result) {
                is Result.Success -> {
                    val info = result.data

                    if (info.videoInfo == null) {
                        // A loaded clip without videoInfo is reported as Error, but logged only as
                        // a warning.
                        LiveLogger.wWithNelo(
                            TAG,
                            "[onError] fail to load shortclip. message = videoInfo is null",
                        )
                        UseCaseResult.Error
                    } else if (!info.videoInfo!!.encodingComplete) {
                        UseCaseResult.EncodingNotCompleted
                    } else if (info.isNeedRepresentProductImageTooltip) {
                        UseCaseResult.SuccessWithTooltip
                    } else if (info.healthFoodOverSeasShippingProductInfo != null) {
                        UseCaseResult.ShowNotiForProduct(info)
                    } else {
                        UseCaseResult.Success
                    }
                }

                is Result.Error -> {
                    // HTTP failures get their message from RetrofitErrorUtils; other exceptions
                    // use their own message, which can be null.
                    val message =
                        if (result.exception is HttpException) {
                            RetrofitErrorUtils.handleError(result.exception).message
                        } else {
                            result.exception.message
                        }
                    LiveLogger.eWithNelo(
                        TAG,
                        "[onError] fail to load shortclip. message = " +
                            (message ?: "InitShortClipInfoUseCase failed"),
                    )
                    UseCaseResult.Error
                }
            }
        }
    }

    companion object {
        private const val TAG = "InitShortClipInfoUseCase"
    }
}
