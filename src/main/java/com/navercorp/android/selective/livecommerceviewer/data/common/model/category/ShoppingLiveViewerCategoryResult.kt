/*
 * Category entry whose id, name and primary flag may each be null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.category

data class ShoppingLiveViewerCategoryResult(
    val name: String?,
    val id: String?,
    val primary: Boolean?
) {
    companion object {
        const val BEST = "-1"
        const val EXHIBITION = "-2"
    }
}
