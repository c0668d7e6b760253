package glm_.func.common

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * glm's common functions as the project's facade forwards them: the default-argument variants replace y and z by x
 * by the mask bits, the receiver-last group moves its first argument to the end, and abs keeps the minimum
 * integers negative.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommonFunctionsTest {

    @Test
    fun defaultArgumentMaskReplacesBoundsByX() {
        // Bit 1 replaces y, bit 2 replaces z; mask 0 passes the values through.
        assertEquals(2.0, a_2.j(2.0, 9.0, 4.0, 1, null), 0.0)
        assertEquals(7, a_2.l(7, 0, 0, 2, null))
        assertEquals(5.toByte(), a_2.h(5, 1, 2, 3, null))
        assertEquals(4, a_2.l(7, 0, 4, 0, null))
        // Bits above 2 are ignored.
        assertEquals(4f, a_2.k(7f, 0f, 4f, 4, null), 0f)
    }

    @Test
    fun receiverLastGroupReordersArguments() {
        // a0(x, edge0, edge1) is smoothstep(edge0, edge1, x); c0(x, edge) is step(edge, x).
        assertEquals(0.5, a_2.a0(0.5, 0.0, 1.0), 1e-9)
        assertEquals(0.0, a_2.a0(-1.0, 0.0, 1.0), 0.0)
        assertEquals(1f, a_2.b0(2f, 0f, 1f), 0f)
        assertEquals(0.0, a_2.c0(1.0, 2.0), 0.0)
        assertEquals(1f, a_2.d0(2f, 1f), 0f)
    }

    @Test
    fun absKeepsMinimumIntegersAndClearsNegativeZero() {
        assertEquals(Int.MIN_VALUE, a_2.t(Int.MIN_VALUE))
        assertEquals(Long.MIN_VALUE, a_2.u(Long.MIN_VALUE))
        assertEquals(0f.toRawBits(), a_2.s(-0f).toRawBits())
        assertEquals(3.toByte(), a_2.q((-3).toByte()))
        assertEquals(Short.MIN_VALUE, a_2.v(Short.MIN_VALUE))
    }
}
