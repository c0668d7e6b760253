/*
 * Builds a LiveApiTestViewModel from the info object and the two view models given at
 * construction, so each create call returns a new instance wired to those same three objects.
 */
package com.navercorp.android.selective.live.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.live.model.apitest.live.LiveApiTestInfo
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.apitest.LiveApiTestViewModel
import com.navercorp.android.selective.live.ui.live.reserve.LiveReserveCompleteViewModel

class LiveApiTestViewModelFactory(
    private val info: LiveApiTestInfo,
    private val viewModel: LiveViewModel,
    private val reserveCompleteViewModel: LiveReserveCompleteViewModel,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked because the built type is fixed rather than taken from modelClass.
        @Suppress("UNCHECKED_CAST")
        return LiveApiTestViewModel(info, viewModel, reserveCompleteViewModel) as T
    }
}
