/*
 * Six fixed choices for text editing: template, keyboard, font, color, outline, align.
 */
package com.navercorp.android.selective.live.ui.live.text

enum class LiveTextEditGnbType {
    TEMPLATE,
    KEYBOARD,
    FONT,
    COLOR,
    OUTLINE,
    ALIGN
}
