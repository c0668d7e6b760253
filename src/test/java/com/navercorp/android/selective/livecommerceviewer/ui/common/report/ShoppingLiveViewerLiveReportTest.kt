package com.navercorp.android.selective.livecommerceviewer.ui.common.report

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerHeaderBinding
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.click
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.fragments
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveMoreBottomSheetFragment
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayMoreBottomSheetFragment
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayMoreViewModel
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.saveView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * Watching a live, report: "report" in the more menu asks whether this viewer already reported the live; if not, the
 * report dialog opens, its OK button turns on once a reason type is picked and a reason written, and OK sends the
 * report (reason type, text, time in the live) and closes the dialog with a thank-you snack bar. Asked again, the
 * viewer is told the live is already reported and no dialog opens. A report the server refuses closes the dialog
 * with an error snack bar; closing the dialog clears what was picked. A replay is reported the same way from its own
 * more menu.
 */
class ShoppingLiveViewerLiveReportTest : AppShellTest() {

    private lateinit var page: Fragment
    private lateinit var viewModel: ShoppingLiveViewerLiveMoreViewModel
    private val dialogStates = mutableListOf<Boolean>()
    private val snackBars = mutableListOf<ShoppingLiveViewerSnackBarInfo>()
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
    }

    /** The full viewer opened from an app page on a live on air (its stream playing). */
    private fun openTheLive() {
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR", playback = ViewerTestServer.playbackOf(server, LIVE_ID))
        page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        viewModel = ViewModelProvider(page)[ShoppingLiveViewerLiveMoreViewModel::class.java]
        scope.launch { viewModel.reportExistFlow.collect { dialogStates += it } }
        viewModel.snackBar.observeForever { it?.let(snackBars::add) }
    }

    @After
    fun tearDown() {
        scope.cancel()
        ViewerTestServer.closeViewer()
    }

    private fun reports(id: Long = LIVE_ID): List<String> = LoggingRoutes.list(ViewerRoutes.REPORTS + ":v1/broadcast/$id")

    private inline fun <reified T : Fragment> shown(): T? =
        fragments(page.requireActivity().supportFragmentManager).filterIsInstance<T>().firstOrNull { it.isResumed }

    /** The live's more button, then "report" in the more menu (saved as [screen]). */
    private fun pressReport(screen: String) {
        val controls = page.requireView().findViewById<ViewGroup>(R.id.m9)
        waitUntil { controls.children.any { it.findViewById<View?>(R.id.q9) != null } }
        val live = controls.children.first { it.findViewById<View?>(R.id.q9) != null }
        val moreButton = LayoutShoppingLiveViewerHeaderBinding.bind(live.findViewById(R.id.s8)).portraitBinding.thirdImage
        // the menu offers "report" once the live's status and the service's settings have come
        waitUntil { moreButton.isShown && moreButton.hasOnClickListeners() && viewModel.isReportEnabled }
        click(moreButton)
        waitUntil { shown<ShoppingLiveViewerLiveMoreBottomSheetFragment>()?.binding?.layoutReport?.isShown == true }
        val more = shown<ShoppingLiveViewerLiveMoreBottomSheetFragment>()!!
        saveView(more.requireView(), screen)
        click(more.binding!!.layoutReport)
    }

    /**
     * Opens the report dialog from the more menu and fills it in: the spam reason, a reason written, and the time in the
     * live ([minutes] and [seconds], at most how far the live has played); saved as [screen]. [openTheDialog] opens it.
     */
    private fun fillInTheReport(minutes: String, seconds: String, screen: String, openTheDialog: () -> Unit = { pressReport("viewer_live_more_report") }) {
        openTheDialog()
        waitUntil { shown<ShoppingLiveViewerLiveReportDialogFragment>() != null }
        // the video plays on until past the time the report names (the dialog's time fields go no further)
        val fragment = shown<ShoppingLiveViewerLiveReportDialogFragment>()!!
        waitUntil(Duration.ofSeconds(1)) { fragment.maxDurationProvider!!() >= (minutes.toLong() * 60 + seconds.toLong()) * 1000 }
        val dialog = fragment.viewBinding
        val ok = dialog.buttonCancel.secondBtn
        waitUntil { !ok.isEnabled }
        click(dialog.buttonYes.layoutReasonOptions.getChildAt(ShoppingLiveViewerReportUserReasonType.SPAM.ordinal))
        dialog.buttonYes.etReason.setText("links to another shop")
        dialog.edtStore.setText(minutes)
        dialog.edtUserId.setText(seconds)
        waitUntil { ok.isEnabled }
        saveView(dialog.root.rootView, screen)
        click(ok)
    }

    @Test
    fun aViewerReportsTheLiveOnce() {
        openTheLive()
        // OK, 30 s into the live
        fillInTheReport("0", "30", "viewer_live_report")

        waitUntil { dialogStates.lastOrNull() == false && snackBars.isNotEmpty() }
        assertNull(shown<ShoppingLiveViewerLiveReportDialogFragment>())
        // the thank-you snack bar (its icon; the texts need the SDK's context)
        assertEquals(R.drawable.Q4, snackBars.last().resId)
        val report = reports().single()
        assertTrue(report, report.contains("SPAM") && report.contains("links to another shop") && report.contains("30000"))
        saveScreen(page.requireActivity(), "viewer_live_reported")

        // asked again: already reported, no dialog
        val shown = dialogStates.size
        pressReport("viewer_live_more_report_again")
        waitUntil { snackBars.size == 2 }
        // "already reported"
        assertEquals(R.drawable.w5, snackBars.last().resId)
        assertEquals(shown, dialogStates.count())
        assertNull(shown<ShoppingLiveViewerLiveReportDialogFragment>())
        assertEquals(1, reports().size)
    }

    @Test
    fun aRefusedReportClosesTheDialogWithAnErrorAndClosingClearsTheChoice() {
        openTheLive()
        ViewerRoutes.answer("POST", "v1/broadcast/$LIVE_ID/declaration", 400, """{"errorCode":1038,"message":"blind"}""")
        fillInTheReport("0", "1", "viewer_live_report_refused")

        waitUntil { dialogStates.lastOrNull() == false && snackBars.isNotEmpty() }
        assertTrue(reports().isEmpty())

        // the dialog's dismissal clears the reason: OK is off again
        waitUntil { shown<ShoppingLiveViewerLiveReportDialogFragment>() == null }
        waitUntil { !viewModel.observeEnabled().value }
    }

    @Test
    fun aViewerReportsAReplayFromItsMoreMenu() {
        ViewerRoutes.addVideo(REPLAY_ID, REPLAY_LINK, "END", playback = ViewerTestServer.playbackOf(server, REPLAY_ID, live = false))
        page = ViewerTestServer.openFromAppPage(server, REPLAY_LINK, REPLAY_ID)
        val replayMore = ViewModelProvider(page)[ShoppingLiveViewerReplayMoreViewModel::class.java]

        fillInTheReport("0", "1", "viewer_replay_report") {
            // the replay's controls are laid out once ready; the menu offers "report" once the service's settings have come
            waitUntil { page.requireView().findViewById<View?>(R.id.s8) != null }
            val moreButton = LayoutShoppingLiveViewerHeaderBinding.bind(page.requireView().findViewById(R.id.s8)).portraitBinding.thirdImage
            waitUntil { moreButton.isShown && moreButton.hasOnClickListeners() && replayMore.isReportEnabled() }
            click(moreButton)
            waitUntil { shown<ShoppingLiveViewerReplayMoreBottomSheetFragment>()?.binding?.subLayout2?.isShown == true }
            val more = shown<ShoppingLiveViewerReplayMoreBottomSheetFragment>()!!
            saveView(more.requireView(), "viewer_replay_more_report")
            click(more.binding.subLayout2)
        }

        waitUntil { reports(REPLAY_ID).isNotEmpty() && shown<ShoppingLiveViewerLiveReportDialogFragment>() == null }
        val report = reports(REPLAY_ID).single()
        assertTrue(report, report.contains("SPAM") && report.contains("links to another shop") && report.contains("1000"))
    }

    private companion object {
        const val LIVE_ID = 71L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
        const val REPLAY_ID = 72L
        const val REPLAY_LINK = "https://view.shoppinglive.naver.com/replays/$REPLAY_ID"
    }
}
