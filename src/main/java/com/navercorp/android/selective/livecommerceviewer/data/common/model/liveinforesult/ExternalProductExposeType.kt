/*
 * Classifies which product sources an exposure type covers, using three checks that accept null
 * and compare it against fixed constants.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult

enum class ExternalProductExposeType {
    SMARTSTORE,
    EXTERNAL,
    SMARTSTORE_EXTERNAL,
    NONE,
    ;

    companion object {
        fun isExternalProductExpose(productExposeType: ExternalProductExposeType?): Boolean {
            // Both the combined and the external-only values count; null or NONE return false.
            return productExposeType == SMARTSTORE_EXTERNAL || productExposeType == EXTERNAL
        }

        fun isExternalProductOnlyExpose(productExposeType: ExternalProductExposeType?): Boolean {
            // Unlike the check above, SMARTSTORE_EXTERNAL returns false here.
            return productExposeType == EXTERNAL
        }

        fun isSmartStoreProductOnlyExpose(productExposeType: ExternalProductExposeType?): Boolean {
            return productExposeType == SMARTSTORE
        }
    }
}
