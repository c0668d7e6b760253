package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.graphics.Rect
import android.os.Looper
import android.os.Parcel
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionStatus
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.ShoppingLiveViewerPromotionWinnerDialog
import com.navercorp.android.selective.livecommerceviewer.ui.live.ShoppingLiveViewerPromotionWinnerData
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.saveView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.LiveRoutes
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * Watching a live, promotions and winners: a live on air loads the seller's promotion events; the promotion button
 * shows for a logged-in viewer once the page's player plays its stream with sound; the promotion update the live's
 * socket pushes replaces the event of the same id; the socket's winner event that names this viewer shows the winner
 * dialog, one that doesn't shows nothing, and one that arrives while the viewer is in full screen waits until full
 * screen is left. The socket is the live's chat session on the stand-in (LiveRoutes' Socket.IO server), which the page
 * connects to with the address the live's socket auth hands out. The viewer opens the live from an app page.
 */
class ShoppingLiveViewerLivePromotionViewModelTest : AppShellTest() {

    private lateinit var page: Fragment
    private lateinit var store: ShoppingLiveViewerLiveDataStore
    private lateinit var viewModel: ShoppingLiveViewerLivePromotionViewModel
    private val winners = mutableListOf<ShoppingLiveViewerPromotionWinnerData>()
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
        // The live's stream (an audio track) on the stand-in, promotions on in the app's configuration, and a quiz; the
        // live's chat session, where the live's socket connects, is the stand-in's (LiveRoutes).
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR", playback = ViewerTestServer.playbackOf(server, LIVE_ID))
        ViewerRoutes.addService("", """{"customConfig":{"productConfig":{"promotion":{"useEvent":true}}}}""")
        ViewerRoutes.addPromotion(LIVE_ID, """{"id":"E1","name":"quiz","status":"READY","missionKeywords":["hello"]}""")

        // The signed-in viewer opens the live from an app page.
        page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        viewModel = ViewModelProvider(page)[ShoppingLiveViewerLivePromotionViewModel::class.java]
        store = viewModel.fullDataStore as ShoppingLiveViewerLiveDataStore
        viewModel.getPromotionVisible().observeForever { }
        scope.launch { viewModel.promotionWinnerFlow.collect { winners += it } }
        waitUntil { store.promotionsData.value != null && store.userResultLiveData.value != null }
        // the page's socket is connected once it reports so (after its connect event)
        waitUntil { LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).any { it["path"] == "v1/broadcast/$LIVE_ID/auth/connected" } }
    }

    @After
    fun tearDown() {
        scope.cancel()
        ViewerTestServer.closeViewer()
    }

    /** The session pushes the quiz's winners, [winnerIds], to the live's sockets. */
    private fun pushWinners(vararg winnerIds: String) = LiveRoutes.pushChatEvent(
        "$LIVE_ID", "broadcast_promotion_winner",
        mapOf("id" to "E1", "name" to "quiz", "winningStatus" to "WIN", "chatWinnerIdNos" to winnerIds.toList(), "winnerResultMessage" to "you won")
    )

    /** The session pushes the quiz with [status] to the live's sockets; the page has it once its event is applied. */
    private fun pushQuiz(status: ShoppingLivePromotionStatus) {
        LiveRoutes.pushChatEvent("$LIVE_ID", "broadcast_promotion", mapOf("id" to "E1", "name" to "quiz", "status" to status.name, "missionKeywords" to listOf("hello")))
        waitUntil { store.promotionsData.value?.events?.single()?.status == status }
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The winner dialog the page shows, if any (among the page's and the activity's fragments and their children). */
    private fun dialog() = page.childFragmentManager.fragments.plus(page.requireActivity().supportFragmentManager.fragments)
        .flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<ShoppingLiveViewerPromotionWinnerDialog>().firstOrNull()

    @Test
    fun aLiveOnAirShowsItsPromotionAndTheWinnerDialog() {
        assertEquals(listOf("E1"), store.promotionsData.value?.events?.map { it?.id })
        // the button shows once the page's player plays
        val player = (page.requireView() as ViewGroup).descendants.filterIsInstance<PrismPlayerView>().first()
        waitUntil(Duration.ofMillis(100)) { player.uiContext.player?.state in listOf(PrismPlayer.State.PLAYING, PrismPlayer.State.FINISHED) }
        waitUntil(Duration.ofMillis(100)) { viewModel.getPromotionVisible().value == true }
        saveScreen(page.requireActivity(), "viewer_live_promotion")

        // the socket: the quiz starts
        pushQuiz(ShoppingLivePromotionStatus.PROGRESS)
        assertEquals(listOf("E1"), store.promotionsData.value?.events?.map { it?.id })

        // the socket: the winners, this viewer among them
        pushWinners("other", "viewer01")
        waitUntil { winners.isNotEmpty() }
        assertEquals("you won", winners.single().winnerResultMessage)
        assertEquals("viewer01", winners.single().userData?.userId)
        // the page shows the winner dialog
        waitUntil { dialog()?.dialog?.window != null }
        saveView(dialog()!!.dialog!!.window!!.decorView, "viewer_live_promotion_winner")
        // its texts lie apart, and its close button reads
        val texts = (dialog()!!.requireView() as ViewGroup).descendants.filterIsInstance<TextView>().filter { it.isShown }
            .map { Rect().apply { it.getGlobalVisibleRect(this) } }.toList()
        assertTrue(texts.all { a -> texts.none { b -> a !== b && Rect.intersects(a, b) } })
        assertTrue(dialog()!!.requireView().findViewById<TextView>(R.id.tvWinnerClose).width > 0)
    }

    @Test
    fun theWinnerDialogsStateIsKeptWhenTheAppGoesToTheBackground() {
        pushWinners("viewer01")
        waitUntil { dialog()?.dialog?.window != null }

        // the system keeps the dialog's saved state (its arguments) as a parcel, and gives it back
        val state = Parcel.obtain()
        try {
            state.writeBundle(dialog()!!.requireArguments())
            state.setDataPosition(0)
            val restored = state.readBundle(ShoppingLiveViewerPromotionWinnerData::class.java.classLoader)!!
                .getParcelable<ShoppingLiveViewerPromotionWinnerData>(ShoppingLiveViewerPromotionWinnerDialog.ARG_PROMOTION_WINNER_DATA)
            assertEquals("you won", restored?.winnerResultMessage)
        } finally {
            state.recycle()
        }
    }

    @Test
    fun aWinnerEventWithoutThisViewerShowsNothing() {
        pushWinners("other")
        // the socket's next event has arrived after it
        pushQuiz(ShoppingLivePromotionStatus.PROGRESS)
        idle(1_000)
        assertTrue(winners.isEmpty())
    }

    @Test
    fun aWinnerDialogWaitsWhileInFullScreen() {
        store.setFullScreen(true)
        pushWinners("viewer01")
        pushQuiz(ShoppingLivePromotionStatus.PROGRESS)
        idle(1_000)
        assertTrue(winners.isEmpty())

        // leaving full screen (the landscape change) shows it, after a short wait
        store.setFullScreen(false)
        viewModel.onLandscapeChanged(false)
        idle(100)
        assertTrue(winners.isEmpty())
        idle(300)
        assertEquals("you won", winners.single().winnerResultMessage)
    }

    private companion object {
        const val LIVE_ID = 61L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
    }
}
