/*
 * Checks that failed notification reads return Error states carrying the server's HTTP error, and
 * that they mark nothing read. setUp starts AppTestServer, signs in, and stores three unread
 * notifications. The test keeps those same mutable maps, so it can inspect their read flags after
 * the calls.
 */
package com.navercorp.android.selective.domain.notification

import android.app.Application
import com.navercorp.android.selective.data.source.BridgeRepository
import com.navercorp.android.selective.data.source.remote.BridgeRemoteDataSource
import com.navercorp.android.selective.data.testing.AppTestServer
import com.navercorp.android.selective.data.testing.AppTestServer.await
import com.navercorp.android.selective.domain.bridge.GetNewNotificationUseCase
import com.navercorp.android.selective.live.model.notification.NotificationClickType
import com.navercorp.android.selective.ui.bridge.notification.NotificationRepository
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import stubs.server.StandInServer

/**
 * The notifications (NotificationViewModel's and the push scheme's use cases over NotificationRepository): a
 * notification opened is read, "read all" reads the rest, and the home screen's badge then shows nothing new.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationReadUseCasesTest {
    /**
     * Constructed with no arguments when the test instance is created, before setUp runs.
     */
    private val repository = NotificationRepository()
    /**
     * These same map instances go into the store, so any read the server recorded would show here
     * as read = true.
     */
    private val notifications = listOf(
        mutableMapOf<String, Any?>("id" to 7, "read" to false),
        mutableMapOf<String, Any?>("id" to 8, "read" to false),
        mutableMapOf<String, Any?>("id" to 9, "read" to false),
    )

    @Before
    fun setUp() {
        AppTestServer.start()
        AppTestServer.signIn()
        StandInServer.store["app:notifications"] = notifications
    }

    @After
    fun tearDown() = AppTestServer.stop()

    @Test
    fun aFailedReadIsAnErrorWithTheServersAnswerAndReadsNothing() {
        // Id 99 is not among 7, 8 and 9, so the server answers 404, and the Error keeps that
        // answer as an HttpException.
        val unknown = await { ReadNotificationUseCase(repository).read(ReadNotificationUseCase.Params(99, NotificationClickType.FEVER)) }
        assertEquals(404, ((unknown as ReadNotificationUseCase.ReadResult.Error).error as HttpException).code())

        // With the live token removed, the session is gone, so the next call is refused with 401.
        StandInServer.store.remove("live:token")
        val readAll = await { ReadAllNotificationReadUseCase(repository).readAll() }
        assertEquals(401, ((readAll as ReadAllNotificationReadUseCase.ReadAllResult.Error).error as HttpException).code())
        // Neither call marked any of the three notifications as read.
        assertTrue(notifications.none { it["read"] == true })
    }
}
