/*
 * Drives the SDK's public entry points the way a host app does and checks what each one leaves
 * behind. That covers the managers' state after init, the activity that start launches and the
 * requests that bindProduct logs. It also covers a card viewer's player state and the string a
 * modal web view receives from sendShoppingLiveCommand. setUp gives each test a fresh process and
 * an Rx main scheduler bound to the current main looper, and tearDown undoes both. This keeps one
 * test's init or scheduler from carrying into the next.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.wavOf
import com.naver.prismplayer.ui.PrismPlayerView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerNaverUiConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.bringWifiUp
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.tools.ServerPhase
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveSolutionViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider.IShoppingLiveViewerModalCallback
import com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider.ShoppingLiveViewerModalWebViewProvider
import com.navercorp.android.selective.testing.AppTestHost
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.server.LoggingRoutes
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * The public entry points a host app calls (ShoppingLive): init, start, createCardViewer, bindProduct/unbindProduct
 * and sendShoppingLiveCommand, each through the SDK manager behind it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveTest {

    /**
     * Read on each access, so it returns the application Robolectric made for the running test.
     */
    private val application: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Minimal host configs: every name-like value is the given name, defaulting to "host", and the
     * host is never logged in. loginNaver does nothing. Being open with a name parameter lets a
     * test pass a second instance under another name.
     */
    private open class HostConfigs(private val name: String = "host") : ShoppingLiveViewerSdkConfigs() {
        override fun getServiceAppName(): String = name
        override fun getServiceAppLcsName(): String = name
        override fun getTr(): String = name
        override fun getNaverLoginCookie(): String = ""
        override fun getUserId(): String = ""
        override fun loginNaver(fragment: Fragment) = Unit
        override fun getWebBrowserCookie(domain: String, name: String): String? = null
        override fun isNaverLoggedIn(): Boolean = false
    }

    @Before
    fun setUp() {
        // RxAndroid keeps the main thread scheduler of the first test; each test binds it to its own main looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        // A host app has a version name, which init reads.
        ViewerTestServer.startAsANewProcess(application)
    }

    @After
    fun tearDown() {
        // Drops the handler set in setUp so the scheduler bound to this test's looper is not kept.
        RxAndroidPlugins.reset()
        ViewerTestServer.stopAndRestoreProcess()
    }

    /**
     * Turns each logged request into "METHOD path", e.g. "GET v1/shortclip/9/products", so a test
     * can check for a call with contains.
     */
    private fun requests(): List<String> =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).map { it["method"].toString() + " " + it["path"] }

    /**
     * Depth-first walk: the view itself, then each child's subtree in order. A view that is not a
     * ViewGroup yields only itself.
     */
    private fun View.descendants(): Sequence<View> =
        sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.descendants() } ?: emptySequence())

    @Test
    fun initSetsTheViewerUpOnceWithTheHostsConfigs() {
        val configs = HostConfigs()
        // isInstallPrism false keeps the player out; only the card viewer test installs it.
        ShoppingLive.init(application, configs, isInstallPrism = false)

        assertTrue(ShoppingLiveViewerSdkManager.isInitialized())
        assertSame(configs, ShoppingLiveViewerSdkConfigsManager.configs)
        assertEquals("host", ShoppingLiveViewerSdkConfigsManager.getServiceAppName())
        // No UI configs given: a host that is not a live-solution one gets the Naver UI configs.
        assertTrue(ShoppingLiveViewerSdkUiConfigsManager.uiConfigs is ShoppingLiveViewerNaverUiConfigs)

        // A second init keeps the first configs.
        ShoppingLive.init(application, HostConfigs("other"), isInstallPrism = false)
        // assertSame compares identity, so it proves the first instance is still held rather than
        // an equal one.
        assertSame(configs, ShoppingLiveViewerSdkConfigsManager.configs)
    }

    @Test
    fun startOpensTheFullViewerOnTheLink() {
        val url = "https://view.shoppinglive.naver.com/lives/123"
        // setup() takes the activity through create, start and resume so that it can start other
        // activities.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ShoppingLive.start(host, url, HostConfigs(), application = application)

        // nextStartedActivity takes the intent the host started; null here would mean start opened
        // nothing.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ShoppingLiveViewerRootActivity::class.java.name, started.component?.className)
        val requestInfo = started.getParcelableExtra<ShoppingLiveViewerRequestInfo>("liveViewerRequestInfo")!!
        assertEquals(url, requestInfo.url)
        // The viewer id is the number after /lives/ in the link, here 123.
        assertEquals(123L, requestInfo.viewerId)
    }

    @Test
    fun startOnALinkWithoutAVideoOpensNothing() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A home link carries no video id, so start shows a toast instead of starting an activity.
        ShoppingLive.start(host, "https://view.shoppinglive.naver.com/home", HostConfigs(), application = application)

        assertNull(shadowOf(host).nextStartedActivity)
        assertTrue(ShadowToast.shownToastCount() > 0)
    }

    @Test
    fun theHostsPropertyTrackerGoesWithTheProductRequestAndADefaultOneWithout() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val withProperty = FrameLayout(activity)
        val withoutProperty = FrameLayout(activity)
        // The second argument is a JSON string of host properties; its trackers.tr value is
        // expected as the tr query of this clip's product request.
        ShoppingLive.bindProduct("https://view.shoppinglive.naver.com/shortclips/9", """{"trackers":{"tr":"hosttr"}}""", application, withProperty, HostConfigs())
        // An empty properties string leaves the product request with the default tracker.
        ShoppingLive.bindProduct("https://view.shoppinglive.naver.com/shortclips/8", "", application, withoutProperty, HostConfigs())
        bringWifiUp()
        // Both views are attached only after Wi-Fi is up, the same order the other bindProduct
        // test uses.
        activity.setContentView(FrameLayout(activity).apply { addView(withProperty); addView(withoutProperty) })

        // Reads the tr query of the clip's product request, after waiting for that request to be
        // logged.
        fun trackerOf(clipId: Int): Any? {
            waitUntil(Duration.ofMillis(100)) { productRequest(clipId) != null }
            return (productRequest(clipId)!!["query"] as Map<*, *>)["tr"]
        }
        assertEquals("hosttr", trackerOf(9))
        // No property: the default tracker of a viewer that is not external.
        assertEquals("sclim", trackerOf(8))
    }

    /**
     * Finds the first logged request for the clip's products path, or null while none has been
     * made.
     */
    private fun productRequest(clipId: Int): Map<String, Any?>? =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).firstOrNull { it["path"] == "v1/shortclip/$clipId/products" }

    @Test
    fun bindProductOnALinkThatIsNotAShoppingLiveOneBindsNothing() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        activity.setContentView(parent)

        // The link is not on the shopping live host, so bindProduct is expected to add no view and
        // send no request.
        ShoppingLive.bindProduct("https://example.com/shortclips/9", "", application, parent, HostConfigs())
        // Runs the main looper a second ahead so any work bindProduct posts has its chance to run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(0, parent.childCount)
        assertTrue(requests().isEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun createCardViewerMakesACardThatPlaysTheLiveWhenItsPageIsSelected() {
        // A host that plays videos installs the player.
        ShoppingLive.init(application, HostConfigs(), isInstallPrism = true)
        // start returns the server's base address, which the playback JSON below uses for its
        // media paths.
        val server = StandInServer.start()
        // The live's playback: its play info, with its stream (an audio track) on the stand-in server.
        PlayerFeaturesRoutes.install()
        // A 600 000 ms (ten minute) audio file served at the path the playback points to.
        PlayerFeaturesRoutes.putMedia("/media/123.wav", wavOf(durationMs = 600_000))
        // The player receives this exact JSON as its source url, which the equality check below
        // relies on.
        val playback = """{"meta":{"liveId":"123","streamSeq":1},"live":{"status":"STARTED"},"media":[{"mediaId":"123","protocol":"PD",""" +
            """"path":"$server/media/123.wav","encodingTrack":[{"encodingTrackId":"audio","path":"$server/media/123.wav","audioOnly":true}]}]}"""
        ViewerRoutes.addVideo(123, "https://view.shoppinglive.naver.com/lives/123", "ONAIR", playback = playback)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        bringWifiUp()

        val card = ShoppingLive.createCardViewer("https://view.shoppinglive.naver.com/lives/123", "https://image.example/123.jpg", isPreviewEnabled = true)
        // commitNow attaches the card synchronously, so requireView works right after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, card).commitNow()
        // Full exposure is set before the page is selected; the test makes both calls before
        // looking for the player.
        card.updateExposureRatio(1f)
        card.onPageSelected(true)
        // single() fails if the card holds no player view or more than one.
        val playerView = card.requireView().descendants().filterIsInstance<PrismPlayerView>().single()
        // The card's player takes the live's playback and starts on it.
        waitUntil(Duration.ofMillis(100)) { playerView.uiContext.player?.source != null }
        val player = playerView.uiContext.player!!
        assertEquals(playback, player.source?.url)
        // It fetches the stream and plays it (under Robolectric's clock it may already have played it through).
        waitUntil(Duration.ofMillis(100)) { player.state == PrismPlayer.State.PLAYING || player.state == PrismPlayer.State.FINISHED }
        assertTrue(StandInServer.received.any { it.path == "/media/123.wav" })
        // Saves the rendered screen under the given name; the NATIVE graphics mode on this test is
        // what makes the rendering real.
        AppTestHost.saveScreen(activity, "viewer_card_live")
    }

    @Test
    fun sendShoppingLiveCommandReachesTheOpenModalWebView() {
        ShoppingLive.init(application, HostConfigs(), isInstallPrism = false)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val received = mutableListOf<String>()
        // Collects each string the modal web view hands back. The modal is placed in the
        // activity's content container through its fragment manager.
        val callback = object : IShoppingLiveViewerModalCallback {
            override val viewerChildFragmentManager: FragmentManager = activity.supportFragmentManager
            override val fragmentLayoutId: Int = android.R.id.content
            override fun onReceiveDataFromWeb(json: String) {
                received += json
            }
        }
        ShoppingLiveViewerModalWebViewProvider(callback)
            .showModalWebView(ShoppingLiveViewerModalWebViewRequestInfo(url = "https://shopping.naver.com/cart"), activity)
        // Idling the main looper lets the fragment transaction and posted work finish, so the
        // modal is open before the command is sent.
        shadowOf(Looper.getMainLooper()).idle()

        ShoppingLive.sendShoppingLiveCommand("""{"command":"close"}""")
        shadowOf(Looper.getMainLooper()).idle()

        // The command arrives unchanged, as one string, and only once.
        assertEquals(listOf("""{"command":"close"}"""), received)
    }

    @Test
    fun bindProductShowsTheClipsProductsInTheHostsViewAndUnbindProductTakesThemAway() {
        val clipUrl = "https://view.shoppinglive.naver.com/shortclips/9"
        // Clip 9 gets one represent product, served at v1/shortclip/9/products.
        ViewerRoutes.addClipProducts(9, """[{"key":"p1","name":"Sneakers","price":59000,"represent":true,"productBridgeUrl":"https://shopping.naver.com/p1"}]""")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val parent = FrameLayout(activity)

        // As a host's list binds a row before it shows: bound first, on screen once the device is online.
        ShoppingLive.bindProduct(clipUrl, "", application, parent, HostConfigs())
        bringWifiUp()
        activity.setContentView(parent)
        // A child in the host's parent shows that the products view was added there.
        waitUntil(Duration.ofMillis(100)) { parent.childCount > 0 }
        assertTrue(requests().contains("GET v1/shortclip/9/products"))

        // unbindProduct clears the parent at once; no looper idle comes before the check.
        ShoppingLive.unbindProduct(clipUrl, parent)
        assertEquals(0, parent.childCount)
    }

    @Test
    fun theLiveSolutionsLivesLinkOnTheStagePhaseIsOnTheStageHost() {
        // Saves the current phase so the finally block can restore it, because later tests share
        // the URL singleton.
        val phase = ShoppingLiveViewerUrl.instance.getCurrentPhase()
        ShoppingLiveViewerUrl.instance.setCurrentPhase(ServerPhase.STAGE)
        try {
            // livesUrl is read after the phase change, so it follows the phase set on the viewer
            // URL instance.
            assertTrue(ShoppingLiveSolutionViewerUrl.instance.livesUrl.startsWith("https://stage-view."))
        } finally {
            ShoppingLiveViewerUrl.instance.setCurrentPhase(phase)
        }
    }
}
