/*
 * Routes of the broadcaster part (selective.live) on the stand-in server: the live API (configuration and sign-in
 * token, channel, broadcasts, short clips, push devices and settings, notifications, image validation and photo
 * domains, notices), the photo uploader, the effect file host, and the chat session: a Socket.IO server (engine.io
 * v4, or v3 for a socket.io-client 1.x, over HTTP long-polling, no upgrade) at /socket.io/ that pushes a broadcast's
 * events (broadcast_chat, broadcast_notice, broadcast_fixed_notice, broadcast_like, ...) to the sockets connected with
 * its broadcastId.
 * A viewer's chat is POST /chat/<broadcastId> with a ShoppingLiveUserChatListResult body; the broadcaster's own
 * notices (POST v1/notice) are pushed as broadcast_notice or broadcast_fixed_notice.
 *
 * State lives in StandInServer.store: "live:channel" is the signed-in broadcaster's channel (a map of
 * ChannelInfoResult's fields, put there by the caller), "live:token" the token the configuration call handed out,
 * and the broadcasts, short clips, devices, push settings and uploads that the calls create. The live API answers
 * 401 to a request whose x-live-commerce-auth header is not that token, and the configuration call 401 without a
 * login cookie.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object LiveRoutes {
    /** The path of Url.LIVE_API's server. */
    const val API = "/selectiveApp/live_commerce/"

    /** The path of the photo uploader (LiveConfigManager.liveImageUploaderDomain). */
    const val UPLOADER = "/uploader/"

    private val gson = Gson()
    private val ids = AtomicLong(1000)

    private fun json(value: Any?, status: Int = 200) = StandInServer.Response(status, gson.toJson(value))

    private fun error(status: Int, message: String) = json(mapOf("message" to message), status)

    @Suppress("UNCHECKED_CAST")
    private fun <T> table(name: String): MutableMap<String, T> =
        StandInServer.store.getOrPut("live:$name") { ConcurrentHashMap<String, T>() } as MutableMap<String, T>

    private fun body(request: StandInServer.Request): MutableMap<String, Any?> =
        if (request.body.isEmpty()) mutableMapOf()
        else gson.fromJson(request.text, object : TypeToken<MutableMap<String, Any?>>() {}.type)

    /** The path segments after the given prefix, e.g. ["12", "app"] for "v2/broadcast/12/app". */
    private fun segments(request: StandInServer.Request, prefix: String) =
        request.path.removePrefix(prefix).split('/').filter { it.isNotEmpty() }

    private fun authorized(request: StandInServer.Request): Boolean {
        val token = StandInServer.store["live:token"] as String? ?: return false
        return request.header("x-live-commerce-auth") == token
    }

    /** A live API route: 401 unless the request carries the live token. */
    private fun live(method: String, path: String, handler: (StandInServer.Request) -> StandInServer.Response) {
        StandInServer.route(method, API + path) { request ->
            if (authorized(request)) handler(request) else error(401, "no live token")
        }
    }

    fun install(server: String = StandInServer.start()) {
        installEffects()

        // The photo domains the app uploads to and shows images from: this server.
        StandInServer.route("GET", API + "v1/phinf/domain") {
            json(mapOf("uploaderDomain" to "$server$UPLOADER", "deliveryDomain" to "$server/images/"))
        }

        // Sign-in: a logged-in cookie gets a fresh live token in the X-LIVE-COMMERCE-AUTH header.
        StandInServer.route("GET", API + "v1/configurations/broadcaster") { request ->
            val cookie = request.header("cookie")
            val channel = StandInServer.store["live:channel"] as Map<*, *>?
            if (cookie.isNullOrEmpty() || channel == null) {
                error(401, "not logged in")
            } else {
                val token = "live-token-${ids.incrementAndGet()}"
                StandInServer.store["live:token"] = token
                StandInServer.Response(
                    200,
                    gson.toJson(mapOf("broadcastOwnerId" to (channel["channelId"] as Number?)?.toInt())).toByteArray(),
                    headers = mapOf("X-LIVE-COMMERCE-AUTH" to token),
                )
            }
        }
        live("GET", "v1/bridge/channel-info") { json(StandInServer.store["live:channel"]) }
        live("DELETE", "v1/broadcast-owner/tokens") {
            StandInServer.store.remove("live:token")
            StandInServer.Response(200)
        }

        installBroadcasts()
        installChat(server)
        installShortClips()
        installPush()
        installUploads()
    }

    private fun installBroadcasts() {
        val broadcasts = table<MutableMap<String, Any?>>("broadcasts")
        // A reservation keeps what was sent, with the id and status the server gives it.
        live("POST", "v2/broadcast/reserve") { request ->
            val id = ids.incrementAndGet().toInt()
            val broadcast = body(request).apply {
                put("id", id)
                put("status", "RESERVED")
                put("broadcasterId", (StandInServer.store["live:channel"] as Map<*, *>?)?.get("broadcasterId"))
            }
            broadcasts[id.toString()] = broadcast
            json(broadcast)
        }
        live("GET", "v2/broadcast/my/onairs") { json(broadcasts.values.filter { it["status"] == "ONAIR" }) }
        live("*", "v2/broadcast/") { request ->
            val (id, action) = segments(request, API + "v2/broadcast/").let { it.getOrNull(0) to it.getOrNull(1) }
            val broadcast = broadcasts[id] ?: return@live error(404, "no broadcast $id")
            when {
                request.method == "GET" && action == "app" -> json(broadcast)
                request.method == "PUT" && action == "meta" -> json(broadcast.apply { putAll(body(request)) })
                request.method == "PATCH" && action == "offair" -> json(broadcast.apply { put("status", "END") })
                else -> error(405, "${request.method} $action")
            }
        }
        live("DELETE", "v1/broadcast/before-onairs/") { request ->
            val id = segments(request, API + "v1/broadcast/before-onairs/").firstOrNull()
            if (broadcasts.remove(id) == null) error(404, "no broadcast $id") else StandInServer.Response(200)
        }
    }

    /**
     * One engine.io client: the packets waiting for its next poll. An engine.io v3 client (EIO=3, socket.io-client 1.x)
     * frames its payloads as "<length>:<packet>", pings the server itself and is joined to the default namespace
     * without asking; a v4 client (EIO=4) separates packets with \u001e and answers the server's pings.
     */
    private class ChatSession(val broadcastId: String, val v3: Boolean = false) {
        val queue = java.util.concurrent.LinkedBlockingQueue<String>()
        @Volatile var connected = false
        @Volatile var lastPing = System.currentTimeMillis()
    }

    private const val PING_INTERVAL = 25000L
    private val sessions = ConcurrentHashMap<String, ChatSession>()

    /** Sends a Socket.IO event with one JSON argument to every socket of the broadcast. */
    fun pushChatEvent(broadcastId: String, event: String, payload: Any?) {
        val packet = "42" + gson.toJson(listOf(event, payload))
        sessions.values.filter { it.connected && it.broadcastId == broadcastId }.forEach { it.queue.add(packet) }
    }

    private fun v3Payload(packets: List<String>) = packets.joinToString("") { "${it.length}:$it" }

    private fun v3Packets(payload: String): List<String> {
        val packets = mutableListOf<String>()
        var at = 0
        while (at < payload.length) {
            val colon = payload.indexOf(':', at)
            if (colon < 0) break
            val length = payload.substring(at, colon).toInt()
            packets.add(payload.substring(colon + 1, colon + 1 + length))
            at = colon + 1 + length
        }
        return packets
    }

    private fun installChat(server: String) {
        sessions.clear()
        val notices = table<MutableMap<String, Any?>>("notices")
        // The session address the chat connects to, for the broadcast.
        live("GET", "v1/broadcast/") { request ->
            val parts = segments(request, API + "v1/broadcast/")
            if (parts.getOrNull(1) != "auth") return@live error(404, request.path)
            json(mapOf("url" to "$server/?broadcastId=${parts[0]}"))
        }
        live("POST", "v1/notice") { request ->
            val notice = body(request).apply { put("id", ids.incrementAndGet().toInt()) }
            val broadcastId = (notice["broadcastId"] as Number?)?.toInt().toString()
            notices[notice["id"].toString()] = notice
            val event = if (notice["noticeType"] == "FIXED_CHAT") "broadcast_fixed_notice" else "broadcast_notice"
            pushChatEvent(broadcastId, event, mapOf("id" to notice["id"], "message" to notice["message"], "deleted" to false))
            json(notice)
        }
        live("DELETE", "v1/notice/") { request ->
            val id = segments(request, API + "v1/notice/").firstOrNull()
            val notice = notices.remove(id) ?: return@live error(404, "no notice $id")
            pushChatEvent(request.query["broadcastId"] ?: "", "broadcast_fixed_notice",
                mapOf("id" to notice["id"], "message" to notice["message"], "deleted" to true))
            StandInServer.Response(200)
        }
        StandInServer.route("POST", "/chat/") { request ->
            val broadcastId = segments(request, "/chat/").firstOrNull() ?: ""
            pushChatEvent(broadcastId, "broadcast_chat", gson.fromJson(request.text, Map::class.java))
            StandInServer.Response(200)
        }
        StandInServer.route("*", "/socket.io/") { request ->
            val sid = request.query["sid"]
            val text = "text/plain; charset=UTF-8"
            when {
                sid == null -> {
                    // Handshake: a new session for the broadcast named in the query; no transport upgrade.
                    val newSid = "sid-${ids.incrementAndGet()}"
                    val session = ChatSession(request.query["broadcastId"] ?: "", request.query["EIO"] == "3")
                    sessions[newSid] = session
                    val open = mapOf("sid" to newSid, "upgrades" to emptyList<String>(),
                        "pingInterval" to PING_INTERVAL, "pingTimeout" to 20000, "maxPayload" to 1000000)
                    if (session.v3) {
                        session.connected = true
                        StandInServer.Response(200, v3Payload(listOf("0" + gson.toJson(open), "40")), text)
                    } else {
                        StandInServer.Response(200, "0" + gson.toJson(open), text)
                    }
                }
                sessions[sid] == null -> StandInServer.Response(400, "{\"code\":1,\"message\":\"Session ID unknown\"}")
                request.method == "POST" -> {
                    val session = sessions.getValue(sid)
                    val sent = if (session.v3) v3Packets(request.text) else request.text.split('\u001e')
                    sent.forEach { packet ->
                        when {
                            session.v3 && packet == "2" -> session.queue.add("3")
                            packet == "40" || packet.startsWith("40{") -> {
                                session.connected = true
                                session.queue.add("40" + gson.toJson(mapOf("sid" to "socket-$sid")))
                            }
                            packet == "41" || packet == "1" -> sessions.remove(sid)
                            packet == "3" -> session.lastPing = System.currentTimeMillis()
                        }
                    }
                    StandInServer.Response(200, "ok", text)
                }
                else -> {
                    // A poll: what is queued, a ping when one is due, or a noop after a short wait.
                    val session = sessions.getValue(sid)
                    val packets = mutableListOf<String>()
                    session.queue.poll(100, java.util.concurrent.TimeUnit.MILLISECONDS)?.let { packets.add(it) }
                    session.queue.drainTo(packets)
                    if (!session.v3 && System.currentTimeMillis() - session.lastPing >= PING_INTERVAL) {
                        session.lastPing = System.currentTimeMillis()
                        packets.add("2")
                    }
                    val answer = packets.ifEmpty { listOf("6") }
                    StandInServer.Response(200, if (session.v3) v3Payload(answer) else answer.joinToString("\u001e"), text)
                }
            }
        }
    }

    private fun installShortClips() {
        val clips = table<MutableMap<String, Any?>>("shortclips")
        live("GET", "v1/shortclip/is-channel-possible-to-create") {
            val channel = StandInServer.store["live:channel"] as Map<*, *>?
            json(mapOf("value" to (channel?.get("shortclipAuthority") == true)))
        }
        live("POST", "v3/shortclip") { request ->
            val id = ids.incrementAndGet()
            val clip = body(request).apply {
                put("id", id)
                put("status", "STANDBY")
            }
            clips[id.toString()] = clip
            json(clip)
        }
        // The broadcaster's clips, newest first, one page of pageSize (pages count from 1), filtered by status.
        live("GET", "v1/shortclip/my") { request ->
            val page = request.query["pageNum"]?.toIntOrNull() ?: 1
            val size = request.query["pageSize"]?.toIntOrNull() ?: 50
            val statuses = request.query["status"]?.split(',')?.filter { it.isNotEmpty() }
            val list = clips.values
                .filter { statuses == null || it["status"] in statuses }
                .sortedByDescending { (it["id"] as Number).toLong() }
            val pages = (list.size + size - 1) / size
            json(mapOf("list" to list.drop((page - 1) * size).take(size), "page" to page, "totalCount" to list.size, "totalPage" to pages))
        }
        live("*", "v2/shortclip/") { request ->
            val id = segments(request, API + "v2/shortclip/").firstOrNull()
            val clip = clips[id] ?: return@live error(404, "no short clip $id")
            when (request.method) {
                "GET" -> json(clip)
                "PUT" -> json(clip.apply { putAll(body(request)) })
                else -> error(405, request.method)
            }
        }
        live("DELETE", "v1/shortclip/") { request ->
            val id = segments(request, API + "v1/shortclip/").firstOrNull()
            if (clips.remove(id) == null) error(404, "no short clip $id") else StandInServer.Response(200)
        }
    }

    private fun installPush() {
        val devices = table<String>("devices")
        val configs = table<MutableMap<String, Any?>>("pushconfigs")
        // PUT registers the device for the owner, DELETE unregisters it.
        live("*", "v1/broadcast-owner/devices/") { request ->
            val (type, id) = segments(request, API + "v1/broadcast-owner/devices/").let { it.getOrNull(0) to it.getOrNull(1) }
            when (request.method) {
                "PUT" -> {
                    devices["$type/$id"] = request.query["broadcastOwnerId"] ?: ""
                    StandInServer.Response(200)
                }
                "DELETE" -> if (devices.remove("$type/$id") == null) error(404, "no device $type/$id") else StandInServer.Response(200)
                else -> error(405, request.method)
            }
        }
        // The owner's push settings: what PUT v1 wrote, as GET v2 lists it.
        live("*", "v1/owners/") { request ->
            val parts = segments(request, API + "v1/owners/")
            if (request.method != "PUT" || parts.size != 3) return@live error(405, request.method)
            val setting = mutableMapOf<String, Any?>(
                "notificationType" to parts[2],
                "push" to (request.query["push"] == "true"),
                "updatedAt" to java.time.Instant.now().toString(),
            )
            configs["${parts[0]}/${parts[2]}"] = setting
            json(setting)
        }
        live("GET", "v2/owners/") { request ->
            val owner = segments(request, API + "v2/owners/").firstOrNull()
            json(configs.filterKeys { it.startsWith("$owner/") }.values.toList())
        }
    }

    private fun installUploads() {
        val uploads = table<ByteArray>("uploads")
        // An image is valid when one was sent at all; the app asks with its minimum sizes in the query.
        live("POST", "v1/image-quality/is-valid") { request -> json(mapOf("value" to request.body.isNotEmpty())) }
        StandInServer.route("GET", UPLOADER + "phinf/session-key") { request ->
            val key = "session-${ids.incrementAndGet()}-${request.query["broadcasterId"]}"
            uploads["key:$key"] = ByteArray(0)
            json(mapOf("sessionKey" to key, "phinfInfo" to null))
        }
        // POST {sessionKey}/simpleUpload/{index}: keeps the photo under a path the delivery domain serves.
        StandInServer.route("POST", UPLOADER) { request ->
            val parts = segments(request, UPLOADER)
            val key = parts.firstOrNull()
            if (parts.getOrNull(1) != "simpleUpload" || !uploads.containsKey("key:$key")) {
                return@route error(403, "no upload session $key")
            }
            val path = "/images/$key/${parts.getOrNull(2) ?: "0"}.jpg"
            StandInServer.store["image:$path"] = request.body
            StandInServer.Response(200, "<item><url>$path</url></item>", "application/xml; charset=utf-8")
        }
    }

    private fun installEffects() {
        // The effect file host: PUT /effects/<name> keeps the archive sent; GET answers it as application/zip.
        StandInServer.route("PUT", "/effects/") { request ->
            StandInServer.store["effect:" + request.path] = request.body
            StandInServer.Response(201)
        }
        StandInServer.route("GET", "/effects/") { request ->
            val body = StandInServer.store["effect:" + request.path] as ByteArray?
            if (body == null) StandInServer.Response(404, """{"message":"no effect at ${request.path}"}""")
            else StandInServer.Response(200, body, "application/zip")
        }
    }
}
