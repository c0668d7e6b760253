/*
 * Builds a fixed default service and product configuration in code, with nearly every feature flag
 * on and every login type set to "login". Each instance builds its own object tree when it is
 * constructed.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

/**
 * Internal, so only this module can create these defaults. It takes no parameters and reads no
 * outside state.
 */
internal class ShoppingLiveNaverDefaultCustomConfigInfo {
    /**
     * "naver" is the only constructor argument of the service config.
     */
    val serviceConfig: ShoppingLiveServiceConfigResult =
        ShoppingLiveServiceConfigResult(
            "naver"
        )
    /**
     * Every argument is positional, so the order must match the ShoppingLiveProductConfigResult
     * constructor. The repeated ShoppingLiveUseFeatureResult(true) entries would still compile if
     * shifted, so position alone decides which feature each one enables. The lowercase "login"
     * values pass the case-insensitive needToLogin checks, so like, chat and contact all require
     * login by default. The logo has watermarking off, and the two swipe entries carry identical
     * values.
     */
    val productConfig: ShoppingLiveProductConfigResult =
        ShoppingLiveProductConfigResult(
            ShoppingLiveLogResult(
                link = "",
                imgSrc = "",
                useWatermark = false,
            ),
            ShoppingLiveChannelProfileResult(true),
            ShoppingLiveBridgeResult(
                true,
                true,
            ),
            ShoppingLiveUseFeatureResult(true),
            ShoppingLiveCommentResult(true),
            ShoppingLiveChatResult(
                true,
                "login",
                ShoppingLiveLoginTypeUseFeatureResult(
                    useFeature = true,
                    loginType = "login"
                ),
            ),
            ShoppingLiveContactResult(
                ShoppingLiveLoginTypeUseFeatureResult(
                    useFeature = true,
                    loginType = "login"
                )
            ),
            ShoppingLiveLikeResult(
                loginType = "login"
            ),
            ShoppingLiveProductItemsResult(
                true,
                true,
                true,
                null,
            ),
            ShoppingLivePromotionResultInitConfigResult(
                true,
                true,
                true,
            ),
            ShoppingLiveUseFeatureResult(true),
            ShoppingLiveUseFeatureResult(true),
            ShoppingLiveUseFeatureResult(true),
            ShoppingLiveUseFeatureResult(true),
            ShoppingLiveSwipeResult(
                ShoppingLiveSwipeTypeUseFeatureResult(
                    true,
                    "LIVE",
                    "LATEST",
                    "ALL",
                ),
                ShoppingLiveSwipeTypeUseFeatureResult(
                    true,
                    "LIVE",
                    "LATEST",
                    "ALL",
                ),
            ),
            ShoppingLiveUseFeatureResult(true),
            ShoppingLiveUseFeatureResult(true),
            ShoppingLiveLoginTypeUseFeatureResult(
                useFeature = true,
                loginType = "login"
            ),
            ShoppingLiveContentLayerResult(
                ShoppingLiveUseFeatureResult(true),
                ShoppingLiveUseFeatureResult(true),
                ShoppingLiveUseFeatureResult(true),
            ),
            ShoppingLiveViewerRewardResult(
                true,
            ),
            ShoppingLiveUseFeatureResult(
                true,
            )
        )

}
