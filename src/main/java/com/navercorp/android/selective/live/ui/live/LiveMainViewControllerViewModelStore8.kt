/*
 * Returns the ViewModelStore of a lazily resolved owner. The first call forces the lazy, and later
 * calls reuse that same owner.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class LiveMainViewControllerViewModelStore(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
