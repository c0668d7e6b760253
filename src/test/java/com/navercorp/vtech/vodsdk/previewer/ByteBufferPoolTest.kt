package com.navercorp.vtech.vodsdk.previewer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The previewer's audio buffer pool: it hands out at most poolSize buffers, a recycled buffer comes back cleared
 * and is reused for any request it is large enough for, and a larger request replaces the small ones.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ByteBufferPoolTest {

    @Test
    fun buffersAreReusedWhileLargeEnoughAndThePoolRunsOut() {
        val pool = ByteBufferPool(2)
        val first = pool.acquire(1024)
        val second = pool.acquire(1024)
        assertEquals(1024, first.capacity())
        assertFalse(pool.hasAvailable())
        // Exhausted: the pool gives null rather than blocking.
        assertNull(pool.acquire(0))

        first.putInt(7)
        pool.recycle(first)
        assertTrue(pool.hasAvailable())
        // A smaller request takes the recycled 1024-byte buffer, cleared.
        val reused = pool.acquire(512)
        assertSame(first, reused)
        assertEquals(0, reused.position())
        assertEquals(1024, reused.limit())

        // A larger request rejects the idle small buffer and allocates one of the new size.
        pool.recycle(reused)
        pool.recycle(second)
        val large = pool.acquire(4096)
        assertNotSame(first, large)
        assertEquals(4096, large.capacity())

        pool.clear()
        assertEquals(1, pool.availableCount)
    }
}
