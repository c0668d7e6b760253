/*
 * Lists four notice kinds: fixed chat, layer, single-use and chat.
 */
package com.navercorp.android.selective.live.model.live.socket

enum class ShoppingLiveNoticeType {
    FIXED_CHAT,
    LAYER,
    SINGLE_USE,
    CHAT,
}
