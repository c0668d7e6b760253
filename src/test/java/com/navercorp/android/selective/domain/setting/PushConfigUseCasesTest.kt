/*
 * Checks the push-toggle use cases over SettingRepository with its remote data source, against
 * AppTestServer, which each test starts and signs into first and stops after. A setting never set
 * reads back off with no date. Once the server's stored token is removed, both an update and the
 * full list read come back as error results carrying the HTTP 401 text.
 */
package com.navercorp.android.selective.domain.setting

import android.app.Application
import com.navercorp.android.selective.data.source.SettingRepository
import com.navercorp.android.selective.data.source.remote.PushConfigRemoteDataSource
import com.navercorp.android.selective.data.testing.AppTestServer
import com.navercorp.android.selective.data.testing.AppTestServer.await
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/**
 * The settings' push toggles (SettingFragmentViewModel's and the home screen's use cases over SettingRepository, as
 * the app binds it to PushConfigRemoteDataSource): a toggle set is read back alone and in the owner's list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushConfigUseCasesTest {
    private lateinit var repository: SettingRepository

    @Before
    fun setUp() {
        AppTestServer.start()
        AppTestServer.signIn()
        // A new repository for each test on Dispatchers.IO, so no state from an earlier test
        // carries over.
        repository = SettingRepository(Dispatchers.IO, PushConfigRemoteDataSource())
    }

    @After
    fun tearDown() = AppTestServer.stop()

    /**
     * Runs the update through await so its result is in hand before the asserts read it.
     */
    private fun update(type: String, push: Boolean) =
        await { UpdatePushConfigUseCase(repository).updatePushConfig(UpdatePushConfigUseCase.Params(type, push)) }

    @Test
    fun aTypeNeverSetIsOffWithoutADateAndFailedCallsAreErrorsCarryingTheHttpFailure() {
        // The home screen asks for consent when the setting has no updatedAt.
        val never = await { GetPushConfigUseCase(repository)(GetPushConfigUseCase.Params("SELECTIVE_NOTIFICATION")) }
        // The cast fails the test with a ClassCastException if the read did not succeed.
        val config = (never as GetPushConfigUseCase.GetPushConfigResult.Success).pushConfig
        assertFalse(config.push)
        assertNull(config.updatedAt)

        // Dropping the stored token makes the server refuse the signed-in calls that follow, so
        // they fail with HTTP 401.
        StandInServer.store.remove("live:token")
        val toggle = update("SELECTIVE_NOTIFICATION", true)
        assertTrue((toggle as UpdatePushConfigUseCase.UpdatePushConfigResult.Error).message!!.startsWith("HTTP 401"))
        val all = await { GetPushConfigsUseCase(repository).getPushConfigs() }
        assertTrue((all as GetPushConfigsUseCase.GetPushConfigsResult.GetPushConfigsError).message!!.startsWith("HTTP 401"))
    }
}
