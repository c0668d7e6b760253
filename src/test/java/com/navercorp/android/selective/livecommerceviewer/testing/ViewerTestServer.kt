package com.navercorp.android.selective.livecommerceviewer.testing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerNaverUiConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveCustomConfigResult
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.ui.webview.JavascriptBridge
import com.navercorp.android.selective.ui.webview.SelectiveWebViewActivity
import com.navercorp.nid.login.callback.LogoutEventCallback
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.naver.prismplayer.wavOf
import stubs.server.LoginRoutes
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer
import stubs.server.ViewerRoutes
import java.time.Duration

/** The viewer's API hosts pointed at the stand-in server for one test, and a wait that lets the main looper run. */
object ViewerTestServer {
    fun start() {
        ShoppingLiveViewerUrl.serverOverride = StandInServer.start()
        ViewerRoutes.install()
        // The session the host's login cookie names, as the sign-in server keeps it.
        LoginRoutes.map(LoginRoutes.SESSIONS)["viewer-session"] = "viewer"
        // The sandbox client may have been built for another server: built again, as on a phase change.
        ShoppingLiveViewerSandBoxRetrofit.clearRetrofit()
    }

    fun stop() {
        ShoppingLiveViewerUrl.serverOverride = null
        ShoppingLiveViewerSandBoxRetrofit.clearRetrofit()
        StandInServer.stop()
    }

