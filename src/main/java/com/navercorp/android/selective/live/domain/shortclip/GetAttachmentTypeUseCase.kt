/*
 * Reads the repository's current attachment type once for each call and wraps it in a
 * UseCaseResult.
 */
package com.navercorp.android.selective.live.domain.shortclip

import com.navercorp.android.selective.live.data.source.ShortClipDetailRepository
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType

class GetAttachmentTypeUseCase(
    private val shortClipDetailRepository: ShortClipDetailRepository,
) {
    operator fun invoke(): UseCaseResult {
        val attachmentType = shortClipDetailRepository.attachmentType

        return UseCaseResult(
            attachmentType = attachmentType,
        )
    }

    /**
     * attachmentType is non-nullable, so the repository must supply a value when this is invoked.
     */
    data class UseCaseResult(val attachmentType: LiveProductAttachmentType)
}
