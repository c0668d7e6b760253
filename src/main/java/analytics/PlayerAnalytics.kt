package analytics

import com.naver.prismplayer.analytics.PlayerProperties
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.listener.ViewEvent

/**
 * Records the player view's UI events in the player's analytics properties: the last view event
 * type and whether the controls are locked.
 */
class PlayerAnalytics(private val player: PrismPlayer) : UiEventListener {
    override fun onViewEvent(event: ViewEvent) {
        PlayerProperties.fromPlayer(player).putExtra(KEY_VIEW_EVENT, event.type)
    }

    override fun onLockChanged(isLocked: Boolean) {
        PlayerProperties.fromPlayer(player).putExtra(KEY_LOCKED, isLocked)
    }

    companion object {
        const val KEY_VIEW_EVENT = "uiViewEvent"
        const val KEY_LOCKED = "uiLocked"
    }
}
