/*
 * Drives the SDK's ANR detection end to end under Robolectric. A logger built with
 * anrDetection(100) while the main looper is paused stores a suspicious-ANR record for this
 * process. After a system exit record with REASON_ANR is added, a second build sends it to the
 * collector as a FATAL log. The content provider and flush receiver are set up before either
 * build, since storage and sending go through them, and tearDown resets the server.
 */
package com.naver.nelo.sdk.android.anr

import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Looper
import android.os.Process
import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.buffer.NeloDataContentProvider
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import com.naver.nelo.sdk.android.logger.Logger
import android.content.IntentFilter
import com.naver.nelo.sdk.android.flush.FlushReceiver
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivityManager
import stubs.server.LoggingRoutes
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnrWatchDogTest {
    @After
    fun tearDown() {
        StandInServer.reset()
    }

    @Test
    fun unansweredMainThreadIsKeptAsSuspiciousAnrAndSentOnceTheSystemRecordsTheAnr() {
        val url = StandInServer.start()
        LoggingRoutes.install()
        val app = RuntimeEnvironment.getApplication()
        // Registers the provider under the package name plus ".NeloDataContentProvider" so the
        // storage calls resolve inside the test.
        Robolectric.setupContentProvider(NeloDataContentProvider::class.java, "${app.packageName}.NeloDataContentProvider")
        // Each Robolectric test has a new Application while the SDK's objects live on in the sandbox, and the
        // flush receiver registers once per process: it is registered with this test's application too.
        app.registerReceiver(FlushReceiver, IntentFilter("com.naver.nelo.sdk.android.flush"))
        // The builder is kept because build is called twice: once to record the hang and once to
        // report it.
        val builder = Logger.Builder("$url/_store", "selective-token", "1.0").logLevel(LogLevel.INFO).anrDetection(100)

        // The test's main looper stays paused: the watchdog's ticks go unanswered, as on a hung main thread.
        builder.build()
        // Polls every 50 ms for up to 5 seconds until stored suspicious ANRs appear. The map stays
        // null until then.
        var suspicious: Map<String, SuspiciousAnr?>? = null
        val deadline = System.currentTimeMillis() + 5_000
        while (suspicious == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            suspicious = StorageAdapter.loadSuspiciousAnrs()
        }
        // The records are keyed by process name, so this process's entry is looked up.
        val saved = suspicious?.get(Application.getProcessName())
        assertNotNull(saved)
        // The stored pid must be this process's, because the exit record added below is matched
        // against it.
        assertEquals(Process.myPid(), saved!!.pid)

        // The system's exit record of the ANR, read by the next watchdog when it starts.
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The exit record carries the same process name and pid, with a timestamp one unit after
        // the stored log time, so it comes later than the suspicious record.
        shadowOf(activityManager).addApplicationExitInfo(
            ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setProcessName(Application.getProcessName())
                .setPid(Process.myPid())
                .setReason(ApplicationExitInfo.REASON_ANR)
                .setTimestamp(saved.log!!.time + 1)
                .build()
        )
        // The second build is the watchdog start that reads the exit record just added.
        builder.build()

        var logs = emptyList<JSONObject>()
        val sent = System.currentTimeMillis() + 10_000
        while (logs.isEmpty() && System.currentTimeMillis() < sent) {
            // Idling runs main-thread work queued so far, including broadcasts to the receiver
            // registered above, which is how the flush gets out.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            logs = LoggingRoutes.list(LoggingRoutes.NELO_LOGS)
        }
        // If nothing arrives within 10 seconds, first throws NoSuchElementException rather than
        // failing an assertion.
        val anr = logs.first()
        assertEquals("FATAL", anr.getString("logLevel"))
        assertEquals("Application Not Responding", anr.getString("body"))
        assertEquals("com.naver.nelo.sdk.android.anr.ApplicationNotResponding", anr.getString("ExceptionType"))
        assertTrue(anr.getString("Exception").isNotEmpty())
    }
}
