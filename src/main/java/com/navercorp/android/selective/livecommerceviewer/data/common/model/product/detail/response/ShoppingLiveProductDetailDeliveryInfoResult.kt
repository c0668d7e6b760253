/*
 * Turns a product's delivery terms into display text and visibility flags for a delivery-fee
 * section, using nullable-receiver extensions that treat a missing result as "show nothing". The
 * fee-type, pay-type and area-type values pick which string resource is formatted. Amounts are
 * formatted with String.format("%,d"), so grouping follows the default locale. Several flags are
 * built from others: the dropbox flag negates isDeliveryFeeValueVisible, the range text relies on
 * the has-quantity and total-fee helpers, and the regional flag combines the area-fee and
 * differential-fee checks.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response

import android.content.Context

import androidx.core.content.ContextCompat

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryAreaType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryAttributeType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryFeePayType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryFeeType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryMethodType
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

/**
 * A product's delivery: how the fee is charged (free, conditional, by quantity), who pays it, the
 * quantity tiers, extra fees by area and the delivery methods.
 */
data class ShoppingLiveProductDetailDeliveryInfoResult(
    val deliveryAttributeType: ShoppingLiveProductDetailDeliveryAttributeType?,
    val deliveryFeeType: ShoppingLiveProductDetailDeliveryFeeType?,
    val deliveryFeePayType: ShoppingLiveProductDetailDeliveryFeePayType?,
    val deliveryMethodTypes: List<ShoppingLiveProductDetailDeliveryMethodType>?,
    val baseFee: Int?,
    val freeConditionalAmount: Int?,
    val repeatQuantity: Int?,
    val secondBaseQuantity: Int?,
    val secondExtraFee: Int?,
    val thirdBaseQuantity: Int?,
    val thirdExtraFee: Int?,
    val installationFee: Boolean?,
    val deliveryAreaType: ShoppingLiveProductDetailDeliveryAreaType?,
    val area2ExtraFee: Int?,
    val area3ExtraFee: Int?,
    val differentialFeeByArea: String? = null,
)

val ShoppingLiveProductDetailDeliveryInfoResult?.deliveryFeeConditionDescText: String
    get() {
        if (this == null) return ""

        // This when has no else branch, so it covers null and every fee type. Only the
        // conditional, unit-quantity and range types produce text.
        return when (this.deliveryFeeType) {
            null,
            ShoppingLiveProductDetailDeliveryFeeType.FREE,
            ShoppingLiveProductDetailDeliveryFeeType.PAID -> {
                ""
            }
            ShoppingLiveProductDetailDeliveryFeeType.CONDITIONAL_FREE -> {
                // A missing threshold is shown as 0, so the text still renders; for example, 30000
                // becomes "30,000" under the default locale.
                val freeConditionalAmount: Int = this.freeConditionalAmount ?: 0

                ResourceUtils.getFormattedString(
                    R.string.X7,
                    String.format("%,d", freeConditionalAmount)
                )
            }
            ShoppingLiveProductDetailDeliveryFeeType.UNIT_QUANTITY_PAID -> {
                // If repeatQuantity is null, the result is empty even though
                // isDeliveryFeeConditionVisible is still true for this fee type.
                this.repeatQuantity
                    ?.run {
                        ResourceUtils.getFormattedString(R.string.Y7, String.format("%,d", this))
                    } ?: ""
            }
            ShoppingLiveProductDetailDeliveryFeeType.RANGE_QUANTITY_PAID -> {
                // The bare return exits the whole getter with an empty string, not only this when
                // branch.
                if (hasSecondBaseQuantityAndFee.not()) return ""

                // With three tiers, the second tier ends one unit before the third begins. For
                // example, with baseFee 3000, second tier 5/+2000 and third tier 10/+4000, the
                // arguments are 5, 9, 5,000, 10 and 7,000. A null baseFee shows the totals as 0
                // here.
                when (hasThirdBaseQuantityAndFee) {
                    true -> {
                        val secondBaseQuantity: Int = this.secondBaseQuantity ?: return ""
                        val thirdBaseQuantity: Int = this.thirdBaseQuantity ?: return ""

                        ResourceUtils.getFormattedString(
                            R.string.a8,
                            String.format("%,d", secondBaseQuantity),
                            String.format("%,d", thirdBaseQuantity - 1),
                            String.format("%,d", this.secondTotalFee ?: 0),
                            String.format("%,d", this.thirdBaseQuantity ?: 0),
                            String.format("%,d", this.thirdTotalFee ?: 0)
                        )
                    }
                    else -> {
                        // In the two-tier case, a missing baseFee makes secondTotalFee null, and
                        // the elvis return blanks the whole text instead of showing 0.
                        val secondBaseQuantity: Int = this.secondBaseQuantity ?: return ""

                        ResourceUtils.getFormattedString(
                            R.string.Z7,
                            String.format("%,d", secondBaseQuantity),
                            String.format("%,d", this.secondTotalFee ?: return "")
                        )
                    }
                }
            }
        }
    }

