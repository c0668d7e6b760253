package com.navercorp.android.selective.ui.prompterlist

import com.navercorp.android.selective.R
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.clickText
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.webview.SelectiveWebViewFragmentArgs
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONArray
import stubs.server.AppRoutes
import stubs.server.StandInServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The prompter list from the home screen's counter: the seller's lives with a prompter, one opens its prompter page. */
class PrompterListFragmentTest : AppShellTest() {
    @Before
    fun setUp() {
        signIn("seller81")
        channel()
        StandInServer.store["app:prompters"] = listOf(
            mapOf("broadcastId" to 9001, "broadcastTitle" to "Winter coats live", "broadcastStatus" to "ONAIR", "hasPrompter" to true, "hasAiCueSheet" to false),
        )
    }

    @Test
    fun theListShowsTheLivesAndOneOpensItsPrompter() {
        val activity = AppTestHost.startAtHome()
        // The repository hands the list on without replay: as on a phone, the answer comes once the screen is up.
        val screenUp = CountDownLatch(1)
        StandInServer.route("GET", AppRoutes.API + "v1/prompter") {
            screenUp.await(10, TimeUnit.SECONDS)
            StandInServer.Response(200, JSONArray(StandInServer.store["app:prompters"] as List<*>).toString())
        }
        clickText(activity, activity.getString(R.string.bridge_all_live_prompter_list))
        waitUntil { destination(activity) == R.id.prompterListFragment }
        AppTestHost.settle()
        AppTestHost.screenTexts(activity)
        screenUp.countDown()
        waitUntil { AppTestHost.screenTexts(activity).any { it.contains("Winter coats live") } }
        AppTestHost.saveScreen(activity, "13-prompter-list")

        clickText(activity, "Winter coats live")
        waitUntil { destination(activity) == R.id.webViewFragment }
        val url = SelectiveWebViewFragmentArgs.fromBundle(AppTestHost.current(activity)!!.requireArguments()).url
        assertTrue(url, url.contains("9001"))
    }
}
