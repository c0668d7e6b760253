/*
 * Drives the seller home screen through BridgeViewModel and its rendered views, with all server
 * data seeded in StandInServer.store before each test. The first two tests check what home shows,
 * and where its notice, bell and settings entries lead. The other three call phoneReadyForALive,
 * press the start-live button and follow the dialogs to the LiveActivity launch. The
 * live:agreements entries decide which dialog appears: the clause agreement or the precaution.
 * StandInServer.received, the log of requests, shows which server calls the checks made.
 */
package com.navercorp.android.selective.ui.bridge

import android.os.Environment
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.data.model.bridge.BridgeTrend
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.clickText
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.screenTexts
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import com.navercorp.android.selective.ui.webview.SelectiveWebViewFragmentArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StandInServer

/**
 * The home screen: profile and counts, the trend chart, floating notices, the new-notification badge, its buttons, and
 * its start-live button, which runs the live checks and the app's clause agreement before LiveActivity.
 */
class BridgeComposeFragmentTest : AppShellTest() {

    /**
     * Runs before each test, so home loads this seller, channel, broadcasts, trend, notice and
     * unread notification on its first requests.
     */
    @Before
    fun setUp() {
        signIn("seller21")
        channel("nickname" to "Mia Shop", "followerCount" to 1200)
        // The live:broadcasts entry is cast to a mutable map and filled in place rather than
        // replaced. One RESERVED and two END broadcasts give the counts 3 and 1 asserted later.
        @Suppress("UNCHECKED_CAST")
        (StandInServer.store["live:broadcasts"] as MutableMap<String, Any?>).putAll(mapOf(
            "1" to mutableMapOf<String, Any?>("id" to 1, "status" to "RESERVED"),
            "2" to mutableMapOf<String, Any?>("id" to 2, "status" to "END"),
            "3" to mutableMapOf<String, Any?>("id" to 3, "status" to "END"),
        ))
        // Two daily points, so the trend content must hold exactly two stats.
        StandInServer.store["app:trend:BROADCAST"] = listOf(
            mapOf("year" to 2026, "month" to 12, "day" to 13, "payAmount" to 1000, "viewCount" to 40),
            mapOf("year" to 2026, "month" to 12, "day" to 14, "payAmount" to 3000, "viewCount" to 90),
        )
        StandInServer.store["app:floatingNotices"] = listOf(
            mapOf("id" to 9, "link" to "$server/notice/9", "type" to "APP", "title" to "Maintenance tonight", "createdAt" to "2026-12-14"),
        )
        // A single unread notification is what the new-notification badge wait depends on.
        StandInServer.store["app:notifications"] = listOf(mutableMapOf<String, Any?>("id" to 7, "read" to false))
    }

    @Test
    fun homeShowsTheProfileCountsNoticesTrendAndBadge() {
        val activity = AppTestHost.startAtHome()
        val viewModel = AppTestHost.viewModel<BridgeViewModel>(activity)
        // Profile and trend are separate states, so both are awaited before any value is read.
        waitUntil { viewModel.profileInfoState.value is BridgeInfoState.BridgeInfo && viewModel.trend.value is BridgeTrend.Content }
        waitUntil { viewModel.floatingNoticesState.value.isNotEmpty() && viewModel.hasNewNotificationState.value }
        AppTestHost.settle()
        AppTestHost.saveScreen(activity, "06-home-filled")

        val profile = viewModel.profileInfoState.value as BridgeInfoState.BridgeInfo
        assertEquals("Mia Shop", profile.nickName)
        assertEquals(1200L, profile.followerCount)
        // allLiveCount counts all three seeded broadcasts whatever their status, while
        // reserveLiveCount counts only the RESERVED one. Both are strings, unlike followerCount.
        assertEquals("3", profile.allLiveCount)
        assertEquals("1", profile.reserveLiveCount)
        val trend = viewModel.trend.value as BridgeTrend.Content
        assertEquals(2, trend.liveDailyStats.size)
        // The joined texts also serve as the assertion message, so a failure prints what the
        // screen held.
        val texts = screenTexts(activity).joinToString("|")
        assertTrue(texts, texts.contains("Mia Shop"))
        assertTrue(texts, texts.contains("Maintenance tonight"))
    }

