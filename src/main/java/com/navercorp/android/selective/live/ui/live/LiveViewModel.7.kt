package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.g0_2
import androidx.lifecycle.v_2
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.isHttpProtocol
import com.navercorp.android.selective.common.tools.extension.toJsonObject
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveNetworkCheckStreamResult
import com.navercorp.android.selective.live.model.live.LivePresetType
import com.navercorp.android.selective.live.model.live.LiveReleaseLevel
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.LiveUpdateResult
import com.navercorp.android.selective.live.model.live.reserve.LiveReserveInfo
import com.navercorp.android.selective.live.model.live.room.LiveEntity
import com.navercorp.android.selective.live.model.live.start.LiveStartOpenLiveInfo
import com.navercorp.android.selective.live.model.live.start.LiveStartReservedLiveInfo
import com.navercorp.android.selective.live.model.live.start.LiveStartResult
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.alarm.AlarmAllowType
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import com.navercorp.android.selective.live.ui.live.search.SearchAllowType
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.util.Date

/**
 * Screen state for a live broadcast: it starts, reserves, restores and edits a live, and exposes
 * results through LiveData. Every request subscription is bound to this view model with bind().
 */
class LiveViewModel: DisposableViewModel(), v_2, NetworkCallbackHelper.NetWorkCallbackListener, OnLiveCallbackListener, LiveCommonViewModel {

    companion object

    // 방송 정보
    lateinit var liveInfo: LiveResult

    val title = NonNullMutableLiveData("")

    private val showDialog: NullableMutableLiveData<LiveDialogType> = NullableMutableLiveData()

    private val currentTab: NonNullMutableLiveData<LiveTab> = NonNullMutableLiveData(LiveTab.UNKNOWN)

    val standByImage = NullableMutableLiveData("")

    private val reserveTime: NullableMutableLiveData<Date> = NullableMutableLiveData()

    private val restoreLive: NullableMutableLiveData<LiveEntity> = NullableMutableLiveData()

    lateinit var descriptionText: LiveData<String>

    private val _searchAllowType: NonNullMutableLiveData<SearchAllowType> = NonNullMutableLiveData(SearchAllowType.UNKNOWN)

    private val _alarmAllowType: NonNullMutableLiveData<AlarmAllowType> = NonNullMutableLiveData(AlarmAllowType.UNKNOWN)

    private val _reserveFinishLayoutVisibility: NullableMutableLiveData<Boolean> = NullableMutableLiveData()

    private val _reserveFinishLiveResult: NullableMutableLiveData<Pair<LiveResult, Boolean>> = NullableMutableLiveData()

    private lateinit var productListViewModel: LiveProductListViewModel

    private lateinit var liveStartTimeoutErrorManager: LiveStartTimeoutErrorManager

    private lateinit var repository: LiveRepository

    private lateinit var preUploadedStandByImage: String

    private lateinit var _resolutionTypeChanged: g0_2<LiveResolutionType>

    private var startLiveDisposable: Disposable? = null

    private var blockUpdateLiveResult: Boolean = false

    private fun requestStartLive() {
        val observer = object: SingleObserver<LiveStartResult> {
            override fun onSubscribe(d: Disposable) {
                // The disposable is kept so the success and error paths can dispose it once the
                // single start request has finished.
                startLiveDisposable = d.apply { bind(d, this@LiveViewModel) }
            }

            override fun onSuccess(response: LiveStartResult) {
                startLiveDisposable?.dispose()

                LiveLogger.iWithNelo("LiveViewModel", "[Live/Start] 라이브 시작 api 완료. id=${response.id}, streamSeq=${response.streamSeq}, liveType=${LiveLogger.liveType}, presetType=${liveManager.resolutionType.title}")

                onSuccessRequestStartLive(response)
            }

            override fun onError(e: Throwable) {
                disableInAppReview()

                startLiveDisposable?.dispose()

                val error = RetrofitErrorUtils.handleError(e)
                // A timeout goes to the timeout manager with the current title, description and
                // preset, and skips the normal failure path. With no resolution chosen yet, the
                // preset falls back to P_720.
                if (error.isTimeoutError) {
                    liveStartTimeoutErrorManager.onTimeoutError(
                        liveInfo.id,
                        title.value,
                        descriptionText.value,
                        _resolutionTypeChanged.value?.presetType ?: LivePresetType.P_720
                    )

                    return
                }

                LiveLogger.eWithNelo("LiveViewModel", "[Live/Start] 라이브 시작 api 실패.\n${error.throwable}")

                onFailRequestStartLive(error)
            }
        }

        prepareRequestStartLive()

        // Reserved and open lives use different start requests. A null reserve request is never
        // subscribed, so neither observer callback runs.
        if (liveInfo.isReservedLive) {
            LiveStartReservedLiveInfo.newInstance(liveInfo, liveManager.resolutionType).let { params ->
                repository.requestStartReserveLive(params)?.subscribe(observer)
            }

            return
        }

        LiveStartOpenLiveInfo.newInstance(liveInfo, liveManager.resolutionType).let { params ->
            repository.requestStartOpenLive(params).subscribe(observer)
        }
    }

