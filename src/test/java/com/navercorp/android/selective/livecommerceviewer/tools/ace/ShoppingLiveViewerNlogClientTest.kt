package com.navercorp.android.selective.livecommerceviewer.tools.ace

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.bringWifiUp
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerContentsViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import com.navercorp.ntracker.ntrackersdk.NTrackerLoggingOption
import com.navercorp.ntracker.ntrackersdk.NTrackerPhase
import com.navercorp.ntracker.ntrackersdk.TrackerFacade
import com.navercorp.ntracker.ntrackersdk.network.Transport
import com.navercorp.ntracker.ntrackersdk.network.DefaultTransport
import com.navercorp.ntracker.ntrackersdk.network.HttpRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.StandInServer
import stubs.server.ViewerRoutes
import java.net.URL
import java.time.Duration

/**
 * The viewer's ACE (nlog) reports, sent through the host app's tracker: starting the viewer sends the execution
 * click, the live page shown sends its page view, a tap on the like button sends its click with the page's params.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerNlogClientTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ViewerTestServer.startAsANewProcess(application)
        LoggingRoutes.install()
        // The host app's tracker, as the app starts it: its collector domain (the manifest's meta-data) is the
        // stand-in server, which has no TLS: the tracker's own transport hook sends over plain HTTP.
        val url = StandInServer.start()
        shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).applicationInfo.metaData =
            Bundle().apply {
                putString("com.navercorp.ntracker.collector_domain", URL(url).authority)
                putInt("com.google.android.gms.version", 12451000)
            }
        // The tracker is built once per process: its transport sends to the server running now.
        val transport = object : Transport {
            override fun execute(request: HttpRequest) = DefaultTransport().execute(
                HttpRequest(request.url.replaceFirst(Regex("^https://[^/]+"), StandInServer.start()), "", request.headers, request.content)
            )
        }
        TrackerFacade.initialize(
            application, "selective-app", "naver", "shopping", NTrackerPhase.RELEASE,
            setOf(NTrackerLoggingOption.DISABLE_ADID), transport
        )
        ShoppingLiveViewerSdkManager.init(application, false, ViewerTestSdkConfigs.hostAppConfigs { true })
        ViewerRoutes.addVideo(LIVE_ID, LIVE_URL, "ONAIR")
    }

    @After
    fun tearDown() {
        ViewerTestServer.stopAndRestoreProcess()
    }

    /** The viewer's events (app id shoppingliveappviewer) the collector has received. */
    private fun viewerEvents(): List<JSONObject> = LoggingRoutes.list<JSONObject>(LoggingRoutes.NTRACKER_EVENTS)
        .filter { it.getJSONObject("env").getString("app_id") == "shoppingliveappviewer" }
        .map { it.getJSONArray("evts").getJSONObject(0) }

    private fun clickEvent(area: String): JSONObject? = viewerEvents().firstOrNull { it.optString("click_area") == area }

    @Test
    fun startingTheViewerShowingTheLiveAndALikeAreReportedToTheCollector() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ShoppingLiveViewerSdkManager.startFullTypeViewer(host, LIVE_URL, null, null, null)

        // The execution click: the viewer was started.
        waitUntil { clickEvent("vwbasic.exe") != null }
        val exe = clickEvent("vwbasic.exe")!!
        assertEquals("click", exe.getString("type"))
        assertEquals("liveviewer.android", exe.getString("click_nsc"))
        assertEquals("btn", exe.getJSONObject("shp").getJSONObject("area").getString("type"))
        val records = LoggingRoutes.list<JSONObject>(LoggingRoutes.NTRACKER_EVENTS)
        assertEquals("/nlog/sdk/v1/selective-app/event", records.first().getString("collector_path"))

        // The activity the viewer started, on the device's screen: its live page is selected.
        val intent = shadowOf(host).nextStartedActivity
        val controller = Robolectric.buildActivity(ShoppingLiveViewerRootActivity::class.java, intent).create()
        bringWifiUp()
        val activity = controller.start().postCreate(null).resume().visible().get()
        waitUntil(Duration.ofMillis(100)) { viewerEvents().any { it.getString("type") == "pageview" } }
        val pageView = viewerEvents().single { it.getString("type") == "pageview" }
        assertEquals(LIVE_URL, pageView.getString("page_url"))

        // A tap on the like button: its click goes with the page's params.
        val pager = activity.supportFragmentManager.findFragmentById(R.id.o8) as ShoppingLiveViewerPagerFragment
        // The live's user actions (the live layout's include; the portrait one holds the like button).
        val likeButton = { pager.currentFragment?.view?.findViewById<View>(R.id.A9)?.findViewById<View>(R.id.B9)?.findViewById<View>(R.id.Dl) }
        waitUntil(Duration.ofMillis(100)) { likeButton()?.hasOnClickListeners() == true }
        // The button takes taps half a second apart, counted from the device's start (here the clock starts at 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        likeButton()!!.performClick()
        waitUntil(Duration.ofMillis(100)) { clickEvent("vwreact.like") != null }
        val like = clickEvent("vwreact.like")!!
        assertEquals(LIVE_URL, like.getString("page_url"))
        assertEquals(pageView.getString("page_id"), like.getString("page_id"))
        assertEquals(pageView.getString("shp_pagekey"), like.getString("shp_pagekey"))
        val area = like.getJSONObject("shp").getJSONObject("area")
        assertEquals("like", area.getString("id"))
        // Where the button is on the screen, x/y.
        assertTrue(area.getString("pos").matches(Regex("\\d+/\\d+")))
    }

    @Test
    fun aSlotsClickCarriesTheTappedContentAButtonsDoesNot() {
        // A replay's contents drawer with a recommended live (a slot) and an exhibition of another one (a button).
        ViewerRoutes.answer(
            "GET", "v1/broadcast/91", 200,
            """{"id":91,"status":"END","title":"replay","categoryComponent":{"brandName":"brand",
               "categories":[{"id":"c1","name":"new","primary":true}]}}"""
        )
        ViewerRoutes.answer(
            "GET", "v2/components/broadcast/91/contents", 200,
            """{"components":[{"componentType":"RECOMMEND_BROADCAST_V2","label":[],"recommendBroadcasts":[
               {"broadcastId":$LIVE_ID,"status":"ONAIR","linkUrl":"$LIVE_URL","title":"live"}]},
               {"componentType":"EXHIBITION_V2","label":[],"exhibitionBroadcasts":[
               {"broadcastId":124,"status":"ONAIR","linkUrl":"https://view.shoppinglive.naver.com/lives/124","title":"exh"}]}]}"""
        )
        val store = ShoppingLiveViewerReplayDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/replays/91"))
        val replay = ShoppingLiveViewerReplayViewModel(store)
        val contents = ShoppingLiveViewerContentsViewModel(store)
        replay.onPageSelected(null)
        waitUntil { replay.liveStatus != null }
        contents.onDrawerSlide()
        waitUntil { contents.exhibitionClickItemsFlow.value.flatten().isNotEmpty() }

        val live = contents.broadcastClickItemsFlow.value.flatten().single()
        live.onClick!!(live, intArrayOf(10, 20))
        val exhibition = contents.exhibitionClickItemsFlow.value.flatten().single()
        exhibition.onClick!!(exhibition, intArrayOf(30, 40))

        waitUntil { clickEvent("explrlyr.live") != null && clickEvent("explrlyr.exh") != null }
        val slot = clickEvent("explrlyr.live")!!.getJSONObject("shp")
        assertEquals("10/20", slot.getJSONObject("area").getString("pos"))
        assertEquals("slot", slot.getJSONObject("area").getString("type"))
        val content = slot.getJSONObject("contents")
        assertEquals(listOf("event", "live", "$LIVE_ID"), listOf(content.getString("grp"), content.getString("type"), content.getString("id")))
        val button = clickEvent("explrlyr.exh")!!.getJSONObject("shp")
        assertEquals("30/40", button.getJSONObject("area").getString("pos"))
        assertFalse(button.has("contents"))
    }

    private companion object {
        const val LIVE_ID = 123L
        const val LIVE_URL = "https://view.shoppinglive.naver.com/lives/123"
    }
}
