/*
 * Lists the connection kinds the app tells apart, with OFFLINE for none.
 */
package com.navercorp.android.selective.common.model

enum class NetworkType {
    WIFI,
    CELLULAR,
    ETHERNET,
    OFFLINE,
}