    /**
     * The dialog value is set before the finish-dialog check runs.
     */
    private fun requestShowDialog(dialogType: LiveDialogType) {
        showDialog.value = dialogType
        checkIfFinishLiveDialogs(dialogType)
    }

    private fun requestUpdateHighQualityResolutionPreset() {
        // Nothing is sent when the live has no id. If the 1080p preset update succeeds, the live
        // is started. If it fails, it goes through the same failure handling as a failed start.
        liveInfo.id?.let { liveId ->
            repository.requestUpdate1080pResolutionPreset(liveId).let { observable ->
                val onSuccess: (LiveNetworkCheckStreamResult) -> Unit = {
                    LiveLogger.dWithNelo("LiveViewModel", "[Resolution] 1080P로 preset 업데이트 성공")

                    requestStartLive()
                }

                val onFailure: (Throwable) -> Unit = { e ->
                    val error = RetrofitErrorUtils.handleError(e)
                    LiveLogger.eWithNelo("LiveViewModel", "[Resolution] 1080P로 preset 업데이트 실패 > ${error.message}", error.throwable)

                    onFailRequestStartLive(error)
                }

                observable.subscribe(onSuccess, onFailure).let { disposable ->
                    bind(disposable, this)
                }
            }
        }
    }

    private var updateLiveInfoDisposable: Disposable? = null

    private fun requestUpdateLiveInfo(updateInfo: LiveUpdateResult, onError: (RetrofitError) -> Unit) {
        // A call made while an earlier update is still in flight is dropped, not queued, so its
        // onError callback is never invoked.
        updateLiveInfoDisposable?.takeIf { !it.isDisposed }?.let {
            LiveLogger.dWithNelo("LiveViewModel", "[Live/Meta] 방송 정보 수정 api 중복 호출로 처리하지 않음.")

            return
        }

        LiveLogger.dWithNelo("LiveViewModel", "[Live/Meta] 방송 정보 수정 api 호출.\nparameters=$updateInfo")

        // A missing live id is sent as -1.
        repository.requestUpdateLiveInfo(liveInfo.id ?: -1, updateInfo).let { observable ->
            val onSuccess: (LiveResult) -> Unit = {
                LiveLogger.dWithNelo("LiveViewModel", "[Live/Meta] 방송 정보 수정 api 완료.\njson=$it")

                updateLiveResult(it)

                // 응답 데이터로 화면을 업데이트했으므로 방송 정보 갱신 결과 반영을 막도록 표시
                blockUpdateLiveResult = true

                // 방송 정보 폴링 다시 시작
                requestLiveInfoHandler.start()
            }

            val onFailure: (Throwable) -> Unit = { e ->
                val error = RetrofitErrorUtils.handleError(e)
                LiveLogger.wWithNelo("LiveViewModel", "[Live/Meta] 방송 정보 수정 api 실패.\nerror=${error.throwable}")

                disableInAppReview()

                onError(error)

                startRequestLiveInfoHandler()
            }

            updateLiveInfoDisposable = observable.subscribe(onSuccess, onFailure).also { disposable ->
                bind(disposable, this)
            }
        }
    }

