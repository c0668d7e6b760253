/*
 * Adapts an owner-producing function into a callable type. Each call runs the producer again, with
 * no caching.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.ViewModelStoreOwner

class LiveMainViewControllerOwner(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
