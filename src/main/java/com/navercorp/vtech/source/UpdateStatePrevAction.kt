/*
 * Computes the next ScreenCapture state for an atomic update: next when the previous state matches
 * expected, otherwise ERROR.
 */
package com.navercorp.vtech.source

internal class UpdateStatePrevAction(
    private val expected: ScreenCapture.State,
    private val next: ScreenCapture.State
) : (ScreenCapture.State) -> ScreenCapture.State {
    override fun invoke(prev: ScreenCapture.State): ScreenCapture.State {
        return if (prev == expected) next else ScreenCapture.State.ERROR
    }
}
