/*
 * Lists the three exposure states a short clip can be in.
 */
package com.navercorp.android.selective.live.model.live.shortclip

enum class ShortClipExposeType {
    OPEN, CLOSE, PARTIAL_OPEN
}
