/*
 * Lists two viewer age types: NONE and NINETEEN.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult

enum class ShoppingLiveViewerAgeType {
    NONE,
    NINETEEN,
}
