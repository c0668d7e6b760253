/*
 * Drives CyneMex2 against a local server whose logging routes record each stat event as a map of
 * field names to values. Each test builds a client on the shared single-thread executor, tracks
 * something, and reads back what arrived. events() shuts the executor down and waits for it, so
 * every queued send has run before the recorded list is read. tearDown stops the executor and
 * resets the server between tests.
 */
package com.nhncorp.nstatlog.ace

import android.app.Application
import android.webkit.CookieManager
import com.nhncorp.nstatlog.AppInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.StandInServer
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CyneMex2Test {
    private lateinit var url: String
    /**
     * The client runs its sends on this executor; after events() shuts it down, it takes no more
     * tasks.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val appInfo = AppInfo("selective", "1.0", "model", "Android 15", "device-1", "1080x1920", "android")

    @Before
    fun setUp() {
        // start returns the base URL that cookies are set for and that the client is pointed at.
        url = StandInServer.start()
        LoggingRoutes.install()
    }

    @After
    fun tearDown() {
        executor.shutdownNow()
        StandInServer.reset()
    }

    private fun events(): List<Map<String, String?>> {
        // shutdown still runs the sends already queued but takes no new ones; the wait of up to 10
        // seconds lets them finish before the list is read.
        executor.shutdown()
        executor.awaitTermination(10, TimeUnit.SECONDS)
        return LoggingRoutes.list(LoggingRoutes.STAT_EVENTS)
    }

    @Test
    fun statEventIsSentWithTheSessionCookie() {
        CookieManager.getInstance().setCookie(url, "other=1")
        // A second cookie is set alongside the first, so the forwarded header can be told apart
        // from the whole cookie string.
        CookieManager.getInstance().setCookie(url, "NID_SES=session-token")
        // The last argument turns cookie forwarding on; the other tests pass false.
        val client = CyneMex2(RuntimeEnvironment.getApplication(), url, appInfo, executor, true)

        client.trackEvent("live", "player", "play", "42")

        val event = events().single()
        assertEquals("live", event["sn"])
        assertEquals("event", event["t"])
        assertEquals("player", event["e_cat"])
        assertEquals("play", event["e_act"])
        assertEquals("42", event["e_val"])
        assertEquals("selective", event["app"])
        // Only the session cookie is forwarded, not the whole cookie string.
        assertEquals("NID_SES=session-token", event["Cookie"])
    }

    @Test
    fun eventTimesChainAndCookieStaysOffWhenDisabled() {
        CookieManager.getInstance().setCookie(url, "NID_SES=session-token")
        val client = CyneMex2(RuntimeEnvironment.getApplication(), url, appInfo, executor, false)

        client.trackSite("first")
        client.trackProduct("order", "o1", "p1", "name", 2, 1500)

        // Destructuring needs at least two events, in send order: trackSite first, then
        // trackProduct.
        val (first, second) = events()
        assertNull(first["Cookie"])
        // The second send's previous time is the first send's time.
        assertEquals(first["nt"], second["bt"])
        // Count and price arrive as JSON strings, not numbers, and the order field is a
        // one-element array.
        assertEquals("""[{"oid":"o1","pid":"p1","name":"name","cnt":"2","price":"1500"}]""", second["order"])
    }

    @Test
    fun cookiesTurnedOnLaterAndQuotedNamesStillSend() {
        val client = CyneMex2(RuntimeEnvironment.getApplication(), url, appInfo, executor, false)
        // Turned on after a start without cookies: there is no cookie store, and sends go on without one.
        client.setCookieEnabled(true)

        client.trackProduct("order", "o1", "p1", "say \"hi\"", 1, 900)

        // The order field is parsed as JSON rather than compared as text, so the escaped quotes in
        // the product name must survive the round trip.
        val order = JSONArray(events().single()["order"])
        assertEquals("say \"hi\"", order.getJSONObject(0).getString("name"))
    }
}
