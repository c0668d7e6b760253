package com.navercorp.vtech.source

/**
 * Checks that the capture's actual state is one of the expected states.
 */
internal class CheckStateAction(
    private val expected: Array<out ScreenCapture.State>,
    private val actual: ScreenCapture.State
) : () -> Unit {
    override fun invoke() {
        // Thrown as IllegalStateException and wrapped by the caller into SourceException.
        if (!expected.contains(actual)) {
            throw kotlin.IllegalStateException("invalid state. expected : ${expected.contentToString()} actual : $actual")
        }
    }
}