    /**
     * [start], on Wi-Fi, with the SDK set up as the naver app sets it: the host app's version name, its SDK configs and
     * the naver app's UI configs with the custom config [customConfigJson] (as the init configuration sets it).
     */
    fun startOnWifiWithNaverUiConfigs(application: Application, configs: ShoppingLiveViewerSdkConfigs, customConfigJson: String) {
        start()
        NetworkCallbackHelper::class.java.getDeclaredField("wifiOn").apply { isAccessible = true }.setBoolean(null, true)
        shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).versionName = "1.0"
        ShoppingLiveViewerSdkConfigsManager.init(application, configs)
        ShoppingLiveViewerSdkUiConfigsManager.init(ShoppingLiveViewerNaverUiConfigs())
        ShoppingLiveViewerSdkUiConfigsManager.setCustomConfigResult(
            Gson().fromJson(customConfigJson, ShoppingLiveCustomConfigResult::class.java)
        )
    }

    /** Undoes [startOnWifiWithNaverUiConfigs]: the SDK's configs back as a test without them finds them, Wi-Fi off. */
    fun stopAndResetSdkConfigs() {
        ShoppingLiveViewerSdkUiConfigsManager.init(null)
        ShoppingLiveViewerSdkConfigsManager.reset()
        stop()
        NetworkCallbackHelper::class.java.getDeclaredField("wifiOn").apply { isAccessible = true }.setBoolean(null, false)
    }

    /** The SDK's process-wide init state: taken away for the test (a new process) and put back after it. */
    private val applicationField = ShoppingLiveViewerSdkManager::class.java.getDeclaredField("application").apply { isAccessible = true }
    private val configsField = ShoppingLiveViewerSdkConfigsManager::class.java.getDeclaredField("configs").apply { isAccessible = true }
    private var initBefore: Pair<Any?, Any?> = null to null

    /** The network helper's Wi-Fi flag, put back as it was after each test. */
    private val wifiOnField = NetworkCallbackHelper::class.java.getDeclaredField("wifiOn").apply { isAccessible = true }
    private var wifiWasOn = false

    /**
     * [start] for a viewer in a new process: the host app's version name (which init reads and the test manifest does
     * not set), the SDK not initialized; its init state and the Wi-Fi flag are kept for [stopAndRestoreProcess].
     */
    fun startAsANewProcess(application: Application) {
        start()
        shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).versionName = "1.0"
        initBefore = applicationField.get(null) to configsField.get(ShoppingLiveViewerSdkConfigsManager)
        applicationField.set(null, null)
        configsField.set(ShoppingLiveViewerSdkConfigsManager, null)
        wifiWasOn = wifiOnField.getBoolean(null)
    }

    /** Undoes [startAsANewProcess]: [stop], the Wi-Fi flag and the SDK's init state put back as they were. */
    fun stopAndRestoreProcess() {
        // The viewer [openViewer] opened is closed (its socket stops asking).
        viewer?.pause()?.stop()?.destroy()
        viewer = null
        stop()
        wifiOnField.setBoolean(null, wifiWasOn)
        applicationField.set(null, initBefore.first)
        configsField.set(ShoppingLiveViewerSdkConfigsManager, initBefore.second)
    }

    /**
     * The device is on Wi-Fi: the system tells the viewer's network helper through the callback the helper registered,
     * on the connectivity manager it took when first used (an earlier test's, or none if it was first used before the
     * SDK had an application: its Wi-Fi flag is then set as that callback sets it).
     */
    fun bringWifiUp() {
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

    private var viewer: ActivityController<ShoppingLiveViewerRootActivity>? = null

    /**
     * After [startAsANewProcess]: the SDK set up with the host app's [configs] and the full viewer opened on [link] as the
     * app opens it; waits for the page of video [id] (its view models' owner, which load the video from the stand-in).
     */
    fun openViewer(application: Application, configs: ShoppingLiveViewerSdkConfigs, link: String, id: Long): Fragment {
        ShoppingLiveViewerSdkManager.init(application, false, configs)
        val requestInfo = ShoppingLiveViewerRequestInfo(link)
        // The SDK's start of the full viewer hands the viewer's request info (and phase) to the SDK before the activity.
        ShoppingLiveViewerSdkManager.initExtra(requestInfo, application)
        val intent = Intent(application, ShoppingLiveViewerRootActivity::class.java)
            .putExtra("liveViewerRequestInfo", requestInfo)
        val controller = Robolectric.buildActivity(ShoppingLiveViewerRootActivity::class.java, intent).create().also { viewer = it }
        return pageOf(controller, id)
    }

    /**
     * The viewer as the app opens it (in an AppShellTest, the seller or viewer signed in as the test wants): from the home
     * screen, an app page's script hands the app's bridge (naverappapi.openShoppingLive) the [link]; the viewer it starts
     * is opened, and its page of video [id] waited for. [closeViewer] closes it.
     */
    fun openFromAppPage(server: String, link: String, id: Long): Fragment {
        val home = AppTestHost.startAtHome()
        SelectiveWebViewActivity.start(home, "$server/event/1")
        val web = Robolectric.buildActivity(SelectiveWebViewActivity::class.java, nextStarted(home, SelectiveWebViewActivity::class.java)).setup()
        val bridge = shadowOf(AppTestHost.webView(web.get())).getJavascriptInterface(JavascriptBridge.INTERFACE_NAME) as JavascriptBridge
        bridge.openShoppingLive(link)
        val controller = Robolectric.buildActivity(ShoppingLiveViewerRootActivity::class.java, nextStarted(web.get(), ShoppingLiveViewerRootActivity::class.java))
            .create().also { viewer = it }
        return pageOf(controller, id)
    }

    /** The created viewer [controller] on Wi-Fi, shown; waits for its page of video [id] and returns it. */
    private fun pageOf(controller: ActivityController<ShoppingLiveViewerRootActivity>, id: Long): Fragment {
        bringWifiUp()
        val activity = controller.start().postCreate(null).resume().visible().get()
        val pager = activity.supportFragmentManager.findFragmentById(R.id.o8) as ShoppingLiveViewerPagerFragment
        waitUntil(Duration.ofMillis(100)) { pager.currentFragment?.requestInfo?.viewerId == id }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return pager.currentFragment!!
    }

    /**
     * The viewer on [page] logs out in the app (the app's logout): the viewer loads the video again, for a viewer not
     * logged in; returns the reloaded page once it is resumed.
     */
    fun logOutAndReload(page: Fragment): Fragment {
        val viewer = page.requireActivity()
        var loggedOut = false
        LoginManager.logoutFromContext(viewer, object : LogoutEventCallback {
            override fun onLogoutStart() = Unit
            override fun onLogoutResult(isSuccess: Boolean) { loggedOut = isSuccess }
        })
        fun reloadedPage() = (viewer.supportFragmentManager.findFragmentById(R.id.o8) as ShoppingLiveViewerPagerFragment?)?.currentFragment
        AppTestHost.waitUntil { loggedOut && reloadedPage().let { it != null && it !== page && it.isResumed } }
        return reloadedPage()!!
    }

    /** Closes the viewer [openFromAppPage] opened. */
    fun closeViewer() {
        viewer?.let { runCatching { it.pause().stop().destroy() } }
        viewer = null
    }

    private fun nextStarted(activity: Activity, type: Class<out Activity>): Intent =
        generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component?.className == type.name }

    /**
     * A video's playback on the stand-in at [server]: an audio track of [durationMs] ms under the player's media route,
     * with a live stream's meta, or a replay's ([live] false).
     */
    fun playbackOf(server: String?, id: Long, durationMs: Int = 600_000, live: Boolean = true): String {
        PlayerFeaturesRoutes.putMedia("/media/$id.wav", wavOf(durationMs = durationMs))
        val meta = if (live) """"meta":{"liveId":"$id","streamSeq":1},"live":{"status":"STARTED"}""" else """"meta":{"liveId":"$id"}"""
        return """{$meta,"media":[{"mediaId":"$id","protocol":"PD","path":"$server/media/$id.wav","encodingTrack":""" +
            """[{"encodingTrackId":"audio","path":"$server/media/$id.wav","audioOnly":true,"audioBitRate":128000}]}]}"""
    }

    /**
     * Lets the main looper run until [condition], for up to 30 s (a loaded machine opens the viewer slowly); with [step],
     * its clock goes on by that much each time (for code that posts with a delay).
     */
    fun waitUntil(step: Duration? = null, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            if (step == null) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    /**
     * In an AppShellTest: the viewer viewer01 signed in, the seller's channel on the live API, and the viewer's and the
     * player's routes on the stand-in.
     */
    fun signInWithChannelAndRoutes() {
        AppTestHost.signIn("viewer01")
        AppTestHost.channel()
        ViewerRoutes.install()
        PlayerFeaturesRoutes.install()
    }

    /** The fragments of [manager], each followed by those of its child manager, all the way down. */
    fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Lets the main looper's clock go past the click throttle, then clicks [view]. */
    fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The SDK configs a host app gives the viewer in a test. */
object ViewerTestSdkConfigs {
    /** A host app named "test" whose viewer is logged in with a naver account while [isLoggedIn] says so. */
    fun hostAppConfigs(isLoggedIn: () -> Boolean): ShoppingLiveViewerSdkConfigs = object : ShoppingLiveViewerSdkConfigs() {
        override fun getServiceAppName(): String = "test"
        override fun getServiceAppLcsName(): String = "test"
        override fun getTr(): String = "test"
        override fun getNaverLoginCookie(): String = if (isLoggedIn()) "NID_AUT=viewer; NID_SES=viewer-session" else ""
        override fun getUserId(): String = if (isLoggedIn()) "viewer" else ""
        override fun loginNaver(fragment: Fragment) = Unit
        override fun getWebBrowserCookie(domain: String, name: String): String? = null
        override fun isNaverLoggedIn(): Boolean = isLoggedIn()
    }
}
