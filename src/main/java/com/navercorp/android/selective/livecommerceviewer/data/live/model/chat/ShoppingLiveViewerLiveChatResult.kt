package com.navercorp.android.selective.livecommerceviewer.data.live.model.chat

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * One chat of a live: its number and time (none while it is not registered), its text and type,
 * and who wrote it.
 */
data class ShoppingLiveViewerLiveChatResult(
    val commentNo: Long?,
    val createdAtMilli: Long?,
    val message: String?,
    val commentType: String?,
    val userId: String?,
    val nickname: String?,
) {
    fun isMyComment(myUserId: String?): Boolean = !myUserId.isNullOrEmpty() && userId == myUserId

    /**
     * The chat line: the writer's nickname in bold, then the message. The viewer's own chats
     * show the same way; myUserId only tells them apart for callers.
     */
    fun makeChat(context: Context, myUserId: String): CharSequence {
        val name = nickname.orEmpty()
        return SpannableStringBuilder().apply {
            if (name.isNotEmpty()) {
                append(name)
                setSpan(StyleSpan(Typeface.BOLD), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(" ")
            }
            append(message.orEmpty())
        }
    }
}
