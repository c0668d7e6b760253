package com.navercorp.android.selective.common.tools.extension

/**
 * Colour of the status bar icons: LIGHT icons for dark bars, DARK icons for light bars.
 */
enum class StatusBarIconColor {
    LIGHT,
    DARK,
}
