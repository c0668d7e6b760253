/*
 * Builds the "dtl" part of a product contents log from boolean product flags. fromFlags turns the
 * flags into value lists and single values taken from ShoppingLiveViewerProdValues. toParamMaps
 * then flattens them into single-entry maps, so a list field can repeat its key. Null fields are
 * left out of the result entirely.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

data class ShoppingLiveViewerNlogEvtShpContentsDtlParamCustom(
    val liveProdTypeCustom: List<String>? = null,
    val rentalYNCustom: String,
    val lngProdYNCustom: String,
    val dlvryFeeTypeCustom: String? = null,
    val nfaTypeCustom: List<String>? = null,
) {
    companion object {
        const val DTL_VALUE = "dtl"
        private const val liveProdTypeKey = "liveprod_type"
        private const val rentalYnKey = "rental_yn"
        private const val lngProdYnKey = "lngprod_yn"
        private const val dlvryFeeTypeKey = "dlvry_fee_type"
        private const val nfaTypeKey = "nfa_type"


        /**
         * Each list gets its flags in a fixed order, and toParamMaps keeps that order. For
         * example, isOutOfStockSoon and isIntroducing both true give liveProd [ALSOLDOUT, NOW],
         * with DISCOUNT skipped.
         */
        fun fromFlags(
            isOutOfStockSoon: Boolean,
            isOnLiveDiscount: Boolean,
            isTodayDispatch: Boolean,
            isArrivalGuarantee: Boolean,
            isLounge: Boolean,
            isRental: Boolean,
            isIntroducing: Boolean,
            isFreeDelivery: Boolean,
            isArrivalGuaranteeHope: Boolean
        ): ShoppingLiveViewerNlogEvtShpContentsDtlParamCustom {

            val liveProdValues = mutableListOf<String>()
            //품절 임박
            if (isOutOfStockSoon) {
                liveProdValues.add(ShoppingLiveViewerProdValues.ALSOLDOUT.value)
            }

            //할인 여부
            if (isOnLiveDiscount) {
                liveProdValues.add(ShoppingLiveViewerProdValues.DISCOUNT.value)
            }

            //지금 나와요
            if (isIntroducing) {
                liveProdValues.add(ShoppingLiveViewerProdValues.NOW.value)
            }

            // An empty list becomes null, so toParamMaps writes no liveprod_type entry at all.
            val liveProdType = liveProdValues.takeIf { it.isNotEmpty() }

            val rentalValue =
                if (isRental) ShoppingLiveViewerProdValues.YES else ShoppingLiveViewerProdValues.NO

            // The constructor is called positionally, so this lounge value fills lngProdYNCustom
            // and is logged under lngprod_yn.
            val loungeValue =
                if (isLounge) ShoppingLiveViewerProdValues.YES else ShoppingLiveViewerProdValues.NO

            // Only free delivery is recorded; otherwise the field stays null and dlvry_fee_type is
            // left out.
            val dlvryFeeTypeValue =
                if (isFreeDelivery) ShoppingLiveViewerProdValues.FREE else null


            val nfaTypeList = mutableListOf<String>();
            //판매자 배송 보장 희망
            if (isArrivalGuaranteeHope) {
                nfaTypeList.add(ShoppingLiveViewerProdValues.HOPE_SELLER_GUARANTEE.value)
            }
            //도착 보장
            if (isArrivalGuarantee) {
                nfaTypeList.add(ShoppingLiveViewerProdValues.ARRIVAL_GUARANTEE.value)
            }
            //오늘 출고
            if (isTodayDispatch) {
                nfaTypeList.add(ShoppingLiveViewerProdValues.TODAY.value)
            }
            val nfaType = nfaTypeList.takeIf { it.isNotEmpty() }
            val result = ShoppingLiveViewerNlogEvtShpContentsDtlParamCustom(
                liveProdType,
                rentalValue.value,
                loungeValue.value,
                dlvryFeeTypeValue?.value,
                nfaType
            )

            return result
        }
    }


    /**
     * Returns a list rather than one map because liveprod_type and nfa_type can occur several
     * times. The order is liveprod_type entries, rental_yn, lngprod_yn, the optional
     * dlvry_fee_type, then nfa_type entries. For example, two live-product values, no free
     * delivery and one nfa value give 2 + 2 + 0 + 1 = 5 maps.
     */
    fun toParamMaps() = mutableListOf<Map<String, String>>().apply {
        liveProdTypeCustom?.forEach {
            add(mapOf(liveProdTypeKey to it))
        }

        add(mapOf(rentalYnKey to rentalYNCustom))

        add(mapOf(lngProdYnKey to lngProdYNCustom))

        dlvryFeeTypeCustom?.let {
            add(mapOf(dlvryFeeTypeKey to it))
        }

        nfaTypeCustom?.forEach {
            add(mapOf(nfaTypeKey to it))
        }

    }
}
