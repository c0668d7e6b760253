/*
 * Lists every navigation request a short clip screen can emit as one sealed type, so a when over
 * it must cover each case. Data classes carry the arguments their destination needs, and targets
 * without arguments are singleton objects.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo

sealed interface ShortClipNavigation {
    data class ShortClipList(val showInAppReviewPopup: Boolean) : ShortClipNavigation

    data class RelatedLiveList(val broadcastId: Long?) : ShortClipNavigation

    object MediaPicker : ShortClipNavigation

    object Preview : ShortClipNavigation

    object FinishPreview : ShortClipNavigation

    /**
     * Passes the modify flag so the product list can decide whether it allows changes.
     */
    data class ProductList(val isModifyPossible: Boolean) : ShortClipNavigation

    object FinishProductList : ShortClipNavigation

    data class Finish(val isModifying: Boolean, val showInAppReviewPopup: Boolean) : ShortClipNavigation

    data class AddProduct(val requestInfo: AddProductFragmentRequestInfo) : ShortClipNavigation

    data class ShowWebView(val url: String) : ShortClipNavigation
}
