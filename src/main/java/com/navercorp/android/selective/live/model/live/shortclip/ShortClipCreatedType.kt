/*
 * Enumerates the three created types a short clip can have: OPEN, PLANNING or AUTO.
 */
package com.navercorp.android.selective.live.model.live.shortclip

enum class ShortClipCreatedType {
    OPEN,

    PLANNING,

    AUTO
}
