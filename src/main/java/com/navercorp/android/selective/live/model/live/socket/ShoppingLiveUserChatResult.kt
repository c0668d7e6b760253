/*
 * A chat entry with a comment number, nickname and message, which can be rendered as one spannable
 * line.
 */
package com.navercorp.android.selective.live.model.live.socket

import android.text.SpannableString

import com.navercorp.android.selective.common.tools.extension.makeBold

open class ShoppingLiveUserChatResult(
    val commentNo: Long? = 0L,
    val nickname: String? = "",
    val message: String? = "",
) : BaseLiveChatResult {

    fun makeChatMessage(): SpannableString {
        // A null nickname or message appears here as the text "null", while makeBold gets an empty
        // string for a null nickname.
        val joinedMessage = "$nickname $message"
        return joinedMessage.makeBold(nickname ?: "")
    }
}
