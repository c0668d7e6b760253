/*
 * Puts an already-built view model into the owner's store through a factory that returns that
 * instance; if the store already holds one of the same class, get returns that stored one instead.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

object ViewModelProviderHelper {
    fun<T : ViewModel> createViewModel(owner: ViewModelStoreOwner, viewModel: T): T {
        return ViewModelProvider(owner, object : ViewModelProvider.Factory {
            override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = viewModel as VM
        }).get(viewModel::class.java)
    }
}
