package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.ServiceError
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.isHttpProtocol
import com.navercorp.android.selective.common.tools.extension.safeRemoveItem
import com.navercorp.android.selective.common.tools.extension.subscribeBy
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.isOffline
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.LiveRestoreRehearsalInfo
import com.navercorp.android.selective.live.model.LiveStartActionType
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveReleaseLevel
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStartInfo
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.model.live.start.LiveStartResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveNeloHelper
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.addproduct.addhistory.SkipOkButtonListener
import com.navercorp.android.selective.live.ui.live.alarm.AlarmAllowType
import com.navercorp.android.selective.live.ui.live.chat.LiveChatViewModel
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.media.MediaRepository
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import com.navercorp.android.selective.live.ui.live.search.SearchAllowType
import com.navercorp.android.selective.live.ui.live.stat.LiveStatViewModel
import io.reactivex.disposables.CompositeDisposable

// Starting and finishing a live, reserved-live checks and error dialogs, and loading the live extras.
// Members used here and declared in other parts of this class:
// fun checkShowingMenuList(type: LiveMenuType? = null): Boolean
// fun checkStandbyImageUploadFail(isOpenLive: Boolean): Boolean
// fun finishLive()
// fun getTitleWithoutRehearsalPrefix(originTitle: String): String
// fun handleStartAction(action: LiveStartActionType?)
// fun hasHealthFoodOverSeasShippingProduct(): Boolean
// fun isReservePossible(): Boolean
// fun isReserveTimeValidate(): Boolean
// fun loggingOverlayIfNeed(overlayList: List<LiveAssetModel>)
// fun makeStartActionList()
// fun requestLiveReserve()
// fun requestShowDialog(type: LiveDialogType)
// fun requestUpdateTitleIfNeed(): Boolean
// fun setLiveStatus(status: LiveStatus)
// fun showInputRequiredDialog(isReserve: Boolean)
// fun showInvalidTimeDialog()
// fun startLive(liveStartInfo: LiveStartInfo)
// fun checkLiveAuthority(action: () -> Unit)
// fun getSocketManager(): ShoppingLiveSocketManager
// fun notifyToHideShowingMenu()
// fun requestFinishLive(replaySave: Boolean = true)
internal class LiveViewModel(
    private val repository: LiveRepository,
    private val mediaRepository: MediaRepository,
    private val productListViewModel: LiveProductListViewModel,
    private val chatViewModel: LiveChatViewModel,
) : DisposableViewModel(), LifecycleObserver,
    NetworkCallbackHelper.NetWorkCallbackListener,
    LiveCommonViewModel,
    OnLiveCallbackListener {

    private var liveStartTime: Long
    private var restoreRehearsalInfo: LiveRestoreRehearsalInfo?
    private var startType: LiveStartType
    private var liveInfo: LiveResult
    private val title: NonNullMutableLiveData<String>
    private val startCountDown: NonNullMutableLiveData<Boolean>
    private val finishLive: NullableMutableLiveData<Unit>
    private val currentTab: NonNullMutableLiveData<LiveTab>
    private val standByImage: NullableMutableLiveData<String>
    private val showTimeSet: NullableMutableLiveData<Boolean>
    private val showLiveStartFailDialog: NullableMutableLiveData<String>
    private val showReserveList: NullableMutableLiveData<Unit>
    private val _liveStart: UnitMutableLiveData
    private val _checkBatteryLevel: UnitMutableLiveData
    private val descriptionText: LiveData<String>
    private val _searchAllowType: NonNullMutableLiveData<SearchAllowType>
    private val _alarmAllowType: NonNullMutableLiveData<AlarmAllowType>
    private val _alertDialogInvalidTime: SingleLiveEvent<String>
    private val showInputRequiredDialog: LiveData<String>
    private val showInvalidTimeDialog: LiveData<String>
    private val _showRetryCouponInfoDialog: SingleLiveEvent<String>
    private val _showTemporaryErrorDialog = SingleLiveEvent<Unit>()
    private val _showHealthFoodOverSeasShippingProductDialog = SingleLiveEvent<SkipOkButtonListener>()
    private val resumeLiveHandler: InfiniteHandler
    private val requestLiveInfoHandler: InfiniteHandler
    private val statViewModel: LiveStatViewModel
    private val timeoutManager: LiveTimeoutManager
    private var preUploadedStandByImage: String
    private val disposables: CompositeDisposable
    private val overlayAssetModelList: List<LiveAssetModel>
    private val mediaDataList: LiveData<List<Media>>
    private val _restoreLiveAsset: MediatorLiveData<List<LiveAssetModel>>
    private val startActionList: ArrayList<LiveStartActionType>
    private val restoreMediaListObserver: Observer<List<Media>>
    internal val liveDBManager: LiveDBManager

    private fun onClickChatList() {
        // A pending title update consumes the click.
        if (requestUpdateTitleIfNeed()) return
        // An open menu is hidden first. Only when no menu is shown does the click reach the
        // product list.
        if (checkShowingMenuList()) notifyToHideShowingMenu() else productListViewModel.onClickScreen()
    }

    private fun onClickLiveStart() {
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_START)
        makeStartActionList()
    }

    /**
     * Checks run in a fixed order: required input, reserve time, health-food overseas-shipping
     * products, standby image upload, then authority. The first failing check shows its own dialog
     * and stops.
     */
    private fun onClickReserveFinish() {
        if (!isReservePossible()) {
            showInputRequiredDialog(true)
            return
        }
        if (!isReserveTimeValidate()) {
            showInvalidTimeDialog()
            return
        }
        if (hasHealthFoodOverSeasShippingProduct()) {
            _showHealthFoodOverSeasShippingProductDialog.value = SkipOkButtonListener(true)
            return
        }
        if (checkStandbyImageUploadFail(false)) return
        checkLiveAuthority {
            requestLiveReserve()
        }
    }

    /**
     * The countdown is cancelled and any reserve rehearsal info is reset. When offline, the
     * generic network message replaces the server message.
     */
    internal fun onFailRequestStartLive(error: RetrofitError) {
        startCountDown.value = false
        liveInfo.initReserveRehearsalInfoIfNeed()
        showLiveStartFailDialog.value = if (isOffline()) {
            ResourceUtils.getString(R.string.network_error)
        } else {
            error.message
        }
    }

    /**
     * On restart the live returns to ONAIR, is saved once and shows the start-fail dialog.
     * Otherwise it finishes with the current replaySave choice.
     */
    internal fun onFailStartLive(restart: Boolean) {
        startCountDown.value = false
        if (restart) {
            setLiveStatus(LiveStatus.ONAIR)
            liveDBManager.saveOnce()
            requestShowDialog(LiveDialogType.LIVE_START_FAIL)
        } else {
            requestFinishLive(statViewModel.replaySave)
        }
    }

    private fun onNextStartAction() {
        // This drops the finished head action and runs the next one. getOrNull passes null once
        // the list is used up.
        startActionList.safeRemoveItem(0)
        handleStartAction(startActionList.getOrNull(0))
    }

    internal fun onRestoreOverlay() {
        // MediatorLiveData ignores a repeated addSource with the same source and the same
        // observer. It throws only for a different observer, so restoreMediaListObserver must stay
        // a single instance.
        _restoreLiveAsset.addSource(mediaDataList, restoreMediaListObserver)
    }

    internal fun onSuccessRequestStartLive(response: LiveStartResult) {
        liveInfo.liveStartResult = response
        // The restore info takes the title without the rehearsal prefix. A null title is turned
        // into an empty string first.
        restoreRehearsalInfo = with(liveInfo.copy(title = getTitleWithoutRehearsalPrefix(liveInfo.title ?: ""))) {
            LiveRestoreRehearsalInfo.newInstance(this)
        }
        // -1 is sent as the broadcast id when the live has no id.
        LiveNeloHelper.setBroadcastId(liveInfo.id ?: -1)
        startLive(LiveStartInfo.newInstance(liveInfo.publishUrl, liveInfo.streamSeq, startType))
        liveDBManager.setLiveStartDate()
        timeoutManager.start()
        showTimeSet.value = false
        // The Int id is widened to Long. A null id skips the extras request.
        requestLiveExtras(liveInfo.id?.toLong())
        // Each `?: return` leaves the whole function, not just this call. If polling, statUniqueId
        // or id is null, the live-start event, the battery check, liveStartTime and overlay
        // logging below are all skipped.
        getSocketManager().let { socket ->
            socket.onReceiveLiveInfo(
                polling = liveInfo.polling ?: return,
                statUniqueId = liveInfo.statUniqueId ?: return,
                liveId = liveInfo.id ?: return,
            )
        }

        _liveStart.call()
        _checkBatteryLevel.call()
        // The start time is recorded in epoch milliseconds after the start events fire.
        liveStartTime = System.currentTimeMillis()
        loggingOverlayIfNeed(overlayAssetModelList)
    }

    private fun prepareRequestStartLive() {
        // A reserved live keeps the fields set at reservation time, so none of the screen values
        // below are copied in.
        if (liveInfo.isReservedLive) {
            return
        }
        // A standby image that is already an http(s) URL is used as is. Otherwise the pre-uploaded
        // image value is sent.
        liveInfo.standByImage = if (standByImage.value.isHttpProtocol()) {
            standByImage.value
        } else {
            preUploadedStandByImage
        }
        liveInfo.shoppingProducts = productListViewModel.getProducts()
        liveInfo.title = title.value
        // The rehearsal tab starts a TEST release level. Every other tab starts REAL.
        liveInfo.releaseLevel = if (currentTab.value.isRehearsal) {
            LiveReleaseLevel.TEST
        } else {
            LiveReleaseLevel.REAL
        }
        liveInfo.description = descriptionText.value
        liveInfo.searchable = _searchAllowType.value.value
        liveInfo.sendNotification = _alarmAllowType.value.value
    }

    private fun processCouponAppliedToReservedLiveError(error: RetrofitError) {
        if (isOffline()) {
            LiveToastUtils.show(R.string.network_error)
        } else {
            // Only the applied-coupon error shows the retry dialog with the server message. Any
            // other server error shows the generic temporary-error dialog.
            if (error.errorCode == ServiceError.LIVE_APPLIED_COUPON_ERROR.code) {
                _showRetryCouponInfoDialog.value = error.message
            } else {
                _showTemporaryErrorDialog.value = Unit
            }
        }
    }

    private fun processModifyReserveLiveErrorHandling(error: RetrofitError) {
        if (isOffline()) {
            LiveToastUtils.show(R.string.network_error)
        } else {
            error.errorCode.let {
                if (it == ServiceError.INVALID_UPDATE_LIVE_INFO_TIME.code) {
                    _alertDialogInvalidTime.value = ResourceUtils.getString(
                        R.string.alert_dialog_invalid_time,
                        if (_alarmAllowType.value == AlarmAllowType.ALLOW) {
                            ResourceUtils.getString(R.string.alarm_off)
                        } else {
                            ResourceUtils.getString(R.string.alarm_on)
                        },

                        )
                } else if (it == ServiceError.INVALID_UPDATE_LIVE_INFO_LIVE_TYPE_PLANNING.code) {
                    requestShowDialog(LiveDialogType.UPDATE_FAIL_INVALID_LIVE_TYPE)
                } else if (it == ServiceError.INVALID_UPDATE_LIVE_INFO_ALARM_CONSUMED.code) {
                    requestShowDialog(LiveDialogType.UPDATE_FAIL_ALRAM_CONSUMED)
                } else {
                    LiveToastUtils.show(error.message)
                }
            }
        }
    }

    /**
     * The status moves to END and menus are hidden before polling stops and the finish signal goes
     * out.
     */
    private fun requestForceFinishLive(replaySave: Boolean) {
        setViewPagerIndex(LiveViewPagerIndex.MAIN)
        setLiveStatus(LiveStatus.END)
        notifyToHideShowingMenu()

        // Clearing media selection runs in the background. Its subscription is kept in disposables
        // so it is released with them.
        mediaRepository.updateAllSelected(false)
            .subscribeBy()
            .addTo(disposables)

        // replaySave is stored before the stat request and the finish signal are issued.
        statViewModel.replaySave = replaySave
        // Both repeating handlers are stopped so no live-info or resume requests go out after the
        // end.
        requestLiveInfoHandler.stop()
        resumeLiveHandler.stop()
        statViewModel.requestLiveStat(liveInfo.liveAppType)
        finishLive.value = Unit
        chatViewModel.onStopLive()
        timeoutManager.finish()
        liveDBManager.finish()
    }

    private fun requestLiveExtras(liveId: Long?) {
        if (liveId != null) {
            // Missing like or viewer counts are sent to the socket as 0. The error callback does
            // nothing, so a failed request leaves the socket without extras.
            repository.requestLiveExtras(liveId)
                .subscribe(
                    {
                        getSocketManager().let { socket ->
                            socket.onReceiveLiveExtraResult(
                                likeCount = it.extraCount?.likeCount ?: 0,
                                viewerCount = it.extraCount?.viewerCount ?: 0,
                                notice = it.recentNotice,
                            )
                        }
                    },
                    { },
                )
                .bind(this)
        }
    }

}
