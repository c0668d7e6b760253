/*
 * Tests the logger's path from a log call to the collector. Events are buffered on the SDK's
 * worker, stored through the content provider, and sent when the flush receiver handles a
 * broadcast. They are removed from the store once the collector accepts them. A batch the
 * collector refuses stays stored and goes out with a later flush. collected drives the main looper
 * so broadcasts are delivered while it polls the server.
 */
package com.naver.nelo.sdk.android.logger

import android.app.Application
import android.os.Looper
import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.Nelo
import com.naver.nelo.sdk.android.buffer.EventBuffer
import com.naver.nelo.sdk.android.buffer.NeloDataContentProvider
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import android.content.IntentFilter
import com.naver.nelo.sdk.android.flush.FlushReceiver
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoggerTest {
    @After
    fun tearDown() {
        StandInServer.reset()
    }

    /** Lets the main process's flush receiver take the broadcasts, then waits for the collector. */
    private fun collected(count: Int): List<JSONObject> {
        // Returns as soon as at least count logs have arrived. After 10 seconds it returns
        // whatever is there, so a shortfall fails on the test's own assertion instead of hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val logs = LoggingRoutes.list<JSONObject>(LoggingRoutes.NELO_LOGS)
            if (logs.size >= count) return logs
            Thread.sleep(50)
        }
        return LoggingRoutes.list(LoggingRoutes.NELO_LOGS)
    }

    @Test
    fun logAndCrashAreBufferedStoredAndSent() {
        val url = StandInServer.start()
        LoggingRoutes.install()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(NeloDataContentProvider::class.java, "${app.packageName}.NeloDataContentProvider")
        // Each Robolectric test has a new Application while the SDK's objects live on in the sandbox, and the
        // flush receiver registers once per process: it is registered with this test's application too.
        app.registerReceiver(FlushReceiver, IntentFilter("com.naver.nelo.sdk.android.flush"))
        // Cleared so that the handler fetched later for the crash is the one set by this build
        // with crashReport(true), not one left by an earlier test.
        Thread.setDefaultUncaughtExceptionHandler(null)
        // The project's own setting: its collector URL, here the stand-in server.
        val logger = Logger.Builder("$url/_store", "selective-token", "1.0")
            .logLevel(LogLevel.INFO)
            .crashReport(true)
            .build()
        // The attribute shows up as its own AppName field in every sent log.
        logger.addAttribute("AppName", "selective")

        // DEBUG is below the INFO level set above, so this is dropped. collected(1).single() then
        // confirms only the error arrived.
        logger.debug("below the level")
        logger.error("upload failed", IllegalStateException("boom"))
        // Buffered on the SDK's worker, then stored until the collector has it.
        assertTrue(EventBuffer.instance.await(5_000))
        val log = collected(1).single()
        assertEquals("upload failed", log.getString("body"))
        assertEquals("ERROR", log.getString("logLevel"))
        assertEquals("selective-token", log.getString("projectName"))
        assertEquals("selective", log.getString("AppName"))
        assertTrue(log.getString("Exception").contains("boom"))
        // The payload carries the SDK's version tag, so the expected string changes with the SDK
        // version.
        assertEquals("android-sdk_1.9.0", log.getString("NeloSDK"))
        assertTrue(log.has("sendTime"))

        // Calls the handler directly rather than throwing, so the crash path runs and the test
        // thread carries on.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException("crashed"))
        // Index 1, because the earlier error log is still first in the server's list.
        val crash = collected(2)[1]
        assertEquals("FATAL", crash.getString("logLevel"))
        assertEquals("java.lang.RuntimeException", crash.getString("ExceptionType"))
        // What the collector took is deleted from the store.
        assertTrue(EventBuffer.instance.await(5_000))
        // A short wait lets the deletion that follows the collector's reply finish before the
        // count is read.
        Thread.sleep(200)
        assertEquals(0, StorageAdapter.getEventCount())
    }

    @Test
    fun logsTheCollectorRefusesAreKeptAndGoWithTheNextFlush() {
        // No logging routes are installed yet, so the only POST route is the 503 one set just
        // below.
        val url = StandInServer.start()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(NeloDataContentProvider::class.java, "${app.packageName}.NeloDataContentProvider")
        app.registerReceiver(FlushReceiver, IntentFilter("com.naver.nelo.sdk.android.flush"))
        // The collector is down for the first flush.
        StandInServer.route("POST", "/_store") { StandInServer.Response(503, """{"message":"unavailable"}""") }
        val logger = Logger.Builder("$url/_store", "selective-token", "1.0").build()

        logger.error("first try fails")
        val deadline = System.currentTimeMillis() + 10_000
        // Polls until the first request reaches the server, idling the main looper so the flush
        // broadcast is delivered.
        while (StandInServer.received.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        Thread.sleep(200)
        // Every request went to the collector path, and none went elsewhere.
        assertTrue(StandInServer.received.all { it.path == "/_store" })
        // The refused event is still stored: one event, not zero.
        assertEquals(1, StorageAdapter.getEventCount())

        // With the logging routes installed, the next POST to the collector is accepted and
        // recorded.
        LoggingRoutes.install()
        // An explicit flush is the only trigger here for resending the stored event.
        Nelo.flush()
        assertEquals("first try fails", collected(1).single().getString("body"))
        Thread.sleep(200)
        // The event is deleted once the collector accepts it.
        assertEquals(0, StorageAdapter.getEventCount())
    }
}
