/*
 * Starts the tracker SDK the way an app process does. The manifest meta-data points the collector
 * domain at StandInServer, NTrackerInitProvider is created by reflection and attached with the
 * Application, and TrackerFacade.initialize then runs with a transport that rewrites https to
 * http. LoggingRoutes collects the posted records, and records() polls them until the wanted event
 * types arrive. One test follows a session start and a screen view to the collector. The other
 * makes the first delivery fail with 503 and expects the batch to be sent again with nlog_retry
 * set to 1.
 */
package com.navercorp.ntracker.ntrackersdk

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.pm.ProviderInfo
import android.os.Bundle
import com.navercorp.ntracker.ntrackersdk.network.Transport
import com.navercorp.ntracker.ntrackersdk.network.DefaultTransport
import com.navercorp.ntracker.ntrackersdk.network.HttpRequest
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
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NTrackerInitProviderTest {
    /**
     * Resets the server after each test, since each test starts it and installs routes through
     * startTracker.
     */
    @After
    fun tearDown() {
        StandInServer.reset()
    }

    /**
     * Reads the type of the first event in each record's evts array; any later events in a record
     * are ignored.
     */
    private fun types(records: List<JSONObject>) = records.map { it.getJSONArray("evts").getJSONObject(0).getString("type") }

    /** Waits until the collector has records of all the given types. */
    private fun records(vararg types: String): List<JSONObject> {
        // Polls every 100 ms for up to 15 s. On time-out it returns whatever arrived, so the
        // caller's assertions report what is missing rather than a bare time-out.
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            val records = LoggingRoutes.list<JSONObject>(LoggingRoutes.NTRACKER_EVENTS)
            if (types(records).containsAll(types.toList())) return records
            Thread.sleep(100)
        }
        return LoggingRoutes.list(LoggingRoutes.NTRACKER_EVENTS)
    }

    /** Starts the app's side as at process start: the init provider, then the tracker's initialization. */
    private fun startTracker() {
        // The server is started first so its URL is known; only the URL's authority, host and
        // port, goes into the meta-data.
        val url = StandInServer.start()
        LoggingRoutes.install()
        val app = RuntimeEnvironment.getApplication()
        // The app's own setting: the collector domain in the manifest's meta-data, here the stand-in server.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply {
                putString("com.navercorp.ntracker.collector_domain", URL(url).authority)
                // Merged into the app's manifest from Play services' own.
                putInt("com.google.android.gms.version", 12451000)
            }

        // The provider class is loaded by name and built through its no-argument constructor.
        // attachInfo with a ProviderInfo then runs its onCreate, as the platform does at process
        // start.
        @Suppress("UNCHECKED_CAST")
        val provider = Class.forName("com.navercorp.ntracker.ntrackersdk.NTrackerInitProvider") as Class<ContentProvider>
        // As the app's process does at start, before Application.onCreate: attached with the Application.
        provider.getDeclaredConstructor().newInstance()
            .attachInfo(app, ProviderInfo().apply { authority = "${app.packageName}.ntrackerinitprovider" })

        // The stand-in server has no TLS: a custom transport sends the collector's requests over plain HTTP.
        val transport = object : Transport {
            override fun execute(request: HttpRequest) = DefaultTransport()
                .execute(HttpRequest(request.url.replaceFirst("https://", "http://"), "", request.headers, request.content))
        }
        TrackerFacade.initialize(
            app, "selective-app", "naver", "shopping", NTrackerPhase.RELEASE,
            setOf(NTrackerLoggingOption.DISABLE_ADID), transport
        )
        assertTrue(TrackerFacade.isReady())
    }

    @Test
    fun initProviderStartsTheTrackerAndEventsReachTheCollector() {
        startTracker()

        // The provider's screen tracking starts the session when the first activity starts.
        Robolectric.buildActivity(Activity::class.java).setup()
        TrackerFacade.dispatchEvent(TrackerFacade.Events.ScreenView("home"))

        val records = records("session_start", "screenview")
        val events = records.map { it.getJSONArray("evts").getJSONObject(0) }
        // records and events share indexes, so the index of the session_start event picks its
        // whole record for the envelope fields.
        val sessionStart = records[events.indexOfFirst { it.getString("type") == "session_start" }]
        assertEquals("/nlog/sdk/v1/selective-app/event", sessionStart.getString("collector_path"))
        assertEquals("Activity", sessionStart.getJSONArray("evts").getJSONObject(0).getString("screen_name"))
        assertEquals("selective-app", sessionStart.getJSONObject("env").getString("app_id"))
        assertEquals("naver", sessionStart.getString("corp"))
        val screenView = events.single { it.getString("type") == "screenview" }
        assertEquals("home", screenView.getString("screen_name"))
        // The device id in the global params must reach the record's usr.ni field.
        assertEquals(TrackerFacade.getGlobalParams()[TrackerFacade.KEY_DEVICE_ID], sessionStart.getJSONObject("usr").getString("ni"))
    }

    @Test
    fun aBatchTheCollectorRefusesIsSentAgainMarkedAsRetry() {
        startTracker()
        // The collector is down for the first delivery.
        StandInServer.route("POST", "/nlog/sdk/v1/") { StandInServer.Response(503, """{"message":"unavailable"}""") }

        TrackerFacade.dispatchEvent(TrackerFacade.Events.Action("home", "player", "play"))
        // Waits up to 10 s for the first, refused request. Installing LoggingRoutes afterwards
        // lets only the retry succeed.
        val deadline = System.currentTimeMillis() + 10_000
        while (StandInServer.received.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        LoggingRoutes.install()

        val retried = records("action").map { it.getJSONArray("evts").getJSONObject(0) }.single { it.getString("type") == "action" }
        // nlog_retry set to 1 marks the single repeat of the refused batch.
        assertEquals(1, retried.getInt("nlog_retry"))
        assertEquals("play", retried.getString("act_act"))
    }
}
