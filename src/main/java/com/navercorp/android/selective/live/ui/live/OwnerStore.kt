/*
 * Returns the lazily resolved owner's ViewModelStore, resolving the owner on the first invoke
 * rather than at construction.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class OwnerStore(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
