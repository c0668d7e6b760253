/*
 * Calls release with the fixed enabled flag on each FrameReorderer it is given.
 */
package com.navercorp.vtech.livesdk.core

internal class EnabledSetterFunction(private val enabled: Boolean) : (FrameReorderer<EmptyBase>) -> Unit {
    override fun invoke(reorder: FrameReorderer<EmptyBase>) = reorder.release(enabled)
}
