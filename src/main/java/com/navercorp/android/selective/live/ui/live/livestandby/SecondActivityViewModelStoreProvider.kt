/*
 * Returns the host activity's ViewModelStore, so ViewModels kept there outlive this fragment.
 */
package com.navercorp.android.selective.live.ui.live.livestandby

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class SecondActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() : ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
