package com.naver.prismplayer.player

import com.naver.prismplayer.utils.Cancelable

/**
 * Represents the focus of a [PrismPlayer].
 *
 * A [PlayerFocus] has a [priority] within its group and can be released
 * automatically once a [FocusCondition] is met.
 */
interface PlayerFocus {

    /**
     * A listener for managing focus changes and reacting to focus loss events.
     */
    fun interface FocusListener {
        /**
         * Called when the focus is changed from one player to another.
         *
         * @param focus The focus that is newly focused on the [player].
         * @param focused `true` when the focus is gained, `false` otherwise.
         * @param player The player that has newly obtained the focus.
         */
        fun onFocusChanged(focus: PlayerFocus, focused: Boolean, player: PrismPlayer)
    }

    /**
     * The listener for managing focus changes.
     *
     * Sets a new PlayerFocus listener: the new PlayerFocus listener to be set, or null to reset the
     * current listener.
     */
    var listener: FocusListener?

    /**
     * Executes a given task with the [PrismPlayer] associated with this instance
     * if it exists.
     *
     * @param block The task to be executed with the [PrismPlayer].
     */
    fun withPlayer(block: (PrismPlayer) -> Unit)

    /**
     * Swaps the [PrismPlayer] of this focus with the specified [player].
     *
     * @param player The [PrismPlayer] to replace the current focused one.
     */
    fun swap(player: PrismPlayer, force: Boolean = false): PrismPlayer?

    /**
     * Gets the [PrismPlayer] associated with this [PlayerFocus], if exists.
     */
    val player: PrismPlayer?

    /**
     * The priority of the [PlayerFocus].
     */
    val priority: Int

    /**
     * Checks if this [PlayerFocus] is active.
     */
    val isActive: Boolean

    /**
     * The name of the group that this [PlayerFocus] belongs to.
     */
    val groupName: String

    /**
     * Gets the timeout of this [PlayerFocus].
     */
    val timeout: Long

    /**
     * Moves the [PlayerFocus] to a new [priority] in its group.
     */
    fun move(priority: Int): PlayerFocus

    /**
     * Moves the [PlayerFocus] to the default priority of its group.
     */
    fun moveToNext(): PlayerFocus {
        // Resolves to the group's maxPriority, or DEFAULT_PRIORITY when the group is unknown, so
        // the focus may move up or down.
        return move(getPriorityOrDefault(groupName))
    }

    /**
     * Defines the conditions based on which the [PlayerFocus] should be released.
     * You have access to the [FocusCondition.FocusConditionBuilder] to configure the condition in details.
     *
     * To extend the release time from now, you can call [keepAliveFor].
     *
     * @see PlayerFocus.setCondition
     */
    fun setConditionBlock(block: FocusCondition.FocusConditionBuilder.() -> FocusCondition) {
        // The companion object FocusConditionBuilder is the receiver, so its factories
        // (afterDelay, ofPriority, allOf, …) can be called unqualified inside the block.
        setCondition(
            block(FocusCondition.FocusConditionBuilder)
        )
    }

    /**
     * Keeps the focus alive for [millis] from now.
     *
     * A value less than or equal to zero releases the focus immediately.
     */
    fun keepAliveFor(millis: Long) = if (millis <= 0L) {
        // Zero or negative releases at once and sets no condition, so no timeout is left pending.
        release()
    } else {
        // Sets a timeout condition counted from this call, e.g. keepAliveFor(5_000) releases five
        // seconds from now.
        setCondition(TimeoutFocusRequest(millis))
    }

    /**
     * Subscribes to PlayerFocus events, allowing a [FocusListener] to handle these events.
     *
     * @param replay A flag to indicate whether to replay the last focus event upon subscription.
     *               Set to true to receive the last focus event (if available).
     * @param observer The [FocusListener] instance responsible for receiving PlayerFocus events.
     * @return A [Cancelable] object that can be used to stop receiving further events.
     */
    fun subscribe(replay: Boolean = false, observer: FocusListener): Cancelable

    /**
     * Wraps the lambda in a FocusListener so both overloads share one subscription path and return
     * the same kind of Cancelable.
     */
    fun subscribe(
        replay: Boolean = false,
        observer: (focus: PlayerFocus, hasFocus: Boolean, player: PrismPlayer) -> Unit
    ): Cancelable = subscribe(replay, PlayerFocusObserverAdapter(observer))

    /**
     * Releases the [PlayerFocus] once the given [condition] is met.
     *
     * @see PlayerFocus.setConditionBlock
     */
    fun setCondition(condition: FocusCondition) {
        // The priority is read when this is called; when the condition fires, release() runs on
        // this focus.
        condition.observe(priority) { release() }
    }

