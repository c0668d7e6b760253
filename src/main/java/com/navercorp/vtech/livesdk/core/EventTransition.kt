/*
 * Holds a destination state and an optional side effect over a set of options and a value.
 */
package com.navercorp.vtech.livesdk.core

data class EventTransition(
    val dstState: NamedOption<out NamedValue>,
    val sideEffect: ((Set<NamedOption<out NamedValue>>, Any) -> Unit)?,
)
