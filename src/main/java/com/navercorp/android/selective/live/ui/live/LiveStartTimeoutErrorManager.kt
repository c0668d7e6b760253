/*
 * Recovers from a timeout while starting a live broadcast by asking the server what actually
 * happened instead of failing outright. onTimeoutError stores the request's inputs in fields and
 * picks one of two recovery paths. Without a live id, it searches the on-air list for a broadcast
 * with the same title and description. With an id, it fetches that broadcast directly. Each path
 * reports through one of the two constructor callbacks, and the open path may first go through an
 * extra on-air request; clear() disposes the tracked subscriptions.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.retrofit.subscriber.ImSubscriber
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.isNullOrZero
import com.navercorp.android.selective.live.model.live.LivePresetType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.OpenLiveStartPossibleStatus
import com.navercorp.android.selective.live.model.live.PlanningLiveStartPossibleStatus
import com.navercorp.android.selective.live.model.live.start.LiveStartResult
import com.navercorp.android.selective.live.tools.LiveLogger
import io.reactivex.disposables.CompositeDisposable

/**
 * The callbacks receive either the recovered start result or an error; a RetrofitError built with
 * no arguments is passed when the server answered but the broadcast is not in a startable state.
 */
class LiveStartTimeoutErrorManager(
    private val onSuccessAction: (LiveStartResult) -> Unit,
    private val onErrorAction: (RetrofitError) -> Unit,
) {
    private val repository: LiveRepository = LiveRepository()
    /**
     * Holds the id passed to onTimeoutError, later replaced by the id found in the on-air list
     * before the on-air request reads it.
     */
    private var liveId: Int? = 0
    /**
     * Title and description are compared by equality with each on-air result, so a null here only
     * matches results whose field is also null.
     */
    private var title: String? = ""
    private var description: String? = ""
    /**
     * Read only by the on-air request.
     */
    private var presetType: LivePresetType = LivePresetType.P_720
    /**
     * Collects the Rx subscriptions from requestLiveInfo and requestLiveOnAir so clear() can
     * cancel them together.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    fun onTimeoutError(
        liveId: Int?,
        title: String?,
        description: String?,
        presetType: LivePresetType
    ) {
        // Stored in fields because the asynchronous callbacks and requestLiveOnAir read them after
        // this method returns.
        this.liveId = liveId
        this.title = title
        this.description = description
        this.presetType = presetType

        // Without a live id the broadcast was being created; otherwise a planned live was being started.
        when (liveId.isNullOrZero()) {
            // For example, a liveId of null or 0 takes this branch, while 42 takes the planning
            // branch.
            true -> onOpenLiveTimeoutError()
            else -> onPlanningLiveTimeoutError()
        }
    }

    private fun onOpenLiveTimeoutError() {
        LiveLogger.eWithNelo(TAG, "[Live/Timeout] 방송생성 api 타임아웃 발생. 방송목록 조회 시도.")
        // Each callback of this subscriber calls its own dispose() before handling the result.
        repository.requestMyOnAirList(object: ImSubscriber<List<LiveResult>>() {
            override fun onResponse(response: List<LiveResult>) {
                dispose()
                // Both title and description must be equal, and the run block requires exactly one
                // match; zero matches or two broadcasts with identical text both end in an error.
                val liveList = response.filter {
                    it.title == this@LiveStartTimeoutErrorManager.title &&
                            it.description == this@LiveStartTimeoutErrorManager.description
                }.run {
                    if (count() != 1) {
                        LiveLogger.eWithNelo(TAG, "[Live/Timeout] 방송생성 api 타임아웃 이후 방송목록 조회 실패.\njson=$this")
                        this@LiveStartTimeoutErrorManager.onErrorAction.invoke(RetrofitError())
                        // Leaves onResponse, so no status handling runs after the error callback.
                        return
                    }
                    this[0]
                }

                LiveLogger.wWithNelo(TAG, "[Live/Timeout] 방송생성 api 타임아웃 이후 방송정보 조회 성공. id=${liveList.id}")

                // A broadcast that still needs the on-air call is started through
                // requestLiveOnAir, a ready one succeeds at once, and every other status is
                // reported as an error.
                when(liveList.getOpenLiveStartPossibleStatus()) {
                    OpenLiveStartPossibleStatus.NEED_ONAIR_API_REQUEST -> {
                        LiveLogger.wWithNelo(TAG, "[Live/Timeout] 방송생성 api 타임아웃 이후 방송정보 조회 성공, id=${liveList.id}, publishUrl=null. onair api 시도")
                        // Must be set before requestLiveOnAir, which reads the field rather than
                        // taking an argument.
                        this@LiveStartTimeoutErrorManager.liveId = liveList.id
                        this@LiveStartTimeoutErrorManager.requestLiveOnAir()
                    }
                    OpenLiveStartPossibleStatus.POSSIBLE -> {
                        LiveLogger.wWithNelo(TAG,"[Live/Timeout] 방송정보 획득 성공. 송출을 시작합니다.")
                        this@LiveStartTimeoutErrorManager.onSuccessAction.invoke(LiveStartResult.newInstance(liveList))
                    }
                    else -> {
                        LiveLogger.eWithNelo(TAG, "[Live/Timeout] 방송생성 api 타임아웃 이후 방송목록 조회 실패.\njson=$liveList")
                        this@LiveStartTimeoutErrorManager.onErrorAction.invoke(RetrofitError())
                    }
                }
            }

            override fun onError(error: RetrofitError) {
                dispose()

                // Both branches only choose the log message; the received error is passed on
                // unchanged.
                if (error.isTimeoutError()) {
                    LiveLogger.eWithNelo(TAG, "[Live/Timeout] 방송목록 조회 api 타임아웃 발생.\n${error.throwable}")
                } else {
                    LiveLogger.eWithNelo(TAG, "[Live/Timeout] 방송생성 api 타임아웃 이후 방송목록 조회 실패.\n${error.throwable}")
                }

                this@LiveStartTimeoutErrorManager.onErrorAction.invoke(error)
            }
        })
    }

    private fun onPlanningLiveTimeoutError() {
        LiveLogger.eWithNelo(TAG, "[Live/Timeout] 예약라이브 시작 api 타임아웃 발생. id로 방송정보 조회 시도.")
        // The null fallback returns without calling either callback, but onTimeoutError routes
        // here only for a non-null, non-zero id.
        repository.requestLiveInfo(this.liveId ?: return).subscribe({ liveResult ->
            LiveLogger.wWithNelo(TAG, "[Live/Timeout] 예약라이브 시작 api 타임아웃 이후 방송정보 조회 성공.")

            // Only POSSIBLE counts as success; any other status produces a fresh RetrofitError,
            // unlike a failed fetch, which forwards the converted error.
            when (liveResult.getPlanningLiveStartPossibleStatus()) {
                PlanningLiveStartPossibleStatus.POSSIBLE -> {
                    LiveLogger.wWithNelo(TAG, "[Live/Timeout] 방송정보 획득 성공. 송출을 시작합니다.")
                    onSuccessAction.invoke(LiveStartResult.newInstance(liveResult))
                }
                else -> {
                    LiveLogger.wWithNelo(TAG, "[Live/Timeout] 예약라이브 시작 api 타임아웃 이후 방송정보 조회 성공, onair 상태가 아님.\n$liveResult")
                    onErrorAction.invoke(RetrofitError())
                }
            }
        }, { error ->
            val liveError = RetrofitErrorUtils.handleError(error)

            // The raw throwable is first converted by RetrofitErrorUtils.handleError, so both this
            // check and the callback work with a RetrofitError.
            if (liveError.isTimeoutError()) {
                LiveLogger.eWithNelo(TAG, "[Live/Timeout] 예약라이브 방송정보 조회 api 타임아웃 발생.\n${liveError.throwable}")
            } else {
                LiveLogger.eWithNelo(TAG, "[Live/Timeout] 예약라이브 시작 api 타임아웃 이후 방송정보 조회 실패.\n${liveError.throwable}")
            }

            onErrorAction.invoke(liveError)
        }).addTo(disposables)
    }

    private fun requestLiveOnAir() {
        // A found broadcast whose id is 0 ends here with an error instead of sending a request.
        if (liveId.isNullOrZero()) {
            onErrorAction.invoke(RetrofitError())
            return
        }

        // The on-air response is already a LiveStartResult and goes to the success callback as is;
        // in both handlers the callback runs before the log line.
        repository.requestLiveOnAir(liveId ?: return, presetType)
            .subscribe({ liveResult: LiveStartResult ->
                this.onSuccessAction.invoke(liveResult)
                LiveLogger.wWithNelo(TAG, "[Live/Timeout] 방송정보 획득 성공. 송출을 시작합니다.")
            }, { error ->
                val liveError: RetrofitError = RetrofitErrorUtils.handleError(error)
                onErrorAction.invoke(liveError)
                LiveLogger.eWithNelo(TAG, "[Live/Timeout] 방송생성 api 타임아웃 이후 onair api 실패.", liveError.throwable)
            }).addTo(disposables)
    }

    fun clear() {
        // A disposed CompositeDisposable also disposes anything added to it later, so requests
        // started after clear() are cancelled at once.
        disposables.dispose()
    }

    companion object {
        private const val TAG: String = "LiveStartTimeoutErrorManager"
    }
}
