package com.navercorp.android.selective.livecommerceviewer.data.live

import android.app.Application
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes

/** The user agreement of a live-solution viewer: which terms the user accepted, and accepting the missing ones. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerAgreementApiTest {
    @Before
    fun setUp() {
        ViewerTestServer.start()
        // A signed-in viewer: the terms are the account's.
        ShoppingLiveViewerSdkConfigsManager.init(RuntimeEnvironment.getApplication(), ViewerTestSdkConfigs.hostAppConfigs { true })
    }

    @After
    fun tearDown() {
        ShoppingLiveViewerSdkConfigsManager.reset()
        ViewerTestServer.stop()
    }

    @Test
    fun theAcceptedTermsAreReadAndTheMissingOnesAreSentForAcceptance() = runBlocking {
        ViewerRoutes.addClause("SERVICE", "https://terms.example/a")
        ViewerRoutes.addClause("PRIVACY", "https://terms.example/b")
        val repository = ShoppingLiveViewerLiveRepository()
        repository.requestNoneNaverAuthTypeAgreementUpdate(arrayOf("SERVICE")).first()

        val agreements = repository.requestAgreementIsAccepted().first()
        val missing = agreements.filter { it.accepted != true }.mapNotNull { it.type }
        repository.requestNoneNaverAuthTypeAgreementUpdate(missing.toTypedArray()).first()

        assertEquals(listOf("PRIVACY"), missing)
        assertEquals("https://terms.example/b", agreements[1].policyLinkUrl)
        val update = LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).last { it["path"] == "v2/user/agreement" }
        assertEquals("POST", update["method"])
        assertEquals("PRIVACY", (update["query"] as Map<*, *>)["types"])
        assertTrue(repository.requestAgreementIsAccepted().first().all { it.accepted == true })
    }

    @Test
    fun aFailedReadEndsTheFlowWithAnError() = runBlocking {
        ViewerRoutes.answer("GET", "v2/user/agreement/is-accepted", 500, """{"message":"down"}""")

        val result = runCatching { ShoppingLiveViewerLiveRepository().requestAgreementIsAccepted().first() }

        assertTrue(result.isFailure)
    }
}