    /**
     * Moves this [PlayerFocus] to the default priority of its group
     * and keeps it alive for [millis].
     *
     * @param millis The new timeout in milliseconds
     * @return The moved [PlayerFocus]
     * @see keepAliveFor
     */
    fun withTimeout(millis: Long): PlayerFocus = moveToNext().also { it.keepAliveFor(millis) }

    /**
     * A new [PlayerFocus] at the priority of this one.
     */
    fun copy(): PlayerFocus = create(priority)

    /**
     * Explicitly releases the association between this [PlayerFocus] and its attached [PrismPlayer] instance.
     */
    fun release()

    /**
     * Observer for PlayerFocus changes.
     */
    interface FocusObserver {

        // Every callback defaults to a no-op, so an observer overrides only the events it needs.
        fun onFocusAcquired(priority: Int) = Unit

        fun onFocusReleased(priority: Int) = Unit

        // Reports both priorities, so an observer can tell a move from an acquire or a release.
        fun onPriorityChanged(oldPriority: Int, newPriority: Int) = Unit

    }

    /**
     * Conditions for a [PlayerFocus] to be released.
     *
     * @see PlayerFocus.setCondition
     * @see PlayerFocus.setConditionBlock
     */
    sealed interface FocusCondition {
        /**
         * Starts observing this condition for the [PlayerFocus] of [priority].
         *
         * @param priority The priority of the [PlayerFocus] to observe.
         * @param onRelease The block to execute when the [PlayerFocus] is to be released.
         */
        fun observe(priority: Int, onRelease: () -> Unit)

        /** Cancels the [FocusCondition]. */
        fun cancel()

        /** Combines the conditions with logical AND. */
        infix fun and(other: FocusCondition): FocusCondition = AndCondition(listOf(this, other))

        /** Combines the conditions with logical OR. */
        infix fun or(other: FocusCondition): FocusCondition = OrCondition(listOf(this, other))

        /**
         * Naming the companion FocusConditionBuilder makes it the receiver type that
         * setConditionBlock and createFromCondition pass to their blocks.
         */
        companion object FocusConditionBuilder {
            /**
             * It indicates a request for the focus of the given [priority].
             *
             * To extend the release time, you can call [PlayerFocus.keepAliveFor].
             */
            fun ofPriority(priority: Int): FocusCondition {
                return SpecificFocusRequest(priority)
            }

            // The default of null also gives Java callers a no-argument overload.
            @JvmOverloads
            fun ofNullablePriority(priority: Int? = null): FocusCondition {
                return GotFocusRequest(priority)
            }

            /** The [PlayerFocus] will be released when any of the [conditions] is active. */
            fun anyOf(vararg conditions: FocusCondition): FocusCondition {
                // The spread copies the varargs into a list in argument order.
                return OrCondition(listOf(*conditions))
            }

            // The default of null also gives Java callers a no-argument overload.
            @JvmOverloads
            fun ofNullableGroup(group: Int? = null): FocusCondition {
                return LostFocusRequest(group)
            }

            /** The [PlayerFocus] will be released when all of the [conditions] are active. */
            fun allOf(vararg conditions: FocusCondition): FocusCondition {
                return AndCondition(listOf(*conditions))
            }

            /** A [SpecificFocusRequest] without a priority. */
            fun release(): FocusCondition = SpecificFocusRequest(null)

            /** It requests the [PlayerFocus] to be relinquished after [millis]. */
            fun afterDelay(millis: Long): FocusCondition {
                return TimeoutFocusRequest(millis)
            }
        }
    }

