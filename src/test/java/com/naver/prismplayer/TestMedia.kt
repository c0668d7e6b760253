@file:JvmName("TestMedia")

package com.naver.prismplayer

import com.naver.prismplayer.analytics.qoe.QoeApi
import com.naver.prismplayer.player.PrismPlayer
import org.robolectric.RuntimeEnvironment
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer
import java.io.ByteArrayOutputStream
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
