/*
 * Holds a prevState, a dstState and the Throwable reported with them.
 */
package com.navercorp.vtech.livesdk.core

internal data class SideEffectError(
    val prevState: NamedOption<out NamedValue>,
    val dstState: NamedOption<out NamedValue>,
    val throwable: Throwable
)
