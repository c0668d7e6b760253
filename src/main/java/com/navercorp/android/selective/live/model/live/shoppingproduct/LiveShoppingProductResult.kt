/*
 * Models one shopping product attached to a live, as a Parcelable data class that Gson can also
 * serialise, and turns its raw fields into display values. Most getters first ask the nested
 * extras result and fall back to this object's own fields only when extras is null or gives null.
 * The title and price getters read string and colour resources through ResourceUtils. The price
 * result also depends on the current live state held by LiveStatusManager. A companion factory
 * builds an instance from an item search result.
 */
package com.navercorp.android.selective.live.model.live.shoppingproduct

import android.annotation.SuppressLint
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.navercorp.android.selective.common.model.ProductAddHistoryResult
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotBlank
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.extension.isNullOrZero
import com.navercorp.android.selective.common.tools.extension.releaseWordWrap
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.addproduct.ItemSearchResult
import com.navercorp.android.selective.live.model.addproduct.ItemTagDisplayStatus
import com.navercorp.android.selective.live.model.addproduct.ProductResult
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.addproduct.ProductType
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import com.navercorp.android.selective.live.ui.live.shortclip.productlist.ShortClipProduct

import kotlinx.parcelize.Parcelize

/**
 * Every constructor parameter has a default, so callers may pass only the fields they know. The
 * var fields (liveDiscountRate, attachmentType, rentalDiscountedSalePrice, represent, extras,
 * introducing) can be changed after construction, and the derived getters read them again on every
 * call.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class LiveShoppingProductResult(
    val key: String? = "",
    val accountNo: Long? = 0,
    val brandName: String? = "",
    val channelNo: Long? = 0,
    val discountRate: Int? = 0,
    val discountedSalePrice: Int? = 0,
    val image: String? = "",
    val isMinorPurchasable: Boolean? = true,
    val liveDiscountPrice: Int? = 0,
    var liveDiscountRate: Int? = 0,
    val mallName: String? = "",
    val productEndUrl: String? = "",
    val productName: String? = "",
    var attachmentType: LiveProductAttachmentType? = LiveProductAttachmentType.MAIN,
    val freeDelivery: Boolean? = false,
    var rentalDiscountedSalePrice: Int? = 0,
    val productNo: Long? = 0,
    val productStatus: LiveProductStatusType? = null,
    val productType: LiveProductType? = null,
    var represent: Boolean? = false,
    val salePrice: Int? = 0,
    val stock: Int? = null,
    val wholeCategoryId: String? = "",
    val wholeCategoryName: String? = "",
    var extras: LiveShoppingProductResult? = null,
    val deliberationType: LiveProductDeliberationType? = null,
    val arrivalGuarantee: Boolean? = false,
    val arrivalGuaranteeHope: Boolean? = false,
    val rental: Boolean? = false,
    val lounge: Boolean? = false,
    var introducing: Boolean? = false,
    val healthFoodOverSeasShipping: Boolean? = false,
    @Transient val representProductImage: Boolean = false,
    val liveDiscountStatus: LiveShoppingProductDiscountStatus? = LiveShoppingProductDiscountStatus.END,
    val activeLiveDiscount: Boolean? = false,
) : ProductResult(ProductType.SHOPPING_PRODUCT), ProductAddHistoryResult, Parcelable, ShortClipProduct {

    // Fixed value: this getter returns 2 whatever the product data holds.
    val nameLineCount: Int
        get() = 2

    fun isSubProduct() = (attachmentType == LiveProductAttachmentType.SUB)

    // Because extras.isLounge() always yields a non-null Boolean, a non-null extras fully decides
    // the answer and this object's own lounge flag is then ignored; a null flag counts as false.
    fun isLounge(): Boolean {
        return extras?.isLounge() ?: (lounge ?: false)
    }

    fun isRental(): Boolean {
        return extras?.isRental() ?: (rental ?: false)
    }

    /** The status of [extras] takes precedence over this product's own status. */
    private fun getProductStatusValue(): LiveProductStatusType? {
        return extras?.productStatus ?: productStatus
    }

    // Uses mallName if it is not null or blank, else brandName under the same test, else a
    // formatted resource string that embeds productEndUrl.
    val suitableBrandName: String
        get() {
            return mallName.takeIf { it.isNotNullAndNotBlank() }
                ?: brandName.takeIf { it.isNotNullAndNotBlank() }
                ?: LiveSdkManager.context.getString(R.string.tag_end_source, productEndUrl)
        }

    // A product name on extras wins over this object's own name, and an empty string is returned
    // when both are null.
    val productNameValue: String
        get() = extras?.productName ?: productName ?: ""

    // Picks one of four layouts from the rental and lounge flags, which are resolved through
    // extras. Each tag ends in a space, and only the tag text is coloured; the product name keeps
    // its default colour.
    val title: Spannable
        get() {
            val productName: String = productNameValue
            if (!isRental() && !isLounge()) {
                return SpannableString(productName.releaseWordWrap())
            }

            if (isRental() && !isLounge()) {
                val tag: String = ResourceUtils.getString(R.string.product_rental) + " "
                val wrapped = SpannableString((tag + productName).releaseWordWrap())
                wrapped.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor(R.color.secondary_blue_200)), 0, tag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                return wrapped
            }

            if (!isRental() && isLounge()) {
                val tag: String = ResourceUtils.getString(R.string.product_lounge) + " "
                val wrapped = SpannableString((tag + productName).releaseWordWrap())
                wrapped.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor(R.color.secondary_lounge_one)), 0, tag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                return wrapped
            }

            // Reached only when the product is both rental and lounge. The rental tag spans from 0
            // to rentTag.length, and the lounge tag covers the next lungeTag.length characters.
            run {
                val rentTag: String = ResourceUtils.getString(R.string.product_rental) + " "
                val lungeTag: String = ResourceUtils.getString(R.string.product_lounge) + " "
                val wrapped = SpannableString((rentTag + lungeTag + productName).releaseWordWrap())
                wrapped.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor(R.color.secondary_blue_200)), 0, rentTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                wrapped.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor(R.color.secondary_lounge_one)), rentTag.length, rentTag.length + lungeTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                return wrapped
            }
        }

    // Returns the price data and the discount data together. If extras is non-null, its result is
    // returned unchanged, because that call never yields null and so this object's own prices are
    // not used.
    fun getProductPriceInfo(): Pair<ShoppingProductPriceData, ShoppingProductDiscountData> {
        val productPriceInfo = extras?.getProductPriceInfo()
        if (productPriceInfo != null) {
            return productPriceInfo
        }

        var productPrice: Int? = 0
        var productDiscountRate: Int? = 0
        var productDiscountRateStr: String = ""
        var productPriceStr: String

        // Only the SALE status computes a price. Every other status, including null, takes the
        // out-of-stock branch below.
        when (getProductStatusValue()) {
            LiveProductStatusType.SALE -> {
                if (isRental()) {
                    productPrice = this.rentalDiscountedSalePrice
                    productDiscountRate = this.discountRate
                } else if (this.isPlaceProduct()) {
                    productPrice = this.discountedSalePrice
                    productDiscountRate = this.discountRate
                } else if (this.liveDiscountPrice.isNotNullAndNotZero() && this.liveDiscountRate.isNotNullAndNotZero()) {
                    productPrice = salePrice?.minus(liveDiscountPrice ?: 0)
                    productDiscountRate = liveDiscountRate
                } else if (!LiveStatusManager.isLiveOnAir() && !LiveStatusManager.isLiveEnded()) {
                    productPrice = this.discountedSalePrice
                    productDiscountRate = this.discountRate
                } else {
                    // The regular discount rate is not shown while a live is on air or after it has ended.
                    productPrice = this.discountedSalePrice
                }

                // Clamps the values to a price of at least 0 and a rate between 0 and 100. For
                // example, a rate of 120 becomes 100 and a price of -500 becomes 0.
                if (productPrice != null && productPrice < 0) productPrice = 0
                if (productDiscountRate != null && productDiscountRate > 100) {
                    productDiscountRate = 100
                } else if (productDiscountRate != null && productDiscountRate < 0) {
                    productDiscountRate = 0
                }

                // Rental uses the rental format. A place product with a null or zero price uses
                // the free string, and otherwise uses the range format. All other products use the
                // plain price format. The number is formatted with grouping separators for the
                // default locale.
                val productPriceRes = if (isRental()) R.string.price_rental_format_kr
                else if (this.isPlaceProduct()) {
                    if (productPrice.isNullOrZero()) R.string.price_place_product_free
                    else R.string.price_place_product_range_format
                } else R.string.price_format_kr
                productPriceStr = ResourceUtils.getString(productPriceRes, String.format("%,d", productPrice ?: 0))

                // A rate of 0 or null leaves the rate string empty, so the discount is not shown.
                if (!productDiscountRate.isNullOrZero()) {
                    productDiscountRateStr = ResourceUtils.getString(R.string.percent, productDiscountRate.toString())
                }
            }
            else -> {
                // Every status other than SALE reports a price and rate of 0 and uses the
                // out-of-stock label as the price text.
                productPrice = 0
                productDiscountRate = 0
                productPriceStr = ResourceUtils.getString(R.string.live_item_tag_out_of_stock)
            }
        }

        return ShoppingProductPriceData(
            productPrice ?: 0, productPriceStr
        ) to ShoppingProductDiscountData(
            productDiscountRate ?: 0, productDiscountRateStr
        )
    }

    // Unlike isLounge, this reads extras.productType one level deep rather than recursing. Own
    // productType is used when extras or its type is null, and the result is false when both are
    // null.
    fun isPlaceProduct(): Boolean {
        return extras?.productType?.isPlace()
            ?: run {
                productType?.isPlace()
            } ?: false
    }

    // A non-null extras decides the result through its own isSale(). Otherwise the resolved
    // status's isSale() is used, and a null status gives false.
    fun isSale(): Boolean {
        return extras?.isSale() ?: run {
            getProductStatusValue()?.isSale()
        } ?: false
    }

    // True only when the resolved status is exactly SALE. The delivery and out-of-stock-soon
    // checks below use this test as their gate.
    private fun isNotOutOfStock(): Boolean {
        return getProductStatusValue() == LiveProductStatusType.SALE
    }

    // Also requires the configured smart store login. Because this field is @Transient, Gson
    // leaves it out, so deepCopy and toJsonObject do not carry it.
    fun isRepresentProductImage(): Boolean = LiveSdkManager.configs.isSmartStoreLoggedIn && representProductImage

    // Returns false for any status other than SALE, even if the free-delivery flag is set.
    fun isFreeDelivery(): Boolean {
        if (!isNotOutOfStock()) {
            return false
        }

        return extras?.isFreeDelivery() ?: (freeDelivery ?: false)
    }

    fun isArrivalGuarantee(): Boolean {
        if (!isNotOutOfStock()) {
            return false
        }

        return extras?.isArrivalGuarantee() ?: (arrivalGuarantee ?: false)
    }

    fun isArrivalGuaranteeHope(): Boolean {
        if (!isNotOutOfStock()) {
            return false
        }

        return extras?.isArrivalGuaranteeHope() ?: (arrivalGuaranteeHope ?: false)
    }

    fun isHealthFoodOverSeasShippingProduct(): Boolean {
        return extras?.isHealthFoodOverSeasShippingProduct() ?: (healthFoodOverSeasShipping == true)
    }

    fun isMedicalProduct(): Boolean {
        return extras?.isMedicalProduct() ?: run {
            deliberationType?.isMedical()
        } ?: false
    }

    fun isFoodProduct(): Boolean {
        return extras?.isFoodProduct() ?: run {
            deliberationType?.isFood()
        } ?: false
    }

    // With status SALE, a stock of 5 gives true and a stock of 6 gives false. A null stock gives
    // false.
    fun isOutOfStockSoon(): Boolean {
        if (!isNotOutOfStock()) {
            return false
        }

        return extras?.isOutOfStockSoon() ?: run {
            getProductStatusValue()?.isSale()?.let {
                it && (stock?.let { productStock -> productStock <= LIMIT_OUT_OF_STOCK_SOON } ?: false)
            }
        } ?: false
    }

    // This method and isIntroducing read only this object's own flag and never consult extras;
    // null counts as false.
    fun isRepresent(): Boolean {
        return represent == true
    }

    fun isIntroducing(): Boolean {
        return introducing == true
    }

    // As with isLounge, a non-null extras fully decides the result, and null counts as false.
    fun isActiveLiveDiscount(): Boolean {
        return extras?.isActiveLiveDiscount() ?: (activeLiveDiscount == true)
    }

    // The value from extras wins when extras is non-null. This object's field defaults to true,
    // and null resolves to false.
    fun isMinorPurchasableResolved(): Boolean {
        return (extras?.isMinorPurchasableResolved() ?: isMinorPurchasable) == true
    }

    // Round-trips through JSON so that the nested extras is rebuilt as well, unlike the shallow
    // data-class copy(). Transient fields are dropped along the way.
    fun deepCopy(): LiveShoppingProductResult {
        val json = Gson().toJson(this)
        return Gson().fromJson(json, LiveShoppingProductResult::class.java)
    }

    // Serialises the whole object, including the nested extras, with a default Gson setup.
    fun toJsonObject(): JsonObject {
        return GsonBuilder().create().toJsonTree(this).asJsonObject
    }

    // Runs only for products on sale. It computes the price info through the same path the UI
    // uses, so extras take precedence here too.
    fun sendNeloLogIfPriceInfoInvalid() {
        if (getProductStatusValue()?.isSale() == true) {
            val productPriceInfo: Pair<ShoppingProductPriceData, ShoppingProductDiscountData> = this.getProductPriceInfo()
            val price = productPriceInfo.first.intValue
            val discountRate = productPriceInfo.second.intValue
            // Because the rate is clamped to 100 earlier, any input rate of 100 or more triggers
            // the log, as does a price that ends up at 0.
            if (price <= 0 || discountRate >= 100) {
                val productNo = extras?.productNo ?: this.productNo
                val productName = productNameValue
                val discountRateStr = productPriceInfo.second.stringValue
                val priceStr = productPriceInfo.first.stringValue
                LiveLogger.eWithNelo(TAG, "상품정보 오류. productNo = $productNo, name = $productName, discountRate = $discountRateStr, price = $priceStr")
            }
        }
    }

    companion object {

        private const val TAG = "LiveShoppingProductResult"

        /**
         * Stock threshold, inclusive, for isOutOfStockSoon.
         */
        const val LIMIT_OUT_OF_STOCK_SOON = 5

        /**
         * The key is the product number as a string, or an empty string when that number is null.
         * The search price is stored as discountedSalePrice, so salePrice keeps its default of 0.
         * Unmapped fields such as attachmentType keep their defaults, with attachmentType set to
         * MAIN.
         */
        fun newInstance(itemSearchResult: ItemSearchResult): LiveShoppingProductResult {
            val productNo = itemSearchResult.productNo?.toString() ?: ""
            val productName = itemSearchResult.name ?: ""
            val productImage = itemSearchResult.imageUrl ?: ""
            val brandName = itemSearchResult.brandName ?: ""
            val mallName = itemSearchResult.mallName ?: ""
            val linkUrl = itemSearchResult.linkUrl ?: ""
            // A missing display status is treated as SALE before it is converted into the product
            // status.
            val itemTagDisplayStatus = itemSearchResult.itemTagDisplayStatus ?: ItemTagDisplayStatus.SALE
            val productStatus = LiveProductStatusType.convertStatus(itemTagDisplayStatus)
            val productPrice = itemSearchResult.price ?: 0
            val categoryName = itemSearchResult.categoryName ?: ""
            val categoryId = itemSearchResult.categoryId ?: ""
            val productNoValue = itemSearchResult.productNo ?: 0L

            return LiveShoppingProductResult(
                key = productNo,
                brandName = brandName,
                discountedSalePrice = productPrice,
                image = productImage,
                mallName = mallName,
                productEndUrl = linkUrl,
                productName = productName,
                productNo = productNoValue,
                productStatus = productStatus,
                wholeCategoryId = categoryId,
                wholeCategoryName = categoryName,
            )
        }
    }
}
