package com.navercorp.android.selective.livecommerceviewer.data.common.model.urlmaker

import com.google.gson.Gson

/**
 * How a product page was entered from the viewer, for the store's statistics.
 */
data class ShoppingLiveProductEntryInfo(
    val viewerId: String,
    val sourceType: String,
    val externalServiceId: String?,
    val externalServiceType: String?,
    val tr: String,
    val fm: String,
    val sn: String,
    val ea: String,
    val returnParams: String,
)

/**
 * The entry info as the "extras" query parameter carries it.
 */
data class ShoppingLiveProductEntryInfoRequestParam(
    val entryInfo: ShoppingLiveProductEntryInfo,
) {
    val jsonString: String
        get() = Gson().toJson(entryInfo)
}
