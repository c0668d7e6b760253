package com.navercorp.android.selective.livecommerceviewer.ui.replay

import android.app.Application
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerRollingView
import com.navercorp.android.selective.testing.AppTestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer
import stubs.server.ViewerRoutes

/**
 * Watching a replay opened on its link: its player takes the replay's stream from its info, and the card benefit its
 * seller set shows in the rolling banner once the banner's sources (info, extras, benefit) have answered.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShoppingLiveViewerReplayTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ViewerTestServer.startAsANewProcess(application)
    }

    @After
    fun tearDown() {
        ViewerTestServer.stopAndRestoreProcess()
    }

    @Test
    fun aReplayPlaysItsStreamAndShowsItsCardBenefitBanner() {
        val server = StandInServer.start()
        PlayerFeaturesRoutes.install()
        val playback = ViewerTestServer.playbackOf(server, REPLAY, durationMs = 60_000, live = false)
        ViewerRoutes.addVideo(REPLAY, LINK, "END", "Last week's sale", playback)
        ViewerRoutes.addBanner("v1/broadcast/$REPLAY", "benefit-banner", """{"exposureText":"Card 10% off","exposureSubText":"Today only"}""")

        // A host that plays videos installs the player; the viewer opens on the replay's link.
        val configs = ViewerTestSdkConfigs.hostAppConfigs { true }
        ShoppingLive.init(application, configs, isInstallPrism = true)
        val page = ViewerTestServer.openViewer(application, configs, LINK, REPLAY)
        val root = page.requireView() as ViewGroup

        val player = root.descendants.filterIsInstance<PrismPlayerView>().single()
        waitUntil { player.uiContext.player?.source != null }
        assertEquals(playback, player.uiContext.player!!.source!!.url)
        // The banner's view is made once the banner is known, and shows as it comes in (on the main looper's clock).
        waitUntil(Duration.ofMillis(100)) {
            root.descendants.filterIsInstance<ShoppingLiveViewerRollingView>()
                .any { banner -> banner.isShown && banner.descendants.filterIsInstance<TextView>().any { it.text.toString().trim() == "Card 10% off" } }
        }
        // The banner stands whole below the header (its icons cover none of it).
        assertFalse(Rect.intersects(boundsOnScreen(root.findViewById(R.id.Rl)), boundsOnScreen(root.findViewById(R.id.s8))))
        AppTestHost.saveScreen(page.requireActivity(), "viewer_replay_banner")
    }

    private fun boundsOnScreen(view: View): Rect {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        return Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }

    private companion object {
        const val REPLAY = 7L
        const val LINK = "https://view.shoppinglive.naver.com/replays/$REPLAY"
    }
}
