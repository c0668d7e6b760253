/*
 * Collects a nullable Boolean flow and calls the view model's expandChatFromModel for every
 * non-null emission. The emitted value itself is not passed on.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * [flow]의 null이 아닌 최신 값마다 [ShoppingLiveViewerReplayChatViewModel.expandChatFromModel]을 호출합니다.
 */
internal class ShoppingLiveViewerReplayChatExpandCollector(
    private val flow: Flow<Boolean?>,
    private val model: ShoppingLiveViewerReplayChatViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // If expandChatFromModel suspends, a call still in progress is cancelled when a newer
        // value arrives.
        flow.filterNotNull().collectLatest { model.expandChatFromModel() }
    }
}
