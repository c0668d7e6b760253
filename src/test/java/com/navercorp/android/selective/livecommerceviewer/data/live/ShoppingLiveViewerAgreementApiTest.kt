/*
 * Checks the live repository's agreement calls against routed server answers. Two terms are
 * registered and one is accepted, then the flags are read back and the unaccepted types are
 * posted. Each call returns a flow whose first value runBlocking waits for, so every request
 * finishes before the next one starts. A second test makes the read answer 500 and expects the
 * flow to fail.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes

/**
 * The user agreement of a live-solution viewer, in the app (its viewer SDK set up as the app sets it): which terms the
 * user accepted, and accepting the missing ones.
 */
class ShoppingLiveViewerAgreementApiTest : AppShellTest() {
    @Before
    fun setUp() {
        // A signed-in viewer: the terms are the account's.
        signIn("viewer01")
        ViewerRoutes.install()
    }

    @Test
    fun theAcceptedTermsAreReadAndTheMissingOnesAreSentForAcceptance() = runBlocking {
        ViewerRoutes.addClause("SERVICE", "https://terms.example/a")
        ViewerRoutes.addClause("PRIVACY", "https://terms.example/b")
        val repository = ShoppingLiveViewerLiveRepository()
        // Accepting SERVICE first leaves only PRIVACY unaccepted, so the filter below must yield
        // exactly that type.
        repository.requestNoneNaverAuthTypeAgreementUpdate(arrayOf("SERVICE")).first()

        val agreements = repository.requestAgreementIsAccepted().first()
        // Null and false both count as not accepted; mapNotNull drops any clause without a type.
        val missing = agreements.filter { it.accepted != true }.mapNotNull { it.type }
        repository.requestNoneNaverAuthTypeAgreementUpdate(missing.toTypedArray()).first()

        assertEquals(listOf("PRIVACY"), missing)
        assertEquals("https://terms.example/b", agreements[1].policyLinkUrl)
        // last picks the most recent request to the agreement path, which is the second update
        // rather than the first.
        val update = LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).last { it["path"] == "v2/user/agreement" }
        assertEquals("POST", update["method"])
        assertEquals("PRIVACY", (update["query"] as Map<*, *>)["types"])
        assertTrue(repository.requestAgreementIsAccepted().first().all { it.accepted == true })
    }

    @Test
    fun aFailedReadEndsTheFlowWithAnError() = runBlocking {
        ViewerRoutes.answer("GET", "v2/user/agreement/is-accepted", 500, """{"message":"down"}""")

        // runCatching turns the error that ends the flow into a failure result.
        val result = runCatching { ShoppingLiveViewerLiveRepository().requestAgreementIsAccepted().first() }

        assertTrue(result.isFailure)
    }
}
