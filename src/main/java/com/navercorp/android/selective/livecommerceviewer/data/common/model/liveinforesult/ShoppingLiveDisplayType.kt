/*
 * Marks a live as open or closed; only CLOSE counts as blind.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult

enum class ShoppingLiveDisplayType {
    OPEN,
    CLOSE,
    ;

    fun isLiveBlind() = this == CLOSE
}
