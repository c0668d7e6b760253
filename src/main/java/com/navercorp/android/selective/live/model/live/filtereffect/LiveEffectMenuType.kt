/*
 * Two effect menu kinds, with a boolean getter that tests for each constant.
 */
package com.navercorp.android.selective.live.model.live.filtereffect

enum class LiveEffectMenuType {
    FAVORITE,
    REACTION;

    val isFavorite: Boolean
        get() = this == FAVORITE

    val isReaction: Boolean
        get() = this == REACTION
}
