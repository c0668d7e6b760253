/*
 * Maps each banner type name to the message class used for it. find matches the exact enum name
 * and returns null for an unknown or differently cased string.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.channel

enum class ShoppingLiveViewerChannelMessageBannerTypeResult(
    val classObject: Class<*>
) {
    NOTICE(ShoppingLiveViewerChannelMessageResult.Message::class.java),
    INTRODUCTION(ShoppingLiveViewerChannelMessageResult.Message::class.java),
    MARKETING_MESSAGE(ShoppingLiveViewerChannelMessageResult.MarketingMessage::class.java),
    ;

    companion object {
        fun find(type: String): ShoppingLiveViewerChannelMessageBannerTypeResult? {
            return values().find { it.name == type }
        }
    }
}
