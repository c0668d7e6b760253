/*
 * Parses fixed MPD texts with MPDParser and checks the Media that mediaOf builds and the parser's
 * segment template model. The main text has one 90-second period, with a video adaptation set
 * whose two representations share a SegmentTemplate and SegmentTimeline, and an audio set with one
 * representation. A second text checks how nested relative BaseURLs resolve against the MPD
 * address passed to parse. setUp installs the player configuration before each test.
 */
package com.naver.prismplayer.api.playinfo.dash

import android.app.Application
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The DASH play info (an MPD of the VOD play API 3) as the player reads it: segmented fMP4 representations become
 * one stream set served from the MPD itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MPDUtilTest {

    /**
     * Appears only inside the MPD texts and the expected strings; the tests make no requests.
     */
    private val base = "https://vod.example.test/v1"

    /**
     * Each ${'$'} yields a literal dollar sign, so the DASH placeholders such as
     * $RepresentationID$ and $Number%05d$ survive Kotlin's string templates, while $base is still
     * interpolated.
     */
    private val mpdText = """<?xml version="1.0" encoding="UTF-8"?>
        <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" videoId="v1" mediaPresentationDuration="PT1M30S">
          <Period id="0" start="PT0S" duration="PT1M30S">
            <SupplementalProperty schemeIdUri="urn:naver:vod:videometa">
              <VideoMeta>
                <Summary><Title>Segmented</Title><Cover link="$base/cover.jpg"/></Summary>
                <SubtitleSet><Subtitle language="ko" country="KR" label="Korean" url="$base/ko.vtt"/></SubtitleSet>
              </VideoMeta>
            </SupplementalProperty>
            <AdaptationSet id="0" mimeType="video/mp4" manifestUrl="$base/index.m3u8">
              <SegmentTemplate timescale="1000" startNumber="1" initialization="init_${'$'}RepresentationID${'$'}.mp4"
                               media="seg_${'$'}RepresentationID${'$'}_${'$'}Number%05d${'$'}.m4s">
                <SegmentTimeline><S t="0" d="4000" r="21"/><S d="2000"/></SegmentTimeline>
              </SegmentTemplate>
              <BaseURL>$base/</BaseURL>
              <Representation id="720" bandwidth="2000000" width="1280" height="720" codecs="avc1.64001f"/>
              <Representation id="1080" bandwidth="4000000" width="1920" height="1080" codecs="avc1.640028"/>
            </AdaptationSet>
            <AdaptationSet id="1" mimeType="audio/mp4" lang="ko">
              <SegmentTemplate timescale="1000" initialization="init_a.mp4" media="seg_a_${'$'}Number${'$'}.m4s"/>
              <Representation id="a128" bandwidth="128000" codecs="mp4a.40.2" audioSamplingRate="48000">
                <AudioChannelConfiguration value="2"/>
              </Representation>
            </AdaptationSet>
          </Period>
        </MPD>"""

    @Before
    fun setUp() {
        PrismPlayer.install(BaseConfiguration(RuntimeEnvironment.getApplication(), 2010, "TEST"))
    }

    @Test
    fun segmentedFmp4RepresentationsBecomeOneDashStreamSetServedFromTheMpdItself() {
        val mpd = MPDParser().parse("", mpdText)
        val media = mediaOf(mpd)!!

        assertEquals("v1", media.mediaMeta.id)
        assertEquals("Segmented", media.mediaMeta.title)
        // mediaPresentationDuration PT1M30S is 90 seconds, or 90,000 ms.
        assertEquals(90_000L, media.durationInMsec)
        assertEquals("$base/cover.jpg", media.mediaResource.coverImage.toString())
        // The subtitle's language "ko" and country "KR" combine into the locale "ko_KR".
        assertEquals(listOf("ko_KR"), media.mediaTexts!!.map { it.locale })

        val set = media.mediaStreamSets.single()
        // The adaptive video and audio entries lead, then the fixed qualities from the highest.
        val tracks = set.streams.map { it.track }
        assertTrue((tracks[0] as VideoTrack).isAdaptive)
        assertTrue((tracks[1] as AudioTrack).isAdaptive)
        // drop(1) skips the adaptive video entry; the fixed ones come out as 1080 then 720,
        // although the MPD declares 720 first.
        assertEquals(listOf(1080, 720), tracks.filterIsInstance<VideoTrack>().drop(1).map { it.resolution })
        // The audio quality's bitrate is the representation's bandwidth of 128,000.
        assertEquals(listOf(128_000), tracks.filterIsInstance<AudioTrack>().drop(1).map { it.bitrate })
        // Every stream points at the MPD address (the master playlist's address with "mpd" as its last segment),
        // and the manifest resource serves the MPD's own text there.
        val dashUri = "$base/mpd"
        assertTrue(set.streams.all { it.uri.toString() == dashUri })
        assertEquals(mpdText, media.manifestResource!!.streams!![dashUri]!!.bufferedReader().readText())
    }

    @Test
    fun segmentTemplatesAndTimelinesAreReadWithTheirNumbering() {
        // Index 1 of the video set is the 1080 representation, as declared second in the MPD.
        val representation = MPDParser().parse("", mpdText).periods.single().adaptationSets[0].representations[1]
        val template = representation.segmentInfo as SegmentTemplate

        // $Number%05d$ formats 7 as "00007", and $RepresentationID$ becomes "1080"; the template
        // is joined to the adaptation set's BaseURL.
        assertEquals("$base/seg_1080_00007.m4s", template.mediaTemplate!!.buildUri("1080", 7, 4_000_000, 0))
        // The HLS form fills in the representation id but leaves %05d for the segment number to be
        // formatted later.
        assertEquals("$base/seg_1080_%05d.m4s", template.mediaTemplate!!.buildHlsFormat("1080", 4_000_000, 0))
        // The initialization template resolves with the representation id against the same
        // BaseURL.
        assertEquals(RangedUrl("$base/init_1080.mp4"), template.getResolvedInitializationUrl("1080", 4_000_000))
        // r="21" repeats the 4 s segment 21 more times: 22 of 4 s, then one of 2 s (90 s in all).
        val durations = template.segmentTimeline!!.elements.map { it.duration }
        assertEquals(23, durations.size)
        assertEquals(90_000L, durations.sum())
        // The last segment starts after 22 segments of 4,000 ms, at 88,000 ms.
        assertEquals(88_000L, template.segmentTimeline!!.elements.last().startTime)
    }

    @Test
    fun relativeBaseUrlsAreTakenAgainstTheMpdAddressAndTheRepresentationsOwn() {
        val text = """<?xml version="1.0" encoding="UTF-8"?>
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" videoId="v1">
              <BaseURL>media/</BaseURL>
              <Period id="0">
                <AdaptationSet id="0" mimeType="video/mp4">
                  <SegmentTemplate timescale="1000" initialization="init.mp4" media="seg_${'$'}Number${'$'}.m4s"/>
                  <Representation id="1080" bandwidth="4000000" width="1920" height="1080" codecs="avc1.640028">
                    <BaseURL>1080/</BaseURL>
                  </Representation>
                </AdaptationSet>
              </Period>
            </MPD>"""
        // With the MPD at $base/play.mpd, "media/" resolves to $base/media/, and the
        // representation's "1080/" then resolves to $base/media/1080/.
        val representation = MPDParser().parse("$base/play.mpd", text).periods.single().adaptationSets[0].representations[0]
        val template = representation.segmentInfo as SegmentTemplate

        // The document's BaseURL is relative to the MPD's address, and the representation's BaseURL to that.
        assertEquals("$base/media/1080/seg_3.m4s", template.mediaTemplate!!.buildUri("1080", 3, 4_000_000, 0))
        // The initialization file resolves through the same chain of BaseURLs as the media
        // segments.
        assertEquals(RangedUrl("$base/media/1080/init.mp4"), template.getResolvedInitializationUrl("1080", 4_000_000))
    }
}