val ShoppingLiveProductDetailDeliveryInfoResult?.isDeliveryFeeConditionVisible: Boolean
    get() {
        if (this == null) return false

        // This is true only for CONDITIONAL_FREE, UNIT_QUANTITY_PAID and RANGE_QUANTITY_PAID, the
        // same types for which deliveryFeeConditionDescText can be non-empty.
        return deliveryFeeType
            ?.let {
                return@let it != ShoppingLiveProductDetailDeliveryFeeType.FREE
                        && it != ShoppingLiveProductDetailDeliveryFeeType.PAID
            } ?: false
    }

fun ShoppingLiveProductDetailDeliveryInfoResult?.getDropboxTextColor(
    context: Context,
    isPrepaidView: Boolean
): Int {
    // A null result and a non-prepaid view share the X4 color. s6 is used only when a result
    // exists and the prepaid view is requested.
    return when (this) {
        null -> ContextCompat.getColor(context, R.color.X4)
        else -> when (isPrepaidView) {
            true -> ContextCompat.getColor(context, R.color.s6)
            else -> ContextCompat.getColor(context, R.color.X4)
        }
    }
}

val ShoppingLiveProductDetailDeliveryInfoResult?.isDeliveryFeeDropboxValueVisible: Boolean
    get() {
        if (this == null) return false
        // For a non-null result with a fee type, this is true exactly when the pay type is
        // COLLECT_OR_PREPAID, so the dropbox and the plain value are never both shown. Neither is
        // shown when deliveryFeeType is null.
        return deliveryFeeType != null && isDeliveryFeeValueVisible.not()
    }

val ShoppingLiveProductDetailDeliveryInfoResult?.isDeliveryFeeValueVisible: Boolean
    get() = (this != null
            && deliveryFeeType != null
            && deliveryFeePayType != ShoppingLiveProductDetailDeliveryFeePayType.COLLECT_OR_PREPAID)

/**
 * This uses the same d8/b8 pairing as the PREPAID/COLLECT branches of getTvDeliveryFeeValueText,
 * so a chosen dropbox option reads like the matching fixed value. A missing baseFee is shown as 0.
 */
fun ShoppingLiveProductDetailDeliveryInfoResult?.getDropboxValueText(isPrepaid: Boolean): String {
    if (this == null) return ""

    val baseFee: Int = this.baseFee ?: 0

    return when (isPrepaid) {
        true -> {
            ResourceUtils.getFormattedString(R.string.d8, String.format("%,d", baseFee))
        }
        else -> {
            ResourceUtils.getFormattedString(R.string.b8, String.format("%,d", baseFee))
        }
    }
}

/**
 * The tier total is the base fee plus the tier's extra fee. If either part is missing, the result
 * is null rather than a partial sum; for example, 3000 + 2000 gives 5000.
 */
val ShoppingLiveProductDetailDeliveryInfoResult?.secondTotalFee: Int?
    get() {
        if (this == null) return null

        val baseFee: Int = this.baseFee ?: return null
        val secondExtraFee: Int = this.secondExtraFee ?: return null

        return baseFee + secondExtraFee
    }

val ShoppingLiveProductDetailDeliveryInfoResult?.thirdTotalFee: Int?
    get() {
        if (this == null) return null

        val baseFee: Int = this.baseFee ?: return null
        val thirdExtraFee: Int = this.thirdExtraFee ?: return null

        return baseFee + thirdExtraFee
    }

/**
 * Only the tier's quantity and extra fee are checked. baseFee is not, so a tier can count as
 * present while its total is still null.
 */
val ShoppingLiveProductDetailDeliveryInfoResult?.hasSecondBaseQuantityAndFee: Boolean
    get() = (this != null
            && secondBaseQuantity != null
            && secondExtraFee != null)

val ShoppingLiveProductDetailDeliveryInfoResult?.hasThirdBaseQuantityAndFee: Boolean
    get() = (this != null
            && thirdBaseQuantity != null
            && thirdExtraFee != null)

