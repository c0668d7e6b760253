/*
 * Holds a nullable list of user chat results and a nullable integer next value, which defaults to
 * 0.
 */
package com.navercorp.android.selective.live.model.live.socket

import java.util.ArrayList

data class ShoppingLiveUserChatListResult(
    val list: ArrayList<ShoppingLiveUserChatResult>? = null,
    val next: Int? = 0,
)
