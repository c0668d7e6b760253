/*
 * Supplies RelatedLiveListViewModel with its connected live id and a GetLiveInfoUseCase backed by
 * a new RelatedLiveListRepository.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.livelist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.navercorp.android.selective.live.domain.relatedlive.GetLiveInfoUseCase

class RelatedLiveListViewModelFactory(
    private val connectedRelatedLiveId: Long,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Always builds this one view model whatever modelClass is asked for, hence the unchecked
        // cast.
        return RelatedLiveListViewModel(
            connectedRelatedLiveId = connectedRelatedLiveId,
            getLiveInfoUseCase = GetLiveInfoUseCase(RelatedLiveListRepository()),
        ) as T
    }
}
