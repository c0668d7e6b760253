/*
 * Lets several holders share one primary PlayerFocus per priority. obtain finds or creates a
 * FocusGroup in a companion map keyed by priority and returns a new wrapper that joins that group.
 * Each wrapper subscribes silently to the primary focus and relays acquire and loss to its own
 * listener and observers, while the other operations go straight to the primary. When the last
 * wrapper in a group is released, the primary focus is released and the group leaves the map; a
 * wrapper that leaves while others remain and was active tells its own observers that focus was
 * lost.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.utils.Cancelable

class SharedPlayerFocus private constructor(
    private val focus: PlayerFocus,
    private val group: FocusGroup,
    initialObserver: PlayerFocus.FocusListener? = null
) : PlayerFocus {

    companion object {
        private const val TAG = "SharedPlayerFocus"

        /**
         * Plain mutable map shared by every instance; entries are added only in obtain and removed
         * only by FocusGroup.release.
         */
        private val focusGroups = mutableMapOf<Int, FocusGroup>()

        fun obtain(
            priority: Int,
            listener: PlayerFocus.FocusListener? = null
        ): PlayerFocus {
            // Two calls with the same priority share one primary PlayerFocus but get separate
            // wrappers, each with its own listener and observers.
            return focusGroups.getOrElse(
                key = priority,
                defaultValue = {
                    val newGroup = FocusGroup(PlayerFocus.create(priority))
                    focusGroups[priority] = newGroup
                    newGroup
                }
            ).let {
                SharedPlayerFocus(it.primaryFocus, it, listener)
            }
        }

        fun obtainObserved(
            priority: Int,
            observer: (focus: PlayerFocus, acquired: Boolean, player: PrismPlayer) -> Unit
        ): PlayerFocus {
            return obtain(priority, PlayerFocusObserverAdapter(observer))
        }
    }

    private var observer: PlayerFocus.FocusListener? = null
    private val observers = mutableListOf<PlayerFocus.FocusListener>()
    private var subscription: Cancelable? = null

    /**
     * Setting a non-null listener reports the current state at once when the group currently has a
     * holder with a player, so a late listener still learns whether this focus is active.
     */
    override var listener: PlayerFocus.FocusListener?
        get() = observer
        set(value) {
            observer = value
            FocusManager.getFocus(groupName)?.player?.let {
                value?.onFocusChanged(this, isActive, it)
            }
        }

    init {
        Logger.info(TAG, "$groupName: $priority init")
        // Joins the group before subscribing, so the group counts this wrapper even if a callback
        // arrives during setup.
        group.addFocus(this)
        listener = initialObserver

        // Passing silent as true is what this class's own subscribe uses to skip the immediate
        // report; the setter above has already told the initial listener the current state.
        subscription = focus.subscribe(true) { _, acquired, player -> notifyObservers(acquired, player) }
    }


    /**
     * When silent is false, the new observer gets the current state at once, the same way the
     * listener setter does.
     */
    override fun subscribe(silent: Boolean, observer: PlayerFocus.FocusListener): Cancelable {
        observers.add(observer)
        if (!silent) {
            FocusManager.getFocus(groupName)?.player?.let {
                observer.onFocusChanged(this, isActive, it)
            }
        }
        return WeakSubscription(observers, observer)
    }

    override fun subscribe(
        silent: Boolean,
        observer: (focus: PlayerFocus, acquired: Boolean, player: PrismPlayer) -> Unit
    ) = this.subscribe(silent, PlayerFocusObserverAdapter(observer))

    // Falls back to the player currently holding this group's focus when none is given.
    private fun notifyObservers(acquired: Boolean, player: PrismPlayer? = null) {
        (player ?: FocusManager.getFocus(groupName)?.player)?.let { p ->
            listener?.onFocusChanged(this, acquired, p)
            observers.forEach { it.onFocusChanged(this, acquired, p) }
        }
    }

    override fun keepAliveFor(millis: Long) {
        focus.keepAliveFor(millis)
    }

    override fun withTimeout(millis: Long): PlayerFocus = focus.withTimeout(millis)

    override fun setCondition(condition: PlayerFocus.FocusCondition) {
        focus.setCondition(condition)
    }

    override fun setConditionBlock(block: PlayerFocus.FocusCondition.FocusConditionBuilder.() -> PlayerFocus.FocusCondition) {
        focus.setConditionBlock(block)
    }

    override fun swap(player: PrismPlayer, enableStickyMode: Boolean): PrismPlayer? =
        focus.swap(player, enableStickyMode)

    /**
     * move and copy return the primary focus's own results, which are not wrapped and do not join
     * this group.
     */
    override fun move(priority: Int): PlayerFocus = focus.move(priority)

    override fun copy(): PlayerFocus = focus.copy()

    override fun withPlayer(block: (player: PrismPlayer) -> Unit) {
        focus.withPlayer(block)
    }

    /**
     * The subscription field doubles as a released flag, so a second release finds it null and
     * does nothing.
     */
    override fun release() {
        subscription?.let { s ->
            subscription = null
            Logger.info(TAG, "$groupName: $priority release")

            // Active state is read before leaving the group, because removing the last member
            // releases the primary focus that isActive reads from.
            val active = isActive
            // The loss notice goes out before the listener and observers are cleared below, so
            // they still receive it.
            group.removeFocus(this, onStillHeld = {
                if (active) {
                    notifyObservers(false)
                }
            })

            listener = null
            observers.clear()

            s.cancel()
        }
    }


    // Shares one primary focus among all SharedPlayerFocus instances of the same priority.
    private class FocusGroup(val primaryFocus: PlayerFocus) {
        private var released = false
        val focuses: MutableList<PlayerFocus> = mutableListOf()

        fun addFocus(playerFocus: PlayerFocus) {
            focuses.add(playerFocus)
        }

        /**
         * A focus that is not in the list is ignored; onReleased runs only after the last member
         * leaves and the group is released.
         */
        fun removeFocus(
            playerFocus: PlayerFocus,
            onStillHeld: (() -> Unit)? = null,
            onReleased: (() -> Unit)? = null
        ) {
            if (focuses.remove(playerFocus)) {
                if (focuses.isEmpty()) {
                    release()
                    onReleased?.let { e -> e() }
                } else {
                    onStillHeld?.let { e -> e() }
                }
            }
        }

        fun release() {
            if (released) {
                return
            }
            // Priority is read before the primary focus is released, so the correct map entry can
            // be removed.
            val priority = primaryFocus.priority

            released = true
            primaryFocus.release()
            focuses.clear()
            // With the entry gone, a later obtain for this priority creates a new group and a new
            // primary focus.
            focusGroups.remove(priority)
        }
    }

    override val player: PrismPlayer?
        get() = focus.player

    override val priority: Int
        get() = focus.priority

    override val groupName: String
        get() = focus.groupName

    override val isActive: Boolean
        get() = focus.isActive

    override val timeout: Long
        get() = focus.timeout
}
