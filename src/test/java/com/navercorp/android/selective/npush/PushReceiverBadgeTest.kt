package com.navercorp.android.selective.npush

import android.content.Intent
import android.os.Bundle
import com.navercorp.android.selective.FcmIntentService
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.npush.CastProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher badge: each push the push service takes for a signed-in seller adds one (kept in the app's database). */
class PushReceiverBadgeTest : AppShellTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun badges(): List<Int> = shadowOf(app).broadcastIntents
        .filter { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        .map { it.getIntExtra("badge_count", -1) }

    /** The push SDK hands a message to the app's push service, as it does when the push server sends one. */
    private fun push() {
        val push = Bundle().apply {
            putString("pushType", "SELECTIVE_NOTIFICATION")
            putString("content", "A new follower")
        }
        val intent = Intent(CastProvider.ACTION_MESSAGE).putExtra("fcm_bundle", push)
        Robolectric.buildIntentService(FcmIntentService::class.java, intent).create().get().handle(app, intent)
    }

    @Test
    fun eachPushCountsOneForASignedInSeller() {
        signIn("seller71")
        push()
        waitUntil { badges().size == 1 }
        push()
        waitUntil { badges().size == 2 }
        AppTestHost.settle()

        assertEquals(listOf(1, 2), badges())
        val sent = shadowOf(app).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        assertEquals(app.packageName, sent.getStringExtra("badge_count_package_name"))
        assertEquals("com.navercorp.android.selective.ui.mainhome.MainHomeActivity", sent.getStringExtra("badge_count_class_name"))
    }
}
