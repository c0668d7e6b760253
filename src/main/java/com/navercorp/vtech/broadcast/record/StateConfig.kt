/*
 * Holds the configuration of one state: optional entry and exit callbacks plus a table mapping
 * each event to an EventTransition, which is a destination state and an optional action. Every
 * mutator (the two callback setters, put, putError, putSelf and remove) first checks the
 * modifiable flag, so all edits must happen before config() is called; after that each of them
 * throws IllegalStateException. Readers get copies of the table, and the available and unavailable
 * event sets split it by whether the destination is ErrorType.INSTANCE.
 */
package com.navercorp.vtech.broadcast.record

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import com.navercorp.vtech.livesdk.core.ErrorType
import com.navercorp.vtech.livesdk.core.EventTransition
import com.navercorp.vtech.livesdk.core.NamedOption
import com.navercorp.vtech.livesdk.core.NamedValue

class StateConfig
internal constructor(@NonNull val state: NamedOption<out NamedValue>) {
    @Nullable
    var entry: ((Set<NamedOption<out NamedValue>>, NamedOption<out NamedValue>, Any) -> Unit)? = null
        set(value) {
            // check throws IllegalStateException once config() has run, so a callback cannot be
            // swapped after configuration.
            check(modifiable) { "already configured" }
            field = value
        }

    @Nullable
    var exit: ((Set<NamedOption<out NamedValue>>, NamedOption<out NamedValue>, Any) -> Unit)? = null
        set(value) {
            check(modifiable) { "already configured" }
            field = value
        }

    @NonNull
    private val transitionMap = mutableMapOf<NamedValue, EventTransition>()
    // Starts true and only config() changes it; nothing sets it back.
    private var modifiable = true

    val transitions: Map<NamedValue, EventTransition>
        // toMap builds a new read-only map on each read, so callers cannot change the table and
        // later edits do not show in a map already returned.
        @NonNull
        get() = transitionMap.toMap()

    val registeredEvents: Set<NamedValue>
        // Keys come from a fresh copy, so this set is a snapshot too.
        @NonNull
        get() = transitions.keys

    // Events whose transition does not lead to the error state
    val availableEvents: Set<NamedValue>
        @NonNull
        get() = transitions
            .filter { it.value.dstState != ErrorType.INSTANCE }
            .keys

    // Events whose transition leads to the error state
    val unavailableEvents: Set<NamedValue>
        @NonNull
        get() = transitions
            .filter { it.value.dstState == ErrorType.INSTANCE }
            .keys

    @JvmOverloads
    fun <E : NamedValue> put(@NonNull event: E,
                             @NonNull dstState: NamedOption<E>,
                             @Nullable action: ((Set<NamedOption<out NamedValue>>, Any) -> Unit)? = null) {
        check(modifiable) { "already configured" }
        // A second put for the same event replaces the earlier transition. E ties the destination
        // option's type to the event's type.
        transitionMap[event] = EventTransition(dstState, action)
    }

    @JvmOverloads
    fun putError(@NonNull event: NamedValue,
                 @Nullable action: ((Set<NamedOption<out NamedValue>>, Any) -> Unit)? = null) {
        check(modifiable) { "already configured" }
        // Marks the event as one that leads to the error state, so it shows up in
        // unavailableEvents and not in availableEvents.
        transitionMap[event] = EventTransition(ErrorType.INSTANCE, action)
    }

    @JvmOverloads
    fun putSelf(@NonNull event: NamedValue,
                @Nullable action: ((Set<NamedOption<out NamedValue>>, Any) -> Unit)? = null) {
        check(modifiable) { "already configured" }
        // The destination is this config's own state, so the event leaves the state unchanged but
        // can still run an action.
        transitionMap[event] = EventTransition(state, action)
    }

    fun remove(@NonNull event: NamedValue) {
        check(modifiable) { "already configured" }
        // Removing an event that was never registered does nothing.
        transitionMap.remove(event)
    }

    // A one-way switch: once called, all mutators above throw.
    internal fun config() {
        modifiable = false
    }
}
