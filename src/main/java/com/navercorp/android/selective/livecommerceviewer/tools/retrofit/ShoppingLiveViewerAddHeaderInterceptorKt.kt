/*
 * Request-builder extensions used by the header interceptor. One attaches the stored tracking
 * context as X-SL-CTX unless it has expired, and the other recognizes channel subscribe and
 * unsubscribe URLs by substring.
 */
@file:JvmName("ShoppingLiveViewerAddHeaderInterceptorKt")

package com.navercorp.android.selective.livecommerceviewer.tools.retrofit

import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager

import okhttp3.Request

internal fun Request.Builder.addSlCtxHeaderIfNeeded(from: String) {
    val slCtx = ShoppingLiveViewerPreferenceManager.getExternalLinkTrackResult()?.slCtx ?: ""
    val isExpired = ShoppingLiveViewerPreferenceManager.isExternalLinkTrackExpired()
    val isValidSlCtx = ShoppingLiveViewerPreferenceManager.isExternalLinkTrackValid()

    Logger.debugLog(
        "addSlCtxHeaderIfNeeded",
        "from:$from > isExpired:$isExpired > isValidSlCtx:$isValidSlCtx > slCtx:$slCtx"
    )

    // An expired entry sends no header, and the stored track is cleared only if it is still
    // reported valid. If the entry has not expired, a blank slCtx adds nothing, and that includes
    // a missing track result.
    if (isExpired) {
        if (isValidSlCtx) {
            ShoppingLiveViewerPreferenceManager.clearExternalLinkTrack()
        }
        return
    } else if (slCtx.isNotBlank()) {
        addHeader("X-SL-CTX", slCtx).build()
    }
}

/**
 * 채널 구독/구독해제 URL 인지 체크하는 함수
 */
internal fun String.isChannelSubscriptionUrl(): Boolean {
    return contains("/channels") && (
        contains("/subscribe") ||
            contains("/unsubscribe")
        )
}
