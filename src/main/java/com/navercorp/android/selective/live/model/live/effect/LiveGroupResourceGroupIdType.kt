/*
 * Lists the resource group id kinds as named constants; NULL and NONE are distinct values, not
 * Kotlin null.
 */
package com.navercorp.android.selective.live.model.live.effect

enum class LiveGroupResourceGroupIdType {
    NULL,
    LIVE_EFFECT,
    MASK,
    BG,
    TOUCH,
    DOODLE,
    FAVORITES,
    DECORATION,
    BEAUTY_V2,
    BEAUTY_OPTION,
    COLOR,
    COLOR_V2,
    COLOR_OPTION,
    TEXT,
    COMMENT,
    EDIT_DESCRIPTION,
    SHOPPING,
    MEDIA,
    GIPHY,
    NONE,
    REACTION,
    SHARE,
}
