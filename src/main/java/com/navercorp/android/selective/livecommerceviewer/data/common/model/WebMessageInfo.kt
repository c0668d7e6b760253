/*
 * Web message with type, source, value and error, all nullable.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

data class WebMessageInfo(
    val type: WebMessageType?,
    val from: WebMessageFromType?,
    val value: String?,
    val error: WebError?
) {
    fun isReplyAlarm(): Boolean {
        // The safe call yields null when from is absent, and isTrue receives that null.
        return (from?.isReplyAlarm()).isTrue
    }
}
