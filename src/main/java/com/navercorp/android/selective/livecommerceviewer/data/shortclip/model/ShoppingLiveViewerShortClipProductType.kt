/*
 * Names three product kinds and maps raw names back to them.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

enum class ShoppingLiveViewerShortClipProductType {
    SHOPPING, PLACE, EXTERNAL;

    companion object {
        /**
         * Matches names exactly and case-sensitively; null or unknown input yields null.
         */
        fun getProductType(typeName: String?): ShoppingLiveViewerShortClipProductType? {
            for (type in entries) {
                if (type.name == typeName) return type
            }

            return null
        }
    }
}
