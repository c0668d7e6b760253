/*
 * Yields true only when the introducing product and the bubble are both allowed.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

internal fun combineVisibility(isIntroducingProductVisible: Boolean, isBubbleAllowed: Boolean): Boolean {
    return isIntroducingProductVisible && isBubbleAllowed
}
