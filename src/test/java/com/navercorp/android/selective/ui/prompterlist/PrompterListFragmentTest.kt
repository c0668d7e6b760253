/*
 * Seeds one prompter entry and opens the list from home by the counter's label text. The test then
 * checks that the entry's title is shown, and that clicking it opens the web view on a url that
 * carries its broadcastId, 9001.
 */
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
import stubs.server.StandInServer

/** The prompter list from the home screen's counter: the seller's lives with a prompter, one opens its prompter page. */
class PrompterListFragmentTest : AppShellTest() {
    @Before
    fun setUp() {
        signIn("seller81")
        channel()
        // One ONAIR broadcast with a prompter; the list is expected to show it by its
        // broadcastTitle.
        StandInServer.store["app:prompters"] = listOf(
            mapOf("broadcastId" to 9001, "broadcastTitle" to "Winter coats live", "broadcastStatus" to "ONAIR", "hasPrompter" to true, "hasAiCueSheet" to false),
        )
    }

    @Test
    fun theListShowsTheLivesAndOneOpensItsPrompter() {
        val activity = AppTestHost.startAtHome()
        clickText(activity, activity.getString(R.string.bridge_all_live_prompter_list))
        waitUntil { destination(activity) == R.id.prompterListFragment }
        // The title is awaited, because the list fills after the navigation completes.
        waitUntil { AppTestHost.screenTexts(activity).any { it.contains("Winter coats live") } }
        AppTestHost.saveScreen(activity, "13-prompter-list")

        clickText(activity, "Winter coats live")
        waitUntil { destination(activity) == R.id.webViewFragment }
        val url = SelectiveWebViewFragmentArgs.fromBundle(AppTestHost.current(activity)!!.requireArguments()).url
        // Only the presence of 9001 in the url is checked, not its full form. The url doubles as
        // the failure message.
        assertTrue(url, url.contains("9001"))
    }
}
