/*
 * Keeps a group of FocusManager entries sorted so that the first entry holds the focus, and gives
 * one shared PrismPlayer to that entry. registerFocus, unregisterFocus, move and setFocusable
 * first change the sorted set or the enabled flag. Each then calls switchFocus with the head from
 * before the change. switchFocus detaches the player from every other entry, creates or releases
 * the player as the set fills or empties, and reports the outcome to the observer set through
 * setFocusListener.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.createPlayer
import com.naver.prismplayer.logger.Logger
import java.util.TreeSet

internal class DefaultFocusGroup(
        override val name: String,
        override val maxPriority: Int,
        vararg priorities: Int
) : FocusGroup {
    private var _player: PrismPlayer? = null
    override var player: PrismPlayer?
        get() = _player
        set(value) {
            _player = value
        }


    private var listener: PlayerFocus.FocusObserver? = null
    /**
     * The set always contains maxPriority, and a value listed twice collapses into one entry.
     */
    override val requestedPriorities: Set<Int> = priorities.toMutableSet().also {
        it += maxPriority
    }
    // 우선 순위 순, 같으면 timeout 역순으로 정렬
    private val focusItems = TreeSet<FocusManager> { a, b ->
        val priority = a.priority - b.priority
        // A lower priority value sorts first; on a tie, the larger timeout sorts first (a.timeout
        // 5, b.timeout 9 gives 4, so b comes before a). An entry that compares as 0 against one
        // already present is treated by TreeSet as a duplicate and is not added.
        if (priority == 0) {
            (b.timeout - a.timeout).toInt()
        } else priority
    }
    private var enabled: Boolean = true

    override fun get(priority: Int): PlayerFocus? {
        return focusItems.find { it.priority == priority }
    }

    private fun describe(verbose: Boolean): String {
        return buildString {
            if (name.isNotBlank()) {
                append(name)
                append(": ")
            }
            if (verbose.not()) {
                append("ls -al")
                focusItems.forEach {
                    append('\n')
                    append(it.paddedLabel)
                    append("focus: ")
                    append(if (it.isActive) "O" else "X")
                }
            } else {
                focusItems.forEachIndexed { index, manager ->
                    if (index > 0) {
                        append(", ")
                    }
                    if (manager.isActive) {
                        append("focus=`${manager.label}`")
                    } else {
                        append(manager.label)
                    }
                }
            }
        }
    }

    /**
     * Detaches every entry except the head and stops there if the group is disabled. If the head
     * is unchanged, including when the set was empty both before and after, it reports
     * onAcquired(false). Otherwise it creates or attaches the player, or releases it when no entry
     * remains, then reports onAcquired(true) and the priority. A null releasePriority is passed on
     * as Int.MAX_VALUE.
     */
    private fun switchFocus(focus: PlayerFocus?, releasePriority: Int?, onAcquired: ((Boolean) -> Unit)?) {
        var first: FocusManager? = null
        focusItems.toList().forEach {
            if (first == null) {
                first = it
            } else {
                it.attachPlayer(null)
            }
        }
        if (isActive().not()) {
            return
        }
        if (focus == first) {
            onAcquired?.invoke(false)
            return
        }
        first?.apply {
            if (_player == null) {
                Logger.error("PlayerFocus", "$name: create PrismPlayer")
                _player = createPlayer()
            }
            attachPlayer(_player)
        } ?: apply {
            Logger.error("PlayerFocus", "$name: release PrismPlayer")
            _player?.release()
            _player = null
        }
        val priority = this.priority
        onAcquired?.invoke(true)
        _player?.sendAction("PLAYER_PRIORITY", priority)
        getFocusRequest()?.onPriorityChanged(priority, releasePriority ?: Int.MAX_VALUE)
    }

    override fun getFocus(): PlayerFocus? {
        if (focusItems.isNotEmpty()) {
            return focusItems.first()
        }
        return null
    }

    override fun setFocusListener(listener: PlayerFocus.FocusObserver?) {
        this.listener = listener
    }

    override fun getFocusRequest(): PlayerFocus.FocusObserver? {
        return listener
    }

    override fun isActive(): Boolean {
        return enabled
    }

    override fun unregisterFocus(playerFocus: FocusManager): Boolean {
        if (focusItems.contains(playerFocus).not()) {
            // 등록되지 않은 focus는 해제할 수 없다
            return false
        }
        val lastFocus = getFocus()
        // This is read before the removal, because afterwards the entry is no longer part of the
        // set.
        val lastActive = playerFocus.isActive
        focusItems.remove(playerFocus)
        if (lastActive) {
            playerFocus.attachPlayer(null)
        }
        switchFocus(lastFocus, lastFocus?.priority) {
            getFocusRequest()?.onFocusAcquired(playerFocus.priority)
        }
        if (Logger.isEnabled) {
            Logger.verbose("PlayerFocus", describe(true))
        }
        return true
    }

    /**
     * [playerFocus]의 우선 순위를 [priority]로 변경한다.
     */
    override fun move(playerFocus: FocusManager, priority: Int) {
        // The target priority must resolve to this same group, or the call throws.
        if (FocusManager.findGroupByPriority(priority) != this) {
            throw IllegalArgumentException("`priority: $priority` should be in $requestedPriorities!")
        }
        val mgrPriority = playerFocus.priority
        if (mgrPriority == priority) {
            return
        }
        val lastActive = playerFocus.isActive
        val lastFocus = getFocus()
        val releasePriority = lastFocus?.priority
        // The entry is removed before its priority changes and added again afterwards. The TreeSet
        // places an element by its priority when it is inserted, so an element changed while still
        // inside would sit in the wrong position.
        focusItems.remove(playerFocus)
        playerFocus.focusPriority = priority
        focusItems.add(playerFocus)
        switchFocus(lastFocus, releasePriority) {
            getFocusRequest()?.onFocusReleased(priority)
            getFocusRequest()?.onFocusAcquired(mgrPriority)
            // A false argument means the head did not change. An entry that was active and stayed
            // active therefore gets only a priority-change notice.
            if (it.not() && lastActive) {
                getFocusRequest()?.onPriorityChanged(priority, mgrPriority)
            }
        }
    }

    override fun reset() {
        _player?.release()
        _player = null
        focusItems.clear()
    }

    override fun registerFocus(playerFocus: FocusManager) {
        val lastFocus = getFocus()
        focusItems += playerFocus
        switchFocus(lastFocus, lastFocus?.priority) {
            getFocusRequest()?.onFocusReleased(playerFocus.priority)
        }
        if (Logger.isEnabled) {
            Logger.verbose("PlayerFocus", describe(true))
        }
    }

    override fun setFocusable(enabled: Boolean) {
        // Returns early so that setting the same value again does not run switchFocus a second
        // time.
        if (this.enabled == enabled) {
            return
        }
        this.enabled = enabled
        val focus = getFocus()
        switchFocus(focus, focus?.priority, null)
    }
}
