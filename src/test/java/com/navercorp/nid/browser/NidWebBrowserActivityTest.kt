/*
 * Opens NidWebBrowserActivity with its sign-up intent against the server started by NidScreenTest
 * and checks two flows. In the first, a join page's result, passed to the nidapi JavaScript
 * interface, logs the new account in and finishes with RESULT_LOGIN_SUCCESS. In the second, the
 * WebViewClient leaves a foreign page to load normally, ends the session both locally and on the
 * server for the logout page, and finishes with RESULT_CANCELED on the close page.
 */
package com.navercorp.nid.browser

import android.app.Activity
import android.webkit.WebView
import com.navercorp.nid.browser.webkit.js.OnNidApiJSListener
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.cookie.NidCookieManager
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.navercorp.nid.testing.NidScreenTest
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.LoginRoutes
import stubs.server.StandInServer

class NidWebBrowserActivityTest : NidScreenTest() {

    /**
     * Builds and fully sets up the activity for url; the false argument is passed to
     * newSignUpIntent as it stands.
     */
    private fun open(url: String): NidWebBrowserActivity {
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(NidWebBrowserActivity::class.java, NidWebBrowserActivity.newSignUpIntent(app, url, false))
            .setup().get()
    }

    /** What the join page's form sends: the answer page hands the app its join result. */
    private fun submitJoinForm(id: String, password: String): String {
        // Posts the fields form-encoded without escaping, so id and password must not contain & or
        // =. The answer page must hold joinCompleted('...') or the !! fails the test.
        val connection = URL("$host/user2/join").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("id=$id&pw=$password".toByteArray()) }
        val page = connection.inputStream.bufferedReader().readText()
        return Regex("joinCompleted\\('(.*)'\\)").find(page)!!.groupValues[1]
    }

    @Test
    fun theJoinPageLogsTheNewAccountInWhenItEnds() {
        val joinUrl = "$host/user2/join"
        val activity = open(joinUrl)
        val webView = activity.webView.view as WebView
        assertEquals(joinUrl, shadowOf(webView).lastLoadedUrl)
        saveScreen(activity, "nid_web_join")

        // The result string taken from the server's page is handed to the JavaScript interface
        // directly, as the page's own script would do.
        val result = submitJoinForm("newseller", "pw-new")
        (shadowOf(webView).getJavascriptInterface("nidapi") as OnNidApiJSListener).joinCompleted(result)
        waitUntil { activity.isFinishing }

        assertEquals(NidWebBrowserActivity.RESULT_LOGIN_SUCCESS, shadowOf(activity).resultCode)
        assertTrue(NidLoginManager.isLoggedIn())
        assertEquals("newseller", NidLoginManager.getEffectiveId())
    }

    @Test
    fun theUrlHandlersCloseTheBrowserAndLogOutOnTheLogoutPage() {
        signIn("seller05", "pw-0005")
        // Read before the logout so the later wait can check that the server dropped this exact
        // session.
        val session = NidCookieManager.getInstance().getCookieValue(NidCookieManager.NID_SES)

        val activity = open("$host/nidlogin.login")
        val webView = activity.webView.view as WebView
        val client = shadowOf(webView).webViewClient
        saveScreen(activity, "nid_web_login")

        // Another site's page is left to the WebView; the logout page logs out here.
        @Suppress("DEPRECATION")
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://shop.example/item"))
        // Calling onPageStarted directly marks the WebView starting the logout page. The logout
        // runs asynchronously, hence the wait on both the local login state and the server's
        // session map.
        client.onPageStarted(webView, "$host/nidlogin.logout", null)
        waitUntil { !NidLoginManager.isLoggedIn() && !LoginRoutes.map(LoginRoutes.SESSIONS).containsKey(session) }

        // The close page ends the browser.
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(webView, "$host/nidlogin.close"))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
