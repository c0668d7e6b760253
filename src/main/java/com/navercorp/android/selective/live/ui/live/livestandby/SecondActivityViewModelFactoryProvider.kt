/*
 * Returns the host activity's default ViewModelProvider.Factory; requireActivity throws
 * IllegalStateException if the fragment is detached.
 */
package com.navercorp.android.selective.live.ui.live.livestandby

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class SecondActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke() : ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