    private fun requestLiveReserve() {
        // The finish layout is shown before any validation, so it is already visible if the method
        // returns early below.
        _reserveFinishLayoutVisibility.value = true

        val broadcasterId = LiveConfigManager.getBroadcasterId()
        val liveServiceId = LiveConfigManager.getLiveServiceId()
        // With no reserve time selected, the method returns here and no reserve request is made.
        val reserveTimeText: String = DateUtil.getyyyyMMddTHHmmss(reserveTime.value ?: return)
        val workingProducts = productListViewModel.getProducts()
        // An image already at an http(s) link is sent as is. Otherwise the pre-uploaded link is
        // used, so preUploadedStandByImage must be set before a reserve with a local image.
        val standByImageLink = if (standByImage.value.isHttpProtocol()) standByImage.value else preUploadedStandByImage
        val title: String = this.title.value
        val description: String? = descriptionText.value
        val searchAllow: Boolean = _searchAllowType.value.value
        val alarmAllow: Boolean = _alarmAllowType.value.value
        val isResolveHighQuality: Boolean = liveManager.resolutionType.is1080P
        // Reserving from the rehearsal tab creates a TEST release and not a REAL one.
        val releaseLevel: LiveReleaseLevel = if (currentTab.value.isRehearsal) LiveReleaseLevel.TEST else LiveReleaseLevel.REAL

        LiveReserveInfo(
            broadcasterId,
            liveServiceId,
            reserveTimeText,
            workingProducts,
            standByImageLink,
            title,
            description,
            searchAllow,
            alarmAllow,
            isResolveHighQuality,
            releaseLevel = releaseLevel
        ).let { params ->
            LiveLogger.iWithNelo("LiveViewModel", "[Live/Reserve] 예약 api 호출.\nparameter=${params.toJsonObject()}")

            repository.requestLiveReserve(params).let { single ->
                val onSuccess: (LiveResult) -> Unit = {
                    LiveLogger.iWithNelo("LiveViewModel", "[Live/Reserve] 예약 완료. id=${it.id}\n$it")

                    _reserveFinishLiveResult.value = it.apply {
                        // The server result is extended with the local image path and the reserved
                        // flag before it is published, paired with true.
                        standByImageLocalPath = standByImage.value
                        isReservedLive = true
                    } to true
                }

                val onFailure: (Throwable) -> Unit = { e ->
                    val error = RetrofitErrorUtils.handleError(e)
                    LiveLogger.wWithNelo("LiveViewModel", "[Live/Reserve] 예약 실패.\n${error.throwable}")

                    disableInAppReview()

                    _reserveFinishLayoutVisibility.value = false

                    showLiveReserveError.value = error.message
                }

                single.subscribe(onSuccess, onFailure).let { disposable ->
                    bind(disposable, this)
                }
            }
        }
    }

    private fun requestRestoreLiveInfo(
        entity: LiveEntity,
        action: () -> Unit
    ) {
        // Restore and the action run whether the fetch succeeds or fails. Only on success is
        // liveInfo replaced and are extras requested. On failure the previous liveInfo stays.
        repository.requestLiveInfo(entity.broadcastId).let { single ->
            val onSuccessRequestRetrieveBroadcastInfo: ((LiveResult) -> Unit) = { response: LiveResult ->
                LiveLogger.iWithNelo("LiveViewModel", "API 응답(성공) - 방송 재시작 > 방송 정보 불러오기 성공 reseponse = $response")

                liveInfo = response

                restoreLive(entity)

                action()

                requestLiveExtras(response.id?.toLong())
            }

            val onFailureRequestRetrieveBroadcastInfo: ((Throwable) -> Unit) = { e: Throwable ->
                val error = RetrofitErrorUtils.handleError(e)
                LiveLogger.wWithNelo("LiveViewModel", "API 응답(실패) - 방송 재시작 > 방송 정보 불러오기 실패 error = ${error.throwable}")

                restoreLive(entity)

                action()
            }

            single.subscribe(onSuccessRequestRetrieveBroadcastInfo, onFailureRequestRetrieveBroadcastInfo).let { disposable ->
                bind(disposable, this)
            }
        }
    }

}
