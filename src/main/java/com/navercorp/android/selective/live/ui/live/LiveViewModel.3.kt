package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.v_2
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.model.NetworkType
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.common.tools.extension.isHttpProtocol
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.authority.LiveContentType
import com.navercorp.android.selective.live.model.live.hasStatusON
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.product.LiveProductListViewModel
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LiveViewModel(
    private val repository: LiveRepository,
) : DisposableViewModel(),
    v_2,
    NetworkCallbackHelper.NetWorkCallbackListener,
    OnLiveCallbackListener, LiveCommonViewModel {

    // 라이브 정보
    private var liveInfo: LiveResult = LiveResult()

    // 네트워크 체크
    private var networkCheckDisposable: Disposable? = null

    // 라이브 정보 업데이트
    private var updateLiveInfoDisposable: Disposable? = null

    // 라이브 정보 조회
    private var getLiveInfoDisposable: Disposable? = null

    // 라이브 상태값
    private val liveStatus = NonNullMutableLiveData(LiveStatus.NONE)

    // 코치마크 노출 여부
    private val showCoachMark = NonNullMutableLiveData(false)

    // 대표 이미지
    private val standByImage = NullableMutableLiveData<String>()

    // 공지 수정 상태값
    private val _descriptionEdit = NonNullMutableLiveData(false)

    // 예약방송 수정모드 상태값
    private val _reserveLiveModifyMode = NullableMutableLiveData<Pair<Boolean, LiveTab>>()

    // 예약라이브 수정 dialog보여주기
    private val _showModifyReserveLiveDialog = NullableMutableLiveData<LiveMenuType>()

    // 노출 중인 메뉴 목록
    private val showingMenuList = hashMapOf<LiveMenuType, Boolean>()

    // 쿠폰이 적용된 예약방송 경고창
    private val _showAppliedCouponWarningDialog = SingleLiveEvent<Unit>()

    // 상품리스트
    private val productListViewModel = LiveProductListViewModel(liveViewModel = this)

    // 미리 업로드된 대표 이미지
    private var preUploadedStandByImage: String = ""

    // live에서 필요한 overlay 에셋 리스트
    private val overlayAssetModelList = mutableListOf<LiveAssetModel>()

    // 클릭된 overlay 에셋
    private val _clickedLiveAsset = MutableLiveData<Pair<LiveAssetModel, Boolean>>()

    // 현재 탭값
    private val currentTab = NonNullMutableLiveData(LiveTab.LIVE)

    // 삭제된 overlay 에셋(assetType 4 제외)은 선택 해제한다.
    private fun checkAttachedOverlayMediaValid() {
        // Iterates over a snapshot, because setting _clickedLiveAsset below notifies observers
        // synchronously and any change they make to overlayAssetModelList must not disturb this
        // loop.
        val assetList = arrayListOf<LiveAssetModel>().apply { addAll(overlayAssetModelList) }
        assetList.filter { it.assetType != 4 }.forEach { model ->
            if (model.isDeleted()) {
                // Each deleted asset is posted separately, so observers receive one deselection
                // per asset, in list order.
                _clickedLiveAsset.value = model to false
            }
        }
    }

    // 예약 일시가 수정된 경우, 적용된 쿠폰이 있으면 경고창을 띄우고 없으면 action을 실행한다.
    private fun checkCouponAppliedToReservedLive(action: () -> Unit) {
        // Coupons are only checked when the reserved date changed; any other edit proceeds
        // directly.
        if (!hasDateModified()) {
            action()
            return
        }
        // With no id, neither the action nor the warning runs, so the modification silently does
        // nothing.
        liveInfo.id?.let { id ->
            repository.requestCouponInfoByContentId(LiveContentType.BROADCAST, id)
                .subscribe({ list ->
                    if (list.hasStatusON()) {
                        // The action is not run here; it stays blocked until the warning is
                        // handled elsewhere.
                        _showAppliedCouponWarningDialog.value = Unit
                    } else {
                        action()
                    }
                }, { e ->
                    val error = RetrofitErrorUtils.handleError(e)
                    LiveLogger.wWithNelo(
                        "LiveViewModel",
                        "[Live/Modify] 쿠폰 정보 조회 실패.\n${error.throwable}"
                    )
                    // On a lookup failure the action is not run either.
                    processCouponAppliedToReservedLiveError(error)
                })
                .bind(this)
        }
    }

    /**
     * One-shot flag: returns true once, then resets, so a second call returns false.
     */
    private fun checkDescriptionEdit(): Boolean {
        if (_descriptionEdit.value) {
            _descriptionEdit.value = false
            return true
        }
        return false
    }

    // 라이브 종료 계열 dialog인 경우 메인 화면으로 이동
    private fun checkIfFinishLiveDialogs(type: LiveDialogType) {
        when (type) {
            LiveDialogType.LIVE_BLIND,
            LiveDialogType.LIVE_FINISH,
            LiveDialogType.LIVE_REHEARSAL_FINISH,
            LiveDialogType.LIVE_PRESETTING_FINISH,
            LiveDialogType.LIVE_FINISHED_BY_IIMS,
            LiveDialogType.LIVE_FINISHED_BY_INVALID_LIVE -> setViewPagerIndex(LiveViewPagerIndex.MAIN)
            else -> Unit
        }
    }

    // 저장된 라이브 정보가 있으면 복구한다.
    private fun checkLiveRestart() {
        viewModelScope.safeLaunch("LiveViewModel") {
            // The stored entity is read off the main thread; null means there is nothing to
            // restore.
            val entity = withContext(Dispatchers.IO) {
                repository.getLiveEntity()
            } ?: return@safeLaunch
            // The tab is restored before the validity check so the invalid-live finish also sees
            // the saved tab.
            setCurrentTabValue(entity.liveTab)
            if (entity.isInvalid()) {
                finishInvalidLive()
                return@safeLaunch
            }
            requestRestoreLiveInfo(entity) {
                checkResolutionValidate(liveTab = entity.liveTab)
            }
        }
    }

    /**
     * 라이브 송출 전 예약방송이면 예약수정 dialog를 띄우고 true를 반환한다.
     * 배너링크 상품이 포함된 예약방송에서 상품리스트 메뉴를 누르면 수정 불가 dialog를 띄운다.
     * 예약방송 수정 중이면 false를 반환한다.
     * @param menuType 메뉴 리스트
     */
    private fun checkModifyReserveLive(menuType: LiveMenuType): Boolean {
        // A null mode counts as not modifying, the same as a first value of false.
        return if (_reserveLiveModifyMode.value == null || _reserveLiveModifyMode.value?.first == false) {
            (liveInfo.isReservedLive && !isLiveOnAir()).also {
                if (it) {
                    // live 시작 전 예약방송 수정 시
                    if (menuType == LiveMenuType.PRODUCT_LIST && liveInfo.isPlanningLiveAndContainsBannerLink) {
                        requestShowDialog(LiveDialogType.RESERVE_LIVE_INCLUDE_BANNER_PRODUCT_INVALID)
                    } else {
                        _showModifyReserveLiveDialog.value = menuType
                    }
                }
            }
        } else {
            // 예약방송 수정 중 상태면 예약 수정 버튼 비활성화
            false
        }
    }

    // 코치마크는 처음 한 번만 노출
    private fun checkPreferenceValue() {
        // Defaults to true, so the coach mark shows on first run; the flag is cleared before
        // showing, so it never shows twice. Renaming the key shows it again to everyone.
        if (DefaultPreference.getBoolean("broadcast_coach_mark_ver_2", true)) {
            DefaultPreference.setBoolean("broadcast_coach_mark_ver_2", false)
            showCoachMark.value = true
        }
    }

    // 고화질을 사용할 수 없는 경우 고화질 권한 만료로 처리
    private fun checkResolutionValidate(liveInfo: LiveResult = this.liveInfo, liveTab: LiveTab) {
        // Planning lives are exempt from the downgrade even when the resolution check fails.
        if (isInvalidHighQualityResolution(liveInfo, liveTab) && !liveInfo.isPlanningLiveWhenResolutionCheck) {
            liveInfo.highQualityAvailable = false
            liveInfo.highQualityAuthExpired = true
        }
    }

    // 대표 이미지 업로드에 실패했으면 안내 후 다시 업로드를 시도하고 true를 반환한다.
    private fun checkStandbyImageUploadFail(isOpenLive: Boolean = true): Boolean {
        // An http URL means the image was already uploaded; only when neither value is one is the
        // start blocked.
        if (!preUploadedStandByImage.isHttpProtocol() && !standByImage.value.isHttpProtocol()) {
            if (isOpenLive) {
                LiveLogger.iWithNelo("LiveViewModel", "대표 이미지 업로드 실패해서 오픈 라이브 불가")
            } else {
                LiveLogger.iWithNelo("LiveViewModel", "대표 이미지 업로드 실패해서 라이브 예약 불가")
            }
            LiveToastUtils.show(R.string.live_start_fail_standby_image)
            // With no local image to retry, true is still returned, so the start stays blocked.
            val image = standByImage.value ?: return true
            onStandByImageSelected(image)
            return true
        }
        return false
    }

    private fun clearShowingMenuList() {
        showingMenuList.clear()
    }

    /**
     * Only disposes; the fields keep their references, so a later dispose call is harmless.
     */
    private fun disposeDisposable() {
        updateLiveInfoDisposable?.dispose()
        networkCheckDisposable?.dispose()
        getLiveInfoDisposable?.dispose()
    }

    private fun doNotStartRequestLiveResult(): Boolean {
        // While on air with the product list shown, this returns true.
        return isLiveOnAir() && productListViewModel.isShown()
    }

    // 1080p 송출이 가능한 네트워크인지 확인해서 추천 해상도를 정한다.
    private fun findRecommendResolution() {
        // Both an unavailable result and an error fall back to 720P, and onNextStartAction runs in
        // either case so the start flow always continues.
        startNetworkCheck(
            LiveResolutionType.RESOLUTION_1080P,
            { isAvailable ->
                setRecommendResolutionType(
                    if (isAvailable) LiveResolutionType.RESOLUTION_1080P else LiveResolutionType.RESOLUTION_720P
                )
                onNextStartAction()
            },
            {
                setRecommendResolutionType(LiveResolutionType.RESOLUTION_720P)
                onNextStartAction()
            }
        )
    }

    companion object {
        // 라이브 시작 전이고 라이브/예약 탭일 때만 검색, 알림 메뉴 허용
        private fun showSearchAndAlarmAllowMenuCheck(liveViewModel: LiveViewModel) =
            liveViewModel.liveStatus.value.isNone && (liveViewModel.currentTab.value.isLive || liveViewModel.currentTab.value.isReserve)

        // 현재 네트워크 타입에 맞는 안내 dialog 타입
        private fun findRecommendNetworkTypeDialogType(): LiveDialogType {
            // The when is exhaustive over NetworkType, so a new network type fails to compile
            // until it is mapped here.
            return when (NetworkCallbackHelper.currentNetworkType) {
                NetworkType.WIFI, NetworkType.ETHERNET -> LiveDialogType.LTE_APPROPRIATE
                NetworkType.CELLULAR -> LiveDialogType.WIFI_APPROPRIATE
                NetworkType.OFFLINE -> LiveDialogType.OFFLINE
            }
        }
    }
}
