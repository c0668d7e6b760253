package com.naver.prismplayer.player.proxy

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import org.robolectric.RuntimeEnvironment
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.player.PrismPlayer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPOutputStream

/**
 * The local proxy server: it listens on the loopback address and answers each request from the real server, path and
 * query kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProxyServerTest {
    private lateinit var base: String
    private val server = ProxyServer()

    @Before
    fun setUp() {
        PrismPlayer.install(BaseConfiguration(RuntimeEnvironment.getApplication(), 2010, "TEST"))
        base = StandInServer.start()
        PlayerFeaturesRoutes.install()
    }

    @After
    fun tearDown() {
        server.stop()
        StandInServer.stop()
    }

    @Test
    fun aSourceIsServedThroughTheLoopbackProxy() {
        val bytes = ByteArray(50_000) { (it * 13 + 1).toByte() }
        PlayerFeaturesRoutes.putMedia("/media/proxied.mp4", bytes)

        val (proxyUrl, error) = startProxy("$base/media/proxied.mp4")

        assertNull(error)
        assertEquals("127.0.0.1", proxyUrl!!.host)
        val connection = URL("$proxyUrl/media/proxied.mp4?x=1").openConnection() as HttpURLConnection
        val body = connection.inputStream.use { it.readBytes() }
        assertEquals(200, connection.responseCode)
        assertArrayEquals(bytes, body)
        // The real server saw the same path and query.
        val forwarded = StandInServer.received.last { it.path == "/media/proxied.mp4" }
        assertEquals(mapOf("x" to "1"), forwarded.query)
    }

    @Test
    fun aPlaylistTheServerWouldCompressIsServedWhole() {
        // The real server compresses its answer whenever the request allows gzip, as CDNs do for playlists.
        val playlist = "#EXTM3U\n" + (0 until 200).joinToString("") { "#EXTINF:4.0,\nseg_$it.ts\n" } + "#EXT-X-ENDLIST\n"
        StandInServer.route("GET", "/gz/") { request ->
            if (request.header("Accept-Encoding")?.contains("gzip") == true) {
                val zipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(playlist.toByteArray()) } }
                StandInServer.Response(200, zipped.toByteArray(), "application/vnd.apple.mpegurl", mapOf("Content-Encoding" to "gzip"))
            } else {
                StandInServer.Response(200, playlist.toByteArray(), "application/vnd.apple.mpegurl")
            }
        }
        val (proxyUrl, _) = startProxy("$base/gz/index.m3u8")

        // Read as the player reads it: a gzip header over a body that is no longer compressed fails.
        val player = DefaultHttpDataSource.Factory().createDataSource()
        player.open(DataSpec(Uri.parse("$proxyUrl/gz/index.m3u8")))
        val body = try { String(DataSourceUtil.readToEnd(player)) } finally { player.close() }
        assertEquals(playlist, body)
    }

    /** Starts the proxy in front of [url] and waits up to 10 s for its address; gives the address and any error. */
    private fun startProxy(url: String): Pair<Uri?, Throwable?> {
        var proxyUrl: Uri? = null
        var error: Throwable? = null
        server.start(Uri.parse(url), DefaultHttpDataSource.Factory()) { started, e ->
            proxyUrl = started
            error = e
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (proxyUrl == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return proxyUrl to error
    }
}
