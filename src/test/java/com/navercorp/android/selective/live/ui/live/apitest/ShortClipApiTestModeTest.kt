/*
 * Seeds StandInServer's store with a video and a short clip, starts the short-clip API test mode
 * from the home screen, and follows its cases on the detail screen. The current case moves from
 * TEST_2 to TEST_2_2 once a dialog is confirmed and the clip with the test's title is listed and
 * loaded. A second confirmation leads to the modified title and description being saved back to
 * the same store record with a PUT. StandInServer.store and LiveSdkManager.shortClipApiTestInfo
 * are shared across tests, so tearDown clears the info.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import android.content.Intent
import com.navercorp.android.selective.live.testing.LivePhoneAppTest
import com.navercorp.android.selective.testing.AppTestHost
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestCase
import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestInfo
import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestType
import com.navercorp.android.selective.live.testing.LivePhone
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailActivity
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.util.concurrent.ConcurrentHashMap

/** The short-clip API test mode of the developer menu: the short-clip screen runs the update test against the live API. */
class ShortClipApiTestModeTest : LivePhoneAppTest() {
    @Before
    fun setUp() {
        // Sets the channel's broadcasterId and shortclipAuthority before each test, ahead of the
        // home screen the test starts.
        AppTestHost.channel("broadcasterId" to "7501", "shortclipAuthority" to true)
    }

    @After
    fun tearDown() {
        // The info is held on LiveSdkManager itself, so clearing it keeps a later test from
        // starting with this test's info.
        LiveSdkManager.shortClipApiTestInfo = null
    }

    /**
     * getOrPut makes the short-clip table only if nothing made it yet, so every call returns the
     * same map. The cast is unchecked because the store holds values typed Any.
     */
    @Suppress("UNCHECKED_CAST")
    private fun clips() = StandInServer.store.getOrPut("live:shortclips") { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>

    @Test
    fun theUpdateTestFindsTheClipByItsTitleLoadsItAndSavesTheModifiedTitle() {
        (StandInServer.store.getOrPut("live:videos") { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>)["vid-7"] = ByteArray(64)
        // Clip 801 carries the title the test info looks for and points at vid-7, the video put in
        // the video table just above.
        clips()["801"] = mutableMapOf(
            "id" to 801, "channelId" to 501, "title" to "Winter coats", "description" to "Three colours", "exposeType" to "OPEN",
            "thumbnail" to "/images/vid-7/thumbnail.jpg", "vid" to "vid-7", "durationMs" to 15000, "exposeTimeType" to "IMMEDIATE",
            "products" to listOf(mapOf("productKey" to "9001", "attachmentType" to "MAIN", "represent" to true)),
            "sendNotification" to false, "representProductImage" to false, "status" to "STANDBY", "createdType" to "OPEN",
        )
        // Only the title and type are passed; modifiedTitle and modifiedDescription, checked at
        // the end, come from the info itself.
        val info = ShortClipApiTestInfo(title = "Winter coats", apiTestType = ShortClipApiTestType.UPDATE_SHORT_CLIP)

        // The developer menu's entry (ShortClipApiTestFragment's): the short-clip API test with the test's info.
        val host = AppTestHost.startAtHome()
        LiveSdkManager.startShortClipApiTestMode(host, info)
        // Declared as a var because the wait's lambda assigns it on each try.
        var started: Intent? = null
        // (The home's other starts, e.g. an implicit intent, are passed over.)
        waitUntil { started = shadowOf(host).nextStartedActivity?.takeIf { it.component?.className == ShortClipDetailActivity::class.java.name }; started != null }
        // Robolectric does not launch the started activity, so the detail screen is built from the
        // captured intent.
        val activity = Robolectric.buildActivity(ShortClipDetailActivity::class.java, started).setup().get()
        // The provider returns the view model the screen already made, so its state is what the
        // screen shows.
        val viewModel = ViewModelProvider(activity)[ShortClipDetailViewModel::class.java]
        assertEquals(ShortClipApiTestCase.TEST_2, info.getCurrentTestCase())
        // Retried until a dialog is there to confirm; confirming it lets the case go on.
        waitUntil { phone.tapDialogOk(activity) }
        // TEST_2_1: the broadcaster's clips are listed and the one with the test's title is loaded.
        waitUntil { info.getCurrentTestCase() == ShortClipApiTestCase.TEST_2_2 }
        assertTrue(StandInServer.received.any { it.path.endsWith("v1/shortclip/my") })
        // The loaded clip is 801, the one whose title matches the test's.
        assertEquals(801L, viewModel.shortClipInfo.value?.id)
        AppTestHost.saveScreen(activity, "short-clip-api-test")

        // TEST_2_3 enters the modified title and description, previews and saves.
        waitUntil { phone.tapDialogOk(activity) }
        // Checks the stored record every half second for up to 30 s until its title equals the
        // modified title.
        waitUntil(30_000) { phone.idle(500); (clips()["801"] as Map<*, *>)["title"] == info.modifiedTitle }
        val saved = clips()["801"] as Map<*, *>
        assertEquals(info.modifiedDescription, saved["description"])
        // The last request to this clip's path is the update, a PUT.
        assertEquals("PUT", StandInServer.received.last { it.path.endsWith("v2/shortclip/801") }.method)
    }
}
