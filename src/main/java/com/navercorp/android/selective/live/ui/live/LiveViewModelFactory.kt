/*
 * Supplies LiveViewModel instances to the ViewModelProvider, passing the start type and live
 * manager captured at construction into each one.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.ui.live.live.LiveManager

class LiveViewModelFactory(
    private val startType: LiveStartType,
    private val liveManager: LiveManager,
) :
    ViewModelProvider.Factory {
    /**
     * modelClass is ignored, so callers must request LiveViewModel; any other class would fail at
     * the unchecked cast once the result is used.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return LiveViewModel(startType, liveManager) as T
    }
}
