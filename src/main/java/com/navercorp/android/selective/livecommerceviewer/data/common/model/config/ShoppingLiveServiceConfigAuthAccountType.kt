/*
 * Lists the three account types a service config can name for authentication.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

internal enum class ShoppingLiveServiceConfigAuthAccountType {
    NONE,
    EXTERNAL,
    NAVER,
}
