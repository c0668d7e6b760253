/*
 * A named group of player focuses tied to one player, keyed by integer priority; registerFocus,
 * unregisterFocus and move change its members. The group's priority is its current focus's
 * priority, or Int.MAX_VALUE (which describePriority shows as EMPTY) when no focus is held. reset
 * does nothing unless overridden.
 */
package com.naver.prismplayer.player

/**
 * The focus group
 *
 * 특정 PlayerFocus 그룹에 대한 정보
 */
internal interface FocusGroup {
    val name: String

    fun getFocus(): PlayerFocus?

    fun setFocusable(enabled: Boolean)

    var player: PrismPlayer?

    fun get(priority: Int): PlayerFocus?

    val priority: Int
        get() = getFocus()?.priority ?: Int.MAX_VALUE

    fun unregisterFocus(playerFocus: DefaultPlayerFocus): Boolean

    fun move(playerFocus: DefaultPlayerFocus, priority: Int)

    val requestedPriorities: Set<Int>

    fun isActive(): Boolean

    val maxPriority: Int

    fun getFocusRequest(): PlayerFocus.FocusObserver?

    fun setFocusListener(listener: PlayerFocus.FocusObserver?)

    fun registerFocus(playerFocus: DefaultPlayerFocus)

    fun reset() {
    }
}
