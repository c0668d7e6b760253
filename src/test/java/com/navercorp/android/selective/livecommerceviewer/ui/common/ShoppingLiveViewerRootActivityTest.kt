package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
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
        ViewerTestServer.start()
        // The SDK reads the host app's version name, which the test manifest does not set.
        shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).versionName = "1.0"
        forgetInit()
        wifiWasOn = wifiOnField.getBoolean(null)
        ShoppingLiveViewerSdkManager.init(application, false, TestConfigs())
        ViewerRoutes.addVideo(7, "https://view.shoppinglive.naver.com/replays/7", "END")
        ViewerRoutes.addVideo(123, "https://view.shoppinglive.naver.com/lives/123", "ONAIR")
        ViewerRoutes.addVideo(9, "https://view.shoppinglive.naver.com/shortclips/9", "OPENED")
    }

    @After
    fun tearDown() {
        ViewerTestServer.stop()
        wifiOnField.setBoolean(null, wifiWasOn)
        restoreInit()
    }

    /** The SDK's process-wide init state: taken away for the test (a new process) and put back after it. */
    private val applicationField = ShoppingLiveViewerSdkManager::class.java.getDeclaredField("application").apply { isAccessible = true }
    private val configsField = ShoppingLiveViewerSdkConfigsManager::class.java.getDeclaredField("configs").apply { isAccessible = true }
    private var initBefore: Pair<Any?, Any?> = null to null

    private fun forgetInit() {
        initBefore = applicationField.get(null) to configsField.get(ShoppingLiveViewerSdkConfigsManager)
        applicationField.set(null, null)
        configsField.set(ShoppingLiveViewerSdkConfigsManager, null)
    }

    private fun restoreInit() {
        applicationField.set(null, initBefore.first)
        configsField.set(ShoppingLiveViewerSdkConfigsManager, initBefore.second)
    }

    /** The network helper's Wi-Fi flag, put back as it was after each test. */
    private val wifiOnField = NetworkCallbackHelper::class.java.getDeclaredField("wifiOn").apply { isAccessible = true }
    private var wifiWasOn = false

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

        // The replay before the live and the clip after it.
        waitUntil { viewPager.adapter?.itemCount == 3 }
        assertEquals(setOf("v2/video-pager/123"), pagerRequests().toSet())
        assertEquals(1, viewPager.currentItem)
        assertEquals(123L, pager.currentFragment?.requestInfo?.viewerId)
        // The pages beside it are built as a replay and a clip.
        waitUntil { pages(pager).keys.containsAll(listOf(7L, 9L)) }
        assertTrue(pages(pager).getValue(7L).isReplay && pages(pager).getValue(9L).isShortClip)

        // Paging on to the clip, the last one: the pager asks again around the clip.
        viewPager.setCurrentItem(2, false)
        waitUntil { "v2/video-pager/9" in pagerRequests() }
        assertEquals(9L, pager.currentFragment?.requestInfo?.viewerId)
        waitUntil { viewPager.adapter?.itemCount == 2 }
        assertEquals(1, viewPager.currentItem)

        // Back to the live, then on to the replay, the first one: the pager asks again around the replay.
        viewPager.setCurrentItem(0, false)
        waitUntil { pager.currentFragment?.requestInfo?.viewerId == 123L && viewPager.adapter?.itemCount == 3 }
        viewPager.setCurrentItem(0, false)
        waitUntil { "v2/video-pager/7" in pagerRequests() }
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

    /** Lets the main looper run, its clock going on (the pager checks a swipe after a delay), until [condition]. */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    /**
     * The device is on Wi-Fi: the system tells the viewer's network helper through the callback the helper registered,
     * on the connectivity manager it took when first used (an earlier test's, or none if it was first used before the
     * SDK had an application: its Wi-Fi flag is then set as that callback sets it).
     */
    private fun bringWifiUp() {
        val helper = NetworkCallbackHelper::class.java
        val network = ShadowNetwork.newInstance(1)
        (helper.getDeclaredField("connectivityManager").apply { isAccessible = true }.get(NetworkCallbackHelper) as ConnectivityManager?)
            ?.let { connectivityManager ->
                val capabilities = ShadowNetworkCapabilities.newInstance()
                shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                shadowOf(connectivityManager).setNetworkCapabilities(network, capabilities)
            }
        wifiOnField.setBoolean(null, true)
        val callback = helper.getDeclaredMethod("getNetworkCallback").apply { isAccessible = true }
            .invoke(NetworkCallbackHelper) as ConnectivityManager.NetworkCallback
        callback.onAvailable(network)
    }

    private class TestConfigs : ShoppingLiveViewerSdkConfigs() {
        override fun getServiceAppName(): String = "test"
        override fun getServiceAppLcsName(): String = "test"
        override fun getTr(): String = "test"
        override fun getNaverLoginCookie(): String = ""
        override fun getUserId(): String = ""
        override fun loginNaver(fragment: Fragment) = Unit
        override fun getWebBrowserCookie(domain: String, name: String): String? = null
        override fun isNaverLoggedIn(): Boolean = false
    }
}
