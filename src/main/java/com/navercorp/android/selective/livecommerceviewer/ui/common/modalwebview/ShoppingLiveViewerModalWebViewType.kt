package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * viewer에서 제공하는 ui type variation (half, full, etc)
 */
enum class ShoppingLiveViewerModalWebViewType(val state: Int) {
    /**
     * WrapContent, Half and FixedHalf share STATE_COLLAPSED, so state alone cannot tell them
     * apart. Only FixedHalfViewType is non-draggable.
     */
    WrapContentViewType(BottomSheetBehavior.STATE_COLLAPSED), // wrap content view
    HalfViewType(BottomSheetBehavior.STATE_COLLAPSED), // half view
    FixedHalfViewType(BottomSheetBehavior.STATE_COLLAPSED), // fixed half view
    ExpandedViewType(BottomSheetBehavior.STATE_HALF_EXPANDED), // expandedViewRatio ratio view
    FullViewType(BottomSheetBehavior.STATE_EXPANDED); // full view

    /**
     * FixedHalfViewType을 제외한 타입은 draggable
     */
    val isDraggableType: Boolean
        get() = this != FixedHalfViewType
}
