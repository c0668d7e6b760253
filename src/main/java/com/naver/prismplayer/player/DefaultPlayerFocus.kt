/*
 * Tracks which player focus entry may drive a shared PrismPlayer and hands that player to it. Each
 * DefaultPlayerFocus registers with a FocusGroup when it is built. The group attaches or detaches
 * a player through attachPlayer, which tells the entry's listener and subscribed observers. Blocks
 * queued with withPlayer wait until the focus gains a player. The FocusManager companion owns the
 * root group "*" and the named groups, creates focus entries, picks the top focus and relays group
 * events to global FocusObservers.
 */
package com.naver.prismplayer.player

import android.content.Context
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PlayerFocus.FocusListener
import com.naver.prismplayer.player.PlayerFocus.FocusObserver
import com.naver.prismplayer.utils.Cancelable
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The constructor registers the entry with focusGroup in init, and the group then calls
 * attachPlayer on it.
 */
internal class DefaultPlayerFocus(
    private val focusGroup: FocusGroup,
    initPriority: Int,
    listener: FocusListener? = null
) : PlayerFocus {
    override val groupName: String = focusGroup.name

    /**
     * Changing the priority rebuilds both labels right away, so log text never shows an old
     * priority.
     */
    var focusPriority: Int = initPriority
        set(priority) {
            field = priority
            updateLabels()
        }

    override val priority: Int
        get() = focusPriority

    /**
     * Each instance takes the next value of the shared counter, starting at 0, and timeout exposes
     * that value.
     */
    private val focusId = idCounter++
    override val timeout: Long
        get() = focusId

    /**
     * The label is built on first read while empty, so the init log can use it before any priority
     * change.
     */
    var label = ""
        get() {
            if (field.isEmpty()) {
                updateLabels()
            }
            return field
        }

    var paddedLabel = ""
        get() {
            if (field.isEmpty()) {
                updateLabels()
            }
            return field
        }

    private fun updateLabels() {
        // The text gets 15 leading spaces and is then cut to its last 20 characters, so a short
        // description comes out right-aligned at width 20 and a long one loses its first
        // characters.
        paddedLabel = "               ${priority.describePriority()}(#${timeout}|".takeLast(20)
        label = "${priority.describePriority()}(#${timeout})}"
    }

    val context: Context = PrismPlayer.requireConfig.application
    private val pendingBlocks = LinkedList<(PrismPlayer) -> Unit>()
    private val focusObservers = arrayListOf<FocusListener>()

    /** swap 중 리스너 통지를 막는다 */
    private var suppressNotify = false

    override var player: PrismPlayer? = null
        private set

    private var attached = false
    override val isActive: Boolean
        get() = attached

    /**
     * A newly set listener is told the current state at once if the group already has a player,
     * and the assignment in init triggers this too.
     */
    override var listener: FocusListener? = null
        set(value) {
            field = value
            focusGroup.player?.let { v -> value?.onFocusChanged(this, isActive, v) }
        }

    /**
     * Without a player, the block is queued and runs on the next notification that gives focus.
     */
    override fun withPlayer(block: (PrismPlayer) -> Unit) {
        if (isActive) {
            block(player!!)
        } else {
            pendingBlocks.add(block)
        }
    }

    private fun notifyFocusChange(focused: Boolean, player: PrismPlayer) {
        // Queued blocks run before the suppression check, so they still run during a silent swap.
        // The queue is copied and cleared first, so new blocks added while running are not lost.
        if (focused && pendingBlocks.isNotEmpty()) {
            val blocks = pendingBlocks.toTypedArray()
            pendingBlocks.clear()
            blocks.forEach { block ->
                block.invoke(player)
            }
        }
        if (suppressNotify) {
            return
        }
        Logger.verbose("PlayerFocus", "${focusGroup.name}: $label focusChange: $focused")
        listener?.onFocusChanged(this@DefaultPlayerFocus, focused, player)
        focusObservers.forEach { it.onFocusChanged(this@DefaultPlayerFocus, focused, player) }
    }

    /**
     * Passing the current player does nothing.
     */
    fun attachPlayer(player: PrismPlayer?) {
        if (player == this.player) {
            return
        }

        attached = (player != null)

        // When gaining a player it is stored before notifying, so listeners see it.
        if (isActive) {
            this.player = player
        }

        this.player?.also {
            notifyFocusChange(isActive, it)
        }

        // When losing a player the old one is kept through the notification, which reports false
        // with that player, and cleared only afterwards. Example: attachPlayer(A) stores A and
        // then reports true with A; attachPlayer(null) reports false with A and then clears it.
        if (!isActive) {
            this.player = player
        }
    }

    /**
     * Returns the previous player, or null when this focus has none or already has the given one.
     */
    override fun swap(player: PrismPlayer, suppress: Boolean): PrismPlayer? {
        // 자신에게 player가 없다면 swap하지 않음(상태변경 없음)
        val fromPlayer = this.player ?: return null
        // 다른 player일경우에만 swap
        if (fromPlayer == player) {
            return null
        }

        suppressNotify = suppress
        // Detaching first gives the old player a false notification; attaching B straight over A
        // would report only true with B.
        attachPlayer(null)
        focusGroup.player = null
        attachPlayer(player)
        focusGroup.player = player
        suppressNotify = false

        return fromPlayer
    }

    init {
        Logger.verbose("PlayerFocus", "${focusGroup.name}: $label init")
        focusGroup.registerFocus(this)
        this.listener = listener
    }

    /**
     * Unless silent, the observer is told the current state at once when the group has a player.
     */
    override fun subscribe(silent: Boolean, observer: FocusListener): Cancelable {
        focusObservers.add(observer)
        if (!silent) {
            focusGroup.player?.run { observer.onFocusChanged(this@DefaultPlayerFocus, isActive, this) }
        }
        return WeakSubscription(focusObservers, observer)
    }

    override fun release() {
        // Observers are cleared even when the group did not release the entry; only the log
        // depends on the result.
        val released = focusGroup.unregisterFocus(this)
        focusObservers.clear()
        if (!released) {
            return
        }

        Logger.verbose("PlayerFocus", "${focusGroup.name}: $label release")
    }

    /**
     * Returns this so calls can be chained.
     */
    override fun move(priority: Int): PlayerFocus {
        focusGroup.move(this, priority)
        return this
    }

    companion object FocusManager {
        private var idCounter = 0L
        private val groups = arrayListOf<FocusGroup>()

        /**
         * Copy-on-write lets observers be added or removed while the broadcaster is iterating.
         */
        private val observers = CopyOnWriteArraySet<FocusObserver>()
        private val broadcaster = object : FocusObserver {
            override fun onPriorityChanged(oldPriority: Int, newPriority: Int) {
                observers.forEach {
                    it.onPriorityChanged(oldPriority, newPriority)
                }
            }

            override fun onFocusAcquired(newPriority: Int) {
                observers.forEach {
                    it.onFocusAcquired(newPriority)
                }
            }

            override fun onFocusReleased(oldPriority: Int) {
                observers.forEach {
                    it.onFocusReleased(oldPriority)
                }

            }
        }
        /**
         * Named groups take numbers starting one above the root group's own, in creation order.
         */
        private var nextPriority = 2147482647 + 1
        private val rootGroup: FocusGroup = DefaultFocusGroup("*", 2147482647).apply {
            // 이벤트를 수신해 브로드캐스팅한다.
            setFocusListener(broadcaster)
        }

        fun addObserver(observer: FocusObserver) {
            observers.add(observer)
        }

        fun removeObserver(observer: FocusObserver) {
            observers.remove(observer)
        }

        fun getFocus(groupName: String = "*"): PlayerFocus? =
            findGroupByName(groupName)?.getFocus()

        fun getPriorityOf(groupName: String = "*"): Int =
            findGroupByName(groupName)?.priority ?: Int.MAX_VALUE

        /**
         * Returns the first group whose requested priorities contain the value, otherwise the root
         * group.
         */
        fun findGroupByPriority(priority: Int): FocusGroup =
            groups.find { priority in it.requestedPriorities } ?: getDefaultGroup()

        fun getFocusByPriority(priority: Int): PlayerFocus? =
            findGroupByPriority(priority).get(priority)

        /**
         * The root group is reset but kept, while named groups are reset and removed.
         */
        fun clearAll() {
            getDefaultGroup().reset()
            groups.forEach { it.reset() }
            groups.clear()
        }

        fun createGroup(groupName: String, vararg priorities: Int) {
            groups.add(
                DefaultFocusGroup(groupName, nextPriority++, *priorities)
                    .apply { setFocusListener(broadcaster) }
            )
        }

        /**
         * The root group's focus wins; otherwise it is the first named group, in creation order,
         * that has one.
         */
        fun getTopFocus(): PlayerFocus? =
            getDefaultGroup().getFocus() ?: groups.mapNotNull { it.getFocus() }.firstOrNull()

        fun getTopPriority(): Int = getTopFocus()?.priority ?: Int.MAX_VALUE

        fun getDefaultGroup(): FocusGroup = rootGroup

        fun createObservedFocus(
            priority: Int,
            observer: (PlayerFocus, Boolean, PrismPlayer) -> Unit
        ): PlayerFocus = createFocus(priority, PlayerFocusObserverAdapter(observer))

        fun createFocus(priority: Int, listener: FocusListener? = null): PlayerFocus =
            SharedPlayerFocus.obtain(priority, listener)

        /**
         * Unlike createFocus, this always builds a fresh entry in the group that matches the
         * priority.
         */
        fun newFocus(priority: Int, listener: FocusListener? = null): PlayerFocus {
            return DefaultPlayerFocus(findGroupByPriority(priority), priority, listener)
        }

        fun newObservedFocus(priority: Int, observer: (PlayerFocus, Boolean, PrismPlayer) -> Unit): PlayerFocus =
            newFocus(priority, PlayerFocusObserverAdapter(observer))

        fun findGroupByName(groupName: String): FocusGroup? {
            return when {
                groupName == "*" -> getDefaultGroup()
                else -> groups.find { it.name == groupName }
            }
        }

        /**
         * Returns null when there is no top focus or no focus can be made at the priority found
         * for its group.
         */
        fun copyTopFocus(
            block: (PlayerFocus.FocusCondition.FocusConditionBuilder) -> PlayerFocus.FocusCondition
        ): PlayerFocus? {
            return getTopFocus()?.let { focus ->
                PlayerFocus.create(PlayerFocus.getPriorityOrDefault(focus.groupName))?.also {
                    it.setConditionBlock(block)
                }
            }
        }
    }
}

/**
 * A focus entry under the name the group code gives it (its companion holds the groups).
 */
internal typealias FocusManager = DefaultPlayerFocus
