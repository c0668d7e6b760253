package com.navercorp.android.selective.live.ui.live

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.v_2
import com.google.gson.Gson
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.GifUploadNotSupportedException
import com.navercorp.android.selective.common.retrofit.api.error.ImageInvalidException
import com.navercorp.android.selective.common.retrofit.api.error.InvalidImageLowQualityException
import com.navercorp.android.selective.common.retrofit.api.error.InvalidImageSizeException
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.subscribeBy
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.utils.isOffline
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.chat.LiveChatViewModel
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.stat.LiveStatViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Date

class LiveViewModel : DisposableViewModel(), v_2, NetworkCallbackHelper.NetWorkCallbackListener, OnLiveCallbackListener, LiveCommonViewModel {

    var liveInfo: LiveResult
        private set
    private val startCountDown: NonNullMutableLiveData<Boolean>
    private val finishLive: NullableMutableLiveData<Unit>
    private val _showOneButtonDialog: NullableMutableLiveData<String>
    private val _reserveCompleteButtonEnabled: NonNullMutableLiveData<Boolean>
    private val _showLowQualityStandbyImageDialog: SingleLiveEvent<String>
    private val resumeLiveHandler: InfiniteHandler
    private val finishLiveHandler: InfiniteHandler
    private val requestLiveInfoHandler: InfiniteHandler
    private val chatViewModel: LiveChatViewModel
    private val statViewModel: LiveStatViewModel
    private val liveDBManager: LiveDBManager

    val currentTab: NonNullMutableLiveData<LiveTab>

    private val disposables: CompositeDisposable = CompositeDisposable()
    private var finishLiveDisposable: Disposable? = null

    val repository: LiveRepository

    private val _connectShortClip: SingleLiveEvent<ShortClipResult>
    fun onSelectShortClip(shortClipResult: ShortClipResult) {
        _connectShortClip.value = shortClipResult
    }

    private val reserveTime: NullableMutableLiveData<Date>
    fun onSetReserveTime(date: Date) {
        reserveTime.value = date
        // Changing the reserve time re-evaluates both the complete button and the alarm menu dim
        // state; no toast is shown during this check.
        _reserveCompleteButtonEnabled.value = isReservePossible()
        changeCompleteButtonStatusIfNeed()
        _setDimAlarmMenu.value = !isAlarmMenuEnabled(showToast = false)
    }

    private lateinit var preUploadedStandByImage: String
    private var isPreUploadNetworkError = false
    fun onStandByImageSelected(standByImage: String, checkValidation: Boolean) {
        viewModelScope.safeLaunch("LiveViewModel") {
            fun onStandByImageInvalid(message: String) {
                _showOneButtonDialog.value = message
                this@LiveViewModel.standByImage.value = ""
            }

            this@LiveViewModel.standByImage.value = standByImage
            // The previous upload result is cleared before uploading, so the complete button
            // reflects that no uploaded image is available yet.
            preUploadedStandByImage = ""
            changeCompleteButtonStatusIfNeed()

            repository.requestUploadImage(standByImage, checkValidation)
                .onSuccess {
                    // Only an explicit false counts as a failed upload; a null response falls
                    // through to the success branch.
                    if (it?.isSuccess == false) {
                        LiveLogger.dWithNelo("LiveViewModel", "[Live/Image] 응답은 성공했으나 업로드 실패. ${Gson().toJson(it.errors)}")
                        preUploadedStandByImage = ""
                        LiveToastUtils.show(R.string.live_start_fail_standby_image)
                    } else {
                        preUploadedStandByImage = LiveConfigManager.getLiveImageDeliveryDomain() + it?.url
                        LiveLogger.dWithNelo("LiveViewModel", "[Live/Image] 업로드 성공. url=$preUploadedStandByImage")
                    }
                }
                .onFailure {
                    when (it) {
                        is ImageInvalidException, is GifUploadNotSupportedException -> onStandByImageInvalid(it.message ?: "")
                        is InvalidImageLowQualityException -> _showLowQualityStandbyImageDialog.value = it.message
                        is InvalidImageSizeException -> onStandByImageInvalid(it.message + ResourceUtils.getString(R.string.live_recommended_image_size))
                        else -> LiveToastUtils.show(R.string.live_start_fail_standby_image)
                    }
                    LiveLogger.dWithNelo("LiveViewModel", "[Live/Image] 업로드 실패. $it")
                    preUploadedStandByImage = ""
                    // The network-error flag is recorded for the complete button status check that
                    // follows.
                    isPreUploadNetworkError = RetrofitErrorUtils.handleError(it).isNetWorkError()
                    changeCompleteButtonStatusIfNeed()
                }
        }
    }

    private val title: NonNullMutableLiveData<String>
    fun onTitleChanged(text: String) {
        title.value = text
    }

