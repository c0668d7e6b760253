/*
 * Three alignments, start, center or end, used as pointOffset in PointPositionInfo.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip

enum class PointOffset {
    START,
    CENTER,
    END
}
