/*
 * A factory function object that builds a new ShoppingLiveSocketManager on every call, so each
 * call yields a separate instance.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.ui.live.chat.socket.ShoppingLiveSocketManager

object SocketManagerFactory : () -> ShoppingLiveSocketManager {
    override fun invoke(): ShoppingLiveSocketManager {
        return ShoppingLiveSocketManager()
    }
}
