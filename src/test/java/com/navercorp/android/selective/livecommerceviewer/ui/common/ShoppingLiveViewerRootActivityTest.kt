package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.app.Application
import android.content.Intent
import android.view.ViewGroup
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.bringWifiUp
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.Duration
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes

/**
 * The full-screen viewer opened on a link: the root activity puts the pager on the screen, the pager asks the server
 * for the videos around the link and pages to them; paging to the last one asks again around it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerRootActivityTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The SDK reads the host app's version name, which the test manifest does not set.
        ViewerTestServer.startAsANewProcess(application)
        ShoppingLiveViewerSdkManager.init(application, false, ViewerTestSdkConfigs.hostAppConfigs { false })
        ViewerRoutes.addVideo(7, "https://view.shoppinglive.naver.com/replays/7", "END")
        ViewerRoutes.addVideo(123, "https://view.shoppinglive.naver.com/lives/123", "ONAIR")
        ViewerRoutes.addVideo(9, "https://view.shoppinglive.naver.com/shortclips/9", "OPENED")
    }

    @After
    fun tearDown() {
        ViewerTestServer.stopAndRestoreProcess()
    }

    private fun pagerRequests(): List<String> =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).map { it["path"] as String }
            .filter { it.startsWith("v2/video-pager/") }

    @Test
    fun opensOnALinkAndPagesBetweenALiveAClipAndAReplay() {
        val intent = Intent(application, ShoppingLiveViewerRootActivity::class.java)
            .putExtra("liveViewerRequestInfo", ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/lives/123"))

        val controller = Robolectric.buildActivity(ShoppingLiveViewerRootActivity::class.java, intent).create()
        // The device is on Wi-Fi: the network callback the viewer registered on creation hears of it.
        bringWifiUp()
        val activity = controller.start().postCreate(null).resume().visible().get()
        val pager = activity.supportFragmentManager.findFragmentById(R.id.o8) as ShoppingLiveViewerPagerFragment
        // The pager's own ViewPager2 (a child of its drawer layout; the drawers hold other views under the same id).
        val viewPager = (pager.requireView() as ViewGroup).children.filterIsInstance<ViewPager2>().single()

        // The replay before the live and the clip after it (each wait lets the main looper's clock go on: the pager
        // checks a swipe after a delay).
        waitUntil(Duration.ofMillis(100)) { viewPager.adapter?.itemCount == 3 }
        assertEquals(setOf("v2/video-pager/123"), pagerRequests().toSet())
        assertEquals(1, viewPager.currentItem)
        assertEquals(123L, pager.currentFragment?.requestInfo?.viewerId)
        // The pages beside it are built as a replay and a clip.
        waitUntil(Duration.ofMillis(100)) { pages(pager).keys.containsAll(listOf(7L, 9L)) }
        assertTrue(pages(pager).getValue(7L).isReplay && pages(pager).getValue(9L).isShortClip)

        // Paging on to the clip, the last one: the pager asks again around the clip.
        viewPager.setCurrentItem(2, false)
        waitUntil(Duration.ofMillis(100)) { "v2/video-pager/9" in pagerRequests() }
        assertEquals(9L, pager.currentFragment?.requestInfo?.viewerId)
        waitUntil(Duration.ofMillis(100)) { viewPager.adapter?.itemCount == 2 }
        assertEquals(1, viewPager.currentItem)

        // Back to the live, then on to the replay, the first one: the pager asks again around the replay.
        viewPager.setCurrentItem(0, false)
        waitUntil(Duration.ofMillis(100)) { pager.currentFragment?.requestInfo?.viewerId == 123L && viewPager.adapter?.itemCount == 3 }
        viewPager.setCurrentItem(0, false)
        waitUntil(Duration.ofMillis(100)) { "v2/video-pager/7" in pagerRequests() }
        assertEquals(7L, pager.currentFragment?.requestInfo?.viewerId)
        assertTrue(pager.currentFragment!!.requestInfo!!.isReplay)
    }

    @Test
    fun withoutALinkTheViewerClosesAtOnce() {
        val activity = Robolectric.buildActivity(
            ShoppingLiveViewerRootActivity::class.java, Intent(application, ShoppingLiveViewerRootActivity::class.java)
        ).create().get()

        assertTrue(activity.isFinishing)
        assertEquals(null, activity.supportFragmentManager.findFragmentById(R.id.o8))
    }

    /** The pager's pages by viewer id: the request info of each. */
    private fun pages(pager: ShoppingLiveViewerPagerFragment): Map<Long, ShoppingLiveViewerRequestInfo> =
        pager.childFragmentManager.fragments.filterIsInstance<ShoppingLiveViewerFragment>()
            .mapNotNull { it.requestInfo }.associateBy { it.viewerId }
}
