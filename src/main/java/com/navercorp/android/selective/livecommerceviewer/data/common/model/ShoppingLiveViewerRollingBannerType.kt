/*
 * Models the promotional rolling banners the live viewer can show as a closed set of kinds, each
 * with a tag, title, subtitle, subtitle visibility flag and optional link. The data classes
 * default the tag to their own simple class name and all text to empty. Custom adds an image URL
 * and derives its validity and template status from it. The companion function scans a banner list
 * for the kinds that imply a benefit tab in the webview.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * 프로모션 롤링 정의
 * */
sealed class ShoppingLiveViewerRollingBannerType {
    /**
     * Defaults to the subtype's simple class name, so banners of the same kind share a tag unless
     * a caller passes another.
     */
    abstract val tag: String
    /**
     * True by default for every kind except Lounge.
     */
    abstract val isSubTitleVisible: Boolean
    abstract val title: CharSequence
    abstract val subTitle: CharSequence
    abstract val linkUrl: String?

    data class PlusLiveBeforeBenefit(    // 1. 플러스라이브 방송 전 혜택
        override val tag: String = PlusLiveBeforeBenefit::class.java.simpleName,
        override val isSubTitleVisible: Boolean = true,
        override val title: CharSequence = "",
        override val subTitle: CharSequence = "",
        override val linkUrl: String? = null
    ) : ShoppingLiveViewerRollingBannerType()

    data class PlusLiveProgressBenefit(  // 2. 플러스라이브 방송 중 혜택
        override val tag: String = PlusLiveProgressBenefit::class.java.simpleName,
        override val isSubTitleVisible: Boolean = true,
        override val title: CharSequence = "",
        override val subTitle: CharSequence = "",
        override val linkUrl: String? = null
    ) : ShoppingLiveViewerRollingBannerType()

    data class OnAirBenefit(    // 3. 방송 중 혜택
        override val tag: String = OnAirBenefit::class.java.simpleName,
        override val isSubTitleVisible: Boolean = true,
        override val title: CharSequence = "",
        override val subTitle: CharSequence = "",
        override val linkUrl: String? = null
    ) : ShoppingLiveViewerRollingBannerType()

    data class GroupLive(   // 4. 그룹 라이브
        override val tag: String = GroupLive::class.java.simpleName,
        override val isSubTitleVisible: Boolean = true,
        override val title: CharSequence = "",
        override val subTitle: CharSequence = "",
        override val linkUrl: String? = null
    ) : ShoppingLiveViewerRollingBannerType()

    data class Custom(  // 5. 커스텀
        override val tag: String = Custom::class.java.simpleName,
        override val isSubTitleVisible: Boolean = true,
        override val title: CharSequence = "",
        override val subTitle: CharSequence = "",
        override val linkUrl: String? = null,
        val imageUrl: String? = null,
    ) : ShoppingLiveViewerRollingBannerType() {
        // Invalid only when both the image and the title are blank; for example, imageUrl " " with
        // title "" is invalid, but any non-blank title makes it valid even without an image.
        val isInvalid: Boolean
            get() = imageUrl.isNullOrBlank() && title.isBlank()

        // A Custom with no usable image counts as a text template, and only such a Custom counts
        // in isWebViewHasBenefitTab.
        val isTemplateType: Boolean
            get() = imageUrl.isNullOrBlank()
    }

    /**
     * Only kind whose subtitle is hidden by default; nickname is declared before title, so
     * positional arguments must follow this order.
     */
    data class Lounge( // 6. 라운지
        override val tag: String = Lounge::class.java.simpleName,
        override val isSubTitleVisible: Boolean = false,
        val nickname: CharSequence = "",
        override val title: CharSequence = "",
        val titleTwo: CharSequence = "",
        override val subTitle: CharSequence = "",
        override val linkUrl: String? = null
    ) : ShoppingLiveViewerRollingBannerType()

    /**
     * linkUrl has no default here, so every caller must pass it, even if only as null.
     */
    data class BrandDay(  //7. 브랜드데이
        override val tag: String = BrandDay::class.java.simpleName,
        override val isSubTitleVisible: Boolean = true,
        override val title: CharSequence = "",
        override val subTitle: CharSequence = "",
        override val linkUrl: String?,
    ) : ShoppingLiveViewerRollingBannerType()

    /**
     * Like BrandDay, this kind requires linkUrl to be passed explicitly.
     */
    data class CardBenefit(  // 8.  카드 혜택
        override val tag: String = CardBenefit::class.java.simpleName,
        override val isSubTitleVisible: Boolean = true,
        override val title: CharSequence = "",
        override val subTitle: CharSequence = "",
        override val linkUrl: String?,
    ) : ShoppingLiveViewerRollingBannerType()

    /**
     * A single shared instance with fixed empty texts and no link, so every Encore reference is
     * the same banner.
     */
    object Encore : ShoppingLiveViewerRollingBannerType() {  // 9. 앵콜 요청
        override val tag: String = Encore::class.java.simpleName
        override val isSubTitleVisible: Boolean = true
        override val title: CharSequence = ""
        override val subTitle: CharSequence = ""
        override val linkUrl: String? = null
    }

    companion object {
        /**
         * webview 혜택 existTab 판별 여부
         * */
        fun isWebViewHasBenefitTab(bannerList: List<ShoppingLiveViewerRollingBannerType>?): Boolean {
            // A missing list means no benefit tab.
            if (bannerList == null) return false
            return when {
                bannerList.isNotEmpty() -> {
                    // Because && binds tighter than ||, a Custom counts only as a template;
                    // [GroupLive, Custom(imageUrl = "x")] yields false, while adding Encore yields
                    // true.
                    bannerList.any { type ->
                        type is Custom && type.isTemplateType ||
                                type is OnAirBenefit ||
                                type is PlusLiveProgressBenefit ||
                                type is Lounge ||
                                type is BrandDay ||
                                type is CardBenefit ||
                                type is Encore
                    }
                }

                else -> false
            }
        }
    }
}
