/*
 * Gives the app's prompter route four broadcasts, each with a different status, and checks which
 * ones PrompterListRepository emits and in what order. The repository publishes its results on a
 * flow, and fetchPrompters() triggers the request, so collection must begin before the fetch.
 */
package com.navercorp.android.selective.data.source

import android.app.Application
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.data.model.prompter.PrompterResult
import com.navercorp.android.selective.data.source.remote.PrompterListRemoteDataSource
import com.navercorp.android.selective.live.testing.LiveTestHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.AppRoutes
import stubs.server.StandInServer

/** The prompter list the home screen reads: the app's API through PrompterListRepository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrompterListRepositoryTest {
    @Before
    fun setUp() {
        LiveTestHost.init()
        // serverOverride points the app's API base at the server. The Retrofit clients are rebuilt
        // afterwards, because a client built earlier would keep the old base.
        BuildHelper.serverOverride = StandInServer.start()
        AppRoutes.install()
        app.reset.ApiClients.resetRetrofit()
    }

    @After
    fun tearDown() {
        // Cleared so that later tests use the normal base again.
        BuildHelper.serverOverride = null
        StandInServer.stop()
    }

    /**
     * One prompter entry as the server sends it; only broadcastId and broadcastStatus differ
     * between the four entries.
     */
    private fun prompter(id: Long, status: String) =
        mapOf("broadcastId" to id, "broadcastTitle" to "live $id", "broadcastStatus" to status, "hasPrompter" to true, "hasAiCueSheet" to false)

    @Test
    fun onlyLivesThatCanUseAPrompterAreListedWithTheWaitingOnesLast() = runBlocking {
        StandInServer.store["app:prompters"] = listOf(prompter(1, "STANDBY"), prompter(2, "ONAIR"), prompter(3, "END"), prompter(4, "TEMPORARY"))
        val repository = PrompterListRepository(Dispatchers.IO, PrompterListRemoteDataSource())

        // async starts collecting, and yield() lets it subscribe before fetchPrompters() sends the
        // request.
        val result = async { repository.results.first() }
        yield()
        repository.fetchPrompters()

        val prompters = (result.await() as Result.Success<List<PrompterResult>>).data
        // END (3) is dropped. ONAIR (2) and TEMPORARY (4) keep their order, and STANDBY (1) moves
        // to the end.
        assertEquals(listOf(2L, 4L, 1L), prompters.map { it.broadcastId })
    }
}