    fun onTitleFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            // On the reserve tab the title is not sent on blur.
            if (!currentTab.value.isReserve()) {
                requestUpdateTitleIfNeed()
            }
            changeCompleteButtonStatusIfNeed()
        } else {
            LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_TITLE_MODIFY, LiveAceEvent.BROADCAST_LIVEREADY_EDI_TITLE)
            // While an on-air title is being edited, live info polling is stopped.
            if (isLiveOnAir()) {
                requestLiveInfoHandler.stop()
            }
        }
    }

    /**
     * Focus changes are ignored once a start has been requested. Losing focus during the
     * three-second countdown cancels it and resets the rehearsal info and title.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) = when {
        isRequestStartLive() -> Unit
        startCountDown.value && !hasFocus -> {
            LiveLogger.iWithNelo("LiveViewModel", "[Live/Start] 3초 카운트다운 중지")
            startCountDown.value = false
            liveInfo.initReserveRehearsalInfoIfNeed()
            initTitleAfterRehearsal()
        }

        else -> Unit
    }

    private val _setDimAlarmMenu: NullableMutableLiveData<Boolean>
    fun processModifyReserveLive() = checkLiveAuthority {
        checkCouponAppliedToReservedLive(processModifyReserveLiveAction())
    }

    private val _categories = NullableMutableLiveData<List<String>>()
    val categories: LiveData<List<String>> = _categories

    private var _currentProductNo: Long = 0L
    fun requestCategoryInfo(productNo: Long?) {
        // Categories are left untouched while on air.
        if (isLiveOnAir()) {
            return
        }
        // A null product clears the categories. 0 doubles as "no product", so requesting product 0
        // right after that sends no request.
        if (productNo == null) {
            _categories.value = emptyList()
            _currentProductNo = 0
        } else if (productNo != _currentProductNo) {
            _currentProductNo = productNo
            repository.requestCategoryInfoList(productNo)
                .subscribeBy(
                    onSuccess = { _categories.value = it },
                    onError = requestCategoryInfoErrorHandler()
                )
                .addTo(disposables)
        }
    }

    private var finishLiveRetryCount = 0
    fun requestFinishLive(replaySave: Boolean) {
        // A finish request still in flight blocks a second one; once the previous request has
        // completed or errored, this guard lets a new call (including the delayed retry) go
        // through.
        if (finishLiveDisposable != null && finishLiveDisposable?.isDisposed?.not() == true) {
            LiveLogger.iWithNelo("LiveViewModel", "API 요청 - 방송 종료 요청 중. 방송 종료 시도 하지 않음. 방송ID = ${liveInfo.id}")
            LiveToastUtils.show(R.string.live_already_request_finish)
            return
        }
        LiveLogger.iWithNelo("LiveViewModel", "[Live/Offair] 방송 종료 api 호출. id=${liveInfo.id}, needVideoSave=${replaySave}")

        setViewPagerIndex(LiveViewPagerIndex.MAIN)
        // Rehearsals never save a replay and never switch to END, whatever the caller passed.
        val checkedReplaySave = if (liveInfo.liveAppType.isRehearsal()) false else replaySave
        if (liveInfo.liveAppType.isRehearsal().not()) {
            setLiveStatus(LiveStatus.END)
        }
        notifyToHideShowingMenu()

        statViewModel.onStopLive(checkedReplaySave)
        chatViewModel.onStopLive()

        liveDBManager.saveOnce()

        // Both handlers stop here so neither keeps running while the live is being finished.
        requestLiveInfoHandler.stop()
        resumeLiveHandler.stop()

        // With no id, the local teardown above has already run but no finish API is called, and
        // finishLive() is never reached.
        val id = liveInfo.id ?: return
        finishLiveDisposable = repository.requestFinishLive(id, checkedReplaySave)
            .subscribe({ finishLive() }) {
                // In-app review is disabled on any finish failure, even the not-found case that
                // still finishes.
                disableInAppReview()
                RetrofitErrorUtils.handleError(it).apply {
                    // A not-found error means the server already ended this live, so it is treated
                    // as a successful finish.
                    if (isNotFoundError()) {
                        LiveLogger.eWithNelo("LiveViewModel", "[Live/Offair] 방송 종료 api 실패. 방송 ID ${liveInfo.id}번이 이미 IIMS에서 방송종료되어 방송 종료 상태로 변경합니다.\n$it")
                        finishLive()
                        return@subscribe
                    }
                    // After three retries the attempt stops. The counter resets to 1, not 0, so a
                    // later manual finish gets two automatic retries before giving up again.
                    if (finishLiveRetryCount >= 3) {
                        finishLiveRetryCount = 1
                        finishLiveHandler.stop()
                        // When offline, finishLiveHandler is restarted after the stop above, so it
                        // keeps running only in the network-failure case.
                        if (isOffline()) {
                            LiveToastUtils.show(R.string.live_end_fail_cause_network_error)
                            finishLiveHandler.start()
                            LiveLogger.eWithNelo("LiveViewModel", "[Live/Offair] 방송 종료 api 실패. 네트워크 오류로 방송을 종료할 수 없습니다.\n네트워크를 확인해주세요.\n$it")
                        } else {
                            LiveToastUtils.show(message)
                            LiveLogger.eWithNelo("LiveViewModel", "[Live/Offair] 방송 종료 api 실패.\n$it")
                        }
                        // The END status set before the request is rolled back, since the live was
                        // not actually finished.
                        setLiveStatus(prevLiveStatus)
                    } else {
                        // Retry after a delay that depends on the number of attempts so far
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                // The counter is raised before re-entering, so each retry picks a
                                // delay for the next attempt number.
                                finishLiveRetryCount += 1
                                requestFinishLive(checkedReplaySave)
                            },
                            LiveRetrofit.getWindowTimeSlot(finishLiveRetryCount)
                        )
                    }
                }
            }
        finishLiveDisposable?.bind(this)
    }
}
