/*
 * Holds a NeloState with optional detail text and payload; the overloads let Java callers omit
 * both.
 */
package com.navercorp.vtech.livesdk.core

internal data class NeloStateEvent @JvmOverloads constructor(
    val state: NeloState,
    val curStateInfo: String = "",
    val obj: Any = "",
)
