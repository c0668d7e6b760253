package com.navercorp.android.selective.live.tools

import android.app.Application
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.model.config.LiveConfig
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.LiveRoutes
import stubs.server.StandInServer

/** The live API's sign-in: the configuration call with the host's login cookie, then calls signed with the token. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveConfigurationApiTest {
    @Before
    fun setUp() {
        LiveTestHost.init()
        val server = StandInServer.start()
        BuildHelper.serverOverride = server
        LiveRoutes.install(server)
        // The API clients were built for an earlier test's server: built again, as on a phase change.
        LiveSdkManager.resetRetrofit()
    }

    @After
    fun tearDown() {
        BuildHelper.serverOverride = null
        StandInServer.stop()
    }

    /**
     * Both Rx callbacks are folded into a Result, so a failed sign-in reaches the test as a value
     * instead of escaping the stream; waitUntil idles the main looper until one of them has run.
     */
    private fun requestConfiguration(): Result<LiveConfig> {
        var result: Result<LiveConfig>? = null
        LiveSdkManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH)
            .subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        waitUntil { result != null }
        return result!!
    }

    @Test
    fun withoutASignedInChannelTheConfigurationFailsAndNothingIsKept() {
        val result = requestConfiguration()

        assertTrue(result.isFailure)
        assertNotNull(result.exceptionOrNull())
        // An empty liveToken after the failure shows that no token was stored.
        assertEquals("", LiveConfigManager.liveToken)
    }
}
