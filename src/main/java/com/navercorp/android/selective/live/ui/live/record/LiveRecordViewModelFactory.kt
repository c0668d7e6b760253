/*
 * Creates a LiveRecordViewModel around the given LiveManager whatever modelClass is asked for; the
 * unchecked cast is suppressed.
 */
package com.navercorp.android.selective.live.ui.live.record

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.live.ui.live.live.LiveManager

@Suppress("UNCHECKED_CAST")
class LiveRecordViewModelFactory(private val liveManager: LiveManager) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LiveRecordViewModel(liveManager) as T
    }
}
