package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerRollingView
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveRollingBannerViewModel
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.signIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * Rolling banners on a live opened from an app page: once every banner source has answered, the banner controller
 * shows the live's banners unfolded (an encore live on air with a card benefit: two banners); unfolded, they roll once
 * to the last one and stop there, and the banner folds by itself (auto-fold) shortly after (a single banner too);
 * folded, they roll round and round, and a tap on the folded banner unfolds it again. A viewer who touches the
 * unfolded banner keeps it unfolded.
 */
class ShoppingLiveViewerRollingBannerViewControllerTest : AppShellTest() {

    private lateinit var page: Fragment
    private lateinit var bannerViewModel: ShoppingLiveViewerLiveRollingBannerViewModel
    private lateinit var rollingView: ShoppingLiveViewerRollingView

    @Before
    fun setUp() {
        signIn("viewer01")
        channel()
        ViewerRoutes.install()
        // an encore live on air
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR", info = """{"encore":true}""")
    }

    /**
     * The viewer opens the live (with a card benefit, whose banner the live's page asks the server for, or none), whose
     * page shows the banner controller once every banner source has answered.
     */
    private fun openLive(withCardBenefit: Boolean) {
        if (withCardBenefit) {
            ViewerRoutes.addBanner("v1/broadcast/$LIVE_ID", "benefit-banner", """{"exposureText":"Card 10% off","exposureSubText":"Today only"}""")
        }
        page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        bannerViewModel = ViewModelProvider(page)[ShoppingLiveViewerLiveRollingBannerViewModel::class.java]
        // The banner's view is made (its stub inflated) once the banner is known.
        waitUntil { bannerViewModel.bannerInfo.value != null && page.requireActivity().findViewById<View>(R.id.ql) != null }
        rollingView = page.requireActivity().findViewById(R.id.ql)
    }

    @After
    fun closeTheViewer() {
        ViewerTestServer.closeViewer()
    }

    private fun advance(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    @Test
    fun unfoldedBannersRollOnceToTheLastAndFoldByThemselves() {
        openLive(withCardBenefit = true)
        val info = bannerViewModel.bannerInfo.value!!
        assertEquals(
            listOf(ShoppingLiveViewerRollingBannerType.Encore::class, ShoppingLiveViewerRollingBannerType.CardBenefit::class),
            info.bannerList.map { it::class }
        )
        assertFalse(info.isFolded)
        assertEquals(1, rollingView.childCount)
        assertEquals(0, bannerViewModel.currentIndex)
        // the close button shows while the banner is unfolded
        val close = (rollingView.parent as View).findViewById<View>(R.id.m5)
        assertEquals(View.VISIBLE, close.visibility)
        saveScreen(page.requireActivity(), "viewer_rolling_banner_unfolded")
        // the encore banner reads
        val encore = rollingView.getChildAt(0).findViewById<TextView>(R.id.xj)
        assertTrue(encore.isShown && encore.width > 0)

        // the first interval: the last banner is shown and the rolling stops there
        advance(4_100)
        assertEquals(1, bannerViewModel.currentIndex)
        assertFalse(bannerViewModel.foldState.value)

        // the auto-fold wait (3.8 s) and the unfolded banner's exit animation: folded
        advance(4_500)
        assertTrue(bannerViewModel.foldState.value)
        assertTrue(bannerViewModel.bannerInfo.value!!.isFolded)
        assertEquals(1, rollingView.childCount)
        assertTrue(close.visibility != View.VISIBLE)
        saveScreen(page.requireActivity(), "viewer_rolling_banner_folded")
    }

    @Test
    fun aTapOnTheFoldedBannerUnfoldsIt() {
        openLive(withCardBenefit = true)
        advance(4_100)
        advance(4_500)
        assertTrue(bannerViewModel.foldState.value)

        // folded banners roll round: after the last comes the first again
        val folded = bannerViewModel.currentIndex
        advance(4_000)
        assertEquals((folded + 1) % 2, bannerViewModel.currentIndex)

        rollingView.performClick()
        advance(1_000)
        assertFalse(bannerViewModel.foldState.value)
        assertFalse(bannerViewModel.bannerInfo.value!!.isFolded)
    }

    @Test
    fun theCardBenefitBannerShowsItsTitleInTheTitleView() {
        openLive(withCardBenefit = true)
        advance(4_100)
        // the title goes in the view the other banners and the dialogs title (Hj), the period in wj
        val card = rollingView.getChildAt(rollingView.childCount - 1)
        assertEquals("Today only", card.findViewById<TextView>(R.id.wj).text.toString())
    }

    @Test
    fun aSingleBannerFoldsByItself() {
        openLive(withCardBenefit = false)
        assertEquals(listOf(ShoppingLiveViewerRollingBannerType.Encore), bannerViewModel.bannerInfo.value!!.bannerList)

        assertFalse(bannerViewModel.foldState.value)
        // the auto-fold wait (3.8 s) and the exit animation
        advance(4_500)
        assertTrue(bannerViewModel.foldState.value)
    }

    @Test
    fun aTouchOnTheUnfoldedBannerKeepsItUnfolded() {
        openLive(withCardBenefit = true)

        // the viewer touches the banner while it rolls: it stays unfolded on the last banner
        rollingView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        advance(4_100)
        assertEquals(1, bannerViewModel.currentIndex)
        advance(10_000)
        assertFalse(bannerViewModel.foldState.value)
    }

    private companion object {
        const val LIVE_ID = 1L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
    }
}
