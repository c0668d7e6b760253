/*
 * Resolves the CreationExtras to use. A non-null producer wins outright. Otherwise the lazy owner
 * is read, and its default extras are used only if it implements
 * HasDefaultViewModelProviderFactory. If neither applies, CreationExtras.Empty is returned.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class LiveMainViewControllerCreationExtras2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
