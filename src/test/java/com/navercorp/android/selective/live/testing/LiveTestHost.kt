package com.navercorp.android.selective.live.testing

import android.app.Application
import android.content.Context
import android.os.Looper
import com.navercorp.android.selective.live.config.LiveSdkConfigs
import com.navercorp.android.selective.live.config.LiveSdkManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.Executors

/**
 * What the host app's start gives the broadcaster part: LiveSdkManager.init with the host's configs (a signed-in
 * cookie, a device id, no Nelo). init runs once per process; later tests hand the SDK their own Application.
 */
object LiveTestHost {
    const val LOGIN_COOKIE = "NID_AUT=test-login; NID_SES=test-session"
    const val DEVICE_ID = "live-test-device"

    class Configs : LiveSdkConfigs() {
        override val uniqueDeviceId: String = DEVICE_ID
        override val loginCookie: String = LOGIN_COOKIE
        override val isNaverLoggedIn: Boolean = true
        override fun neeNeloInit(): Boolean = false
    }

    fun init(): Application {
        val application = RuntimeEnvironment.getApplication()
        LiveSdkManager.init(application, Configs())
        // The SDK keeps the first Application; each Robolectric test has its own.
        LiveSdkManager::class.java.getDeclaredField("context").apply { isAccessible = true }
            .set(LiveSdkManager, application as Context)
        return application
    }

    // Room refuses the main thread, as the app's own callers do.
    fun <T> onIo(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** Lets the main looper's posts run (the paused looper moves only when the clock does) until the check holds. */
    fun waitUntil(timeoutMs: Long = 10_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }
}
