/*
 * Checks that Ubyte arithmetic wraps to the low eight bits, that Int operands and comparisons are
 * unsigned, that parsing skips '_' and '\'' separators and honors a radix, and that division by
 * zero throws ArithmeticException.
 */
package unsigned

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UbyteTest {
    @Test
    fun arithmeticKeepsTheLowEightBits() {
        // 16*16 = 256 wraps to 0; 3-5 = -2 wraps to 254; 200+100 = 300 wraps to 44; 200 shl 1 =
        // 400 wraps to 144.
        assertEquals(0, (Ubyte(16) * Ubyte(16)).toInt())
        assertEquals(254, (Ubyte(3) - 5).toInt())
        assertEquals(44, (Ubyte(200) + Ubyte(100)).toInt())
        assertEquals(144, (Ubyte(200) shl 1).toInt())
    }

    @Test
    fun intOperandsAreTakenUnsigned() {
        // -1 is 4294967295 unsigned: 200 / it is 0 and 200 % it is 200.
        assertEquals(0, (Ubyte(200) / -1).toInt())
        // 200 % 4294967295 is 200.
        assertEquals(200, (Ubyte(200) % -1).toInt())
        assertTrue(Ubyte(255) > Ubyte(1))
        // Only the low byte of -1 is kept, so it reads as 255.
        assertEquals(255L, Ubyte(-1).toUInt().toLong())
    }

    @Test
    fun stringsParseWithSeparatorsAndBase() {
        assertEquals(255, Ubyte("2_5'5").toInt())
        assertEquals(255, Ubyte("ff", 16).toInt())
    }

    @Test(expected = ArithmeticException::class)
    fun divisionByZeroThrows() {
        Ubyte(5) / Ubyte(0)
    }
}
