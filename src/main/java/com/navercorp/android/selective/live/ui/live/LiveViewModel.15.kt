package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.v_2
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.subscribeBy
import com.navercorp.android.selective.common.tools.extension.trimAndRemoveDoubleSpace
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.isOffline
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.LiveUpdateResult
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveNeloHelper
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.alarm.AlarmAllowType
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.overlay.toMedia
import com.navercorp.android.selective.live.ui.live.search.SearchAllowType
import io.reactivex.disposables.CompositeDisposable

class LiveViewModel : DisposableViewModel(), v_2, NetworkCallbackHelper.NetWorkCallbackListener, OnLiveCallbackListener, LiveCommonViewModel {
    private lateinit var startType: LiveStartType
    private lateinit var repository: LiveRepository
    private lateinit var disposables: CompositeDisposable
    private lateinit var requestLiveInfoHandler: InfiniteHandler

    private lateinit var overlayAssetModelList: List<LiveAssetModel>

    private lateinit var liveInfo: LiveResult
    private lateinit var title: NonNullMutableLiveData<String>

    private lateinit var enableCameraScale: MutableLiveData<Boolean>
    private var isViewPagerScrollStateIdle = false
    private lateinit var _showIndicator: NonNullMutableLiveData<Boolean>
    private lateinit var showWebView: NullableMutableLiveData<String>
    internal lateinit var _showOneButtonDialog: NullableMutableLiveData<String>
    private lateinit var _searchAllowType: NonNullMutableLiveData<SearchAllowType>
    private lateinit var _alarmAllowType: NonNullMutableLiveData<AlarmAllowType>

    private lateinit var _reserveFinishLayoutVisibility: NullableMutableLiveData<Boolean>
    private lateinit var _reserveLiveModifyCompleteButtonEnabled: NonNullMutableLiveData<Boolean>
    private lateinit var _reserveLiveModifyMode: NullableMutableLiveData<Pair<Boolean, LiveTab>> // Pair : first = isReserveLiveModifyMode, second = LiveTab
    private lateinit var _reserveFinishLiveResult: NullableMutableLiveData<Pair<LiveResult, Boolean>>
    private lateinit var resolutionBadgeShown: NullableMutableLiveData<Boolean>
    private lateinit var resolutionSettingLayoutShown: NullableMutableLiveData<Boolean>
    private lateinit var enableViewPagerUserSwipe: NonNullMutableLiveData<Boolean>

    companion object

    override fun setEnableViewPagerUserSwipe(isUserInputEnabled: Boolean, forceSetting: Boolean) {
        // Unless forceSetting is true, a paused live always disables swiping and
        // isUserInputEnabled is ignored; forceSetting applies the requested value even while
        // paused.
        if (!forceSetting && isLiveOnPaused()) {
            enableViewPagerUserSwipe.value = false
        } else {
            enableViewPagerUserSwipe.value = isUserInputEnabled
        }
    }

    fun setStartType(startType: LiveStartType) {
        this.startType = startType
    }

    fun setLiveInfo(value: LiveResult) {
        liveInfo = value
        // A null id is passed on as -1.
        LiveNeloHelper.setBroadcastId(value.id ?: -1)
    }

    fun setResolutionLayoutVisibility(status: LiveStatus, liveInfo: LiveResult) {
        val showResolutionBadge = status.isLiveOnAir() && getLiveManager().getResolutionType().is1080P()
        // LiveData notifies observers on every assignment, so the value is written only when it
        // changes.
        if (resolutionBadgeShown.value != showResolutionBadge) {
            resolutionBadgeShown.value = showResolutionBadge
        }

        val showResolutionSetting = when {
            // The setting bar shows only in the None (preview) status, and then only with 1080p
            // authority, or with an invalid high-quality resolution on a planning live.
            status.isNone() && (getHas1080pAuthority() || (isInvalidHighQualityResolution(liveInfo) && liveInfo.isPlanningLiveWhenResolutionCheck())) -> {
                /**
                 * 특정 조건일 때는 preview상태에서 고화질 설정바 노출 (라이브 시작 없이)
                 * 고화질 설정바 노출 조건
                 * 1. 해상도 1080p 권한 보유
                 * 2. 계획된 live가 준비중일 때
                 */
                true
            }
            else -> false
        }

        // Same change-only write as the badge above.
        if (resolutionSettingLayoutShown.value != showResolutionSetting) {
            resolutionSettingLayoutShown.value = showResolutionSetting
        }
    }


    override fun setViewPagerIndex(index: LiveViewPagerIndex, smoothScoll: Boolean) {
        getViewpagerIndex().value = Pair(index, smoothScoll)
        if (index.isStudio()) {
            hideTooltip()
        }
    }

    fun setViewPagerScrollState(idle: Boolean) {
        isViewPagerScrollStateIdle = idle
    }

    fun setEnableCameraScale(enableCameraScale: Boolean) {
        this.enableCameraScale.value = enableCameraScale
    }

    override fun setShowIndicator(it: Boolean) {
        _showIndicator.value = it
    }

    override fun showWebView(url: String) {
        showWebView.value = url
    }

    fun setShowStudioEnterAnim(show: Boolean) {
        getShowStudioEnterAnim().value = show
    }

