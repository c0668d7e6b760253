package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShoppingLiveViewerShortClipRewardsPopupType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipUserActionType
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerShortClipDataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * Watching a short clip, rewards: an open clip with a watching reward asks for the viewer's rewards; the watch time
 * counts up while the player plays, and once the reward's time is watched the viewer asks to be paid: the reward
 * comes back received at its maximum and the "reward complete" popup shows. A paused player counts no time; a reward
 * already received starts no count and asks nothing; a clip that is not open shows no rewards. A logged-out viewer
 * sees the login icon instead, and no watch count. A product opened from
 * the clip is paid as a product click, and its "reward complete" popup waits until the product's page closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerShortClipRewardsViewModelTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ViewerTestServer.start()
        // A logged-in viewer of a service that signs in with a naver account (the SDK's configs and the init
        // configuration, as the SDK's init and the live's init-config set them).
        shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).versionName = "1.0"
        ShoppingLiveViewerSdkConfigsManager.init(application, ViewerTestSdkConfigs.hostAppConfigs { true })
        ShoppingLiveViewerSdkConfigsManager.setShoppingLiveInitConfigurationResult(
            0L,
            Gson().fromJson("""{"customConfig":{"serviceConfig":{"authAccountType":"NAVER"}}}""", ShoppingLiveInitConfigurationResult::class.java)
        )
    }

    @After
    fun tearDown() {
        // the SDK's configs back as a test without them finds them
        ShoppingLiveViewerSdkUiConfigsManager.init(null)
        ShoppingLiveViewerSdkConfigsManager.reset()
        ViewerTestServer.stop()
    }

    private fun rewardPosts(): Int = LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS)
        .count { it["method"] == "POST" && it["path"] == "v1/shortclip/$CLIP_ID/rewards" }

    private fun rewardRequests(): Int = LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS)
        .count { it["path"] == "v2/shortclip/$CLIP_ID/rewards" }

    private class Screen(val store: ShoppingLiveViewerShortClipDataStore, val rewards: ShoppingLiveViewerShortClipRewardsViewModel)

    /** The clip's screen: its data store, the rewards view model and the clip view model that loads the clip. */
    private fun openClip(status: String, received: Boolean): Screen {
        ViewerRoutes.answer(
            "GET", "v1/shortclip/$CLIP_ID", 200,
            """{"shortclipId":$CLIP_ID,"status":"$status","title":"clip","activeRewardTypes":["PAGE_VIEW"]}"""
        )
        ViewerRoutes.addShortClipReward(
            CLIP_ID,
            """{"userActionType":"PAGE_VIEW","payPoint":${if (received) 10 else 0},"maxPayPoint":10,"maximum":$received,
               "title":"watch and earn","received":$received,"ended":false,"durationTimeInSeconds":1}"""
        )
        val store = ShoppingLiveViewerShortClipDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/shortclips/$CLIP_ID"))
        val rewards = ShoppingLiveViewerShortClipRewardsViewModel(store)
        // what the rewards view shows
        rewards.watchingDurationLive.observeForever { }
        rewards.watchingProgressLive.observeForever { }
        ShoppingLiveViewerShortClipViewModel(store).reload(false)
        return Screen(store, rewards)
    }

    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun watchingTheRewardsTimeEarnsTheWatchingReward() {
        val screen = openClip("OPENED", received = false)
        waitUntil { screen.rewards.watchingDurationLive.value == 1000 }
        val popups = mutableListOf<ShoppingLiveViewerShortClipRewardsPopupType>()
        screen.rewards.popupEventLive.observeForever { popups += it }
        val actions = mutableListOf<ShortClipUserActionType>()
        screen.rewards.userActionEventLive.observeForever { actions += it }

        screen.store.setPlayerState(PrismPlayer.State.PLAYING)
        advance(1_200)

        waitUntil { popups.isNotEmpty() }
        assertEquals(listOf(ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_COMPLETE), popups)
        assertEquals(listOf(ShortClipUserActionType.PAGE_VIEW), actions)
        assertEquals(1, rewardPosts())
        assertTrue(screen.rewards.watchingRewardsVisibleFlow.value)
        assertEquals(10, screen.rewards.currentRewardResult?.payPoint)
    }

    @Test
    fun aLoggedOutViewerGetsTheLoginIconAndNoWatchCount() {
        ShoppingLiveViewerSdkConfigsManager.init(application, ViewerTestSdkConfigs.hostAppConfigs { false })
        val screen = openClip("OPENED", received = false)
        screen.rewards.watchingRewardsAvailableLive.observeForever { }

        waitUntil { screen.rewards.watchingRewardsAvailableLive.value == true }
        screen.store.setPlayerState(PrismPlayer.State.PLAYING)
        advance(3_000)

        assertNull(screen.rewards.watchingDurationLive.value)
        assertEquals(0, rewardPosts())
    }

    @Test
    fun aPausedPlayerCountsNoWatchTime() {
        val screen = openClip("OPENED", received = false)
        waitUntil { screen.rewards.watchingDurationLive.value == 1000 }

        screen.store.setPlayerState(PrismPlayer.State.PAUSED)
        advance(3_000)

        assertEquals(0, screen.rewards.watchingProgressLive.value ?: 0)
        assertEquals(0, rewardPosts())
    }

    @Test
    fun aReceivedRewardShowsFullProgressAndAsksNothing() {
        val screen = openClip("OPENED", received = true)
        waitUntil { screen.rewards.watchingProgressLive.value == 1000 }

        screen.store.setPlayerState(PrismPlayer.State.PLAYING)
        advance(3_000)

        assertEquals(0, rewardPosts())
    }

    @Test
    fun aClipNotOpenShowsNoRewards() {
        val screen = openClip("NOT_OPENED", received = false)
        waitUntil { LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).any { it["path"] == "v1/shortclip/$CLIP_ID" } }
        advance(500)

        assertEquals(0, rewardRequests())
        assertNull(screen.rewards.watchingDurationLive.value)
        assertTrue(screen.rewards.activeRewardTypes.value.orEmpty().isEmpty())
    }

    @Test
    fun aProductClickEarnsTheProductRewardOnceItsPageCloses() {
        ViewerRoutes.answer(
            "GET", "v1/shortclip/$CLIP_ID", 200,
            """{"shortclipId":$CLIP_ID,"status":"OPENED","title":"clip","activeRewardTypes":["PRODUCT_CLICK"],
               "products":[{"key":"P1","name":"bag"}]}"""
        )
        ViewerRoutes.addShortClipReward(
            CLIP_ID,
            """{"userActionType":"PRODUCT_CLICK","payPoint":0,"maxPayPoint":5,"maximum":false,"title":"look and earn",
               "received":false,"ended":false}"""
        )
        val store = ShoppingLiveViewerShortClipDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/shortclips/$CLIP_ID"))
        val rewards = ShoppingLiveViewerShortClipRewardsViewModel(store)
        val products = ShoppingLiveViewerShortClipProductViewModel(store)
        ShoppingLiveViewerShortClipViewModel(store).reload(false)
        waitUntil { rewards.productReward != null }
        val popups = mutableListOf<ShoppingLiveViewerShortClipRewardsPopupType>()
        rewards.popupEventLive.observeForever { popups += it }

        // the viewer opens the product's page: the click is paid, the reward shows once the page closes
        products.showProductDetail("https://shop.example/products/P1", "P1")
        waitUntil { rewardPosts() == 1 && rewards.productReward?.received == true }
        advance(500)
        assertTrue(popups.isEmpty())

        rewards.onWebModalHideStart()
        waitUntil { popups.isNotEmpty() }
        assertEquals(listOf(ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_COMPLETE), popups)
        assertEquals(true, rewards.productReward?.maximum)
    }

    private companion object {
        const val CLIP_ID = 881L
    }
}
