package com.navercorp.android.selective.livecommerceviewer.ui.replay

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerRollingView
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer
import stubs.server.ViewerRoutes

/**
 * Watching a replay opened on its link from an app page: the viewer asks the init configuration, its player takes the
 * replay's stream from its info, and the card benefit its seller set shows in the rolling banner once the banner's
 * sources (info, extras, benefit) have answered.
 */
class ShoppingLiveViewerReplayTest : AppShellTest() {

    @Before
    fun setUp() {
        signIn("viewer01")
        channel()
        ViewerRoutes.install()
        PlayerFeaturesRoutes.install()
    }

    @After
    fun closeTheViewer() {
        ViewerTestServer.closeViewer()
    }

    @Test
    fun aReplayPlaysItsStreamAndShowsItsCardBenefitBanner() {
        val playback = ViewerTestServer.playbackOf(server, REPLAY, durationMs = 60_000, live = false)
        ViewerRoutes.addVideo(REPLAY, LINK, "END", "Last week's sale", playback)
        ViewerRoutes.addBanner("v1/broadcast/$REPLAY", "benefit-banner", """{"exposureText":"Card 10% off","exposureSubText":"Today only"}""")

        val page = ViewerTestServer.openFromAppPage(server, LINK, REPLAY)
        val root = page.requireView() as ViewGroup

        // The viewer's first page asks the init configuration, a replay's as a live's.
        waitUntil { StandInServer.received.any { it.path.endsWith("v5/configurations/init-config") } }
        val player = root.descendants.filterIsInstance<PrismPlayerView>().single()
        waitUntil { player.uiContext.player?.source != null }
        assertEquals(playback, player.uiContext.player!!.source!!.url)
        // The banner's view is made once the banner is known, and shows as it comes in.
        waitUntil {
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
