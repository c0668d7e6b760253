/*
 * Each host app is listed with the name, log-service name, external service id and tr value that
 * the SDK configs compare against.
 */
package com.navercorp.android.selective.livecommerceviewer.config

enum class ServiceAppType(
    val appName: String,
    val lcsName: String,
    val externalServiceId: String,
    val tr: String
) {
    NAVER("naverapp", "CrosswalkSearch", "shoppinglive", "lim"),
    SHOPPING_LIVE_STUDIO("shoppinglivestudio", "gp.android", "shoppinglive", "lim"),
    NEW_SHOPPING("newshopping", "newshopping", "shoppinglive", "lim") // 신쇼핑
    ;

    /**
     * External service type strings, kept apart from the per-app entries.
     */
    companion object {
        const val EXTERNAL_SERVICE_TYPE_NAVER = "NAVER"
        const val EXTERNAL_SERVICE_TYPE_LIVE_SOLUTION = "LIVE_SOLUTION"
        const val EXTERNAL_SERVICE_TYPE_ADNETWORK = "ADNETWORK"
    }
}
