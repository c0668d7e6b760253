/*
 * Picks the ViewModel factory for a lazily resolved store owner: the owner's own default factory
 * when it provides one, otherwise the fragment's default factory.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

/**
 * Reading ownerDelegate.value resolves the lazy owner on the first invoke, not when this object is
 * built.
 */
class OwnerFactory(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    // Uses the owner's default factory if it has one, otherwise the fragment's
    override operator fun invoke(): ViewModelProvider.Factory =
        ownerDelegate.value.run {
            (this as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        } ?: fragment.defaultViewModelProviderFactory
}
