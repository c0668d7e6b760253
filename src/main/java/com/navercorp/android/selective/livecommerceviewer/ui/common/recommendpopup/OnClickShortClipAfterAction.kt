/*
 * Handles a click on a short clip item in the recommend popup. It builds the item's product bridge
 * URL, logs both URLs with the viewer request info, and then asks the view model to switch the
 * viewer to that clip. It mirrors the live click action and differs only in the log label, content
 * type and content id.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductType
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerEventContentType
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker

internal class OnClickShortClipAfterAction(
    private val item: ShoppingLiveViewerRecommendPopupShortClipItem,
    private val model: ShoppingLiveViewerRecommendPopupViewModel,
    private val ids: IntArray
) : () -> Unit {
    override fun invoke() {
        val viewerUrl = item.linkUrl
        // The first argument is true only for PLACE products, and the header parameter value is
        // passed as the string "false".
        val productUrlWithQueryParams = ShoppingLiveViewerUrlMaker.makeProductBridgeUrl(
            item.productType == ShoppingLiveProductType.PLACE,
            productBridgeUrl = item.productBridgeUrl,
            viewerRequestInfo = model.viewerRequestInfo,
            hasHeaderParamValue = false.toString()
        )

        ShoppingLiveViewerLogger.info(
            ShoppingLiveViewerRecommendPopupViewModel.TAG,
            "${ShoppingLiveViewerRecommendPopupViewModel.TAG} > onClickShortClip > viewerUrl:$viewerUrl, productUrlWithQueryParams:$productUrlWithQueryParams > ${model.viewerRequestInfo.viewerInfoString}"
        )

        // The short clip id becomes the log content id under the SHORT_CLIP content type, and ids
        // is passed unchanged as the area position.
        model.changeViewer(
            viewerUrl,
            productUrlWithQueryParams,
            nlogContentType = ShoppingLiveViewerEventContentType.SHORT_CLIP.value,
            nlogContentId = item.shortClipId.toString(),
            areaPosition = ids
        )
    }
}
