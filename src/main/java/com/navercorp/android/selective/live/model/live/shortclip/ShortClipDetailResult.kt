/*
 * Holds one short clip's detail data and computes display decisions from it without changing any
 * field. The getters and isEnabledRepresentProductImage read only the constructor values and the
 * product list. They derive the expose-time type, whether the representative product image option
 * is allowed, and a summary of health-food products shipped from overseas.
 */
package com.navercorp.android.selective.live.model.live.shortclip

import com.google.firebase.firestore.Exclude
import com.navercorp.android.selective.live.model.live.LiveAgeLimitType
import com.navercorp.android.selective.live.model.live.LiveDisplayType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipExposeTimeType
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipStatusType

data class ShortClipDetailResult(
    val channelId: Long,
    val title: String,
    val description: String?,
    val exposeType: String,
    val status: String,
    val vid: String,
    val broadcastId: Long?,
    val expectedExposeAt: String?,
    val products: List<LiveShoppingProductResult>,
    val thumbnail: String?,
    @Exclude val broadcastTitle: String? = null,
    @Exclude val displayType: LiveDisplayType = LiveDisplayType.OPEN,
    val durationMs: Long?,
    val declarationExposeType: String? = null,
    val createdType: ShortClipCreatedType = ShortClipCreatedType.OPEN,
    val sendNotification: Boolean? = false,
    val externalServiceIds: List<String>? = emptyList(),
    val ageLimitType: LiveAgeLimitType? = LiveAgeLimitType.NONE,
    val exposeTimeType: ShortClipExposeTimeType?,
    val representProductImage: Boolean?,
    val sourceType: String?
) {
    companion object {
        /**
         * Each of these values is compared against sourceType in isEnabledRepresentProductImage.
         */
        private const val SOURCE_TYPE_AUTO_BEST_SCENE_INDEX = "AUTO_BEST_SCENE_INDEX"
        private const val SOURCE_TYPE_AUTO_CLOVA_KEYWORD_INDEX = "AUTO_CLOVA_KEYWORD_INDEX"
        private const val SOURCE_TYPE_AUTO_PRODUCT_INDEX = "AUTO_PRODUCT_INDEX"
        private const val SOURCE_TYPE_AUTO_PRODUCT_INDEX_MANUALLY = "AUTO_PRODUCT_INDEX_MANUALLY"
    }

    /**
     * An explicit exposeTimeType always wins; when it is null, a set expectedExposeAt means
     * SCHEDULED and a null one means IMMEDIATE.
     */
    val defaultExposeTimeType: ShortClipExposeTimeType
        get() = exposeTimeType
            ?: if (expectedExposeAt == null) {
                ShortClipExposeTimeType.IMMEDIATE
            } else {
                ShortClipExposeTimeType.SCHEDULED
            }
    private fun hasRepresentProduct(): Boolean {
        // This is false for an empty product list, so a product-indexed auto clip without products
        // cannot enable the image.
        return products.any { it.isRepresent() }
    }

    // Auto-created clips only allow a representative product image for product-indexed sources that have one
    fun isEnabledRepresentProductImage(): Boolean {
        return if (createdType == ShortClipCreatedType.AUTO) {
            // Keyword and best-scene sources never allow the image, while an unknown or null
            // sourceType allows it.
            when (sourceType) {
                SOURCE_TYPE_AUTO_CLOVA_KEYWORD_INDEX, SOURCE_TYPE_AUTO_BEST_SCENE_INDEX -> false
                SOURCE_TYPE_AUTO_PRODUCT_INDEX, SOURCE_TYPE_AUTO_PRODUCT_INDEX_MANUALLY ->
                    hasRepresentProduct()
                else -> true
            }
        } else {
            true
        }
    }

    /**
     * This is null unless the status parses to STANDBY and the clip was not auto-created, or when
     * no product matches. For example, three matching products, one attached as MAIN, give (MAIN,
     * 3).
     */
    val healthFoodOverSeasShippingProductInfo: Pair<LiveProductAttachmentType, Int>?
        get() {
            return if (ShortClipStatusType.fromValue(status) == ShortClipStatusType.STANDBY
                && createdType != ShortClipCreatedType.AUTO) {
                val overSeasHealthProductList =
                    products.filter { it.isHealthFoodOverSeasShippingProduct() }
                if (overSeasHealthProductList.isNotEmpty()) {
                    // MAIN is chosen if any single matching product is MAIN; otherwise the pair
                    // reports SUB.
                    val attachmentType = if (overSeasHealthProductList.any {
                            it.attachmentType == LiveProductAttachmentType.MAIN
                        }) LiveProductAttachmentType.MAIN else LiveProductAttachmentType.SUB
                    attachmentType to overSeasHealthProductList.size
                } else {
                    null
                }
            } else {
                null
            }
        }
}
