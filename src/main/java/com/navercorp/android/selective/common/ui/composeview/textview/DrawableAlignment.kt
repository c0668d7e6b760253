package com.navercorp.android.selective.common.ui.composeview.textview

/**
 * text와 drawable의 정렬을 지정할 수 있는 DrawableAlignment
 */
enum class DrawableAlignment {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal-based values.
     */
    RIGHT, LEFT, TOP, BOTTOM
}
