/*
 * Enumerates the two declaration expose values, NONE and BLOCK, for a short clip.
 */
package com.navercorp.android.selective.live.model.live.shortclip

enum class ShortClipDeclarationExposeType {
    NONE,
    BLOCK
}
