package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerRollingView
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Rolling banners on a live: once every banner source has answered, the banner controller shows the live's banners
 * unfolded (an encore live on air with an on-air benefit: two banners); unfolded, they roll once to the last one and
 * stop there, and the banner folds by itself (auto-fold) shortly after (a single banner too); folded, they roll round
 * and round, and a tap on the folded banner unfolds it again. A viewer who touches the unfolded banner keeps it
 * unfolded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerRollingBannerViewControllerTest {

    private lateinit var store: ShoppingLiveViewerLiveDataStore
    private lateinit var bannerViewModel: ShoppingLiveViewerLiveRollingBannerViewModel
    private lateinit var rollingView: ShoppingLiveViewerRollingView

    @Before
    fun setUp() {
        ViewerTestServer.start()
    }

    /** A live on air with the banner controller on its screen: an encore (one banner), with an on-air benefit two. */
    private fun openLive(withOnAirBenefit: Boolean) {
        store = ShoppingLiveViewerLiveDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/lives/$LIVE_ID"))
        ShoppingLiveViewerLiveViewModel(store)
        bannerViewModel = ShoppingLiveViewerLiveRollingBannerViewModel(store)

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        val stub = ViewStub(activity).apply { layoutResource = R.layout.C2 }
        container.addView(stub)
        activity.setContentView(container)
        ShoppingLiveViewerRollingBannerViewController(stub, activity, bannerViewModel)

        store.setPageSelected(true)
        store.setChatFolded(true)
        store.applyLiveInfo(
            Gson().fromJson("""{"status":"ONAIR","encore":true,"title":"live"}""", ShoppingLiveViewerLiveInfoResult::class.java),
            "test"
        )
        val benefits = if (withOnAirBenefit) """[{"type":"ONAIR","message":"benefit"}]""" else "[]"
        store.updateExtraResult(
            Gson().fromJson("""{"benefits":$benefits}""", ShoppingLiveExtraResult::class.java),
            ShoppingLiveExtraRequestParams(checkLiveInformation = true, checkUserBenefit = true),
            false,
            null
        )
        waitUntil { bannerViewModel.bannerInfo.value != null }
        rollingView = activity.findViewById(R.id.ql)
    }

    @After
    fun tearDown() {
        ViewerTestServer.stop()
    }

    private fun advance(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    @Test
    fun unfoldedBannersRollOnceToTheLastAndFoldByThemselves() {
        openLive(withOnAirBenefit = true)
        val info = bannerViewModel.bannerInfo.value!!
        assertEquals(
            listOf(ShoppingLiveViewerRollingBannerType.Encore::class, ShoppingLiveViewerRollingBannerType.OnAirBenefit::class),
            info.bannerList.map { it::class }
        )
        assertFalse(info.isFolded)
        assertEquals(1, rollingView.childCount)
        assertEquals(0, bannerViewModel.currentIndex)
        // the close button shows while the banner is unfolded
        val close = (rollingView.parent as View).findViewById<View>(R.id.m5)
        assertEquals(View.VISIBLE, close.visibility)

        // the first interval: the last banner is shown and the rolling stops there
        advance(4_100)
        assertEquals(1, bannerViewModel.currentIndex)
        assertFalse(bannerViewModel.foldState.value)

        // the auto-fold wait (3.8 s) and the unfolded banner's exit animation: folded
        advance(4_500)
        assertTrue(bannerViewModel.foldState.value)
        assertTrue(bannerViewModel.bannerInfo.value!!.isFolded)
        assertEquals(1, rollingView.childCount)
        assertTrue(close.visibility != View.VISIBLE)
    }

    @Test
    fun aTapOnTheFoldedBannerUnfoldsIt() {
        openLive(withOnAirBenefit = true)
        advance(4_100)
        advance(4_500)
        assertTrue(bannerViewModel.foldState.value)

        // folded banners roll round: after the last comes the first again
        val folded = bannerViewModel.currentIndex
        advance(4_000)
        assertEquals((folded + 1) % 2, bannerViewModel.currentIndex)

        rollingView.performClick()
        advance(1_000)
        assertFalse(bannerViewModel.foldState.value)
        assertFalse(bannerViewModel.bannerInfo.value!!.isFolded)
    }

    @Test
    fun aSingleBannerFoldsByItself() {
        openLive(withOnAirBenefit = false)
        assertEquals(listOf(ShoppingLiveViewerRollingBannerType.Encore), bannerViewModel.bannerInfo.value!!.bannerList)

        assertFalse(bannerViewModel.foldState.value)
        // the auto-fold wait (3.8 s) and the exit animation
        advance(4_500)
        assertTrue(bannerViewModel.foldState.value)
    }

    @Test
    fun aTouchOnTheUnfoldedBannerKeepsItUnfolded() {
        openLive(withOnAirBenefit = true)

        // the viewer touches the banner while it rolls: it stays unfolded on the last banner
        rollingView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        advance(4_100)
        assertEquals(1, bannerViewModel.currentIndex)
        advance(10_000)
        assertFalse(bannerViewModel.foldState.value)
    }

    private companion object {
        const val LIVE_ID = 1L
    }
}
