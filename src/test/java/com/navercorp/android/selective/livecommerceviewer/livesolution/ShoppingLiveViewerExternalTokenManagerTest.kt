/*
 * Checks the live-solution token manager's two server calls: creating a token, then renewing the
 * access token with the stored refresh token after a given error. Both calls report through a
 * callback that runs later, so each test waits on a flag the callback sets. The manager is a
 * shared object, so the token it holds after creation is the one the renewal replaces. A second
 * test passes an error with another code and expects no callback and no create request.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

import android.app.Application
import android.os.Looper
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.LoginRoutes
import stubs.server.ViewerRoutes

/** The live-solution viewer's token: created from the server, renewed with its refresh token when the access token expired. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerExternalTokenManagerTest {
    @Before
    fun setUp() {
        ViewerTestServer.start()
    }

    @After
    fun tearDown() {
        ViewerTestServer.stop()
    }

    private fun requests(path: String): List<Map<String, Any?>> =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).filter { it["path"] == path }

    @Test
    fun aTokenIsCreatedAndThenRenewedWithItsRefreshTokenWhenTheAccessTokenExpired() {
        var created = false
        // The callback sets created, and waitUntil holds the test until the request has finished.
        ShoppingLiveViewerExternalTokenManager.checkExternalCreateTokenStatusIfSolution { created = true }
        waitUntil { created }

        // single() proves the server issued exactly one refresh token for the creation.
        val refreshToken = LoginRoutes.map(ViewerRoutes.REFRESH_TOKENS).keys.single()
        assertTrue(LoginRoutes.map(ViewerRoutes.ACCESS_TOKENS).containsKey(ShoppingLiveViewerExternalTokenManager.accessToken))
        assertFalse(ShoppingLiveViewerExternalTokenManager.isAccessTokenExpired())
        assertEquals(1, requests("token/live-solution/externals/create-token").size)

        val firstToken = ShoppingLiveViewerExternalTokenManager.accessToken
        var renewed = false
        // With error code 1151 the manager renews the token; with code 500, in the other test, it
        // does nothing.
        ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(RetrofitError(errorCode = 1151)) {
            renewed = true
        }
        waitUntil { renewed }

        // A different access token shows that the renewal replaced the stored one.
        assertNotEquals(firstToken, ShoppingLiveViewerExternalTokenManager.accessToken)
        assertTrue(LoginRoutes.map(ViewerRoutes.ACCESS_TOKENS).containsKey(ShoppingLiveViewerExternalTokenManager.accessToken))
        val renew = requests("token/live-solution/externals/renew-access-token").single()
        assertEquals(refreshToken, (renew["query"] as Map<*, *>)["refreshToken"])
        // The refresh token is kept when the renewal answers none.
        assertEquals(refreshToken, ShoppingLiveViewerExternalTokenManager.externalTokenInfo?.refreshToken)
    }

    @Test
    fun anErrorThatIsNoTokenErrorRequestsNothing() {
        var called = false
        ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(RetrofitError(errorCode = 500)) {
            called = true
        }
        // Idling the main looper runs any posted work, so a callback that was going to run would
        // have run before the check.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(called)
        assertTrue(requests("token/live-solution/externals/create-token").isEmpty())
    }
}
