package com.navercorp.android.selective.live.ui.live.apitest

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.apitest.live.LiveApiTestCase
import com.navercorp.android.selective.live.model.apitest.live.LiveApiTestInfo
import com.navercorp.android.selective.live.model.apitest.live.LiveApiTestType
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.testing.LivePhone
import com.navercorp.android.selective.live.testing.LivePhoneTest
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.ui.live.LiveActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** The live API test mode of the developer menu: the live screen runs the test's cases against the live API by itself. */
@RunWith(RobolectricTestRunner::class)
class LiveApiTestModeTest : LivePhoneTest() {
    private val phone = LivePhone()

    @Before
    fun setUp() = phone.setUp()

    @After
    fun tearDown() = phone.tearDown()

    private fun startApiTest(type: LiveApiTestType): LiveApiTestInfo {
        val info = LiveApiTestInfo(
            representImagePath = phone.photo(),
            productList = arrayListOf(
                LiveShoppingProductResult(key = "77", productNo = 77, productName = "apple"),
                LiveShoppingProductResult(key = "78", productNo = 78, productName = "pear"),
            ),
            description = "api test description",
            title = "api test title",
            apiTestType = type,
        )
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LiveSdkManager.startLiveApiTestMode(host, info)
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        val started: Intent = shadowOf(host).nextStartedActivity
        assertEquals(LiveStartType.API_TEST, started.getSerializableExtra(LiveActivity.EXTRA_KEY_LIVE_START_TYPE))
        phone.openLiveScreen(started)
        return info
    }

    @Test
    fun theOpenLiveTestStartsARehearsalFromItsInfoAndRecordsTheCalls() {
        val info = startApiTest(LiveApiTestType.START_OPEN_LIVE)
        assertEquals(LiveApiTestCase.TEST_1_1, info.getCurrentTestCase())

        // The case fills the form (on the rehearsal tab) from the test's info and presses start 10 s later; the start sequence's
        // dialogs answer themselves in test mode.
        phone.runUntil(60_000) {
            phone.idle(500)
            StandInServer.received.any { it.path.endsWith("v1/broadcast/create-with-onair") }
        }
        val start = StandInServer.received.first { it.path.endsWith("v1/broadcast/create-with-onair") }
        assertTrue(start.text, start.text.contains("api test title\""))
        assertTrue(start.text, start.text.contains("\"description\":\"api test description\""))
        assertTrue(start.text, start.text.contains("\"productNo\":78"))
        assertTrue(start.text, start.text.contains("\"standByImage\":\"http"))

        // The live going on air counts as the case's success; the calls it made are in the result.
        waitUntil { info.getCurrentTestCase() != LiveApiTestCase.TEST_1_1 }
        val result = info.getTestResultMessage()
        assertTrue(result, result.contains("POST v1/broadcast/create-with-onair"))
        assertTrue(result, result.contains(ResourceUtils.getString(R.string.live_api_test_case_1_1)))
    }

    /** The texts of the toasts shown so far (the app's toasts carry their own text views). */
    private fun toastTexts(): List<String> = shadowOf(phone.application).shownToasts.flatMap { texts(it.view) }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun withoutTheReservationItLooksForTheReservedLiveStartTestIsSkippedAsFailed() {
        // A reservation of another title only.
        @Suppress("UNCHECKED_CAST")
        val broadcasts = StandInServer.store["live:broadcasts"] as MutableMap<String, MutableMap<String, Any?>>
        broadcasts["9"] = mutableMapOf("id" to 9, "title" to "another reservation", "status" to "RESERVED")
        val info = startApiTest(LiveApiTestType.START_RESERVE_LIVE)
        assertEquals(LiveApiTestCase.TEST_4_1, info.getCurrentTestCase())

        waitUntil(30_000) { StandInServer.received.any { it.path.endsWith("v3/broadcast/my/before-onairs") } }
        waitUntil { toastTexts().contains(ResourceUtils.getString(R.string.live_api_test_case_4_1_fail)) }
        phone.idle(3_500)

        // Every case of the type is recorded as failed and none is left; nothing went on air.
        assertEquals(null, info.getCurrentTestCase())
        val failed = info.getTestResultMessage()
        listOf(R.string.live_api_test_case_4_1, R.string.live_api_test_case_4_4).forEach {
            assertTrue(failed, failed.contains(ResourceUtils.getString(it)))
        }
        assertTrue(StandInServer.received.none { it.path.contains("/onair") || it.path.endsWith("create-with-onair") })
    }
}
