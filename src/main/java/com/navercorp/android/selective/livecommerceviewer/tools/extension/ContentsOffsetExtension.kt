package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.view.View

/**
 * Sets the start, top and end padding; the bottom padding is kept.
 */
fun View.setPadding(start: Int, top: Int, end: Int) {
    setPaddingRelative(start, top, end, paddingBottom)
}

/**
 * Insets the content by offset at the start and the end; top and bottom padding are kept.
 */
fun View.applyOffsets(offset: Int) {
    setPaddingRelative(offset, paddingTop, offset, paddingBottom)
}
