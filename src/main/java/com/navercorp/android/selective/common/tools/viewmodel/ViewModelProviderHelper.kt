/*
 * Wraps a ready-made ViewModel in a factory whose create ignores the requested class and returns
 * that instance.
 */
package com.navercorp.android.selective.common.tools.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

object ViewModelProviderHelper {

  fun <T : ViewModel> createViewModel(owner: ViewModelStoreOwner, viewModel: T): T {
    val vmFactory: ViewModelProvider = ViewModelProvider(
      owner,
      object : ViewModelProvider.Factory {
        override fun<VM : ViewModel> create(modelClass: Class<VM>): VM {
          @Suppress("UNCHECKED_CAST")
          return viewModel as VM
        }
      }
    )
    // The store is keyed by the instance's class. If the owner's store already holds a ViewModel
    // of that class, the stored object is returned and the argument is dropped.
    return vmFactory.get(viewModel.javaClass)
  }

  fun getViewModelFactory(viewModel: ViewModel): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
      override fun<T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
      }
    }
  }
}
