package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.isNotNullOrNotEmpty
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.trimAndRemoveDoubleSpace
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.common.tools.utils.isOffline
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.LiveRestoreRehearsalInfo
import com.navercorp.android.selective.live.model.live.LiveAppType
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStartInfo
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.LiveUpdateResult
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.model.live.room.LiveEntity
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveNeloHelper
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.alarm.AlarmAllowType
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.overlay.toAsset
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import com.navercorp.android.selective.live.ui.live.search.SearchAllowType
import com.navercorp.android.selective.live.ui.live.stat.LiveStatViewModel

import java.util.ArrayList
import java.util.Date

import kotlinx.coroutines.c1_2
import kotlinx.coroutines.withContext

class LiveViewModel
    : DisposableViewModel(),
    LifecycleObserver,
    NetworkCallbackHelper.NetWorkCallbackListener,
    OnLiveCallbackListener,
    LiveCommonViewModel {
    companion object {
        private const val TAG = "LiveViewModel"
    }

    private var liveInfo: LiveResult
    private var startType: LiveStartType
    private var restoreRehearsalInfo: LiveRestoreRehearsalInfo? = null

    private val liveStatus: NonNullMutableLiveData<LiveStatus>
    val title: NonNullMutableLiveData<String>
    private val titleEdit: NonNullMutableLiveData<Boolean>
    private val headerShown: NonNullMutableLiveData<Boolean>
    private val viewerCountShown: NullableMutableLiveData<Boolean>
    private val resolutionBadgeShown: NullableMutableLiveData<Boolean>
    private val cameraMode: NullableMutableLiveData<Int>
    private val restoreCameraScaleThumbPosition: NullableMutableLiveData<Float>
    private val currentTab: NonNullMutableLiveData<LiveTab>
    private val standByImage: NullableMutableLiveData<String>
    private val showTimeSet: NullableMutableLiveData<Boolean>
    private val reserveTime: NullableMutableLiveData<Date>
    private val restoreLive: NullableMutableLiveData<LiveEntity>
    private val recommendResolutionType: NullableMutableLiveData<Pair<LiveResolutionType, Boolean>>
    private val _checkBatteryLevel: UnitMutableLiveData
    private val _descriptionText: NonNullMutableLiveData<String>
    private val _searchAllowType: NonNullMutableLiveData<SearchAllowType>
    private val _alarmAllowType: NonNullMutableLiveData<AlarmAllowType>
    private val _setDimAlarmMenu: NullableMutableLiveData<Boolean>

    private val liveStatusList: ArrayList<LiveStatus>

    private val resumeLiveHandler: InfiniteHandler
    private val requestLiveInfoHandler: InfiniteHandler
    private val productListViewModel: LiveProductListViewModel
    private val statViewModel: LiveStatViewModel

    private val timeoutManager: LiveTimeoutManager

    private var preUploadedStandByImage: String
    private var originRehearsalTitle: String

    private val overlayAssetModelList: MutableList<LiveAssetModel>
    private val mediaDataList: LiveData<List<Media>>
    private val _clickedLiveAsset: MediatorLiveData<Pair<LiveAssetModel, Boolean>>
    private val _restoreLiveAsset: MediatorLiveData<List<LiveAssetModel>>
    private val mediaListObserver: Observer<List<Media>>

    // Returns false only when the title was not being edited. Otherwise it clears the edit flag
    // and returns true, whether or not an update request is sent.
    private fun requestUpdateTitleIfNeed(): Boolean {
        if (!titleEdit.value) return false
        titleEdit.value = false

        // Off air, or with a title that is empty after trimming, the edit is dropped without a
        // request.
        if (!isLiveOnAir || trimAndRemoveDoubleSpace(title.value).isEmpty()) return true
        // An unchanged or empty title sends no update and restarts the live info polling instead.
        if (liveInfo.title == title.value || !title.value.isNotNullOrNotEmpty()) {
            requestLiveInfoHandler.start()
            return true
        }

        // Saved before the model is overwritten, because the title is applied before the request
        // and rolled back if it fails.
        val prevTitle = liveInfo.title
        liveInfo.title = trimAndRemoveDoubleSpace(title.value)
        val updateInfo = LiveUpdateResult.newInstance(liveInfo.broadcasterId, liveInfo.serviceId).apply {
            this.title = liveInfo.title
        }
        LiveLogger.iWithNelo(TAG, "타이틀 정보를 update 합니다. updateInfo = $updateInfo\"")

        requestUpdateLiveInfo(updateInfo) { errorData: RetrofitError ->
            if (isOffline()) {
                LiveToastUtils.show(R.string.network_error)
            } else {
                if (errorData.isUnauthorizedError()) {
                    LiveToastUtils.show(R.string.live_unauthorized_error)
                } else {
                    LiveToastUtils.show(errorData.message)
                }
            }
            // The rollback restores both the model and the shown title; a null previous title is
            // shown as an empty string.
            liveInfo.title = prevTitle
            title.value = prevTitle ?: ""
        }
        return true
    }

    fun restartLive(liveEntity: LiveEntity) {
        startLive(LiveStartInfo.newInstance(liveInfo.publishUrl, liveInfo.streamSeq, startType))
        statViewModel.restartLive(liveEntity.replaySave)
        timeoutManager.restartTimer(liveEntity.startDate)
        _checkBatteryLevel.call()
    }

    fun restoreLive(liveEntity: LiveEntity) {
        title.value = liveInfo.title ?: ""
        standByImage.value = liveInfo.standByImage
        _descriptionText.value = liveInfo.description ?: ""
        // When shoppingProducts is null the method returns here, so none of the entity values
        // below are applied.
        productListViewModel.restoreProductList(liveInfo.shoppingProducts ?: return)
        liveInfo.publishUrl = liveEntity.publishUrl
        restoreLive.value = liveEntity
        cameraMode.value = liveEntity.cameraMode
        restoreCameraScaleThumbPosition.value = liveEntity.cameraScaleThumbPosition
        liveManager.setResolution(liveEntity.resolution)
        liveInfo.parentLiveId = liveEntity.parentLiveId
        restoreRehearsalInfo = liveEntity.restoreRehearsalInfo
        // A none app type is passed as null so that setLiveAppType decides the type from the
        // current tab.
        setLiveAppType(if (liveEntity.liveAppType.isNone) null else liveEntity.liveAppType)
    }

    // Restores the saved overlay assets once, then moves the media source over to the click observer.
    private val restoreMediaListObserver = Observer<List<Media>> { list ->
        if (isLiveOnEnded) return@Observer

        // Restored assets are added inactive, so restoring does not turn them on again.
        val assetModels = list.mapNotNull { it.toAsset() }.onEach {
            it.isActivateWhenAdded = false
        }
        overlayAssetModelList.addAll(assetModels)
        _restoreLiveAsset.value = assetModels
        // The source is removed before the click observer takes it over, so this restore runs for
        // a single emission and later media lists go to the click observer only.
        _restoreLiveAsset.removeSource(mediaDataList)
        _clickedLiveAsset.addSource(mediaDataList, mediaListObserver)
    }

    private fun resumeLiveWhenOnline() {
        // Swipe is locked and the pager is reset to the main page first. Swipe is unlocked again
        // only on the online path.
        setEnableViewPagerUserSwipe(false)
        setViewPagerIndex(LiveViewPagerIndex.MAIN)
        if (!isOffline()) {
            setLiveStatus(LiveStatus.RESUME)
            resumeLiveHandler.stop()
            requestLiveExtras(liveId.toLong())
            setEnableViewPagerUserSwipe(true)
        } else {
            viewModelScope.safeLaunch(TAG) {
                // While offline the live is not resumed; it is only finished once isExpireRestart
                // reports true.
                if (withContext(c1_2.c()) { isExpireRestart() }) {
                    LiveToastUtils.show(R.string.live_stop_during_five_minutes)
                    requestFinishLive()
                }
            }
        }
    }

    // Logs only while on air. A previous resumed status logs a resume, and a previous none status
    // logs a start, or a continue when the start type is a restart.
    private fun sendLiveStartLogIfNeed() {
        if (!isLiveOnAir) return
        val id = liveInfo.id
        val streamSeq = liveInfo.streamSeq
        val liveType = LiveLogger.getLiveType()
        val publishUrl = liveInfo.publishUrl
        val isPrevLiveStatusNone = prevLiveStatus.isNone
        val isLiveStatusResume = prevLiveStatus.isResumed

        if (isLiveStatusResume) {
            LiveLogger.iWithNelo(TAG, "라이브 Resume id=$id, streamSeq=$streamSeq, liveType=$liveType")
        } else if (isPrevLiveStatusNone) {
            if (startType.isRestart) {
                LiveLogger.dWithNelo(TAG, "[Live/Continue] 라이브 송출 재개. id=$id, streamSeq=$streamSeq, publishUrl=$publishUrl")
            } else {
                LiveLogger.iWithNelo(TAG, "[Live/Start] 라이브 송출 시작. id=$id, streamSeq=$streamSeq, liveType=$liveType")
            }
        }
    }

    fun setCurrentTabValue(value: LiveTab) {
        currentTab.value = value
        LiveNeloHelper.setLiveMode(value)
    }

    private fun setDefaultTitle() {
        title.value = defaultTitle
    }

    private fun setHeaderViewVisibility(isShow: Boolean) {
        headerShown.value = isShow
        viewerCountShown.value = isShow
        // The resolution badge needs the header shown, the live on air and the 1080P resolution
        // all at once.
        resolutionBadgeShown.value = isShow && liveStatus.value.isLiveOnAir && liveManager.resolutionType.is1080P
    }

    private fun setLiveAppType(liveAppType: LiveAppType? = null) {
        // The app type depends on whether the current tab is rehearsal, so the tab has to be set
        // before this is called.
        liveInfo.setLiveAppType(liveAppType, currentTab.value.isRehearsal)
        LiveLogger.setLiveType(liveInfo.liveAppType.loggingMessage)
    }

    fun setLiveStatus(value: LiveStatus) {
        // A status equal to the last recorded one is not appended, so the history has no
        // consecutive duplicates.
        if (liveStatusList.safeGetItem(liveStatusList.lastIndex) != value) {
            liveStatusList.add(value)
        }

        liveInfo.status = value
        liveStatus.value = value
        LiveStatusManager.setLiveStatus(value)
        statViewModel.showStatView.value = value.isEnded
        LiveNeloHelper.setOngoingLive(isLiveOnAir)
        LiveNeloHelper.setLiveType(if (isLiveOnAir) liveInfo.liveAppType else null)

        // Entering the resumed status removes the pause view and starts the live again.
        if (value.isResumed) {
            LiveLogger.iWithNelo(TAG, "[Live/PauseView] 일시정지 뷰 제거")
            onStartLive()
        }

        LiveLogger.iWithNelo(TAG, "방송 상태 변경 = $value")
    }

    private fun setRecommendResolutionType(type: LiveResolutionType) {
        // A null dolbyVisionAvailable counts as false.
        recommendResolutionType.value = type to (liveInfo.dolbyVisionAvailable == true)
    }

    private fun setReservedLive(result: LiveResult, tab: LiveTab = LiveTab.LIVE) {
        setCurrentTabValue(tab)
        setLiveInfo(result)
        // Runs after setCurrentTabValue because the app type reads the tab, and before the title
        // because the rehearsal prefix reads the app type.
        setLiveAppType()
        standByImage.value = result.standByImage ?: ""
        preUploadedStandByImage = result.standByImage ?: ""
        setTitleWithRehearsalPrefix(result.title ?: "")

        // When the reserved date can't be parsed the method returns here, so the description, the
        // search and alarm settings, the resolution and the products are left as they were.
        result.transformStringToDate()?.run {
            reserveTime.value = this
            showTimeSet.value = true
        } ?: return

        _descriptionText.value = result.description ?: ""
        _searchAllowType.value = if (result.searchable) SearchAllowType.ALLOW else SearchAllowType.NOT_ALLOW
        _alarmAllowType.value = if (result.sendNotification) AlarmAllowType.ALLOW else AlarmAllowType.NOT_ALLOW
        _setDimAlarmMenu.value = !isAlarmMenuEnabled(showToast = false)
        checkResolutionValidate(result, tab)

        // 1080P is chosen when the result allows it; otherwise 720P.
        onResolutionChanged(if (result.is1080pAvaliable) LiveResolutionType.RESOLUTION_1080P else LiveResolutionType.RESOLUTION_720P)
        productListViewModel.onClickLive(
            result.shoppingProducts?.mapTo(ArrayList<LiveShoppingProductResult>()) { it.copy() }
                ?: ArrayList<LiveShoppingProductResult>()
        )
    }

    private fun setTitleWithRehearsalPrefix(title: String) {
        val prefix = ResourceUtils.getString(R.string.live_rehearsal_prefix)
        originRehearsalTitle = title
        // The unprefixed title is kept in originRehearsalTitle. For a rehearsal with prefix "P",
        // the title "A" is shown as "PA", while "PA" stays "PA".
        this.title.value = if (liveInfo.liveAppType.isRehearsal && title.startsWith(prefix).not()) "$prefix$title" else title
    }

}
