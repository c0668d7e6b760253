/*
 * Exposure timing choices for a short clip, each with a matching string.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

enum class ShortClipExposeTimeType(val string: String) {
    IMMEDIATE("IMMEDIATE"),
    SCHEDULED("SCHEDULED"),
    NONE("NONE")
}
