package com.navercorp.android.selective.ui.splash

import android.app.Activity
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.R
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.ui.bridge.BridgeViewModel
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.clickText
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.enterLogin
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.start
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import com.navercorp.android.selective.ui.webview.SelectiveWebViewActivity
import stubs.server.AppRoutes
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.ui.activity.NidModalViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.LoginRoutes
import stubs.server.StandInServer

/** Signing in on the login screen with a login ID (the login SDK's screen, for a result), and its routes. */
class LoginFragmentTest : AppShellTest() {

    /** From the login screen: the login ID button, the SDK's screen filled in, its result handed back. */
    private fun signInOnTheLoginScreen(id: String): MainHomeActivity {
        // The password registered here must match the one typed into the SDK form below, or the
        // SDK screen would not finish.
        LoginRoutes.addAccount(id, "pw-1234")
        val activity = start()
        waitUntil { destination(activity) == R.id.loginFragment }

        clickText(activity, activity.getString(R.string.naver_login))
        // Robolectric does not launch started activities, so the SDK screen is built from the
        // intent the app started for a result and gets the same extras.
        val started = AppTestHost.nextStartedForResult(activity, NidModalViewActivity::class.java)
        val login = Robolectric.buildActivity(NidModalViewActivity::class.java, started.intent).setup()
        enterLogin(login.get(), id, "pw-1234")
        waitUntil { login.get().isFinishing }
        // The SDK activity is taken down before its result is delivered by hand, with a null data
        // intent: only RESULT_OK reaches the app.
        login.pause().stop().destroy()
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        return activity
    }

    @Test
    fun signingInWithALoginIdGoesHome() {
        channel()

        val activity = signInOnTheLoginScreen("seller11")

        waitUntil { destination(activity) == R.id.bridgeFragment }
        assertTrue(LoginManager.isNaverLoggedIn())
        assertEquals("seller11", LoginManager.getLoggedInId())
        // The live API handed a token for the session, which signs the home screen's calls.
        val token = StandInServer.store["live:token"] as String
        waitUntil { StandInServer.received.any { it.path.endsWith("v1/bridge/contents-count") } }
        // The last contents-count request is checked, so a later call signed with a different
        // token would fail the test.
        assertEquals(token, StandInServer.received.last { it.path.endsWith("v1/bridge/contents-count") }.header("x-live-commerce-auth"))
    }

    @Test
    fun signingInWithAStoreLoginGoesHome() {
        channel()
        // Store accounts map an ID to its password; the form posted below sends the same pair.
        StandInServer.store[AppRoutes.STORE_ACCOUNTS] = mapOf("store01" to "pw-9")
        val activity = start()
        waitUntil { destination(activity) == R.id.loginFragment }

        clickText(activity, activity.getString(R.string.smart_store_center_login))
        val started = AppTestHost.nextStartedForResult(activity, SelectiveWebViewActivity::class.java)
        val web = Robolectric.buildActivity(SelectiveWebViewActivity::class.java, started.intent).setup()
        AppTestHost.settle()
        val webView = AppTestHost.webView(web.get())
        val page = shadowOf(webView).lastLoadedUrl
        // The loaded URL is the assertion's message, so a failure shows which page opened.
        assertTrue(page, page.endsWith("/storelogin"))
        // The browser's part: the page's form is posted, and its redirect to the app's close scheme is handed back.
        val redirect = AppTestHost.postForm(page, "id=store01&pw=pw-9")!!
        AppTestHost.navigateInWebView(webView, redirect)
        waitUntil { web.get().isFinishing }
        web.pause().stop().destroy()
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)

        waitUntil { destination(activity) == R.id.bridgeFragment }
        assertTrue(LoginManager.isSmartstoreLoggedIn)
        // A store login sets only the store flag; the login ID session stays signed out.
        assertFalse(LoginManager.isNaverLoggedIn())
    }

    @Test
    fun aSellerWithoutAuthorityGetsTheNoPermissionScreen() {
        channel("broadcastAuthority" to false)

        val activity = signInOnTheLoginScreen("seller12")

        waitUntil { destination(activity) == R.id.noPermissionFragment }
        AppTestHost.settle()
        saveScreen(activity, "03-no-permission")
    }

    @Test
    fun loggingOutInSettingsEndsTheSessionAndReopensTheStart() {
        AppTestHost.signIn("seller13")
        channel()
        val activity = AppTestHost.startAtHome()
        // single() checks that signing in left exactly one session, and its key is kept so its
        // removal can be checked after logout.
        val session = LoginRoutes.map(LoginRoutes.SESSIONS).keys.single()

        // The setting icon on the home screen's profile row (an image without text).
        AppTestHost.viewModel<BridgeViewModel>(activity).onClickSetting()
        waitUntil { destination(activity) == R.id.settingFragment }
        AppTestHost.settle()
        clickText(activity, activity.getString(R.string.settings_log_out))

        // Logging out finishes the home activity instead of navigating within it.
        waitUntil { activity.isFinishing }
        assertFalse(NidLoginManager.isLoggedIn())
        assertFalse(LoginManager.isLoggedIn())
        // The sign-in server closed the session and the live token was deleted; the start is opened again.
        assertFalse(LoginRoutes.map(LoginRoutes.SESSIONS).containsKey(session))
        assertFalse(StandInServer.store.containsKey("live:token"))
        // The next started activity is MainHomeActivity again, the app's start.
        assertEquals(MainHomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