    @Test
    fun aNoticeOpensItsPageAndTheIconsOpenNotificationsAndSettings() {
        val activity = AppTestHost.startAtHome()
        val viewModel = AppTestHost.viewModel<BridgeViewModel>(activity)
        waitUntil { viewModel.floatingNoticesState.value.isNotEmpty() }
        AppTestHost.settle()

        // The notice is clicked by its title. It must open the web view with the notice's link as
        // the url argument.
        clickText(activity, "Maintenance tonight")
        waitUntil { destination(activity) == R.id.webViewFragment }
        val args = SelectiveWebViewFragmentArgs.fromBundle(AppTestHost.current(activity)!!.requireArguments())
        assertEquals("$server/notice/9", args.url)

        // After each back the test waits for the bridge destination. It then looks up the view
        // model again rather than reusing the earlier reference.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { destination(activity) == R.id.bridgeFragment }
        AppTestHost.viewModel<BridgeViewModel>(activity).onClickNotificationList()
        waitUntil { destination(activity) == R.id.notificationFragment }

        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { destination(activity) == R.id.bridgeFragment }
        AppTestHost.viewModel<BridgeViewModel>(activity).onClickSetting()
        waitUntil { destination(activity) == R.id.settingFragment }
    }

    /** What the live checks ask of the phone: the camera, microphone and media permissions, 2 GiB free (4 KiB blocks). */
    private fun phoneReadyForALive() {
        // Grants on the application's shadow, so any permission check during the live checks finds
        // these granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
            "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES")
        // registerStats takes the path, total, free and available block counts. 524,288 available
        // blocks times 4,096 bytes is 2,147,483,648 bytes, which is 2 GiB out of 1,000,000 total
        // blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 524_288, 524_288)
    }

    /** The shown dialog (a CustomAlertDialog, like the home's own push-notice question) whose layout has the view. */
    private fun dialogWith(activity: MainHomeActivity, id: Int): View? =
        activity.supportFragmentManager.fragments.filterIsInstance<CustomAlertDialog>()
            .mapNotNull { it.view }.firstOrNull { it.findViewById<View>(id) != null }

    /**
     * Only POSTs whose path ends in the agreement endpoint count. The is-accepted path has a
     * longer ending, so its requests are left out.
     */
    private fun agreementPosts() = StandInServer.received.filter { it.method == "POST" && it.path.endsWith("v1/broadcast-owner/agreement") }

    @Test
    fun startLiveRunsTheChecksAsksTheClauseAgreementAndOpensTheLiveScreen() {
        // Called before startAtHome, so the checks run by the button find the permissions and
        // storage already in place.
        phoneReadyForALive()
        val activity = AppTestHost.startAtHome()

        // The button is found by its string resource text rather than by a fixed literal.
        clickText(activity, activity.getString(R.string.main_start_live))
        // The checks pass; the seller has accepted no clause yet, so the clause dialog asks, both clauses unticked.
        waitUntil { dialogWith(activity, R.id.layout_all_agree) != null }
        // The channel authority request shows that the live checks ran before the dialog appeared.
        assertTrue(StandInServer.received.any { it.path.endsWith("v1/channel/authority") })
        val dialog = dialogWith(activity, R.id.layout_all_agree)!!
        // Both clause icons start unselected. The all-agree row must then select both at once and
        // enable the agree button.
        assertFalse(dialog.findViewById<View>(R.id.iv_terms).isSelected || dialog.findViewById<View>(R.id.iv_operate_policy).isSelected)
        dialog.findViewById<View>(R.id.layout_all_agree).performClick()
        assertTrue(dialog.findViewById<View>(R.id.iv_terms).isSelected && dialog.findViewById<View>(R.id.iv_operate_policy).isSelected)
        assertTrue(dialog.findViewById<View>(R.id.tv_agree).isEnabled)
        dialog.findViewById<View>(R.id.tv_agree).performClick()

        // Agreeing is the last step before LiveActivity, which must be started for result with
        // start type NONE.
        val started = AppTestHost.nextStartedForResult(activity, LiveActivity::class.java)
        assertEquals(LiveStartType.NONE, started.intent.getSerializableExtra(LiveActivity.EXTRA_KEY_LIVE_START_TYPE))
        // The agreement went to the server with its types, which it now keeps as accepted for the seller.
        waitUntil { agreementPosts().isNotEmpty() }
        // single() fails if more than one agreement POST was sent. The types travel as a repeated
        // query parameter, in TERMS then OPERATE_POLICY order.
        assertEquals(listOf("TERMS", "OPERATE_POLICY"), agreementPosts().single().queryAll["types"])
        // The server keeps each accepted type under a 501/<type> key. The next two tests seed this
        // same shape directly.
        assertEquals(mapOf("501/TERMS" to true, "501/OPERATE_POLICY" to true), StandInServer.store["live:agreements"])
    }

    @Test
    fun aSellerWhoAcceptedTheClausesConfirmsThePrecautionInstead() {
        phoneReadyForALive()
        val activity = AppTestHost.startAtHome()
        // Both clauses are seeded as accepted after start but before the click. The is-accepted
        // check then passes, and the precaution dialog shows instead of the clause one.
        @Suppress("UNCHECKED_CAST")
        (StandInServer.store["live:agreements"] as MutableMap<String, Any?>).putAll(mapOf("501/TERMS" to true, "501/OPERATE_POLICY" to true))

        clickText(activity, activity.getString(R.string.main_start_live))
        waitUntil { dialogWith(activity, R.id.tv_confirm) != null }
        // The is-accepted request proves the agreement state was asked of the server.
        assertTrue(StandInServer.received.any { it.path.endsWith("v1/broadcast-owner/agreement/is-accepted") })
        // On this path the clause dialog must not appear at all.
        assertEquals(null, dialogWith(activity, R.id.layout_all_agree))
        // The precaution text (an asset) with its policy links.
        val description = dialogWith(activity, R.id.tv_confirm)!!.findViewById<TextView>(R.id.tv_desc).text
        // The precaution description must hold three clickable spans, its policy links.
        assertEquals(3, (description as Spanned).getSpans(0, description.length, ClickableSpan::class.java).size)
        dialogWith(activity, R.id.tv_confirm)!!.findViewById<View>(R.id.tv_confirm).performClick()

        val started = AppTestHost.nextStartedForResult(activity, LiveActivity::class.java)
        assertEquals(LiveStartType.NONE, started.intent.getSerializableExtra(LiveActivity.EXTRA_KEY_LIVE_START_TYPE))
        // No agreement is posted when both clauses were already accepted.
        assertTrue(agreementPosts().isEmpty())
    }

    @Test
    fun aSellerWhoReadsAPolicyOfThePrecautionCanStillConfirmIt() {
        phoneReadyForALive()
        val activity = AppTestHost.startAtHome()
        @Suppress("UNCHECKED_CAST")
        (StandInServer.store["live:agreements"] as MutableMap<String, Any?>).putAll(mapOf("501/TERMS" to true, "501/OPERATE_POLICY" to true))

        clickText(activity, activity.getString(R.string.main_start_live))
        waitUntil { dialogWith(activity, R.id.tv_confirm) != null }
        // A policy link puts the dialog aside for its page; closing the page shows the same dialog again.
        val description = dialogWith(activity, R.id.tv_confirm)!!.findViewById<TextView>(R.id.tv_desc)
        val text = description.text as Spanned
        // Calling onClick on the first span follows its link without a touch event.
        text.getSpans(0, text.length, ClickableSpan::class.java).first().onClick(description)
        waitUntil { destination(activity) == R.id.webViewFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        // Both conditions are awaited together: home must be back and the precaution dialog shown
        // again before it is confirmed.
        waitUntil { destination(activity) == R.id.bridgeFragment && dialogWith(activity, R.id.tv_confirm) != null }
        dialogWith(activity, R.id.tv_confirm)!!.findViewById<View>(R.id.tv_confirm).performClick()

        // Confirming after the detour must still start LiveActivity with start type NONE.
        val started = AppTestHost.nextStartedForResult(activity, LiveActivity::class.java)
        assertEquals(LiveStartType.NONE, started.intent.getSerializableExtra(LiveActivity.EXTRA_KEY_LIVE_START_TYPE))
    }
}
