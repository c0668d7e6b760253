/*
 * Exposes the repository's short clip info stream as a flow property for observers; nothing is
 * fetched or transformed here.
 */
package com.navercorp.android.selective.live.domain.shortclip

import com.navercorp.android.selective.live.data.source.ShortClipDetailRepository
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipInfo
import kotlinx.coroutines.flow.Flow

class ObserveShortClipInfoUseCase(
    shortClipDetailRepository: ShortClipDetailRepository,
) {
    val flow: Flow<ShortClipInfo> = shortClipDetailRepository.shortClipInfoStream
}
