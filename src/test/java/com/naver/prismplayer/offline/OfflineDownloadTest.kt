package com.naver.prismplayer.offline

import android.app.Application
import android.net.Uri
import android.util.Base64
import androidx.media3.common.C
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.offline.DownloadRequest
import org.robolectric.RuntimeEnvironment
import com.naver.exoplayer.cache.createCacheDataSourceFactory
import com.naver.exoplayer.cache.createCacheKeyFactory
import com.naver.exoplayer.cache.getCache
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.PartnerMediaSource
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.offline.downloader.DrmSupportedDownloaderFactory
import com.naver.prismplayer.offline.downloader.FileDownloader
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.upstream.DataSourceFactories
import com.naver.prismplayer.security.computeMd5
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineDownloadTest {
    private lateinit var app: Application
    private lateinit var base: String

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        PrismPlayer.install(BaseConfiguration(app, 2010, "TEST"))
        base = StandInServer.start()
        PlayerFeaturesRoutes.install()
    }

    @After
    fun tearDown() = StandInServer.stop()

    /**
     * Byte i is (i * 31 + 7) truncated to a byte, so the content varies and a shifted or reordered
     * range fails the comparison; the bytes are registered at the path and returned for checking.
     */
    private fun media(path: String, size: Int): ByteArray =
        ByteArray(size) { (it * 31 + 7).toByte() }.also { PlayerFeaturesRoutes.putMedia(path, it) }

    /**
     * The DownloadMeta travels as the request's data bytes, the form that DownloadMeta.fromBytes
     * reads back.
     */
    private fun request(id: String, uri: Uri, meta: DownloadMeta): DownloadRequest =
        DownloadRequest.Builder(id, uri).setData(meta.toBytes()).build()

    @Test
    fun downloadsAProgressiveSourceAndPlaysItBackFromTheOfflineCache() {
        val bytes = media("/media/clip.mp4", 100_000)
        val uri = Uri.parse("$base/media/clip.mp4")
        val meta = DownloadMeta(uri, title = "clip", downloadType = DownloadType.PROGRESSIVE)

        // Runs the whole download synchronously, without a progress listener.
        DrmSupportedDownloaderFactory().createDownloader(request("clip-1", uri, meta)).download(null)

        // Offline playback reads the cache of the download's id with no upstream at all.
        val source = createCacheDataSourceFactory("clip-1", null, false).createDataSource()
        source.open(DataSpec(uri))
        val played = ByteArrayOutputStream().also { out ->
            val buffer = ByteArray(8192)
            // Copies the cache in 8 KB reads until the source reports the end of input.
            while (true) {
                val read = source.read(buffer, 0, buffer.size)
                if (read == C.RESULT_END_OF_INPUT) break
                out.write(buffer, 0, read)
            }
        }.toByteArray()
        source.close()

        assertArrayEquals(bytes, played)
        // Exactly one request for the clip means playback was served from the cache, not fetched
        // again.
        assertEquals(1, StandInServer.received.count { it.path == "/media/clip.mp4" })
        // What the cache keeps on disk is encrypted: its span files together are as long as the
        // media but don't hold its bytes.
        val key = createCacheKeyFactory("clip-1", false).buildCacheKey(DataSpec(uri))
        // Spans are sorted by position, so concatenating their files follows the media's byte
        // order.
        val stored = getCache(app).getCachedSpans(key).sortedBy { it.position }
            .mapNotNull { it.file }.flatMap { it.readBytes().toList() }.toByteArray()
        assertEquals(bytes.size, stored.size)
        assertFalse(stored.contentEquals(bytes))
    }

    @Test
    fun anAudioFileResumesItsPartialDownloadAndChecksItsMd5() {
        val bytes = media("/media/song.m4a", 30_000)
        // The first 10,000 bytes are written beforehand to stand for a partial download.
        val file = File(app.filesDir, "song.m4a").apply { writeBytes(bytes.copyOf(10_000)) }
        val uri = Uri.parse("$base/media/song.m4a")
        // The expected MD5 is taken from the whole content written to a temp file, since
        // computeMd5 is given a File.
        val md5 = File.createTempFile("whole", ".m4a").apply { writeBytes(bytes) }.let { computeMd5(it) }
        val meta = DownloadMeta(uri, file = file, md5 = md5, downloadType = DownloadType.AUDIO_CLOUD)

        DrmSupportedDownloaderFactory().createDownloader(request("song-1", uri, meta)).download(null)

        assertArrayEquals(bytes, file.readBytes())
        // Only the missing part was asked for.
        assertEquals("bytes=10000-", StandInServer.received.last().header("Range"))
    }

    @Test
    fun aChecksumMismatchDeletesTheFileAndFails() {
        media("/media/bad.m4a", 5_000)
        val file = File(app.filesDir, "bad.m4a")
        val uri = Uri.parse("$base/media/bad.m4a")
        // The meta's md5 differs from the checksum of the served bytes.
        val meta = DownloadMeta(uri, file = file, md5 = "0".repeat(32), downloadType = DownloadType.AUDIO_CLOUD)

        try {
            DrmSupportedDownloaderFactory().createDownloader(request("bad-1", uri, meta)).download(null)
            fail("the download should fail")
        } catch (e: IOException) {
            // The failure surfaces as an IOException whose message mentions MD5, and afterwards no
            // file is left behind.
            assertTrue(e.message.orEmpty().contains("MD5"))
        }
        assertFalse(file.exists())
    }

    @Test
    fun theDownloadTypeComesFromTheProtectionThenTheUriAndSurvivesTheRequestData() {
        // The URI alone would give HLS, as the next meta shows, but the SECURE_VOD protection
        // makes it SHLS, so the protection is checked before the URI.
        val shls = DownloadMeta(
            Uri.parse("$base/media/a.m3u8"),
            contentProtections = listOf(ContentProtection(ProtectionSystem.SECURE_VOD))
        )
        val hls = DownloadMeta(Uri.parse("$base/media/a.m3u8"))

        assertEquals(DownloadType.SHLS, shls.downloadType)
        assertEquals(DownloadType.HLS, hls.downloadType)
        // The type survives toBytes and fromBytes, and bytes that aren't JSON give null instead of
        // an exception.
        assertEquals(DownloadType.SHLS, DownloadMeta.fromBytes(shls.toBytes())?.downloadType)
        assertEquals(null, DownloadMeta.fromBytes("not json".toByteArray()))
    }

    @Test
    fun aFileDownloadRetriedAfterAnIoErrorResumesWhereTheFailedAttemptStopped() {
        val bytes = media("/media/retry.m4a", 30_000)
        val file = File(app.filesDir, "retry.m4a")
        // Real HTTP factory; the wrapper below delegates to it and overrides only
        // createDataSource.
        val upstream = DataSourceFactories.create()
        var attempts = 0
        // The first attempt's connection breaks after 10 000 bytes.
        val factory = object : HttpDataSource.Factory by upstream {
            override fun createDataSource(): HttpDataSource =
                if (attempts++ == 0) BreakingSource(upstream.createDataSource(), 10_000) else upstream.createDataSource()
        }
        val downloader = FileDownloader(Uri.parse("$base/media/retry.m4a"), file, dataSourceFactory = factory)

        try {
            downloader.download(null)
            fail("the first attempt should fail")
        } catch (e: IOException) {
        }
        // The 10,000 bytes read before the break stay in the file.
        assertEquals(10_000L, file.length())
        // The download manager retries with the same downloader.
        downloader.download(null)

        assertArrayEquals(bytes, file.readBytes())
        // The second attempt asks only for the bytes from offset 10,000 onward.
        assertEquals("bytes=10000-", StandInServer.received.last().header("Range"))
    }

    @Test
    fun aPartnerAudioWhoseTokenHasNoAudioIdFailsItsDownload() {
        // A URL-safe Base64 token of an empty JSON object, so it carries no audio id.
        val token = Base64.encodeToString("{}".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)

        val download = DownloadManager.downloadPartnerAudio(PartnerMediaSource("p-1", "partner", token), PdAudioDownloadParams())

        // test() subscribes and records the outcome, which must be an error of type
        // PrismPlayerException.
        download.test().assertError(PrismPlayerException::class.java)
    }

    /**
     * Delegates everything to the wrapped source but lets only breakAt bytes through read, then
     * throws an IOException on the next read.
     */
    private class BreakingSource(private val source: HttpDataSource, private val breakAt: Int) : HttpDataSource by source {
        private var read = 0

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            if (read >= breakAt) throw IOException("connection reset")
            // Capping the length at the bytes left before breakAt makes exactly breakAt bytes
            // pass; the end-of-input result is negative and isn't counted.
            return source.read(buffer, offset, minOf(length, breakAt - read)).also { if (it > 0) read += it }
        }
    }
}
