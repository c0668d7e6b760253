/*
 * Pairs the related-live list with the model's current position; the shared selected ref keeps the
 * last list built and decides when the model's index is reset.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType
import kotlin.jvm.internal.Ref

/**
 * containerVisible 이 true 일 때 동일 상품 on-air / 연관 라이브 / 동일 상품 standby 정보를
 * 리스트로 묶고, 리스트가 바뀌면 선택 위치를 0 으로 되돌린다.
 */
internal class RelatedLiveListCombiner(
    private val selected: Ref.ObjectRef<List<ShoppingLiveViewerShortClipRelatedLiveType>?>,
    private val model: ShoppingLiveViewerShortClipViewModel
) {
    suspend operator fun invoke(
        containerVisible: Boolean,
        followLive: ShoppingLiveViewerShortClipRelatedLiveType.SameProductOnAir?,
        sameProduct: ShoppingLiveViewerShortClipRelatedLiveType.SameProductStandby?,
        relatedLive: ShoppingLiveViewerShortClipRelatedLiveType.RelatedLive?
    ): Pair<List<ShoppingLiveViewerShortClipRelatedLiveType>, Int>? {
        if (!containerVisible) {
            return null
        }

        // Order is on-air, related, standby, unlike the parameter order; e.g. only relatedLive and
        // sameProduct give [RelatedLive, SameProductStandby].
        val newList = listOfNotNull(followLive, relatedLive, sameProduct)
        if (newList.isEmpty()) {
            return null
        }
        // Uses list equality; the early null returns skip this, so selected keeps its old list and
        // that same list reappearing triggers no reset.
        if (newList != selected.element) {
            selected.element = newList
            model.setSelectedIndex(index = 0)
        }
        return Pair(first = newList, second = model.getCurrentPosition())
    }
}
