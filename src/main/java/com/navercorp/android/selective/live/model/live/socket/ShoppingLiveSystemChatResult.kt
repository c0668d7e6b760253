/*
 * Chat result type that adds no fields of its own.
 */
package com.navercorp.android.selective.live.model.live.socket

class ShoppingLiveSystemChatResult : BaseLiveChatResult
