/*
 * Tests EffectFileManager against StandInServer with LiveRoutes installed and RxAndroid's main
 * scheduler swapped for trampoline. One test downloads a zip, checks its unzipped contents and
 * stored path, shows that a repeat download sends no server request, and that remove deletes both
 * folder and record. The other checks the error codes for a wrong checksum and for a missing file.
 */
package com.navercorp.android.selective.live.effectfilemanager

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.navercorp.android.selective.live.effectfilemanager.downloader.EffectDownloaderException
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import com.navercorp.android.selective.live.testing.LiveTestHost.md5Checksum
import com.navercorp.android.selective.live.testing.LiveTestHost.zipArchive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.LiveRoutes
import stubs.server.StandInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EffectFileManagerTest {
    /**
     * The server's base URL, returned by start, from which the download URLs are built.
     */
    private lateinit var base: String
    private lateinit var manager: EffectFileManager
    private lateinit var dir: File

    @Before
    fun start() {
        // Work scheduled on the main thread runs inline on the calling thread, so results arrive
        // without a looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        base = StandInServer.start()
        LiveRoutes.install()
        val context = RuntimeEnvironment.getApplication()
        dir = File(context.filesDir, "effects")
        manager = EffectFileManager(context, dir)
    }

    @After
    fun stop() {
        StandInServer.stop()
        RxAndroidPlugins.reset()
    }

    /**
     * Polls get up to 50 times, 100 ms apart (about 5 s), and returns null if no record shows in
     * that time.
     */
    private fun stored(resourceId: String): String? {
        repeat(50) {
            manager.get(resourceId).blockingGet().getOrNull()?.let { return it.filaPath }
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun downloadsUnzipsAndKeepsTheEffectUntilRemoved() {
        val archive = zipArchive("sticker/face.json" to "{}", "sticker/face.png" to "png")
        // The server serves this archive at /effects/face.
        StandInServer.store["effect:/effects/face"] = archive

        val result = manager.download("face-1", "$base/effects/face", md5Checksum(archive)).blockingGet()

        assertTrue(result.isSuccess())
        val folder = File(result.getOrNull()!!.filaPath!!)
        assertEquals("{}", File(folder, "sticker/face.json").readText())
        // The downloaded zip is deleted once it has been unzipped.
        assertFalse(File(dir, "face-1.zip").exists())
        assertEquals(folder.absolutePath, stored("face-1"))

        // the second download of the same url is answered from the database, not the server
        val requests = StandInServer.received.size
        assertTrue(manager.download("face-1", "$base/effects/face", null).blockingGet().isSuccess())
        assertEquals(requests, StandInServer.received.size)

        manager.remove("face-1").blockingGet()
        // After removal, get fails with error code 100.
        assertEquals(100, manager.get("face-1").blockingGet().errorCode())
        assertFalse(folder.exists())
    }

    @Test
    fun aWrongChecksumOrAMissingFileFailsWithItsCode() {
        StandInServer.store["effect:/effects/bad"] = zipArchive("a.txt" to "a")
        var code = 0
        // A checksum of "00" cannot match the archive's MD5, so the callback receives
        // WRONG_CHECKSUM.
        manager.download("bad", "$base/effects/bad", "00", { code = it.errorCode() })
        // Waits up to about 5 s for the error callback to set a code.
        repeat(50) { if (code == 0) Thread.sleep(100) }
        assertEquals(EffectDownloaderException.WRONG_CHECKSUM, code)

        code = 0
        // Nothing is stored at /effects/none, so this download fails.
        manager.download("none", "$base/effects/none", null, { code = it.errorCode() })
        repeat(50) { if (code == 0) Thread.sleep(100) }
        assertEquals(EffectDownloaderException.DOWNLOAD_FAIL, code)
    }
}