val ShoppingLiveProductDetailDeliveryInfoResult?.isInstallationFeeVisible: Boolean
    get() = (this != null && this.installationFee == true)

val ShoppingLiveProductDetailDeliveryInfoResult?.isDifferentialDeliveryFeeByAreaVisible: Boolean
    get() = (this != null && !differentialFeeByArea.isNullOrBlank())

/**
 * The builder receives at most one piece of text. FREE wins over any pay type, and pay types other
 * than COLLECT and PREPAID (including COLLECT_OR_PREPAID and null) leave the text empty.
 */
fun ShoppingLiveProductDetailDeliveryInfoResult?.getTvDeliveryFeeValueText(): String {
    if (this == null) return ""

    val stringBuilder = StringBuilder()

    if (this.deliveryFeeType == ShoppingLiveProductDetailDeliveryFeeType.FREE) {
        stringBuilder.append(ResourceUtils.getStringResource(R.string.c8))
    } else {
        when (this.deliveryFeePayType) {
            ShoppingLiveProductDetailDeliveryFeePayType.COLLECT -> {
                val baseFee = this.baseFee ?: 0

                stringBuilder.append(
                    ResourceUtils.getFormattedString(
                        R.string.b8, String.format(
                            "%,d",
                            baseFee
                        )
                    )
                )
            }
            ShoppingLiveProductDetailDeliveryFeePayType.PREPAID -> {
                val baseFee = this.baseFee ?: 0
                stringBuilder.append(
                    ResourceUtils.getFormattedString(
                        R.string.d8,
                        String.format("%,d", baseFee)
                    )
                )
            }
            else -> {}
        }
    }

    return stringBuilder.toString()
}

// Direct, visit-receipt and quick-service delivery methods are not supported.
val ShoppingLiveProductDetailDeliveryInfoResult?.isSupportDeliveryType: Boolean
    get() {
        // A missing result, a missing method list or an empty one counts as supported. Only an
        // explicit listing of an excluded method makes this false.
        val deliveryInfo: ShoppingLiveProductDetailDeliveryInfoResult? = this
        if (deliveryInfo == null) return true

        val deliveryMethodTypes = deliveryInfo.deliveryMethodTypes ?: return true

        if (deliveryMethodTypes.isEmpty()) return true

        return deliveryMethodTypes.none {
            it == ShoppingLiveProductDetailDeliveryMethodType.DIRECT
                    || it == ShoppingLiveProductDetailDeliveryMethodType.VISIT_RECEIPT
                    || it == ShoppingLiveProductDetailDeliveryMethodType.QUICK_SERVICE
        }
    }

val ShoppingLiveProductDetailDeliveryInfoResult?.isRegionalDeliveryAreaVisible: Boolean
    get() {
        if (this == null) return false

        // The regional block shows if either the typed area surcharge or the free-form
        // differential fee text is present.
        return (isRegionalDeliveryAreaFeeVisible || isDifferentialDeliveryFeeByAreaVisible)
    }

val ShoppingLiveProductDetailDeliveryInfoResult?.isRegionalDeliveryAreaFeeVisible: Boolean
    get() {
        if (this == null) return false

        // AREA_3 requires both area fees, because its text shows both the second-area and
        // third-area amounts.
        return (this.deliveryAreaType == ShoppingLiveProductDetailDeliveryAreaType.AREA_2
                && this.area2ExtraFee != null)
                || (this.deliveryAreaType == ShoppingLiveProductDetailDeliveryAreaType.AREA_3
                && this.area2ExtraFee != null
                && this.area3ExtraFee != null)
    }

val ShoppingLiveProductDetailDeliveryInfoResult?.tvRegionalDeliveryAreaFeeDescText: String
    get() = when (this?.deliveryAreaType) {
        null -> {
            ""
        }
        ShoppingLiveProductDetailDeliveryAreaType.AREA_2 -> {
            val area2ExtraFee: Int = this?.area2ExtraFee ?: 0

            ResourceUtils.getFormattedString(R.string.v8, String.format("%,d", area2ExtraFee))
        }
        ShoppingLiveProductDetailDeliveryAreaType.AREA_3 -> {
            ResourceUtils.getFormattedString(
                R.string.w8,
                String.format("%,d", this?.area2ExtraFee ?: 0),
                String.format("%,d", this?.area3ExtraFee ?: 0)
            )
        }
    }
