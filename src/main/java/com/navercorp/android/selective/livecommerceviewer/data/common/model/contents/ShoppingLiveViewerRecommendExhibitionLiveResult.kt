/*
 * Models one recommended exhibition live broadcast. Every constructor field is nullable, and the
 * derived members turn those fields into a viewer type and display flags.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseViewerType

data class ShoppingLiveViewerRecommendExhibitionLiveResult(
    val broadcastId: Long?,
    val status: ShoppingLiveStatus?,
    val linkUrl: String?,
    val viewerCount: Long?,
    val standByImageUrl: String?,
    val title: String?,
    val product: ShoppingLiveViewerContentsProductResult?,
    val expectedStartDate: String?,
    val banner: ShoppingLiveViewerContentsBanner?,
    val encore: Boolean?,
) {
    /**
     * Recomputed on every read by parsing linkUrl; null whenever linkUrl is null.
     */
    val viewerType: ShoppingLiveViewerType? get() = linkUrl?.parseViewerType()
    fun hasBanner(): Boolean = banner != null
    fun isEncore(): Boolean = encore.isTrue()
    /**
     * Needs expectedStartDate to pass isNotNullOrBlank and status to report before-air; a null
     * status makes the comparison with true fail, so the result is false.
     */
    fun isLiveStartTimeVisible() = expectedStartDate.isNotNullOrBlank() && status?.isBeforeLiveOnAir() == true
}
