/*
 * Lists the three kinds a short-form product can be.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

enum class ShoppingLiveViewerShortFormProductType {
    SHOPPING,
    PLACE,
    EXTERNAL
}
