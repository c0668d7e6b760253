/*
 * Lists the event names a live's session socket sends and pairs each with the string it arrives
 * under, so a received name can be matched by comparing it with key.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

/**
 * The events of a live's session socket; key is the event name the socket sends.
 */
enum class LiveSessionIoEventType(val key: String) {
    /**
     * Each key is its constant's name in lower case, for example BROADCAST_LIKE to
     * "broadcast_like". Nothing derives one from the other, so a new entry must spell its key by
     * hand.
     */
    BROADCAST("broadcast"),
    BROADCAST_BANNER("broadcast_banner"),
    BROADCAST_CHAT("broadcast_chat"),
    BROADCAST_EXTERNAL_PRODUCT("broadcast_external_product"),
    BROADCAST_FIXED_NOTICE("broadcast_fixed_notice"),
    BROADCAST_GROUP("broadcast_group"),
    BROADCAST_GROUP_COUNTS("broadcast_group_counts"),
    BROADCAST_LAYER_NOTICE("broadcast_layer_notice"),
    BROADCAST_LIKE("broadcast_like"),
    BROADCAST_NOTICE("broadcast_notice"),
    BROADCAST_PLAYBACK("broadcast_playback"),
    BROADCAST_PROMOTION("broadcast_promotion"),
    BROADCAST_PROMOTION_WINNER("broadcast_promotion_winner"),
    BROADCAST_REAL_TIME_STATUS_V2("broadcast_real_time_status_v2"),
    BROADCAST_REPLY_CHAT("broadcast_reply_chat"),
    BROADCAST_SHARE_REBATE_MSG("broadcast_share_rebate_msg"),
    BROADCAST_SHOPPING_PRODUCT_REFRESH("broadcast_shopping_product_refresh"),
    BROADCAST_SHOPPING_PRODUCT_V2("broadcast_shopping_product_v2"),
    BROADCAST_SINGLE_USE_LAYER_NOTICE("broadcast_single_use_layer_notice"),
    BROADCAST_VIEWER("broadcast_viewer"),
}
