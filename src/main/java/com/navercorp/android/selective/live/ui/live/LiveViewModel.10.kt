package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.e0_2
import androidx.lifecycle.g0_2
import androidx.lifecycle.v_2
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.extension.subscribeBy
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveFinishResult
import com.navercorp.android.selective.live.model.live.LiveOnAirBadgeType
import com.navercorp.android.selective.live.model.live.LivePagerIndicatorColor
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.authority.LiveContentType
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.model.live.room.LiveEntity
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.alarm.AlarmAllowType
import com.navercorp.android.selective.live.ui.live.chat.LiveChatViewModel
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.overlay.toMedia
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Date

class LiveViewModel : DisposableViewModel(), v_2, NetworkCallbackHelper.NetWorkCallbackListener,
    OnLiveCallbackListener, LiveCommonViewModel {

    var needHideHeaderAndViewerCount = false
    private var checkLiveAuthorityDisposable: Disposable? = null
    private lateinit var startType: LiveStartType

    fun checkLiveAuthority(action: () -> Unit) {
        val disposable = checkLiveAuthorityDisposable
        if (disposable != null && !disposable.isDisposed) {
            return // 권한 확인을 중복으로 쏘지 않는다
        }

        // A request still in flight blocks a second one, so rapid repeated calls run the action
        // once. RxJava disposes a lambda subscriber when it terminates, so a later call can check
        // again. Errors are swallowed, so the action only runs when the authority check succeeds.
        checkLiveAuthorityDisposable =
            LiveConfigManager.requestCheckAuthority(LiveContentType.BROADCAST).subscribe(
                {
                    action.invoke()
                },
                {
                }
            )
        // Binding ties the pending check to this view model, so clearing the view model drops the
        // request and the action is never invoked.
        checkLiveAuthorityDisposable?.bind(this)
    }

    override lateinit var liveManager: LiveManager
        private set
    lateinit var liveInfo: LiveResult
    lateinit var liveStatus: NonNullMutableLiveData<LiveStatus>
        private set
    private lateinit var titleEdit: NonNullMutableLiveData<Boolean>
    lateinit var headerShown: NonNullMutableLiveData<Boolean>
        private set
    lateinit var resolutionBadgeShown: NullableMutableLiveData<Boolean>
        private set
    lateinit var resolutionSettingLayoutShown: NullableMutableLiveData<Boolean>
        private set
    lateinit var cameraMode: NullableMutableLiveData<Int>
        private set
    lateinit var restoreCameraScaleThumbPosition: NullableMutableLiveData<Float>
        private set
    lateinit var enableCameraScale: e0_2<Boolean>
        private set
    lateinit var finishLiveActivity: NullableMutableLiveData<LiveFinishResult>
        private set
    lateinit var liveTimeoutLeft: NullableMutableLiveData<Int>
        private set
    lateinit var finishLive: NullableMutableLiveData<Unit>
        private set
    lateinit var currentTab: NonNullMutableLiveData<LiveTab>
        private set
    lateinit var reserveTime: NullableMutableLiveData<Date>
        private set
    lateinit var restoreLive: NullableMutableLiveData<LiveEntity>
        private set
    lateinit var backgroundVisibility: NonNullMutableLiveData<Boolean>
        private set
    lateinit var networkCheckProgressVisibility: NonNullMutableLiveData<Boolean>
        private set
    lateinit var recommendResolutionType: NullableMutableLiveData<Pair<LiveResolutionType, Boolean>>
        private set
    lateinit var initLiveInfo: NullableMutableLiveData<Unit>
        private set
    lateinit var failOpenCamera: NullableMutableLiveData<Unit>
        private set
    lateinit var finishReserveRehearsalLive: LiveData<Int>
        private set
    lateinit var reserveListShowVisibility: LiveData<Boolean>
        private set
    lateinit var onAirBadge: LiveData<LiveOnAirBadgeType>
        private set
    lateinit var liveStart: LiveData<Unit>
        private set
    lateinit var checkBatteryLevel: LiveData<Unit>
        private set

    private lateinit var _descriptionEdit: NonNullMutableLiveData<Boolean>
    lateinit var descriptionEdit: LiveData<Boolean>
        private set
    lateinit var descriptionText: LiveData<String>
        private set

    lateinit var categories: LiveData<List<String>>
        private set

    private lateinit var _alarmAllowType: NonNullMutableLiveData<AlarmAllowType>
    lateinit var alarmAllowType: LiveData<AlarmAllowType>
        private set

    lateinit var alertDialogInvalidTime: LiveData<String?>
        private set
    lateinit var reserveFinishLayoutVisibility: LiveData<Boolean>
        private set
    private lateinit var _reserveCompleteButtonEnabled: NonNullMutableLiveData<Boolean>
    lateinit var reserveCompleteButtonEnabled: LiveData<Boolean>
        private set
    private lateinit var _reserveLiveModifyCompleteButtonEnabled: NonNullMutableLiveData<Boolean>
    lateinit var reserveLiveModifyCompleteButtonEnabled: LiveData<Boolean>
        private set
    lateinit var reserveLiveModifyMode: LiveData<Pair<Boolean, LiveTab>>
        private set
    lateinit var reserveFinishLiveResult: LiveData<Pair<LiveResult?, Boolean?>>
        private set
    lateinit var forceStopApp: LiveData<Unit>
        private set
    lateinit var connectShortClip: LiveData<ShortClipResult>
        private set
    lateinit var initOverlay: UnitMutableLiveData
        private set

    private lateinit var showingMenuList: HashMap<LiveMenuType, Boolean>
    lateinit var requestLiveInfoHandler: InfiniteHandler
        private set
    lateinit var productListViewModel: LiveProductListViewModel
        private set
    lateinit var chatViewModel: LiveChatViewModel
        private set
    lateinit var enableViewpagerMediator: e0_2<Boolean>
        private set
    lateinit var indicatorColor: e0_2<Pair<LivePagerIndicatorColor, LivePagerIndicatorColor>>
        private set

    lateinit var repository: LiveRepository
        private set
    private lateinit var _onAddProductFragmentFinished: g0_2<Pair<Int, ArrayList<LiveShoppingProductResult>?>?>
    lateinit var onAddProductFragmentFinished: LiveData<Pair<Int, ArrayList<LiveShoppingProductResult>?>?>
        private set
    private lateinit var disposables: CompositeDisposable
    private lateinit var overlayAssetModelList: MutableList<LiveAssetModel>
    lateinit var clickedLiveAsset: LiveData<Pair<LiveAssetModel, Boolean>>
        private set
    lateinit var resolutionTypeChanged: LiveData<LiveResolutionType>
        private set

    override fun addShowingMenu(key: LiveMenuType, show: Boolean) {
        showingMenuList[key] = show
        // Only the latest call sets the background. Hiding one menu clears it even while another
        // menu in showingMenuList is still shown. FILTER_EFFECT never turns it on.
        backgroundVisibility.value = show && key != LiveMenuType.FILTER_EFFECT
        // Opening the resolution setting ends both title and description editing.
        if (show && key == LiveMenuType.RESOLUTION_SETTING) {
            titleEdit.value = false
            _descriptionEdit.value = false
        }
    }

    fun changeAlarmAllowType() {
        // Only ALLOW and NOT_ALLOW swap. Any other value is left unchanged.
        when (_alarmAllowType.value) {
            AlarmAllowType.ALLOW -> setAlarmAllowType(AlarmAllowType.NOT_ALLOW)
            AlarmAllowType.NOT_ALLOW -> setAlarmAllowType(AlarmAllowType.ALLOW)
            else -> {}
        }
    }

    fun changeCompleteButtonStatusIfNeed() {
        // A reserved live always uses the modify button, whatever the current tab. If the live is
        // not reserved and the tab is not a reserve tab, neither button is touched.
        if (liveInfo.isReservedLive()) {
            _reserveLiveModifyCompleteButtonEnabled.value =
                (isReserveModifyPossible() && isReserveTimeValidate() && !hasHealthFoodOverSeasShippingProduct())
            if (isReserveModifyPossible() && isReserveTimeValidate() && !hasHealthFoodOverSeasShippingProduct()) {
                // The log is written only when every condition that enabled the button holds.
                LiveLogger.iWithNelo("LiveViewModel", "라이브 수정을 위한 필수 정보가 전부 입력 되었습니다.")
            }
        } else if (currentTab.value.isReserve()) {
            _reserveCompleteButtonEnabled.value =
                (isReservePossible() && isReserveTimeValidate() && !hasHealthFoodOverSeasShippingProduct())
            if (isReservePossible() && isReserveTimeValidate() && !hasHealthFoodOverSeasShippingProduct()) {
                LiveLogger.iWithNelo("LiveViewModel", "라이브 예약을 위한 필수 정보가 전부 입력 되었습니다.")
            }
        }
    }

    /**
     * A null exceptType counts every shown menu. Entries stored with false never count.
     */
    fun checkShowingMenuList(exceptType: LiveMenuType?): Boolean {
        for ((key, value) in showingMenuList) {
            if (value && exceptType != key) {
                return true
            }
        }
        return false
    }

    /**
     * Falls back to -1 when the live has no id. Reading this before liveInfo is assigned throws,
     * because it is lateinit.
     */
    val liveId: Int
        get() = liveInfo.id ?: -1

    /**
     * Reads the current value directly, so liveStatus must be initialized before this is used.
     */
    val liveState: LiveStatus
        get() = liveStatus.value

    fun deleteAssetModel(assetModel: LiveAssetModel) {
        // If toMedia returns null, the method returns early and the asset stays in the list.
        // Otherwise the item is removed right after the request is subscribed, without waiting for
        // its result, and a failed update is ignored.
        toMedia(assetModel, deleted = false)?.let { media ->
            updateItem(media)
                .request()
                .subscribeBy(onError = {})
                .addTo(disposables)
        } ?: return
        // Matching uses equality, so every entry equal to assetModel is removed.
        overlayAssetModelList.removeIf { it == assetModel }
    }

    fun disableInAppReview() {
        enableInAppReview = false
    }

    fun findRecommendNetworkType(baseResolution: LiveResolutionType) {
        // Shown menus are hidden before the network check starts.
        notifyToHideShowingMenu()
        startNetworkCheck(
            baseResolution = baseResolution,
            onSuccess = {
                requestShowDialog(
                    if (it) {
                        LiveDialogType.CURRENT_NETWORK_TYPE_APPROPRIATE
                    } else {
                        findRecommendNetworkTypeDialogType()
                    },
                )
            },
            onError = {
                requestShowDialog(findRecommendNetworkTypeDialogType())
            },
        )
    }

    fun finishAddProductFragment(resultCode: Int, productList: ArrayList<LiveShoppingProductResult>?) {
        // Result code and list are published as given. The list may be null.
        _onAddProductFragmentFinished.value = Pair(resultCode, productList)
    }

    fun finishInvalidLive() {
        // startType is lateinit and must be set before this runs, or building the log message
        // throws.
        LiveLogger.iWithNelo(
            "LiveViewModel",
            "Invalid 방송이므로 방송을 종료합니다. startType = ${startType.isRestart()}, 방송ID = ${liveInfo.id}, 방송정보 = $liveInfo"
        )
        requestFinishLive()
    }

    fun finishLiveWithReviewResult() {
        finishLiveActivity.value = LiveFinishResult(getVisibilityInAppReview())
    }

    /**
     * Starts disabled. disableInAppReview only sets it back to false.
     */
    private var enableInAppReview = false
}
