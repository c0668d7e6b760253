/*
 * Collects StateConfig entries keyed by their state and hands them out as a snapshot. add()
 * rejects a state that is already present, runs the entry's config() and then stores it, and
 * remove() drops an entry by its state. Callers must set defaultState to a non-empty set before
 * calling config(), which returns copies of the map and the default states.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.FilterOption
import com.navercorp.vtech.livesdk.core.NamedOption

class SimpleStateMgrConfig {

	private val stateWorkingSet = mutableMapOf<NamedOption<out FilterOption>, StateConfig>()

	fun add(stateConfig: StateConfig) {
		if (stateWorkingSet.containsKey(stateConfig.state)) {
			throw IllegalArgumentException("Duplicate definitions. ${stateConfig.state}")
		}

		// The entry is stored only after its config() returns, so an exception there leaves it out
		// of the map.
		stateConfig.config()
		stateWorkingSet[stateConfig.state] = stateConfig
	}

	fun availableEvents(state: NamedOption<out FilterOption>): Set<FilterOption> {
		// A state that was never added yields an empty set rather than null.
		return stateWorkingSet[state]?.availableEvents?:emptySet()
	}

	fun registeredEvents(state: NamedOption<out FilterOption>): Set<FilterOption> {
		return stateWorkingSet[state]?.registeredEvents?:emptySet()
	}

	fun remove(stateConfig: StateConfig) {
		stateWorkingSet.remove(stateConfig.state)
	}

	var defaultState: Set<NamedOption<out FilterOption>> = emptySet()

	internal fun config(): Pair<Map<NamedOption<out FilterOption>, StateConfig>, Set<NamedOption<out FilterOption>>> {
		if (defaultState.isEmpty()) {
			throw IllegalArgumentException("Initial state not found")
		}

		return stateWorkingSet.toMap() to defaultState.toSet()
	}

}
