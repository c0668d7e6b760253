/*
 * Builds a tiny MP4 by hand from an ftyp, a 100-byte mdat and a trailing moov with one stco chunk
 * offset, then runs QtFastStart on it. It checks the rewritten bytes exactly, then runs
 * QtFastStart again on that output to see the already-fast-start error.
 */
package com.navercorp.vtech.vodsdk.utilities

import android.app.Application
import androidx.core.net.toUri
import com.navercorp.vtech.filemanager.PrismFileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * QtFastStart moves a trailing moov atom ahead of the media data, after the ftyp atom, and shifts
 * its chunk offsets; a file whose moov already comes first is reported as fast start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QtFastStartTest {

    /**
     * Each atom is a 4-byte big-endian size that counts its own 8-byte header, then the
     * 4-character type, then the body; for example, ftyp with its 8-byte body is 16 bytes.
     */
    private fun atom(type: String, body: ByteArray): ByteArray =
        ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()

    // A moov whose one stco entry points at the given file offset.
    private fun moov(chunkOffset: Int) = atom("moov", atom("stco", ByteBuffer.allocate(12).putInt(0).putInt(1).putInt(chunkOffset).array()))

    /**
     * Waits until progress reports exactly 1f or the error callback fires, and fails the test
     * after 10 seconds; returns the error type, or null when the run ended without one.
     */
    private fun convert(input: File, output: File): Int? {
        val done = CountDownLatch(1)
        var error: Int? = null
        QtFastStart.Builder(input.toUri(), output.toUri())
            .setProcessCallback { if (it == 1f) done.countDown() }
            .setErrorCallback { type, _ -> error = type; done.countDown() }
            .build().start()
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return error
    }

    @Test
    fun aTrailingMoovIsMovedAfterFtypAndAFastStartFileIsLeft() {
        val context = RuntimeEnvironment.getApplication()
        if (!PrismFileManager.isInitialized) PrismFileManager.initialize(context)
        val dir = File(context.cacheDir, "faststart").apply { deleteRecursively(); mkdirs() }
        val ftyp = atom("ftyp", "isom".toByteArray() + ByteArray(4))
        val mdat = atom("mdat", ByteArray(100) { it.toByte() })
        // The entry value doesn't change the atom's length, so moov(0) gives the moov size, 28.
        val moovSize = moov(0).size
        // The chunk offset points at the mdat body: 16 bytes of ftyp plus the 8-byte mdat header
        // gives 24.
        val input = File(dir, "in.mp4").apply { writeBytes(ftyp + mdat + moov(ftyp.size + 8)) }
        val output = File(dir, "out.mp4")

        assertEquals(null, convert(input, output))
        // With moov now before mdat, the body starts moovSize bytes later, so the expected entry
        // is 24 + 28 = 52.
        assertEquals((ftyp + moov(ftyp.size + 8 + moovSize) + mdat).toList(), output.readBytes().toList())

        assertEquals(QtFastStart.ERR_ALREADY_FAST_START, convert(output, File(dir, "again.mp4")))
    }
}
