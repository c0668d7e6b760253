package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * 쇼트클립 선택 리스트 화면의 스테이트 및 액션을 담당하는 ViewModel 을 생성하는 Factory
 * @property broadcastId 생중계 방송 id
 */
internal class ShortClipSelectListViewModelFactory(
    private val broadcastId: Long
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so the cast fails at the caller if any other ViewModel type is
        // requested.
        return ShortClipSelectListViewModel(broadcastId) as T
    }
}
