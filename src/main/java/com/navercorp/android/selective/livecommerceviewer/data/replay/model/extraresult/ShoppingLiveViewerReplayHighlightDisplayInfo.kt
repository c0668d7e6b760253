/*
 * Wraps a highlight result with its selection and thumbnail flags for display.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult

data class ShoppingLiveViewerReplayHighlightDisplayInfo(
    val result: ShoppingLiveViewerReplayHighlightResult,
    val isSelected: Boolean = false,
    val isEncodedThumbnail: Boolean,
) {
    /**
     * Returns null when the result has no imageSourceType.
     */
    fun getLabelImageResId(): Int? {
        return result.imageSourceType?.resId
    }

    /**
     * Passes the area position through to the result unchanged.
     */
    fun sendAceEvent(areaPosition: IntArray) {
        result.sendNlogClickEvent(areaPosition)
    }
}
