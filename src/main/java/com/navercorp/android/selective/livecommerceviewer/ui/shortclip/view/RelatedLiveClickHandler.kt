/*
 * Click callback for a related-live area. Invoking it with the clicked area's position forwards
 * that array to the short-clip view model method that matches the type fixed at construction. The
 * controller's shortClipViewModelOf is read at click time, not captured up front.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType

internal class RelatedLiveClickHandler(
    private val type: ShoppingLiveViewerShortClipRelatedLiveType,
    private val controller: ShoppingLiveViewerShortClipViewController
) : (IntArray) -> Unit {

    override fun invoke(areaPosition: IntArray) {
        openRelatedLive(areaPosition)
    }

    /**
     * 연관 라이브 영역 클릭을 타입에 맞는 뷰모델 처리로 전달
     */
    private fun openRelatedLive(areaPosition: IntArray) {
        // Each of the three handled subtypes maps to exactly one view model call. Any other type
        // turns the click into a no-op, so a new subtype is ignored until it gets a branch here.
        when (type) {
            is ShoppingLiveViewerShortClipRelatedLiveType.SameProductOnAir -> {
                controller.shortClipViewModelOf.onReactToSameProductClick(areaPosition)
            }

            is ShoppingLiveViewerShortClipRelatedLiveType.SameProductStandby -> {
                controller.shortClipViewModelOf.onStandbyClick(areaPosition)
            }

            is ShoppingLiveViewerShortClipRelatedLiveType.RelatedLive -> {
                controller.shortClipViewModelOf.onReactToLiveClick(areaPosition)
            }

            else -> {}
        }
    }
}
