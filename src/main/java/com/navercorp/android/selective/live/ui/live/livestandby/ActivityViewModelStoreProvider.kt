/*
 * Returns the host activity's ViewModelStore, so ViewModels stored there are shared across that
 * activity's fragments.
 */
package com.navercorp.android.selective.live.ui.live.livestandby

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() : ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
