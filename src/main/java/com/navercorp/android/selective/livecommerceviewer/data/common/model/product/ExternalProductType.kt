/*
 * Separates plain external products from banners and adds a check for the banner case.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

enum class ExternalProductType {
    PRODUCT,
    BANNER;

    fun isBanner() = this == BANNER
}
