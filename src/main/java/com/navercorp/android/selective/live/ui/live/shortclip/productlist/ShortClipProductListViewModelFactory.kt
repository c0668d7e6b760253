/*
 * Builds ShortClipProductListViewModel with a fixed modify flag, and its companion keeps one
 * lazily created shared factory behind double-checked locking.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.productlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ShortClipProductListViewModelFactory(
    private val isModifyPossible: Boolean = false
) : ViewModelProvider.Factory {

    companion object {
        @Volatile
        private var instance: ShortClipProductListViewModelFactory? = null

        private fun createFactory(isModifyPossible: Boolean = false): ShortClipProductListViewModelFactory {
            return ShortClipProductListViewModelFactory(isModifyPossible)
        }

        /**
         * Only the first call's flag counts: after getInstance(true), getInstance(false) still
         * returns the factory holding true.
         */
        fun getInstance(isModifyPossible: Boolean = false): ShortClipProductListViewModelFactory {
            return instance ?: synchronized(ShortClipProductListViewModelFactory::class.java) {
                instance ?: createFactory(isModifyPossible).also { instance = it }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked, so every request gets this view model type.
        return ShortClipProductListViewModel(isModifyPossible) as T
    }
}
