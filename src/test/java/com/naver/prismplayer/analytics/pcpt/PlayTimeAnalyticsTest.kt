/*
 * Checks that PlayTimeAnalytics posts a report to the media's playTime URL. The report is a form
 * whose p field, once URL-decoded, is JSON whose infos[0].u holds the MediaMeta transaction id.
 * The server's /pt route answers 200 with an empty object, and tearDown stops it.
 */
package com.naver.prismplayer.analytics.pcpt

import android.app.Application
import android.net.Uri
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.startPlayerTest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayTimeAnalyticsTest {
    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun thePlayTimeReportCarriesTheMediasTransactionKey() {
        val base = startPlayerTest()
        StandInServer.route("POST", "/pt") { StandInServer.Response(200, "{}") }
        val media = Media(
            mediaStreamSets = emptyList(),
            mediaApi = MediaApi(playTime = MediaApi.Detail(Uri.parse("$base/pt"))),
            mediaMeta = MediaMeta(id = "vod-7", transactionId = "tid-7")
        )
        // Built with 2010, the same service number as the test configuration installed by
        // startPlayerTest.
        val playTime = PlayTimeAnalytics(RuntimeEnvironment.getApplication(), 2010)
        val snippet = EventSnippet(contentMedia = media, startTimeMs = System.currentTimeMillis())

        // Init, playing, then reset is the sequence after which the report is expected. The test
        // then waits up to 10 seconds for it.
        playTime.onInit(snippet)
        playTime.onPlayerStateChanged(snippet, PrismPlayer.State.PLAYING, null)
        playTime.onReset(snippet)

        val until = System.currentTimeMillis() + 10_000
        // Polls every 20 ms. If nothing arrives, first on the next line throws
        // NoSuchElementException.
        while (StandInServer.received.none { it.path == "/pt" } && System.currentTimeMillis() < until) Thread.sleep(20)
        val form = StandInServer.received.first { it.path == "/pt" }.text
        // Everything after the first "p=" is decoded as the JSON. For example,
        // "p=%7B%22infos%22..." decodes to {"infos"...}.
        val info = JSONObject(URLDecoder.decode(form.substringAfter("p="), "UTF-8")).getJSONArray("infos").getJSONObject(0)
        assertEquals("tid-7", info.getString("u"))
    }
}
