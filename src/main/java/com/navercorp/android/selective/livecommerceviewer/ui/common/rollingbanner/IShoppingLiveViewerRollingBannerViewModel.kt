package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import androidx.annotation.CallSuper
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 기본 뷰어에서 공통으로 사용되는 RollingBanner ViewModel Implementation
 *
 */
internal interface IShoppingLiveViewerRollingBannerViewModel {

    /**
     * 배너 접기 확장 상태를 기록하는 StateFlow
     */
    val foldState: StateFlow<Boolean>

    fun foldBanner()

    fun unfoldBanner()

    /**
     * 배너 정보를 기록하는 StateFlow
     */
    val bannerInfo: StateFlow<ShoppingLiveViewerRollingBannerInfo?>

    /**
     * 리프래쉬 이벤트
     */
    val refreshEvents: SharedFlow<Unit>

    /**
     * 배너 클릭 이벤트
     */
    val bannerClickEvents: SharedFlow<Unit>

    /**
     * 배너 스와이프 이벤트
     */
    val swipeEvents: SharedFlow<Unit>

    /**
     * 배너 자동 롤링 이벤트
     */
    val autoRollEvents: SharedFlow<Unit>

    /**
     * 배너 타입 requestType
     */
    val bannerTypes: SharedFlow<ShoppingLiveViewerRollingBannerType>

    /**
     * 배너 접기 확장 이벤트
     */
    val foldEvents: SharedFlow<Unit>

    /**
     * The rolling-banner controller's animation events (it collects each and runs the animation of
     * the same name). Nullable element type, so both SharedFlow<Unit> and SharedFlow<Unit?>
     * implementations override them.
     */
    val foldedBannerGoneAnimEvent: SharedFlow<Unit?>

    val unfoldedBannerGoneAnimEvent: SharedFlow<Unit?>

    val showBannerRootAnimEvent: SharedFlow<Unit?>

    val enterBannerRootEvent: SharedFlow<Unit?>

    val hideBannerRootAnimEvent: SharedFlow<Unit?>

    fun pauseAutoRolling()

    fun resetRolling()

    val requestInfo: ShoppingLiveViewerRequestInfo

    /**
     * Returns null when there is no banner info or currentIndex is outside the list.
     */
    fun getCurrentBannerType(): ShoppingLiveViewerRollingBannerType? {
        val rollingBannerInfo = bannerInfo.value
        return rollingBannerInfo?.bannerList?.getOrNull(currentIndex)
    }

    fun onAreaPositionUpdated(areaPosition: IntArray)

    fun setCurrentBannerType(value: ShoppingLiveViewerRollingBannerType)

    /**
     * The area position is stored before the list is rebuilt, so the rebuilt list sees the new
     * position.
     */
    fun updateAreaPosition(areaPosition: IntArray) {
        setAreaPosition(areaPosition)
        updateBannerList()
    }

    fun setAreaPosition(areaPosition: IntArray)

    fun updateBannerList()

    /**
     * 배너 리스트의 변경 여부에 따라 현재 배너의 인덱스를 반환한다.
     * 태그가 하나라도 달라졌으면 0을 반환한다.
     * @param newBannerList 새 배너리스트
     * @param lastBannerList 이전 배너리스트
     * @param isAutoFoldComplete 자동접기가 수행된 경우 처음으로 이동해줌.
     */
    fun getCurrentIndex(
        newBannerList: List<ShoppingLiveViewerRollingBannerType>,
        lastBannerList: List<ShoppingLiveViewerRollingBannerType>?,
        isAutoFoldComplete: Boolean = false
    ): Int {
        // Any tag that differs at the same position returns 0. With last tags [A, B, C] and new
        // tags [A, C], it returns 0. A new list that matches the start of a longer last list keeps
        // currentIndex. A null last list returns 0 unless the new tag is also null. An empty new
        // list skips this check.
        newBannerList.forEachIndexed { index, banner ->
            if (banner.tag != lastBannerList?.getOrNull(index)?.tag) {
                return 0
            }
        }
        // Checked only after the tags match, so an unchanged list still restarts at the first
        // banner after an auto-fold.
        if (isAutoFoldComplete) {
            return 0
        }
        return currentIndex
    }

    /**
     * 현재 배너의 인덱스
     */
    var currentIndex: Int

    /**
     * Only records the index and does not touch the banner list or rolling state.
     */
    @CallSuper
    fun notifyIndexChanged(currentIndex: Int) {
        this.currentIndex = currentIndex
    }

    /**
     * 배너가 오토롤링 중이면 `true` 값을 가진다.
     */
    val isAutoRolling: Boolean get() = foldState.value

    val bannerEvents: Flow<Unit>

    @CallSuper
    fun startAutoRolling() {
        // Starting auto-rolling is done by resetting the rolling.
        resetRolling()
    }
}