    companion object {
        const val TAG = "PlayerFocus"

        /** The maximum value for the most important focus priority */
        const val MAX_PRIORITY = Int.MAX_VALUE

        /** The low bound of the minimum priority */
        const val MIN_PRIORITY = Int.MIN_VALUE

        /** The priority returned by [getPriorityOrDefault] when the group is not found */
        const val DEFAULT_PRIORITY = 2147482647

        /**
         * The default group name for the lookups below when no group is given.
         */
        const val ANY_GROUP = "*"

        /**
         * The priority of the current focus.
         */
        @JvmStatic
        val currentPriority: Int get() = DefaultPlayerFocus.FocusManager.getTopPriority()

        /**
         * The currently focused [PlayerFocus], or null if there is none.
         */
        @JvmStatic
        val current: PlayerFocus? get() = DefaultPlayerFocus.FocusManager.getTopFocus()

        /**
         * Gets the max priority of the group [groupName], or [DEFAULT_PRIORITY] if the group is not found.
         */
        fun getPriorityOrDefault(groupName: String = ANY_GROUP): Int =
            DefaultPlayerFocus.FocusManager.findGroupByName(groupName)?.maxPriority ?: DEFAULT_PRIORITY

        /**
         * Finds a PlayerFocus associated with the designated priority.
         *
         * @param priority The priority to be searched.
         * @return [PlayerFocus] for the given priority, null if not found.
         */
        fun fromPriority(priority: Int): PlayerFocus? = DefaultPlayerFocus.FocusManager.getFocusByPriority(priority)

        /**
         * Finds the [PlayerFocus] of the group [groupName].
         */
        fun findByGroup(groupName: String = ANY_GROUP): PlayerFocus? = DefaultPlayerFocus.FocusManager.getFocus(groupName)

        /**
         * Creates a [PlayerFocus] with [priority].
         */
        fun create(priority: Int, listener: FocusListener? = null): PlayerFocus =
            DefaultPlayerFocus.FocusManager.newFocus(priority, listener)

        /**
         * Creates an observed [PlayerFocus] with [priority].
         *
         * If the focus of the returned [PlayerFocus] changes the given [observer] will receive the information changed.
         */
        fun createObserved(
            priority: Int,
            observer: (focus: PlayerFocus, hasFocus: Boolean, player: PrismPlayer) -> Unit
        ): PlayerFocus = DefaultPlayerFocus.FocusManager.newObservedFocus(priority, observer)

        /**
         * Creates a [PlayerFocus] that is released after the given [interval].
         *
         * To release the [PlayerFocus] earlier, you can explicitly release it:
         * ```
         * focus.release()
         * ```
         */
        @JvmStatic
        fun keepAlive(interval: Long): PlayerFocus? =
            createFromCondition { afterDelay(interval) }

        /**
         * Creates a configured [PlayerFocus].
         */
        @JvmStatic
        fun createFromCondition(block: FocusCondition.FocusConditionBuilder.() -> FocusCondition): PlayerFocus? =
            DefaultPlayerFocus.FocusManager.copyTopFocus(block)

        /**
         * Sets the names for the given priorities.
         */
        @JvmStatic
        fun setHints(vararg hints: Pair<Int, String>) {
            // Hints are applied in argument order, so a later pair for the same priority is
            // written last.
            for ((p, name) in hints) {
                priorityNames[p] = name
            }
        }

        /**
         * Observers are held by the shared focus manager, not by any single focus, so they see
         * events from every focus.
         */
        @JvmStatic
        fun addObserver(observer: FocusObserver) {
            DefaultPlayerFocus.FocusManager.addObserver(observer)
        }

        @JvmStatic
        fun removeObserver(observer: FocusObserver) {
            DefaultPlayerFocus.FocusManager.removeObserver(observer)
        }

        /**
         * The priorities are spread through unchanged to the shared manager.
         */
        @JvmStatic
        fun setPriorities(groupName: String, vararg priorities: Int) {
            DefaultPlayerFocus.FocusManager.createGroup(groupName, *priorities)
        }

        fun getGroupPriority(groupName: String = ANY_GROUP): Int =
            DefaultPlayerFocus.FocusManager.getPriorityOf(groupName)

        /**
         * The optional listener gives Java callers a take(priority) overload.
         */
        @JvmStatic
        @JvmOverloads
        fun take(priority: Int, listener: FocusListener? = null): PlayerFocus =
            DefaultPlayerFocus.FocusManager.createFocus(priority, listener)

        @JvmStatic
        fun createWithObserver(priority: Int, observer: (focus: PlayerFocus, hasFocus: Boolean, player: PrismPlayer) -> Unit): PlayerFocus =
            DefaultPlayerFocus.FocusManager.createObservedFocus(priority, observer)

        /**
         * Returns null without running block when nothing is focused; throws if the current focus
         * has no player attached.
         */
        @JvmStatic
        fun withCurrentPlayer(block: (PlayerFocus, PrismPlayer) -> Unit): PlayerFocus?
            = current?.also { block(it, it.player!!) }

        /**
         * Forwards each call to block.accept with the same focus and player, so the null and throw
         * rules of withCurrentPlayer apply.
         */
        @JvmStatic
        fun withFocusedPlayer(block: io.reactivex.functions.BiConsumer<PlayerFocus, PrismPlayer>): PlayerFocus? =
            withCurrentPlayer { focus, player -> block.accept(focus, player) }
    }
}
