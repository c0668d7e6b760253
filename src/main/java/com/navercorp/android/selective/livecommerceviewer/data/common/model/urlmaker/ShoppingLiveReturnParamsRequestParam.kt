package com.navercorp.android.selective.livecommerceviewer.data.common.model.urlmaker

import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo

/**
 * Where a page opened from the viewer returns to: the viewer's content and how it was reached.
 */
data class ShoppingLiveReturnParamsRequestParam(
    val viewerId: Long,
    val viewerType: String,
    val tr: String,
) {
    val jsonString: String
        get() = Gson().toJson(this)

    companion object {
        fun newInstance(viewerRequestInfo: ShoppingLiveViewerRequestInfo) = ShoppingLiveReturnParamsRequestParam(
            viewerId = viewerRequestInfo.viewerId,
            viewerType = viewerRequestInfo.viewerType.viewerType,
            tr = viewerRequestInfo.tr,
        )
    }
}
