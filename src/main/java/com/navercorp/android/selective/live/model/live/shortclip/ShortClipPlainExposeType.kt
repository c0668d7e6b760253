/*
 * Names three exposure states, OPEN, NARROW and CLOSE, with no fields or behaviour.
 */
package com.navercorp.android.selective.live.model.live.shortclip

enum class ShortClipPlainExposeType {
    OPEN,

    NARROW,

    CLOSE,
}
