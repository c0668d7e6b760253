/*
 * Checks glm's operators with a scalar on the left of a Vec2, each applied to every component with
 * the scalar as left operand. It also checks that the assign and res forms write into, and return,
 * the vector they were given.
 */
package vec2.ops

import android.app.Application
import glm_.vec2.Vec2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Vec2OpsTest {
    @Test
    fun scalarFirstOperatorsActOnEachComponent() {
        assertEquals(Vec2(6f, 4f), 12f / Vec2(2f, 3f))
        assertEquals(Vec2(-1f, -3f), 1f - Vec2(2f, 4f))
        assertEquals(Vec2(3f, 5f), 1 + Vec2(2f, 4f))
        // The scalar is the dividend: 5 % 2 = 1 and 5 % 3 = 2.
        assertEquals(Vec2(1f, 2f), 5 % Vec2(2f, 3f))
        // Double and Int scalars work on Float components: 0.5*2 = 1, 0.5*4 = 2.
        assertEquals(Vec2(1f, 2f), 0.5 * Vec2(2f, 4f))
    }

    @Test
    fun assignAndResFormsWriteIntoTheGivenVector() {
        val b = Vec2(2f, 4f)
        // timesAssign writes into the right-hand vector and returns that same instance.
        assertSame(b, 3f timesAssign b)
        assertEquals(Vec2(6f, 12f), b)

        val res = Vec2()
        // The third argument receives the result: 10-1 = 9, 10-2 = 8.
        assertSame(res, 10f.minus(Vec2(1f, 2f), res))
        assertEquals(Vec2(9f, 8f), res)
    }
}
