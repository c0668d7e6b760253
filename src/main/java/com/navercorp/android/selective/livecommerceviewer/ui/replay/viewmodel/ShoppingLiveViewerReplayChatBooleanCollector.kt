/*
 * Collects a nullable Boolean flow and forwards each non-null value to the view model's data store
 * as the full-dimmed state. The write is launched in the constructor's scope rather than in the
 * collecting coroutine.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * [flow]의 null이 아닌 최신 값마다 [coroutineScope]에서 새 코루틴을 띄워
 * [ShoppingLiveViewerReplayChatViewModel.fullDataStore]에 전달합니다.
 */
internal class ShoppingLiveViewerReplayChatBooleanCollector(
    private val flow: Flow<Boolean?>,
    private val coroutineScope: CoroutineScope,
    private val model: ShoppingLiveViewerReplayChatViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest would cancel a superseded block. But the block only launches a job owned
        // by coroutineScope, so a write that has already started keeps running.
        flow.filterNotNull().collectLatest { expand ->
            coroutineScope.launch {
                model.fullDataStore.setFullDimmed(expand)
            }
        }
    }
}
