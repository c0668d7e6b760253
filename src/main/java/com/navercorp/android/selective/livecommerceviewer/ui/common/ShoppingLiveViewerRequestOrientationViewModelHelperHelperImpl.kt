/*
 * Decides whether the viewer should request landscape or portrait by merging three event sources
 * into one shared flow. The first non-null live info yields landscape only when the companion flag
 * is set and a landscape scheme was reserved. Blind live info or requestOrientation() pushes
 * false, and rotate clicks push the opposite of the current orientation. A coroutine started at
 * construction forwards each non-null event to updateRequestOrientationDetermined, and the event
 * flow is shared eagerly, so its upstream starts in scope at once.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * ##  API 요청에서 page orientation 을 위한 helper class
 *
 */
internal class ShoppingLiveViewerRequestOrientationViewModelHelperHelperImpl(
    isRequestOrientationDetermined: StateFlow<Boolean>,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    liveInfoResult: Flow<ShoppingLiveViewerLiveInfoResult>,
    updateRequestOrientationDetermined: suspend (Boolean) -> Unit,
    private val isLandscape: () -> Boolean,
    private val scope: CoroutineScope,
) : ShoppingLiveViewerRequestOrientationViewModelHelper {
    private val _requestOrientationDetermined = isRequestOrientationDetermined

    /**
     * Keeps only results flagged as blind, and each of these is treated like a live-end event in
     * onLiveEnded.
     */
    private val filteredLiveInfo = liveInfoResult.filter {
        it?.isLiveBlind.isTrue()
    }

    // Live end triggered request
    private val _onLiveEnded = MutableSharedFlow<Unit>()

    // Orientation button clicked
    private val _onOrientationButtonClicked = MutableSharedFlow<Boolean>()

    // First non-null live info
    private val liveInfoCreatedOrUpdated = liveInfoResult.filterNotNull().take(1)

    /**
     * Because of take(1), only the first non-null result is mapped, so the API-driven orientation
     * is resolved at most once per helper instance.
     */
    private val requestOrientationFromApiResponse = liveInfoCreatedOrUpdated.map {
        resolveLandscapeMode(it)
    }

    private val onLiveEnded = merge(filteredLiveInfo, _onLiveEnded)
    /**
     * Every blind result and every requestOrientation() call becomes a false request, which drops
     * landscape.
     */
    private val requestOrientationFromLiveEnded = onLiveEnded.map { false } // remove landscape mode on live end

    // Exported request orientation flow
    private val requestOrientationEvent = merge(
        requestOrientationFromApiResponse,
        requestOrientationFromLiveEnded,
        _onOrientationButtonClicked
    ).shareIn(scope, SharingStarted.Eagerly)

    init {
        scope.launch {
            // collectLatest cancels an update still running when a newer event arrives, so only
            // the latest request completes.
            requestOrientationEvent.filterNotNull().collectLatest {
                updateRequestOrientationDetermined(it)
            }
        }
    }

    override fun observeOrientationDetermined() = _requestOrientationDetermined

    private fun resolveLandscapeMode(response: ShoppingLiveViewerLiveInfoResult): Boolean {
        // 설정값 초기화가 안된 상태에서는 landscape 적용하지 않음
        if (!ShoppingLiveViewerRequestOrientationViewModelHelper.determined) {
            return false
        }

        // Resetting the companion flag means any later call returns false here until the flag is
        // set true again.
        ShoppingLiveViewerRequestOrientationViewModelHelper.determined = false

        // landscape 요청 예약 상태일 경우
        val reservedLandscape = viewerRequestInfo.isLandscapeScheme()
        // The isLandscape parameter is removed from the request info once read, so the reservation
        // is consumed here.
        if (reservedLandscape) {
            viewerRequestInfo.removeLiveEndUrlParams("isLandscape")
        }

        // Blind 방송이 아니고 landscapeMode를 지원할 경우에만 적용
        return reservedLandscape && !response.isLiveBlind && response.landscapeMode.isTrue()
    }

    override suspend fun requestOrientation() {
        // Emits into the live-end source, so every call results in a portrait (false) request.
        _onLiveEnded.emit(Unit)
    }

    override fun updateAreaPosition(areaPosition: IntArray) {
        // Delegates to onClickRotateView, so an area-position update also logs a click and toggles
        // the orientation.
        onClickRotateView(areaPosition)
    }

    override fun onClickRotateView(areaPosition: IntArray) {
        val isLandscape = isLandscape()

        ShoppingLiveViewerNlogClient.sendNlogClickEventByViewerState(
            if (isLandscape) ShoppingLiveViewerNlogClickEvent.VW_BASIC_PORTRAIT else ShoppingLiveViewerNlogClickEvent.VW_BASIC_LANDSCAPE,
            if (isLandscape) ShoppingLiveViewerNlogClickEvent.VW_BASIC_PORTRAIT else ShoppingLiveViewerNlogClickEvent.VW_BASIC_LANDSCAPE,
            areaPosition = areaPosition
        )

        scope.launch {
            // Inverts the current state: in landscape this emits false (portrait), and in portrait
            // it emits true, matching the target orientation named in the log event above.
            val isLandscapeMode = !isLandscape
            _onOrientationButtonClicked.emit(isLandscapeMode)
        }
    }
}
