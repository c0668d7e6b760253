/*
 * Casts whatever the producer returns to ViewModelStoreOwner; a non-owner result throws
 * ClassCastException.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducer(private val ownerProducer: () -> Any) : () -> ViewModelStoreOwner {
    override operator fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
