package com.navercorp.android.selective.ui.webview

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.navigateInWebView
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.tools.configuration.ConfigManager
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import com.navercorp.android.selective.viewer.SelectiveWebViewLoginActivity
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.ui.activity.NidModalViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.LoginRoutes
import stubs.server.StandInServer

/**
 * In-app web page branches beside SelectiveWebViewFragmentTest (page load, naverappapi.openShoppingLive, close scheme):
 * a link to the viewer's content opens the viewer, a login link goes through the viewer package's login activity and
 * the login SDK, and closing a page leaves the seller signed in.
 */
class WebPageJsBridgeTest : AppShellTest() {

    @Before
    fun setUp() {
        signIn("webber01")
        channel()
    }

    private fun nextStarted(activity: Activity, type: Class<out Activity>): Intent =
        generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component?.className == type.name }

    @Test
    fun aViewerLinkOpensTheViewerAndALoginLinkSignsInThroughTheSdk() {
        val home = AppTestHost.startAtHome()
        val page = "$server/event/1"
        SelectiveWebViewActivity.start(home, page)
        val web = Robolectric.buildActivity(SelectiveWebViewActivity::class.java, nextStarted(home, SelectiveWebViewActivity::class.java)).setup()
        val webView = AppTestHost.webView(web.get())
        assertEquals(page, shadowOf(webView).lastLoadedUrl)

        // A link to the viewer's content opens the viewer instead of leaving the page.
        navigateInWebView(webView, "https://view.shoppinglive.naver.com/replays/2002")
        assertEquals("https://view.shoppinglive.naver.com/replays/2002", nextStartedViewerUrl(web.get()))
        assertEquals(page, shadowOf(webView).lastLoadedUrl)

        // A link to the login page asks the app for a login: the login activity and the SDK's login screen.
        navigateInWebView(webView, "$server/nidlogin.login?url=${page}")
        val ask = shadowOf(web.get()).nextStartedActivityForResult
        assertEquals(SelectiveWebViewLoginActivity::class.java.name, ask.intent.component?.className)
        val loginActivity = Robolectric.buildActivity(SelectiveWebViewLoginActivity::class.java, ask.intent).setup()
        val sdk = AppTestHost.nextStartedForResult(loginActivity.get(), NidModalViewActivity::class.java)
        LoginRoutes.addAccount("viewer01", "pw-1234")
        val sdkScreen = Robolectric.buildActivity(NidModalViewActivity::class.java, sdk.intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The SDK lists the stored ID first; its header's menu leads to the ID and password form.
        sdkScreen.get().findViewById<View>(com.navercorp.nid.login.R.id.Z4).performClick()
        AppTestHost.enterLogin(sdkScreen.get(), "viewer01", "pw-1234")
        waitUntil { sdkScreen.get().isFinishing }
        shadowOf(loginActivity.get()).receiveResult(sdk.intent, shadowOf(sdkScreen.get()).resultCode, shadowOf(sdkScreen.get()).resultIntent)

        // Signed in with the page's account: the login activity hands the result back to the page's screen.
        assertTrue(loginActivity.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity.get()).resultCode)
        assertTrue(NidLoginManager.isLoggedIn())
        assertEquals("viewer01", LoginManager.getLoggedInId())
        web.pause().stop().destroy()
    }

    /** The viewer root activity the context started, and the url it opens. */
    private fun nextStartedViewerUrl(activity: Activity): String {
        val viewer = nextStarted(activity, ShoppingLiveViewerRootActivity::class.java)
        return viewer.getParcelableExtra<ShoppingLiveViewerRequestInfo>("liveViewerRequestInfo")!!.url
    }

    @Test
    fun closingAPageKeepsTheSellerSignedIn() {
        val home = AppTestHost.startAtHome()
        val token = StandInServer.store["live:token"]

        // A page of home (the view model's url event opens the in-app web view), then back.
        home.openWebView("$server/notice/3")
        waitUntil { destination(home) == R.id.webViewFragment }
        home.onBackPressedDispatcher.onBackPressed()
        waitUntil { destination(home) == R.id.bridgeFragment }
        AppTestHost.settle()

        assertTrue(NidLoginManager.isLoggedIn())
        assertTrue(LoginManager.isLoggedIn())
        assertEquals(token, StandInServer.store["live:token"])
        assertEquals(token, ConfigManager.getLiveToken())
        assertFalse(StandInServer.received.any { it.method == "DELETE" })
    }
}
