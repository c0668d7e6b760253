/*
 * Drives CommonWebViewFragment inside a HostActivity and checks how its web view client answers
 * navigations. App schemes are handled inside the app, store and intent links start activities,
 * and ordinary pages are left to the web view. The fragment gets a CommonWebViewFragmentAction
 * whose counters record closes and web view creations. navigate() calls the client directly and
 * then idles the main looper, so posted work such as a dialog or an activity start has happened
 * before the assertions run. Further tests cover the view rebuilt after a back-stack pop, the
 * action kept in CommonWebViewViewModel across recreation, and an SSL error.
 */
package com.navercorp.android.selective.common.ui.webview

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.testing.CommonTestHost
import com.navercorp.android.selective.common.testing.HostActivity
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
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
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonWebViewSchemeTest {
    private lateinit var activity: HostActivity
    private lateinit var webView: BaseWebView
    /**
     * Counts the onClickClose calls that reach fragmentAction.
     */
    private var closeCount = 0
    /**
     * Counts the onCreateWebView calls; setUp is expected to leave exactly one.
     */
    private var createdWebViews = 0

    private val fragmentAction = object : CommonWebViewFragment.CommonWebViewFragmentAction {
        override fun onClickClose(): Boolean {
            closeCount++
            return true
        }

        override fun onCreateWebView(webView: BaseWebView) {
            createdWebViews++
        }
    }

    @Before
    fun setUp() {
        CommonTestHost.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The fragment calls this action back when the screen closes and when its web view is
        // created.
        val fragment = CommonWebViewFragment.newInstance(START_URL, fragmentAction, activity = activity)
        // commitNow adds the fragment synchronously, so its view and web view already exist on the
        // next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The BaseWebView sits inside the fragment's webView container under R.id.view_webview,
        // and it holds the client that the tests call.
        webView = fragment.webView!!.findViewById(R.id.view_webview)
    }

    /** Asks the screen's web view client, as a navigation in the page would. */
    private fun navigate(url: String): Boolean {
        // A main-frame GET made with a user gesture and carrying no headers, as the client would
        // receive for a tapped link.
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        // True means the client took the URL itself. Idling afterwards lets any posted activity
        // start or dialog run before the caller checks.
        return webView.webViewClient.shouldOverrideUrlLoading(webView, request).also {
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Returns the next intent Robolectric recorded and consumes it, so each call returns a
     * different one, or null when none was started.
     */
    private fun nextStartedActivity(): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun theScreenLoadsItsUrlAndHandlesTheAppSchemes() {
        // The fragment has loaded START_URL by the time its web view is created.
        assertEquals(START_URL, shadowOf(webView).lastLoadedUrl)
        assertEquals(1, createdWebViews)

        // selective://close closes the screen through its action.
        assertTrue(navigate("selective://close?version=1"))
        // version=1 is accepted, so the close reaches the action; another test shows that
        // version=2 does not.
        assertEquals(1, closeCount)

        // A market link opens the store.
        assertTrue(navigate("market://details?id=com.example.shop"))
        // The store link is started as an ACTION_VIEW intent with the link itself as its data.
        val market = nextStartedActivity()!!
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.example.shop", market.dataString)

        // An intent:// link for an app that is not installed goes to that app's store page.
        assertTrue(navigate("intent://item/1#Intent;scheme=shop;package=com.example.notinstalled;end"))
        // The store link is built from the package= value found in the intent link.
        assertEquals("market://details?id=com.example.notinstalled", nextStartedActivity()!!.dataString)

        // naverapp:// is taken by the web view without leaving the app or closing.
        assertTrue(navigate("naverapp://search?query=shoes"))
        // No activity was started, and closeCount is still 1 from the earlier close.
        assertNull(nextStartedActivity())
        assertEquals(1, closeCount)

        // An ordinary page is left to the web view.
        assertFalse(navigate("https://shoppinglive.naver.com/lives/1"))
        assertNull(nextStartedActivity())
    }

    @Test
    fun aMalformedIntentLinkIsTakenWithoutLeavingTheApp() {
        // Q. is no extra type, so the link cannot be parsed into an intent.
        assertTrue(navigate("intent://item/1#Intent;scheme=shop;Q.id=1;end"))
        // The client still returns true, so the malformed link is neither passed to the web view
        // nor started.
        assertNull(nextStartedActivity())
    }

    @Test
    fun anIntentLinkThatNamesNoPackageIsStartedInsteadOfAStorePage() {
        assertTrue(navigate("intent://item/1#Intent;scheme=shop;end"))
        // Without package=, the parsed intent itself is started, and its data is rebuilt from
        // scheme=shop and the link's host and path.
        assertEquals("shop://item/1", nextStartedActivity()!!.dataString)
    }

    @Test
    fun aSelectiveSchemeOfAnotherVersionAsksForAnUpdateInsteadOfClosing() {
        // A version other than 1 shows a CustomAlertDialog and does not call the close action.
        assertTrue(navigate("selective://close?version=2"))
        assertEquals(0, closeCount)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(CustomAlertDialog.TAG))
    }

    @Test
    fun comingBackFromAnotherScreenShowsTheLoadedPageAgain() {
        // Held across the replace and the pop, so the same fragment instance can be checked
        // afterwards.
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as CommonWebViewFragment
        // executePendingTransactions runs the replace, which destroys the fragment's view;
        // popBackStackImmediate then brings the fragment back with a new view.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        activity.supportFragmentManager.executePendingTransactions()
        activity.supportFragmentManager.popBackStackImmediate()

        // The fragment made a new view: its web view is the one that loads the page.
        val shown = fragment.requireView().findViewById<BaseWebView>(R.id.view_webview)
        // The webView field still points at the view that was destroyed.
        assertNotSame(webView, shown)
        assertEquals(START_URL, shadowOf(shown).lastLoadedUrl)
    }

    @Test
    fun turningTheDeviceNeitherReportsACloseNorDropsTheActions() {
        var closes = 0
        val action = object : CommonWebViewFragment.CommonWebViewFragmentAction {
            override fun doOnClose() {
                closes++
            }
        }
        // A separate activity from setUp's, so that recreate() acts on its own controller.
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val fragment = CommonWebViewFragment.newInstance(START_URL, action, activity = controller.get())
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // recreate() destroys and rebuilds the activity, as a configuration change would.
        controller.recreate()

        // The destruction caused by recreation must not count as a close.
        assertEquals(0, closes)
        // The ViewModel outlives the recreation and keeps the same action instance for the rebuilt
        // fragment.
        assertSame(action, ViewModelProvider(controller.get())[CommonWebViewViewModel::class.java].fragmentAction)
    }

    @Test
    fun anExpiredCertificateCancelsTheLoadInsteadOfLeavingItWaiting() {
        var cancels = 0
        // Only cancel is overridden and counted.
        val handler = object : SslErrorHandler() {
            override fun cancel() {
                cancels++
            }
        }
        // A certificate valid for one millisecond at the epoch, so it has long expired.
        val certificate = SslCertificate("shoppinglive.naver.com", "CA", Date(0), Date(1))
        // Called directly, as the web view would call it after a failed certificate check.
        webView.webViewClient.onReceivedSslError(webView, handler, SslError(SslError.SSL_EXPIRED, certificate, START_URL))

        // Exactly one cancel: the client answers the handler instead of leaving the load waiting.
        assertEquals(1, cancels)
    }

    private companion object {
        /**
         * Loaded first by the fragment, and compared against lastLoadedUrl.
         */
        const val START_URL = "https://shoppinglive.naver.com/"
    }
}
