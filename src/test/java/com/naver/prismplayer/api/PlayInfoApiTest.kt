package com.naver.prismplayer.api

import android.app.Application
import android.os.Looper
import com.naver.prismplayer.ApiMediaLoader
import com.naver.prismplayer.ApiMediaSource
import com.naver.prismplayer.AudioCloudSource
import com.naver.prismplayer.AudioSourceLoader
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.GpopCustomParamLoader
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.StagedMediaSource
import com.naver.prismplayer.api.audioplatform.AudioCloudParams
import com.naver.prismplayer.api.audioplatform.PdAudioPlayParams
import com.naver.prismplayer.api.live.Live
import com.naver.prismplayer.api.live.mediaOf
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.live.createDefaultLiveProvider
import com.naver.prismplayer.player.PlayerErrorCode
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.HlsQuality
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.PlaybackParams
import io.reactivex.Single
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import prismnative.PrismNativeKeys
import stubs.server.LoggingRoutes
import stubs.server.PlayerApiRoutes
import stubs.server.StandInServer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Play info through the player's API layer from the stand-in server: the VOD play API 2 (JSON) and 3 (DASH), and
 * the live cloud's play info with its status polling, and the audio platform's play token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayInfoApiTest {
    private lateinit var base: String

    /**
     * The files are listed out of resolution order (480, 1080, 720), so the tests can see that the
     * loaders sort them from the highest. Bitrates are kbps for video and audio.
     */
    private val files = listOf(
        PlayerApiRoutes.VodFile("480p", 854, 480, 900.0, 128.0, "/media/v1_480.mp4"),
        PlayerApiRoutes.VodFile("1080p", 1920, 1080, 4000.0, 128.0, "/media/v1_1080.mp4"),
        PlayerApiRoutes.VodFile("720p", 1280, 720, 2000.0, 128.0, "/media/v1_720.mp4")
    )

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        PrismPlayer.install(BaseConfiguration(app, 2010, "TEST"))
        base = StandInServer.start()
        PrismNativeKeys.baseUrl = base
        PlayerApiRoutes.install()
        PlayerApiRoutes.putVod(PlayerApiRoutes.Vod("v1", "key-1", "A clip", 12.5, files))
    }

    /**
     * The server keeps running between the tests (reset, not stopped): the player's API addresses are read once
     * from the key store, so its port must stay the same.
     */
    @After
    fun tearDown() {
        StandInServer.reset()
    }

    /**
     * Polls the condition for up to 10 seconds, idling the main looper before each check, and
     * throws an AssertionError that names what was awaited on timeout.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The result of [single], waiting on the main looper (the loaders answer there). */
    private fun <T : Any> Single<T>.await(): Result<T> {
        // A one-slot array is a cell that the subscribe lambdas can write; it stays null until
        // either callback runs.
        val result = arrayOfNulls<Result<T>>(1)
        subscribe({ result[0] = Result.success(it) }, { result[0] = Result.failure(it) })
        // The callbacks are delivered on the main looper, so polling through the idling await is
        // what lets them run.
        await("the single") { result[0] != null }
        return result[0]!!
    }

    @Test
    fun aVodPlayInfoOfPlayApi2BecomesItsProgressiveFilesFromTheHighestResolution() {
        val media = ApiMediaLoader().load(ApiMediaSource("v1", inKey = "key-1"), MediaLoader2.Parameter.DEFAULT)
            .await().getOrThrow()

        // The route logged exactly one request, written as the video id and key separated by a
        // space.
        assertEquals(listOf("v1 key-1"), LoggingRoutes.list<String>(PlayerApiRoutes.VOD_REQUESTS))
        assertEquals("A clip", media.mediaMeta.title)
        // A duration of 12.5 seconds in the play info becomes 12,500 ms.
        assertEquals(12_500L, media.durationInMsec)
        val streams = media.mediaStreamSets.single().streams
        // The single stream set holds one stream per file, reordered from the declared 480, 1080,
        // 720 to the highest first.
        assertEquals(listOf(1080, 720, 480), streams.map { (it.track as VideoTrack).resolution })
        // The file's relative path is resolved against the server's base address.
        assertEquals("$base/media/v1_1080.mp4", streams.first().uri.toString())
        // The bitrate adds video and audio: (4,000 + 128) kbps = 4,128,000 bps.
        assertEquals(4_128_000, (streams.first().track as VideoTrack).bitrate)
    }

    @Test
    fun theConfiguredCookiesOfAHostGoWithThePlayInfoRequest() {
        val app = RuntimeEnvironment.getApplication()
        PrismPlayer.install(BaseConfiguration(app, 2010, "TEST", cookieProvider = { mapOf("127.0.0.1" to "NID_AUT=a1; NID_SES=b2") }))

        ApiMediaLoader().load(ApiMediaSource("v1", inKey = "key-1"), MediaLoader2.Parameter.DEFAULT).await().getOrThrow()

        // The last request the server received is the play info request just made.
        assertEquals("NID_AUT=a1; NID_SES=b2", StandInServer.received.last().header("Cookie"))
    }

    @Test
    fun theApiErrorOfAPlayInfoFailsTheLoadWithItsPlayErrorCode() {
        // Both loads are kept as Results, not unwrapped, so their failures can be inspected: one
        // has a key that doesn't match v1, and the other has an id with no registered VOD.
        val wrongKey = ApiMediaLoader().load(ApiMediaSource("v1", inKey = "other"), MediaLoader2.Parameter.DEFAULT).await()
        val noVideo = ApiMediaLoader().load(ApiMediaSource("v9", inKey = "key-1"), MediaLoader2.Parameter.DEFAULT).await()

        // The exception's code value is compared with the numeric code of the expected play API
        // error.
        assertEquals(PlayerErrorCode.Api.Play.INVALID_KEY.code, (wrongKey.exceptionOrNull() as PrismPlayerException).code.value)
        assertEquals(PlayerErrorCode.Api.Play.NO_VIDEO.code, (noVideo.exceptionOrNull() as PrismPlayerException).code.value)
    }

    @Test
    fun aDashPlayInfoOfPlayApi3BecomesAMediaOfItsRepresentations() {
        // apiVersion = 3 selects the DASH play API for the same registered VOD.
        val media = ApiMediaLoader().load(ApiMediaSource("v1", inKey = "key-1", apiVersion = 3), MediaLoader2.Parameter.DEFAULT)
            .await().getOrThrow()

        assertEquals("v1", media.mediaMeta.id)
        assertEquals("A clip", media.mediaMeta.title)
        assertEquals(12_500L, media.durationInMsec)
        val streams = media.mediaStreamSets.first().streams
        // All three files become streams, and the first is again the 1080p file.
        assertEquals(3, streams.size)
        assertEquals("$base/media/v1_1080.mp4", streams.first().uri.toString())
        assertEquals("1080p", streams.first().track.displayName)
    }

    @Test
    fun aLivePlayInfoGivesTheLiveMediaAndItsStatusIsPolledUntilItEnds() {
        // Registers a started live with its master playlist path and the same three files as its
        // qualities.
        PlayerApiRoutes.putLive(PlayerApiRoutes.Live("live-1", "STARTED", "On air", "/media/live-1/master.m3u8", files))

        val playInfo = Live.requestPlayInfo("live-1").await().getOrThrow()
        val media: Media = mediaOf(playInfo, "live-1")

        assertTrue(media.isLive)
        assertEquals("On air", media.mediaMeta.title)
        assertEquals(LiveStatus.STARTED, media.mediaMeta.liveStatus)
        val streams = media.mediaStreamSets.first().streams
        // The first stream is an automatic HLS quality, and the fixed qualities follow from the
        // highest.
        assertTrue((streams.first().track as HlsQuality).isAuto)
        assertEquals(listOf(1080, 720, 480), streams.drop(1).map { (it.track as HlsQuality).bitrate })
        assertNotNull(media.mediaApi.watching)

        // A CopyOnWriteArrayList lets the test's polling loop read statuses while the observer
        // adds to it from whichever thread delivers updates.
        val statuses = CopyOnWriteArrayList<LiveStatus>()
        val provider = createDefaultLiveProvider(media)!!
        provider.subscribe(object : LiveProvider.Observer {
            override fun onError(e: Throwable) = Unit
            override fun onLiveStatusUpdated(liveStatus: LiveStatus, extra: Any?) {
                statuses.add(liveStatus)
            }
        })
        provider.start(media)
        await("the first status") { statuses.contains(LiveStatus.STARTED) }
        // The route's status changes before update() is called, so the next status that is fetched
        // is ENDED.
        PlayerApiRoutes.setLiveStatus("live-1", "ENDED")
        provider.update()
        await("the end") { statuses.contains(LiveStatus.ENDED) }
        // Stops the provider before tearDown resets the server.
        provider.stop()
    }

    @Test
    fun anAudioOfTheAudioPlatformIsLoadedAtTheQualityItsParamsAskFor() {
        // The audio has a NORMAL and a HIGH file, so the chosen path shows which quality the
        // params selected.
        PlayerApiRoutes.putAudio(
            PlayerApiRoutes.Audio("a1", "A song", mapOf("NORMAL" to "/media/a1_128.m4a", "HIGH" to "/media/a1_256.m4a"))
        )
        // The params ask for HIGH, which maps to the 256 kbps file.
        val source = AudioCloudSource("a1", "partner-1", PdAudioPlayParams(quality = AudioCloudParams.Quality.HIGH))

        val media = AudioSourceLoader().load(source, MediaLoader2.Parameter.DEFAULT).await().getOrThrow()

        val stream = media.mediaStreamSets.single().streams.single()
        assertEquals("$base/media/a1_256.m4a", stream.uri.toString())
        // 256 kbps is reported as 256,000 bps.
        assertEquals(256_000, (stream.track as AudioTrack).bitrate)
        assertEquals("A song", media.mediaMeta.title)
        assertEquals(0L, media.initialPositionMs)
    }

    @Test
    fun gpopOptionsFromTheServerSetThePlaybackParamsAndAServiceOverrideWins() {
        // Builds the per-network block of initial bitrate and resolution, with a fixed maximum of
        // 1080 and a default of 720.
        val network = { bitrate: Long, resolution: Int ->
            JSONObject().put("initialBitrate", bitrate).put("initialResolution", resolution)
                .put("maxResolution", 1080).put("defaultResolution", 720)
        }
        // The Gpop document gives Wi-Fi and cellular defaults and the timeouts, plus an override
        // for service 2010 that caps maxResolution at 480.
        PlayerApiRoutes.putGpop(
            JSONObject()
                .put("buildDate", 100L)
                .put("v1", JSONObject()
                    .put("playback", JSONObject()
                        .put("wifi", network(2_000_000L, 720))
                        .put("cellular", network(500_000L, 360))
                        .put("connectionTimeoutMs", 3000L)
                        .put("readTimeoutMs", 4000L))
                    .put("playbackOverride", JSONArray().put(JSONObject().put("serviceId", 2010).put("maxResolution", 480))))
        )

        // load yields true once the document has been fetched and applied.
        assertTrue(Gpop.load().await().getOrThrow())
        val wifi = PlaybackParams()
        // Service 2010 matches the override, so Wi-Fi's maxResolution becomes 480 instead of the
        // network block's 1080.
        Gpop.updatePlaybackParams(wifi, wifi = true, serviceId = 2010)
        val cellular = PlaybackParams()
        // Service 9999 has no override, so cellular keeps the block's maxResolution of 1080.
        Gpop.updatePlaybackParams(cellular, wifi = false, serviceId = 9999)

        assertEquals(2_000_000L, wifi.initialBitrate)
        assertEquals(480, wifi.maxResolution)
        // connectionTimeoutMs comes from the shared playback block, not from a network block.
        assertEquals(3000, wifi.connectionTimeoutMs)
        assertEquals(500_000L, cellular.initialBitrate)
        assertEquals(1080, cellular.maxResolution)
    }

    @Test
    fun theDefaultLoaderRoutesEachSourceToItsLoaderAndTheSourceMetadataWins() {
        // One loader takes an API source and two staged sources, one of MPD text and one of JSON
        // text, and is expected to route each to its own loader.
        val loader = GpopCustomParamLoader()
        val api = loader.load(ApiMediaSource("v1", inKey = "key-1", title = "Own title"), MediaLoader2.Parameter.DEFAULT)
            .await().getOrThrow()
        // A minimal static MPD with one 360p representation whose BaseURL is absolute.
        val mpdText = """<MPD type="static" videoId="v2"><Period duration="PT10S">""" +
            """<AdaptationSet mimeType="video/mp4"><Representation id="360" bandwidth="500000" width="640" height="360">""" +
            """<BaseURL>$base/media/v2_360.mp4</BaseURL></Representation></AdaptationSet></Period></MPD>"""
        val staged = loader.load(StagedMediaSource(mpdText), MediaLoader2.Parameter.DEFAULT).await().getOrThrow()
        // A play info in JSON form with one file; its duration of 3.0 seconds becomes 3,000 ms.
        val playInfoJson = """{"meta":{"masterVideoId":"v3","subject":"From JSON"},"videos":{"list":[""" +
            """{"id":"v3_a","duration":3.0,"encodingOption":{"id":"a","name":"480p","width":854,"height":480},""" +
            """"bitrate":{"video":800.0,"audio":96.0},"source":"$base/media/v3.mp4","sourceFrom":"x"}]}}"""
        val json = loader.load(StagedMediaSource(playInfoJson, title = "Staged"), MediaLoader2.Parameter.DEFAULT)
            .await().getOrThrow()

        // The title given to the source overrides "A clip" from the server's play info.
        assertEquals("Own title", api.mediaMeta.title)
        assertEquals(3, api.mediaStreamSets.single().streams.size)
        assertEquals("v2", staged.mediaMeta.id)
        assertEquals("$base/media/v2_360.mp4", staged.mediaStreamSets.single().streams.single().uri.toString())
        assertEquals("v3", json.mediaMeta.id)
        // The staged source's title "Staged" overrides the JSON's subject "From JSON".
        assertEquals("Staged", json.mediaMeta.title)
        assertEquals(3_000L, json.durationInMsec)
    }
}
