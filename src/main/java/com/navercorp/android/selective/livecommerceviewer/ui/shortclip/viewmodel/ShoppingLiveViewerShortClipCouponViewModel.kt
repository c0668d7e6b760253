package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipCouponProducer
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayCouponViewModel

/**
 * The short clip's coupons: the replay coupon view model on the short clip's channel, result and status,
 * with the short clip repository.
 */
internal class ShoppingLiveViewerShortClipCouponViewModel(
    dataStore: IShoppingLiveViewerShortClipCouponProducer
) : ShoppingLiveViewerReplayCouponViewModel(dataStore, shortClipCouponTarget(dataStore)) {

    companion object {
        /**
         * Shared with the helper as its log tag, so helper logs carry this class name.
         */
        private val TAG = ShoppingLiveViewerShortClipCouponViewModel::class.java.simpleName

        private fun shortClipCouponTarget(
            dataStore: IShoppingLiveViewerShortClipCouponProducer,
        ): ShoppingLiveViewerReplayCouponViewModel.CouponTarget {
            val repository: ShoppingLiveViewerShortClipRepository by lazy { ShoppingLiveViewerShortClipRepository() }
            return ShoppingLiveViewerReplayCouponViewModel.CouponTarget(
                logTag = TAG,
                sessionId = "v1/shortclip/{shortclipId}/coupons",
                // Read fresh on every access. It is null until the short clip result holds a value
                // that carries a channel id.
                channelId = { dataStore.shortClipResult.value?.channelId },
                // Holds null until the data store's short clip result first arrives.
                infoResult = dataStore.shortClipResult.asFlow(),
                // A null short clip status also maps to null, never to false.
                isCouponEnabled = dataStore.shortClipStatus.map { it?.isCouponEnabled() }.asFlow(),
                // The short clip's coupons are asked for by the short clip id, which is this viewer's id.
                requestCoupons = { repository.requestCoupons(dataStore.requestInfo.viewerId) },
                requestCouponsIssuance = { channelId, couponList -> repository.requestCouponsIssuance(channelId, couponList) },
                requestSubscribeCouponsIssuance = { channelId -> repository.requestSubscribeCouponsIssuance(channelId) },
            )
        }
    }
}
