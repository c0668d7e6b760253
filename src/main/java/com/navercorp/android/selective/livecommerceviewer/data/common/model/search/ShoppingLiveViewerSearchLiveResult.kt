/*
 * Describes one live broadcast from a search, with every field nullable. It derives its viewer
 * type, whether it has a banner and its encore flag from those fields.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.search

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsBanner
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsProductResult
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseViewerType

data class ShoppingLiveViewerSearchLiveResult(

    val broadcastId: Long?,

    val status: ShoppingLiveStatus?,

    val linkUrl: String?,

    val viewerCount: Long?,

    val standByImageUrl: String?,

    val title: String?,

    val product: ShoppingLiveViewerContentsProductResult?,

    val banner: ShoppingLiveViewerContentsBanner?,

    val encore: Boolean?,
) {
    /**
     * This is recomputed on each access by parsing linkUrl, not stored; a null linkUrl yields null
     * without calling parseViewerType.
     */
    val viewerType: ShoppingLiveViewerType?
        get() = linkUrl?.parseViewerType()

    /**
     * True for any non-null banner object, whatever it contains.
     */
    fun hasBanner(): Boolean = banner != null

    fun isEncore(): Boolean = encore.isTrue()
}
