package com.navercorp.android.selective.livecommerceviewer.ui.common.report

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes

/**
 * Watching a live, report: "report" in the more menu asks whether this viewer already reported the live; if not, the
 * report dialog opens, its OK button turns on once a reason type is picked and a reason written, and OK sends the
 * report (reason type, text, time in the live) and closes the dialog with a thank-you snack bar. Asked again, the
 * viewer is told the live is already reported and no dialog opens. A report the server refuses closes the dialog
 * with an error snack bar; closing the dialog clears what was picked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerLiveReportTest {

    private lateinit var viewModel: ShoppingLiveViewerLiveMoreViewModel
    private val dialogStates = mutableListOf<Boolean>()
    private val snackBars = mutableListOf<ShoppingLiveViewerSnackBarInfo>()
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @Before
    fun setUp() {
        // The full viewer opened on a live on air: its page's more menu.
        ViewerTestServer.startAsANewProcess(RuntimeEnvironment.getApplication())
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR")
        val page = ViewerTestServer.openViewer(RuntimeEnvironment.getApplication(), ViewerTestSdkConfigs.hostAppConfigs { true }, LINK, LIVE_ID)
        viewModel = ViewModelProvider(page)[ShoppingLiveViewerLiveMoreViewModel::class.java]
        scope.launch { viewModel.reportExistFlow.collect { dialogStates += it } }
        viewModel.snackBar.observeForever { it?.let(snackBars::add) }
    }

    @After
    fun tearDown() {
        scope.cancel()
        ViewerTestServer.stopAndRestoreProcess()
    }

    private fun reports(): List<String> = LoggingRoutes.list(ViewerRoutes.REPORTS + ":v1/broadcast/$LIVE_ID")

    /** Opens the report dialog from the more menu and fills it in as the dialog does. */
    private fun fillInTheReport() {
        viewModel.onReportClick(IntArray(2))
        waitUntil { dialogStates.lastOrNull() == true }
        assertFalse(viewModel.observeEnabled().value)
        viewModel.submitReasonType(ShoppingLiveViewerReportUserReasonType.SPAM)
        viewModel.submitUserReason("links to another shop")
        waitUntil { viewModel.observeEnabled().value }
    }

    @Test
    fun aViewerReportsTheLiveOnce() {
        fillInTheReport()

        // OK, 1 min 30 s into the live
        viewModel.submitSeconds(90_000L)

        waitUntil { dialogStates.lastOrNull() == false && snackBars.isNotEmpty() }
        // the thank-you snack bar (its icon; the texts need the SDK's context)
        assertEquals(R.drawable.Q4, snackBars.last().resId)
        val report = reports().single()
        assertTrue(report, report.contains("SPAM") && report.contains("links to another shop") && report.contains("90000"))

        // asked again: already reported, no dialog
        val shown = dialogStates.size
        viewModel.onReportClick(IntArray(2))
        waitUntil { snackBars.size == 2 }
        // "already reported"
        assertEquals(R.drawable.w5, snackBars.last().resId)
        assertEquals(shown, dialogStates.count())
        assertEquals(1, reports().size)
    }

    @Test
    fun aRefusedReportClosesTheDialogWithAnErrorAndClosingClearsTheChoice() {
        ViewerRoutes.answer("POST", "v1/broadcast/$LIVE_ID/declaration", 400, """{"errorCode":1038,"message":"blind"}""")
        fillInTheReport()

        viewModel.submitSeconds(1_000L)

        waitUntil { dialogStates.lastOrNull() == false && snackBars.isNotEmpty() }
        assertTrue(reports().isEmpty())

        // the dialog's dismissal clears the reason: OK is off again
        viewModel.onDismiss()
        waitUntil { !viewModel.observeEnabled().value }
    }

    private companion object {
        const val LIVE_ID = 71L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
    }
}
