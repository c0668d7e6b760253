package com.navercorp.nid.testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.navercorp.nid.login.LoginDefine
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.NaverLoginConnection
import com.navercorp.nid.login.ext.initSdk
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.LoginRoutes
import stubs.server.StandInServer
import java.io.File

/**
 * The login SDK's screen tests: the SDK started against the stand-in server (at [host]) and drawn natively, so a
 * screen can be saved as a PNG in target/screens/ (or $SCREENS_DIR).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class NidScreenTest {
    protected lateinit var host: String

    @Before
    fun startTheSdk() {
        LoginRoutes.install()
        host = StandInServer.start()
        LoginDefine.LOGIN_HOST = host
        NaverLoginSdk.initSdk(RuntimeEnvironment.getApplication(), "selective", "001", false)
    }

    @After
    fun stopTheServer() {
        StandInServer.stop()
    }

    /** Runs the main looper's due work (its clock stays) until the check holds; fails after 10 s. */
    protected fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out; the server saw " + StandInServer.received.map { it.path })
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Signs a new stand-in account in through the SDK's own login request, and waits until it is in. */
    protected fun signIn(id: String, password: String) {
        LoginRoutes.addAccount(id, password)
        NaverLoginConnection.requestLogin(RuntimeEnvironment.getApplication(), null, id, password, "", "", false, false, null, null)
        waitUntil { NidLoginManager.isLoggedIn() }
    }

    /** Draws the activity's window into <screens>/<name>.png. */
    protected fun saveScreen(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val folder = File(System.getenv("SCREENS_DIR") ?: "target/screens").apply { mkdirs() }
        File(folder, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
