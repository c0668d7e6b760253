/*
 * Contract a coupon view model exposes to the coupon UI. Current state, such as the icon, title,
 * coupon list and loading flag, comes as StateFlow. Dismissal and error dialogs come as SharedFlow
 * events, and messages and banner info come as plain Flow. The UI reports dismissal, web modal
 * hiding and area enter, tap, leave and swipe back through plain calls, and it can ask for a
 * reload or a coupon refresh.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponIconInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponItemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface IShoppingLiveViewerCouponViewModel {
    fun observeDismiss(): SharedFlow<Unit>

    fun onDialogDismissed()

    /**
     * 방송 쿠폰 아이콘 정보를 관찰합니다.
     */
    fun observeIconInfo(): StateFlow<ShoppingLiveViewerCouponIconInfo?>

    fun observeTitle(): StateFlow<String?>

    /**
     * 방송 쿠폰 목록을 관찰합니다.
     */
    fun observeCouponItems(): StateFlow<List<ShoppingLiveViewerCouponItemInfo>?>

    fun observeIsLoading(): StateFlow<Boolean>

    fun reload()

    fun refreshCoupons()

    fun observeMessage(): Flow<String?>

    /**
     * 쿠폰 배너 정보를 관찰합니다.
     */
    fun observeBannerInfo(): Flow<ShoppingLiveViewerCouponBannerInfo?>

    /**
     * 쿠폰 에러 다이얼로그를 관찰합니다.
     */
    fun observeErrorDialog(): SharedFlow<ShoppingLiveViewerCouponRequestErrorDialogInfo>

    fun onWebModalHideStart()

    fun hasCoupons(): Boolean

    fun onAreaEntered(areaPosition: IntArray)

    fun onAreaTapped(areaPosition: IntArray)

    fun onAreaLeft(areaPosition: IntArray)

    fun onAreaSwiped(areaPosition: IntArray)
}
