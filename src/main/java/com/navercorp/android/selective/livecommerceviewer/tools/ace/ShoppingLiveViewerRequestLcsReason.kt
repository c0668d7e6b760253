/*
 * Three plain reason constants that carry no data of their own.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.ace

enum class ShoppingLiveViewerRequestLcsReason {
    PAGE_SELECTED,
    FROM_PIP_TO_FULL_VIEWER,
    FROM_BG_TO_FG,
}
