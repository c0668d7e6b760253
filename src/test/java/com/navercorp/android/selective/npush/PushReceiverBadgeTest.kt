package com.navercorp.android.selective.npush

import android.os.Bundle
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The launcher badge: each shown push adds one (kept in the app's database), a reset puts it back to 0. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class PushReceiverBadgeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTestHost.setUp()
    }

    @After
    fun tearDown() {
        AppTestHost.tearDown()
    }

    private fun badges(): List<Int> = shadowOf(app).broadcastIntents
        .filter { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        .map { it.getIntExtra("badge_count", -1) }

    @Test
    fun eachPushCountsOneAndAResetClearsTheBadge() {
        val push = Bundle().apply {
            putString("pushType", "SELECTIVE_NOTIFICATION")
            putString("content", "A new follower")
        }
        PushHelper.receiver.onReceive(app, push)
        waitUntil { badges().size == 1 }
        PushHelper.receiver.onReceive(app, push)
        waitUntil { badges().size == 2 }
        PushHelper.receiver.resetBadgeCount(app)
        waitUntil { badges().size == 3 }

        assertEquals(listOf(1, 2, 0), badges())
        val sent = shadowOf(app).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        assertEquals(app.packageName, sent.getStringExtra("badge_count_package_name"))
        assertEquals("com.navercorp.android.selective.ui.mainhome.MainHomeActivity", sent.getStringExtra("badge_count_class_name"))
    }
}
