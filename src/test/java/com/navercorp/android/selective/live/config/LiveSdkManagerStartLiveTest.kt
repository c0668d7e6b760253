package com.navercorp.android.selective.live.config

import android.app.Application
import android.content.Intent
import android.os.Environment
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.testing.HostActivity
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.ui.live.LiveActivity
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StandInServer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The host's entry into a live: LiveSdkManager.startLive signs the broadcaster in, asks the live API for the channel's
 * authority, checks the free storage and the permissions, asks the host for the clause agreement and opens LiveActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveSdkManagerStartLiveTest {
    @After
    fun tearDown() {
        LiveSdkManager::class.java.getDeclaredField("configs").apply { isAccessible = true }.set(LiveSdkManager, LiveTestHost.Configs())
        BuildHelper.serverOverride = null
        StandInServer.stop()
    }

    @Test
    fun aSignedInBroadcasterWithAuthorityWhoAgreesOpensTheLiveScreenForResult() {
        val application = LiveTestHost.init()
        LiveTestHost.startLiveServer()
        LiveConfigManager.onLogout()
        StandInServer.store["live:channel"] = mapOf("channelId" to 77, "broadcasterId" to "b-77", "broadcastAuthority" to true)
        // The host asks for the clause agreement, and the broadcaster agrees.
        LiveSdkManager::class.java.getDeclaredField("configs").apply { isAccessible = true }
            .set(LiveSdkManager, LiveSdkManagerStartLiveChecksTest.HostConfigs())
        shadowOf(application).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES")
        // 2 GiB free, in 4 KiB blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 524_288, 524_288)
        val activity: FragmentActivity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val launcher: ActivityResultLauncher<Intent> =
            activity.activityResultRegistry.register("live", ActivityResultContracts.StartActivityForResult()) {}

        val emitted = CopyOnWriteArrayList<Boolean>()
        var ended = false
        activity.lifecycleScope.launch {
            LiveSdkManager.startLive(activity, LiveStartType.SHOW_RESERVE_LIVE_LIST, launcher).collect { emitted.add(it) }
            ended = true
        }
        // The flow ends at its one answer, as the host's callers wait for it to end.
        waitUntil { ended }

        assertEquals(listOf(true), emitted)
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(LiveActivity::class.java.name, started.component?.className)
        assertEquals(LiveStartType.SHOW_RESERVE_LIVE_LIST, started.getSerializableExtra(LiveActivity.EXTRA_KEY_LIVE_START_TYPE))
        // The configuration call signed the broadcaster in, and the authority was asked with that token.
        val authority = StandInServer.received.last { it.path.endsWith("v1/channel/authority") }
        assertEquals(StandInServer.store["live:token"], authority.header("x-live-commerce-auth"))
        assertTrue(LiveConfigManager.hasLiveAuthority)
        assertFalse(StandInServer.received.any { it.method == "DELETE" && it.path.endsWith("v1/broadcast-owner/tokens") })
    }
}
