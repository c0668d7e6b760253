package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import android.app.Application
import android.os.Looper
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveViewerWebModalTitleType
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The modal web view's plugins: once the page's title, url and back state are known, the first plugin that
 * matches the url decides the modal's title type, and the login page asks the host to log in (result code 6).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerModalWebViewViewModelTest {
    // RxAndroid keeps the main thread scheduler of the first test; each test binds it to its own main looper.
    @Before
    fun setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
    }

    @After
    fun tearDown() {
        RxAndroidPlugins.reset()
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    private fun ShoppingLiveViewerModalWebViewViewModel.load(title: String, url: String, canGoBack: Boolean) {
        // The view model subscribes to its subjects on the io scheduler, so values published before that are not seen;
        // a page's first title and url come later than that in the app.
        Thread.sleep(500)
        setTitle(title)
        publishUrl(url)
        publishCanGoBack(canGoBack)
    }

    @Test
    fun theCartPluginTitlesTheCartPageAndAnUnknownPageFallsToEtc() {
        val viewModel = ShoppingLiveViewerModalWebViewViewModel()
        viewModel.titleType.observeForever { }

        viewModel.load("Cart", "https://shopping.naver.com/cart", canGoBack = false)
        waitUntil { viewModel.titleType.value is ShoppingLiveViewerWebModalTitleType.WebCartType }

        viewModel.publishUrl("https://example.org/some/page")
        waitUntil { viewModel.titleType.value is ShoppingLiveViewerWebModalTitleType.WebEtcType }
        assertNull(viewModel.resultCode.value)
    }

    @Test
    fun theLoginPageAsksTheHostToLogIn() {
        val viewModel = ShoppingLiveViewerModalWebViewViewModel()
        viewModel.titleType.observeForever { }

        viewModel.load("", "https://nid.naver.com/nidlogin.login?mode=form", canGoBack = true)
        waitUntil { viewModel.resultCode.value != null }

        assertEquals(6, viewModel.resultCode.value)
    }
}
