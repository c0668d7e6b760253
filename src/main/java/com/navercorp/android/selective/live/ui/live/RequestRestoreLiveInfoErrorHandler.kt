/*
 * Handles a failed reload of live info during a restart by falling back to the locally saved
 * LiveEntity.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.live.model.live.room.LiveEntity
import com.navercorp.android.selective.live.tools.LiveLogger

internal class RequestRestoreLiveInfoErrorHandler(
    private val entity: LiveEntity,
    private val model: LiveViewModel,
    private val action: () -> Unit
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        val error = RetrofitErrorUtils.handleError(it)
        var errorMessage = error.message
        LiveLogger.eWithNelo("LiveViewModel", "API 응답(실패) - 방송 재시작 > 방송 정보 불러오기 실패, 로컬에서 저장한 정보들로 복구 함 $entity, errorMessage = $errorMessage")
        // Both liveInfo and the view model are restored from the same saved entity before the
        // caller's action runs last.
        model.liveInfo.restoreLiveInfo(entity)
        model.restoreLive(entity)
        action.invoke()
    }
}
