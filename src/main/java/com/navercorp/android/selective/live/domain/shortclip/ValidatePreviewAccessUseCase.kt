/*
 * Checks the repository's current short clip info for modification validity and returns the first
 * outcome that matches, in a fixed order.
 */
package com.navercorp.android.selective.live.domain.shortclip

import com.navercorp.android.selective.live.data.source.ShortClipDetailRepository

class ValidatePreviewAccessUseCase(
    private val shortClipDetailRepository: ShortClipDetailRepository,
) {
    operator fun invoke(): UseCaseResult {
        val currentShortClipInfo = shortClipDetailRepository.shortClipInfoValue
        // The validation result is computed once, with false passed in, and reused by both the
        // validity check and the health-food check.
        val validation = currentShortClipInfo.validationCheckForModify(false)
        // Ready needs a valid result and a change; a valid but unchanged clip falls through to the
        // later checks and ends as InValidEtc if neither matches.
        return if (currentShortClipInfo.isValid(validation) && currentShortClipInfo.hasChanged) {
            UseCaseResult.Ready
        } else if (currentShortClipInfo.isTimeNoticeUnchecked()) {
            UseCaseResult.InValidTime
        } else if (currentShortClipInfo.hasHealthFoodOverSeasShippingProduct(validation)) {
            UseCaseResult.InValidProduct
        } else {
            UseCaseResult.InValidEtc
        }
    }

    sealed interface UseCaseResult {
        data object Ready : UseCaseResult

        data object InValidTime : UseCaseResult

        data object InValidProduct : UseCaseResult

        data object InValidEtc : UseCaseResult
    }
}
