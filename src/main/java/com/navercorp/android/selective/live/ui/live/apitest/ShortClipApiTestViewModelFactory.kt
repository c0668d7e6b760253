/*
 * Lets a ViewModelProvider build a ShortClipApiTestViewModel bound to the given test info and
 * short clip detail view model.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestInfo
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailViewModel

class ShortClipApiTestViewModelFactory(
    private val info: ShortClipApiTestInfo,
    private val viewModel: ShortClipDetailViewModel,
) : ViewModelProvider.Factory {
    /**
     * modelClass is never checked, so every request returns a ShortClipApiTestViewModel cast
     * unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ShortClipApiTestViewModel(info, viewModel) as T
    }
}
