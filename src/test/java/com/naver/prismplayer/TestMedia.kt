@file:JvmName("TestMedia")

package com.naver.prismplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.naver.prismplayer.analytics.qoe.QoeApi
import com.naver.prismplayer.player.PrismPlayer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The set-up the player tests share: the player installed with the test configuration (service 2010, "TEST") and
 * the stand-in server started with the player's routes. With qoeOverHttp the QoE policy names this server by
 * host:port, over plain http. Returns the server's base URL.
 */
internal fun startPlayerTest(qoeOverHttp: Boolean = false): String {
    PrismPlayer.install(BaseConfiguration(RuntimeEnvironment.getApplication(), 2010, "TEST"))
    val base = StandInServer.start()
    PlayerFeaturesRoutes.install()
    if (qoeOverHttp) {
        QoeApi.preferQoeScheme = "http"
        QoeApi.encodeHost = false
    }
    return base
}

/** A mono 16-bit PCM WAV file of silence at 8 kHz, for the stand-in server to serve in the player tests. */
internal fun wavOf(durationMs: Int): ByteArray {
    val sampleRate = 8000
    val dataSize = sampleRate * 2 * durationMs / 1000
    val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()); putInt(36 + dataSize); put("WAVE".toByteArray())
        put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(sampleRate)
        putInt(sampleRate * 2); putShort(2); putShort(16)
        put("data".toByteArray()); putInt(dataSize)
    }
    return ByteArrayOutputStream().apply { write(header.array()); write(ByteArray(dataSize)) }.toByteArray()
}

/** An activity that shows the view as its screen (a test's class needs @GraphicsMode(NATIVE) to draw it). */
internal fun showOnScreen(view: View): FragmentActivity {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    activity.setContentView(view)
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** Draws a window's root view (an activity's or a dialog's) into <screens>/<name>.png (target/screens or $SCREENS_DIR). */
internal fun saveScreen(view: View, name: String) {
    shadowOf(Looper.getMainLooper()).idle()
    val root = view.rootView
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    val folder = File(System.getenv("SCREENS_DIR") ?: "target/screens").apply { mkdirs() }
    File(folder, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
