package com.navercorp.android.selective.livecommerceviewer.tools.extension

/**
 * TextView의 Drawable을 지정하기 위한 Enum
 */
enum class TextViewDrawableDirection {
    /**
     * Constants follow the left, top, right, bottom order of TextView compound drawables.
     */
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
