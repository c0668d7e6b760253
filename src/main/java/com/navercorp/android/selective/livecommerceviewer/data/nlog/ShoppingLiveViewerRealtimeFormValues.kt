package com.navercorp.android.selective.livecommerceviewer.data.nlog

/**
 * 라이브 시청페이지 실시간 Form enum class
 */
enum class ShoppingLiveViewerRealtimeFormValues(val value: String) {
    /**
     * value holds the lowercase string, while name would give "ON" or "OFF".
     */
    ON("on"),
    OFF("off")
}
