package com.naver.prismplayer.ui

/**
 * A view that [PrismPlayerView] binds to its [PrismUiContext] while a player is attached, and
 * unbinds when the player is detached or the view leaves the hierarchy.
 */
interface UiComponent {
    fun bind(uiContext: PrismUiContext)

    fun unbind(uiContext: PrismUiContext)
}
