package com.navercorp.android.selective.live.testing

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkConfigs
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.retrofit.prism.LiveEffectRetrofit
import com.navercorp.android.selective.live.tools.LiveConfigManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.LiveRoutes
import stubs.server.LoginRoutes
import stubs.server.StandInServer
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.time.Duration
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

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

    /** Starts the stand-in server with the live API's routes and points the SDK's clients at it; its address. */
    fun startLiveServer(): String {
        val server = StandInServer.start()
        BuildHelper.serverOverride = server
        LiveRoutes.install(server)
        // The session the host's login cookie names, as the sign-in server keeps it.
        LoginRoutes.map(LoginRoutes.SESSIONS)["test-session"] = "seller"
        LiveSdkManager.resetRetrofit()
        return server
    }

    /** The seller signs out, as the host does on logout (the SDK's sign-in state outlives a test); the server stops. */
    fun signOutAndStopLiveServer() {
        LiveConfigManager.onLogout()
        BuildHelper.serverOverride = null
        StandInServer.stop()
    }

    /** Starts the stand-in server with the live API's routes and points the effect catalogue's client at it; its address. */
    fun startEffectServer(): String {
        val server = StandInServer.start()
        LiveRoutes.install(server)
        BuildHelper.serverOverride = server
        LiveEffectRetrofit.resetRetrofit()
        return server
    }

    /** Undoes [startEffectServer]. */
    fun stopEffectServer() {
        BuildHelper.serverOverride = null
        LiveEffectRetrofit.resetRetrofit()
        StandInServer.stop()
    }

    /** The broadcaster of [channel] signs in: the stand-in's live API answers the live configuration with that channel. */
    fun signInChannel(channel: Map<String, Any?>) {
        StandInServer.store["live:channel"] = channel
        var signedIn = false
        LiveSdkManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH).subscribe({ signedIn = true }, { throw it })
        waitUntil { signedIn }
    }

    /** A zip archive of the given (name, text) entries, as the effect catalogue serves its effects and fonts. */
    fun zipArchive(vararg entries: Pair<String, String>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            entries.forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }

    /** The MD5 checksum of [bytes] in upper-case hex, as the effect catalogue lists it beside a file. */
    fun md5Checksum(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }

    // Room refuses the main thread, as the app's own callers do.
    fun <T> onIo(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** The dialog on screen that says the given text. */
    fun dialogSaying(activity: FragmentActivity, text: String): Dialog {
        var found: Dialog? = null
        waitUntil {
            found = activity.supportFragmentManager.fragments.mapNotNull { (it as? DialogFragment)?.dialog }.lastOrNull { dialog ->
                listOf(R.id.tv_message_only, R.id.tv_message).any { dialog.findViewById<TextView>(it)?.text?.toString() == text }
            }
            found != null
        }
        return found!!
    }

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