    fun requestModifyReserveLive() {
        // A null id is sent as -1.
        repository.requestUpdateLiveInfo((liveInfo.id ?: -1), getModifiedLiveUpdateResult())
            .subscribe(
                { result ->
                    LiveLogger.iWithNelo("LiveViewModel", "[Live/Modify] 예약 수정 완료. id=${result.id}")
                    // The finish layout is made visible before the result is posted.
                    _reserveFinishLayoutVisibility.setValue(true)
                    // Before the result is posted, it gets the local stand-by image path and is
                    // marked as a reserved live.
                    _reserveFinishLiveResult.value = Pair(result.also {
                        it.setStandByImageLocalPath(getStandByImage().value)
                        it.isReservedLive = true
                    }, false)
                },
                { throwable ->
                    val retrofitError = RetrofitErrorUtils.handleError(throwable)
                    _reserveFinishLayoutVisibility.setValue(false)
                    LiveLogger.wWithNelo("LiveViewModel", "[Live/Modify] 예약 수정 실패. id=${liveInfo.id}\n${retrofitError.getThrowable()}")
                    processModifyReserveLiveErrorHandling(retrofitError)
                }
            ).bind(this@LiveViewModel)
    }

    fun requestUpdateProductList(productList: ArrayList<LiveShoppingProductResult>, latestList: ArrayList<LiveShoppingProductResult>) {
        // Nothing is sent and liveInfo is left as is unless the live is on air.
        if (!isLiveOnAir()) {
            return
        }

        // A new ArrayList is built, so later changes to the caller's productList do not reach
        // liveInfo.
        liveInfo.setShoppingProducts(ArrayList<LiveShoppingProductResult>().apply { addAll(productList) })

        val updateInfo = LiveUpdateResult.newInstance(liveInfo.broadcasterId, liveInfo.serviceId)
        updateInfo.setShoppingProducts(liveInfo.shoppingProducts)
        LiveLogger.iWithNelo("LiveViewModel", "태그 정보를 update 합니다. updateInfo = $updateInfo\"")

        requestUpdateLiveInfo(
            updateInfo = updateInfo,
            onError = {
                if (isOffline()) {
                    LiveToastUtils.show(R.string.network_error)
                } else {
                    if (it.isUnauthorizedError()) {
                        // An unauthorized error shows a fixed string in the dialog; any other
                        // error shows the error's own message. In every error case the product
                        // list is then rolled back to latestList in both the product view model
                        // and the live info.
                        _showOneButtonDialog.setValue(ResourceUtils.getString(R.string.live_unauthorized_error))
                    } else {
                        _showOneButtonDialog.setValue(it.message)
                    }
                }
                getProductListViewModel().restoreProductList(latestList)
                getLiveInfo().setShoppingProducts(latestList)
            },
        )
    }

    fun requestUpdateTitleForApiTest(text: String) {
        // The repeating info request is stopped here and is not restarted by this method.
        requestLiveInfoHandler.stop()
        title.value = text

        // Kept so that on error both liveInfo and the title LiveData can be rolled back; a null
        // title is restored as an empty string in the LiveData.
        val preservedTitle: String? = liveInfo.title
        // Only liveInfo and the request get the trimmed text; the title LiveData keeps the text
        // exactly as given.
        liveInfo.setTitle(title.value.trimAndRemoveDoubleSpace())

        val updateInfo = LiveUpdateResult.newInstance(liveInfo.getBroadcasterId(), liveInfo.getServiceId())
        updateInfo.title = liveInfo.title

        LiveLogger.iWithNelo("LiveViewModel", "타이틀 정보를 update 합니다. updateInfo = $updateInfo\"")

        requestUpdateLiveInfo(
            updateInfo = updateInfo,
            onError = {
                if (isOffline()) {
                    LiveToastUtils.show(R.string.network_error)
                } else {
                    if (it.isUnauthorizedError()) {
                        LiveToastUtils.show(R.string.live_unauthorized_error)
                    } else {
                        LiveToastUtils.show(it.message)
                    }
                }

                liveInfo.setTitle(preservedTitle)
                title.value = preservedTitle.orEmpty()
            }
        )
    }

    fun setSearchAllowType(type: SearchAllowType) {
        _searchAllowType.value = type
        changeCompleteButtonStatusIfNeed()
    }

    fun setAlarmAllowType(type: AlarmAllowType) {
        _alarmAllowType.value = type
        changeCompleteButtonStatusIfNeed()
    }

    fun startModifyReserveLive(menuType: LiveMenuType) {
        setCurrentTabValue(LiveTab.RESERVE)

        // Modify mode always opens on the RESERVE tab with the complete button disabled;
        // setSearchAllowType and setAlarmAllowType re-check the button state after each change.
        _reserveLiveModifyMode.value = true to LiveTab.RESERVE
        _reserveLiveModifyCompleteButtonEnabled.setValue(false)

        // The block runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.safeLaunch("LiveViewModel") {
            startModifyReserveLiveBlock(
                menuType = menuType
            )
        }
    }

    fun startRequestLiveInfoHandler() {
        // Stopping first makes this a restart, so calling it while the handler is already running
        // does not skip the reset.
        requestLiveInfoHandler.stop()
        requestLiveInfoHandler.start()
    }

    fun updateAssetModel(assetModel: LiveAssetModel) {
        // Assets are matched by id only; with an empty overlay list, every asset counts as new.
        val isNewAsset: Boolean = overlayAssetModelList.firstOrNull { overlayAssetModel ->
            overlayAssetModel.id == assetModel.id
        } == null

        // An asset that is not in the overlay list is not updated on the server.
        if (isNewAsset) {
            // A new text overlay is deleted, while any other new asset is just ignored.
            if (assetModel.isTextOverlay()) {
                deleteAssetModel(assetModel)
            }
            return
        }

        // If toMedia returns null, no update is sent.
        assetModel.toMedia(true)
            ?.let {
                // Update errors are swallowed; the subscription is added to disposables.
                updateItem(it)
                    .request()
                    .subscribeBy(onError = { })
                    .addTo(disposables)
            }
    }

}
