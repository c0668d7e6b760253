/*
 * Routes of the stand-in server for the player SDK's API hosts, which can't be had here: the VOD play API 2 (JSON
 * play info) and 3 (DASH play info), the live cloud's playback API (play info, polling status, watching pings) and
 * GPOP. The stand-in key store (stubs/prismplayer-native, PrismNativeKeys.baseUrl) points the player's API URLs at
 * the /prism/ paths below. A test registers the videos and lives it plays (putVod, putLive); each route builds its
 * answer from what is registered and what the request asks, and keeps what it receives in StandInServer.store.
 */
package stubs.server

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object PlayerApiRoutes {
    /** Requests of the VOD play APIs: "videoId key" per request, in order. */
    const val VOD_REQUESTS = "player.api.vod.requests"

    /** The GPOP options document a test put (putGpop); the route answers it. */
    const val GPOP_OPTIONS = "player.api.gpop"

    /** Watching pings of the lives: the posted bodies, in order. */
    const val WATCHING_PINGS = "player.api.live.watching"

    const val PLAY_INFO_PATH = "/prism/playinfo/"
    const val PLAY_API3_PATH = "/prism/playapi3/"
    const val LIVE_PATH = "/prism/live/"
    const val GPOP_PATH = "/prism/gpop"
    const val AUDIO_PATH = "/prism/audio/"

    /** Bitrates (kbps) the audio token API hands out per requested quality preset. */
    val AUDIO_QUALITY_KBPS = mapOf("LOW" to 64, "NORMAL" to 128, "HIGH" to 256, "LOSSLESS" to 1411)

    /** One file of a VOD: its encoding name, size, bitrates (kbps) and the path it is served under. */
    class VodFile(val name: String, val width: Int, val height: Int, val videoKbps: Double, val audioKbps: Double, val path: String)

    class Vod(val videoId: String, val key: String, val title: String, val durationSec: Double, val files: List<VodFile>)

    class Live(val liveId: String, var status: String, val title: String, val hlsPath: String, val tracks: List<VodFile>)

    /** An audio of the audio platform: the path of its file per quality preset. */
    class Audio(val audioId: String, val title: String, val paths: Map<String, String>)

    private val audios = ConcurrentHashMap<String, Audio>()
    private val vods = ConcurrentHashMap<String, Vod>()
    private val lives = ConcurrentHashMap<String, Live>()

    fun putVod(vod: Vod) {
        vods[vod.videoId] = vod
    }

    fun putAudio(audio: Audio) {
        audios[audio.audioId] = audio
    }

    fun putLive(live: Live) {
        lives[live.liveId] = live
    }

    /** Puts the GPOP options document the GPOP route answers. */
    fun putGpop(options: JSONObject) {
        StandInServer.store[GPOP_OPTIONS] = options
    }

    /** Changes the status a live's polling API answers from now on. */
    fun setLiveStatus(liveId: String, status: String) {
        lives[liveId]?.status = status
    }

    fun install() {
        vods.clear()
        lives.clear()
        audios.clear()
        // Audio platform play token: GET .../play/audio/{audioId}/{audio|hls|drm}/token?quality=...: a token (URL-safe
        // Base64 of the JSON manifest) naming the file and bitrate of the requested quality (NORMAL when none).
        StandInServer.route("GET", AUDIO_PATH) { request ->
            val parts = request.path.removePrefix(AUDIO_PATH).split('/')
            val audioId = parts.getOrNull(3) ?: ""
            val audio = audios[audioId]
                ?: return@route StandInServer.Response(404, JSONObject().put("message", "no audio $audioId").toString())
            val quality = request.query["quality"] ?: "NORMAL"
            val path = audio.paths[quality] ?: audio.paths.values.first()
            val manifest = JSONObject().put(
                "audioInfo", JSONObject()
                    .put("audioId", audio.audioId)
                    .put("title", audio.title)
                    .put("url", baseOf(request) + path)
                    .put("kbps", (AUDIO_QUALITY_KBPS[quality] ?: 128).toString())
                    .put("codec", if (quality == "LOSSLESS") "FLAC" else "AAC")
            )
            val token = java.util.Base64.getUrlEncoder().encodeToString(manifest.toString().toByteArray())
            StandInServer.Response(200, JSONObject().put("result", JSONObject().put("playToken", token)).toString())
        }
        // VOD play API 2: GET .../vod/play/v2.0/{videoId}?key=...; an unknown video or a wrong key is answered
        // with the API's errorCode.
        StandInServer.route("GET", PLAY_INFO_PATH) { request ->
            val videoId = request.path.substringAfterLast('/')
            val key = request.query["key"].orEmpty()
            LoggingRoutes.list<String>(VOD_REQUESTS).add("$videoId $key")
            val vod = vods[videoId]
                ?: return@route StandInServer.Response(200, errorOf("NO_VIDEO", "no video $videoId").toString())
            if (vod.key != key) {
                return@route StandInServer.Response(200, errorOf("INVALID_KEY", "key mismatch").toString())
            }
            StandInServer.Response(200, playInfoOf(vod, baseOf(request)).toString())
        }
        // VOD play API 3: GET .../v2/playback/{videoId}?key=...: the DASH play info (an MPD) of the video.
        StandInServer.route("GET", PLAY_API3_PATH) { request ->
            val videoId = request.path.substringAfterLast('/')
            val key = request.query["key"].orEmpty()
            LoggingRoutes.list<String>(VOD_REQUESTS).add("$videoId $key")
            val vod = vods[videoId]?.takeIf { it.key == key }
                ?: return@route StandInServer.Response(404, "<Error code=\"NO_VIDEO\"/>", "application/xml")
            StandInServer.Response(200, mpdOf(vod, baseOf(request)), "application/xml; charset=utf-8")
        }
        // Live cloud: GET .../lives/v2/{liveId}/playback (play info), GET .../polling-status, POST .../watching.
        StandInServer.route("*", LIVE_PATH) { request ->
            val parts = request.path.removePrefix(LIVE_PATH).split('/')
            val liveId = parts.getOrNull(3) ?: ""
            val live = lives[liveId] ?: return@route StandInServer.Response(404, """{"message":"no live $liveId"}""")
            when (parts.getOrNull(4)) {
                "playback" -> StandInServer.Response(200, livePlayInfoOf(live, baseOf(request)).toString())
                "polling-status" -> StandInServer.Response(200, JSONObject().put("status", live.status).toString())
                "watching" -> {
                    LoggingRoutes.list<String>(WATCHING_PINGS).add(request.text)
                    StandInServer.Response(200, JSONObject().put("result", "OK").toString())
                }
                else -> StandInServer.Response(404, """{"message":"no api"}""")
            }
        }
        // GPOP: the options a test put; 204 (no content) when there are none or when the player's copy is already of
        // their build date (its query `buildDate`).
        StandInServer.route("GET", GPOP_PATH) { request ->
            val options = StandInServer.store[GPOP_OPTIONS] as? JSONObject
                ?: return@route StandInServer.Response(204)
            if (request.query["buildDate"] == options.opt("buildDate")?.toString()) {
                return@route StandInServer.Response(204)
            }
            StandInServer.Response(200, options.toString())
        }
    }

    private fun baseOf(request: StandInServer.Request): String = "http://" + (request.header("Host") ?: "127.0.0.1")

    private fun errorOf(code: String, message: String) = JSONObject().put("errorCode", code).put("errorMessage", message)

    private fun playInfoOf(vod: Vod, base: String): JSONObject {
        val list = JSONArray()
        vod.files.forEach { file ->
            list.put(
                JSONObject()
                    .put("id", "${vod.videoId}_${file.name}")
                    .put("duration", vod.durationSec)
                    .put("encodingOption", JSONObject().put("id", file.name).put("name", file.name)
                        .put("width", file.width).put("height", file.height))
                    .put("bitrate", JSONObject().put("video", file.videoKbps).put("audio", file.audioKbps))
                    .put("source", base + file.path)
                    .put("sourceFrom", "stand-in")
            )
        }
        return JSONObject()
            .put("meta", JSONObject().put("masterVideoId", vod.videoId).put("subject", vod.title))
            .put("videos", JSONObject().put("type", "video").put("list", list))
    }

    private fun mpdOf(vod: Vod, base: String): String {
        val representations = vod.files.joinToString("") { file ->
            """<Representation id="${file.name}" bandwidth="${((file.videoKbps + file.audioKbps) * 1000).toInt()}" """ +
                """width="${file.width}" height="${file.height}" codecs="avc1.64001f,mp4a.40.2">""" +
                """<BaseURL>$base${file.path}</BaseURL></Representation>"""
        }
        val seconds = vod.durationSec
        return """<?xml version="1.0" encoding="UTF-8"?>""" +
            """<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" videoId="${vod.videoId}" mediaPresentationDuration="PT${seconds}S">""" +
            """<Period id="0" start="PT0S" duration="PT${seconds}S">""" +
            """<SupplementalProperty schemeIdUri="urn:naver:vod:videometa"><VideoMeta><Summary><Title>${vod.title}</Title></Summary></VideoMeta></SupplementalProperty>""" +
            """<AdaptationSet id="0" mimeType="video/mp4">$representations</AdaptationSet>""" +
            """</Period></MPD>"""
    }

    private fun livePlayInfoOf(live: Live, base: String): JSONObject {
        val tracks = JSONArray()
        live.tracks.forEachIndexed { index, track ->
            tracks.put(
                JSONObject()
                    .put("encodingTrackId", track.name)
                    .put("path", base + track.path)
                    .put("audioOnly", false)
                    .put("videoCodec", "H264")
                    .put("videoWidth", track.width)
                    .put("videoHeight", track.height)
                    .put("videoBitRate", (track.videoKbps * 1000).toLong())
                    .put("audioCodec", "AAC")
                    .put("audioBitRate", (track.audioKbps * 1000).toLong())
                    .put("index", index)
            )
        }
        val apiBase = "$base$LIVE_PATH" + "livecloud/lives/v2/${live.liveId}"
        return JSONObject()
            .put("meta", JSONObject().put("liveId", live.liveId).put("streamSeq", live.liveId.hashCode().toLong() and 0xffff))
            .put("serviceMeta", JSONObject().put("subject", live.title))
            .put("live", JSONObject().put("status", live.status))
            .put("api", JSONArray().put(JSONObject().put("name", "watching").put("path", "$apiBase/watching")))
            .put("media", JSONArray().put(JSONObject().put("mediaId", live.liveId).put("protocol", "HLS")
                .put("path", base + live.hlsPath).put("encodingTrack", tracks)))
    }
}
