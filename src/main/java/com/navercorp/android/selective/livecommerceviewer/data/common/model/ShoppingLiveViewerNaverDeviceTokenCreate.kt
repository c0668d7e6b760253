/*
 * Carries a device token string as a single-field data holder.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ShoppingLiveViewerNaverDeviceTokenCreate(
    val deviceToken: String
)
