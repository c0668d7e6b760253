package com.navercorp.android.selective.common.ui.webview

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.LayoutInflater
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import org.robolectric.RuntimeEnvironment
import com.navercorp.android.selective.common.databinding.LayoutCommonWebviewBinding
import com.navercorp.android.selective.common.testing.CommonTestHost
import com.navercorp.android.selective.common.testing.HostActivity
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonWebViewSchemeTest {
    private lateinit var activity: HostActivity
    private lateinit var binding: LayoutCommonWebviewBinding
    private var finishCount = 0
    private var loginSchemeCount = 0

    private val action = object : CommonWebView.CommonWebViewAction {
        override fun finish() {
            finishCount++
        }

        override fun onReceiveLoginScheme() {
            loginSchemeCount++
        }

        override fun onPageFinished(url: String) {}
        override fun setPrevPageEnabled(enabled: Boolean) {}
        override fun setNextPageEnabled(enabled: Boolean) {}
        override fun onReceivedSslErrorIdMismatch(url: String, handler: SslErrorHandler) {}
    }

    @Before
    fun setUp() {
        CommonTestHost.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        binding = LayoutCommonWebviewBinding.inflate(LayoutInflater.from(activity))
        activity.setContentView(binding.root)
        binding.layoutWebview.init(action)
    }

    /** Asks the web view's own client, as a page navigation would. */
    private fun navigate(url: String): Boolean {
        val webView = binding.viewWebview
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        return webView.webViewClient.shouldOverrideUrlLoading(webView, request).also {
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun nextStartedActivity(): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun schemesAreHandledInTheWebViewAndOrdinaryPagesLoad() {
        // selective://close closes the screen.
        assertTrue(navigate("selective://close?version=1"))
        assertEquals(1, finishCount)

        // A market link opens the store.
        assertTrue(navigate("market://details?id=com.example.shop"))
        val market = nextStartedActivity()!!
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.example.shop", market.dataString)

        // An intent:// link for an app that is not installed goes to that app's store page.
        assertTrue(navigate("intent://item/1#Intent;scheme=shop;package=com.example.notinstalled;end"))
        assertEquals("market://details?id=com.example.notinstalled", nextStartedActivity()!!.dataString)

        // naverapp:// is taken by the web view without leaving the app or closing.
        assertTrue(navigate("naverapp://search?query=shoes"))
        assertNull(nextStartedActivity())
        assertEquals(1, finishCount)

        // The login page is handed to the screen.
        assertTrue(navigate("https://nid.naver.com/nidlogin.login?mode=form"))
        assertEquals(1, loginSchemeCount)

        // An ordinary page is left to the web view.
        assertFalse(navigate("https://shoppinglive.naver.com/lives/1"))
        assertNull(nextStartedActivity())
    }

    @Test
    fun aSelectiveSchemeOfAnotherVersionAsksForAnUpdate() {
        assertTrue(navigate("selective://close?version=2"))
        assertEquals(0, finishCount)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(CustomAlertDialog.TAG))
    }
}
