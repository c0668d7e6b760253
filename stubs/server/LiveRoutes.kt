/*
 * Routes of the broadcaster part (selective.live) on the stand-in server: the live API (configuration and sign-in
 * token, channel, broadcasts, short clips, push devices and settings, notifications, image validation and photo
 * domains, notices), the photo uploader, the effect catalogue and its file host, and the chat session: a Socket.IO server (engine.io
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
 * login cookie naming a session LoginRoutes keeps.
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
        installEffects(server)
        // The delivery domain (server/images/) serves the photos and thumbnails kept here.
        LeavesRoutes.install()

        // The photo domains the app uploads to and shows images from: this server.
        StandInServer.route("GET", API + "v1/phinf/domain") {
            json(mapOf("uploaderDomain" to "$server$UPLOADER", "deliveryDomain" to "$server/images/"))
        }

        // Sign-in: a cookie of an open session gets a fresh live token in the X-LIVE-COMMERCE-AUTH header.
        StandInServer.route("GET", API + "v1/configurations/broadcaster") { request ->
            val channel = StandInServer.store["live:channel"] as Map<*, *>?
            // A store login has no login cookie: it signs in with the live token its login page handed it.
            if ((LoginRoutes.sessionId(request) == null && !authorized(request)) || channel == null) {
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
        // The channel's authorities as "live:channel" holds them (a live unless set false, short clips when set true).
        live("GET", "v1/channel/authority") {
            val channel = StandInServer.store["live:channel"] as Map<*, *>? ?: emptyMap<String, Any?>()
            json(mapOf(
                "broadcastAuthority" to (channel["broadcastAuthority"] != false),
                "shortclipAuthority" to (channel["shortclipAuthority"] == true),
                "dolbyVisionAuthority" to (channel["dolbyVisionAuthority"] == true),
                "penaltySettings" to (channel["penaltySettings"] ?: emptyList<Any>()),
            ))
        }
        live("DELETE", "v1/broadcast-owner/tokens") {
            StandInServer.store.remove("live:token")
            StandInServer.Response(200)
        }
        // The clause agreements of the signed-in broadcaster ("live:agreements": "<channelId>/<type>" -> true): each
        // clause type with whether it was accepted and a page address on this server (no page is kept there: the
        // dialog's web views get a 404); POST adds the types sent to the accepted ones.
        val agreements = table<Boolean>("agreements")
        fun owner() = ((StandInServer.store["live:channel"] as Map<*, *>?)?.get("channelId") as Number?)?.toLong()
        live("GET", "v1/broadcast-owner/agreement/is-accepted") {
            json(listOf("TERMS", "OPERATE_POLICY").map {
                mapOf("accepted" to (agreements["${owner()}/$it"] == true), "policyLinkUrl" to "$server/policies/$it.html", "type" to it)
            })
        }
        live("POST", "v1/broadcast-owner/agreement") { request ->
            val types = request.queryAll["types"].orEmpty().flatMap { it.split(',') }.filter { it.isNotEmpty() }
            if (types.isEmpty()) return@live error(400, "no types")
            types.forEach { agreements["${owner()}/$it"] = true }
            StandInServer.Response(200)
        }

        installProducts()
        installBroadcasts()
        installChat(server)
        installShortClips(server)
        installVideoUploads(server)
        installPush()
        installUploads()
    }

    /**
     * The products on sale, as "live:products" holds them (a list of LiveShoppingProductResult fields): searched by a
     * part of their name (pages of pageSize counting from 1; the answer names the next page, 0 after the last) or found
     * by their productEndUrl, for a request with the login cookie.
     */
    private fun installProducts() {
        fun products() = (StandInServer.store["live:products"] as List<*>?).orEmpty().map { it as Map<*, *> }
        // These clients send the login cookie, not the live token.
        fun signedIn(path: String, handler: (StandInServer.Request) -> StandInServer.Response) =
            StandInServer.route("GET", API + path) { request ->
                if (LoginRoutes.sessionId(request) == null) error(401, "not logged in") else handler(request)
            }
        signedIn("v2/shopping-products/search-by-name") { request ->
            val page = request.query["page"]?.toIntOrNull()?.takeIf { it > 0 } ?: 1
            val size = request.query["pageSize"]?.toIntOrNull() ?: 20
            val found = products().filter { it["productName"].toString().contains(request.query["query"].orEmpty(), ignoreCase = true) }
            val next = if (found.size > page * size) page + 1 else 0
            json(mapOf("list" to found.drop((page - 1) * size).take(size), "page" to next, "totalCount" to found.size))
        }
        // A store's own products (their channelNo), by a part of their name or all of them, paged as above.
        signedIn("v2/shopping-products/") { request ->
            val (channelNo, action) = segments(request, API + "v2/shopping-products/").let { it.getOrNull(0) to it.getOrNull(1) }
            if (action != "search-by-name") return@signedIn error(404, request.path)
            val page = request.query["page"]?.toIntOrNull()?.takeIf { it > 0 } ?: 1
            val size = request.query["pageSize"]?.toIntOrNull() ?: 20
            val found = products().filter { (it["channelNo"] as Number?)?.toLong()?.toString() == channelNo }
                .filter { it["productName"].toString().contains(request.query["productName"].orEmpty(), ignoreCase = true) }
            val next = if (found.size > page * size) page + 1 else 0
            json(mapOf("list" to found.drop((page - 1) * size).take(size), "page" to next, "totalCount" to found.size))
        }
        // Whether a URL is one of the store's products: the product's number, or 0.
        live("GET", "v1/shopping-product/validate/urls") { request ->
            val url = request.query["urls"].orEmpty()
            json(mapOf(url to ((products().firstOrNull { it["productEndUrl"] == url }?.get("productNo") as Number?)?.toLong() ?: 0L)))
        }
        signedIn("v2/shopping-products/search-by-url") { request ->
            products().firstOrNull { it["productEndUrl"] == request.query["url"] } ?.let { json(it) }
                ?: error(400, "no product at ${request.query["url"]}")
        }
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
                putIfAbsent("encore", false)
                put("broadcastEndUrl", "${StandInServer.start()}/lives/$id")
            }
            broadcasts[id.toString()] = broadcast
            json(broadcast)
        }
        // The reservations not yet on air, soonest first, one page of pageSize (pages count from 1); past the last
        // page the answer names the last page with an empty list.
        live("GET", "v3/broadcast/my/before-onairs") { request ->
            val page = request.query["pageNum"]?.toIntOrNull() ?: 1
            val size = request.query["pageSize"]?.toIntOrNull() ?: 20
            val list = broadcasts.values.filter { it["status"] == "RESERVED" }.sortedBy { it["expectedStartDate"].toString() }
            val pages = maxOf(1, (list.size + size - 1) / size)
            json(mapOf("list" to list.drop((page - 1) * size).take(size), "page" to minOf(page, pages), "totalCount" to list.size))
        }
        live("GET", "v2/broadcast/my/onairs") { json(broadcasts.values.filter { it["status"] == "ONAIR" }) }
        // An open live goes on air at once: what was sent, an id, ONAIR, and the ingest it publishes to
        // ("live:rtmp", the RTMP ingest the caller runs, with the broadcast's stream key appended).
        live("POST", "v1/broadcast/create-with-onair") { request ->
            val id = ids.incrementAndGet().toInt()
            val broadcast = body(request).apply {
                put("id", id)
                put("status", "ONAIR")
                put("broadcasterId", (StandInServer.store["live:channel"] as Map<*, *>?)?.get("broadcasterId"))
                put("publishUrl", "${StandInServer.store["live:rtmp"] ?: "rtmp://127.0.0.1/live"}/stream-$id")
                put("streamSeq", id.toLong())
                put("statUniqueId", "stat-$id")
                put("onAirAt", System.currentTimeMillis())
            }
            broadcasts[id.toString()] = broadcast
            json(broadcast)
        }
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
        // The broadcast's promotions (its "promotions" map: promotion id -> whether its winners are elected).
        live("GET", "v1/broadcasts/") { request ->
            val id = segments(request, API + "v1/broadcasts/").firstOrNull()
            val broadcast = broadcasts[id] ?: return@live error(404, "no broadcast $id")
            json(broadcast["promotions"] ?: emptyMap<String, Boolean>())
        }
        live("DELETE", "v1/broadcast/before-onairs/") { request ->
            val id = segments(request, API + "v1/broadcast/before-onairs/").firstOrNull()
            // Only a broadcast not yet on air can be deleted (errorCode 1171 otherwise).
            val status = broadcasts[id]?.get("status")
            if (status != null && status != "RESERVED") return@live json(mapOf("errorCode" to 1171, "message" to "broadcast $id is $status"), 400)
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
            // The statistics of a broadcast: its chats so far, the likes and views it holds, its time on air.
            if (parts.getOrNull(1) == "stat") {
                val broadcast = table<MutableMap<String, Any?>>("broadcasts")[parts[0]] ?: return@live error(404, "no broadcast ${parts[0]}")
                val onAirAt = (broadcast["onAirAt"] as Number?)?.toLong() ?: System.currentTimeMillis()
                return@live json(mapOf("broadcastId" to parts[0].toLong(), "commentCount" to (broadcast["commentCount"] ?: 0),
                    "likeCount" to (broadcast["likeCount"] ?: 0), "viewCount" to (broadcast["viewCount"] ?: 0),
                    "recordingTime" to System.currentTimeMillis() - onAirAt))
            }
            // The chats since the cursor `next` (the count already handed out), and the new cursor: the chat in polling mode.
            if (parts.getOrNull(1) == "recent-comments") {
                val broadcast = table<MutableMap<String, Any?>>("broadcasts")[parts[0]] ?: return@live error(404, "no broadcast ${parts[0]}")
                val comments = broadcast["comments"] as List<*>? ?: emptyList<Any?>()
                val next = (request.query["next"]?.toIntOrNull() ?: 0).coerceIn(0, comments.size)
                return@live json(mapOf("list" to comments.drop(next), "next" to comments.size))
            }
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
            val chats = gson.fromJson(request.text, Map::class.java)
            table<MutableMap<String, Any?>>("broadcasts")[broadcastId]?.let { broadcast ->
                broadcast["commentCount"] = ((broadcast["commentCount"] as Number?)?.toInt() ?: 0) + ((chats["list"] as List<*>?)?.size ?: 0)
                @Suppress("UNCHECKED_CAST")
                (broadcast.getOrPut("comments") { java.util.concurrent.CopyOnWriteArrayList<Any?>() } as MutableList<Any?>)
                    .addAll(chats["list"] as List<*>? ?: emptyList<Any?>())
            }
            pushChatEvent(broadcastId, "broadcast_chat", chats)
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

    private fun installShortClips(server: String) {
        val clips = table<MutableMap<String, Any?>>("shortclips")
        live("GET", "v1/shortclip/is-channel-possible-to-create") {
            val channel = StandInServer.store["live:channel"] as Map<*, *>?
            json(mapOf("value" to (channel?.get("shortclipAuthority") == true)))
        }
        // A channel notifies its followers of one clip a day: free unless another clip (not the excluded one) sends one that day.
        live("GET", "v1/shortclip/is-channel-possible-to-notify") { request ->
            val day = request.query["expectedNotifyAt"]?.take(10)
            json(mapOf("value" to clips.values.none {
                it["sendNotification"] == true && it["notifyDate"] == day && it["id"].toString() != request.query["excludedShortclipId"]
            }))
        }
        live("POST", "v3/shortclip") { request ->
            val sent = body(request)
            // A clip can be linked only to a live the channel still has (errorCode 1065: the live was deleted).
            val broadcastId = (sent["broadcastId"] as Number?)?.toLong()
            if (broadcastId != null && !table<Any>("broadcasts").containsKey(broadcastId.toString())) {
                return@live json(mapOf("errorCode" to 1065, "message" to "live $broadcastId was deleted"), 400)
            }
            val id = ids.incrementAndGet()
            val clip = sent.apply {
                put("id", id)
                put("status", "STANDBY")
                put("createdType", "OPEN")
                // How the list shows its exposure: what was asked for (OPEN, PARTIAL_OPEN, CLOSE) in the list's words.
                put("plainExposeType", mapOf("OPEN" to "OPEN", "PARTIAL_OPEN" to "NARROW")[get("exposeType")] ?: "CLOSE")
                // The day its followers are notified: the day it is shown (yyyy-MM-dd), today when shown at once.
                put("notifyDate", (get("expectedExposeAt") as String?)?.take(10) ?: java.time.LocalDate.now().toString())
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
        // The clips connected to a broadcast (their broadcastId), newest first, one page of pageSize (pages count from 1).
        live("GET", "v1/shortclip/by/broadcast-id") { request ->
            val page = request.query["pageNum"]?.toIntOrNull() ?: 1
            val size = request.query["pageSize"]?.toIntOrNull() ?: 20
            val list = clips.values.filter { (it["broadcastId"] as Number?)?.toLong()?.toString() == request.query["broadcastId"] }
                .sortedByDescending { (it["id"] as Number).toLong() }
            json(mapOf("list" to list.drop((page - 1) * size).take(size), "page" to page, "totalCount" to list.size,
                "totalPage" to (list.size + size - 1) / size))
        }
        live("*", "v2/shortclip/") { request ->
            val id = segments(request, API + "v2/shortclip/").firstOrNull()
            val clip = clips[id] ?: return@live error(404, "no short clip $id")
            when (request.method) {
                // The detail names each product by its key (what was sent as productKey).
                "GET" -> json(clip + ("products" to (clip["products"] as List<*>? ?: emptyList<Any>()).map { product ->
                    (product as Map<*, *>) + mapOf("key" to product["productKey"], "productNo" to product["productKey"].toString().toLongOrNull())
                }))
                "PUT" -> json(clip.apply { putAll(body(request)) })
                else -> error(405, request.method)
            }
        }
        // A product's display categories, as "live:categories" holds them by product number (a list of {id, name}).
        live("GET", "v1/shopping-products/categories") { request ->
            val productNo = request.query["channelProductNos"] ?: ""
            val categories = (StandInServer.store["live:categories"] as Map<*, *>?)?.get(productNo) ?: emptyList<Any>()
            json(mapOf(productNo to categories))
        }
        // The broadcaster's lives a clip can be linked to, newest first, size per page, `next` the id to continue below.
        live("GET", "v2/broadcast/my") { request ->
            val size = request.query["size"]?.toIntOrNull() ?: 20
            val next = request.query["next"]?.toLongOrNull()
            val lives = table<MutableMap<String, Any?>>("broadcasts").values
                .sortedByDescending { (it["id"] as Number).toLong() }
                .filter { next == null || (it["id"] as Number).toLong() < next }
            val page = lives.take(size)
            json(mapOf("list" to page, "next" to if (lives.size > size) (page.last()["id"] as Number).toLong() else 0))
        }
        live("GET", "v1/broadcast/extras") {
            json(table<MutableMap<String, Any?>>("broadcasts").values.map {
                mapOf("broadcastId" to it["id"], "viewerTotalCount" to (it["viewerTotalCount"] ?: 0))
            })
        }
        // Which registered clip shows this product's image as its cover (representProductImage), if any.
        live("GET", "v1/shortclip/represent-product-image") { request ->
            val productNo = request.query["channelProductNo"]
            json(mapOf("shortclipId" to clips.values.firstOrNull { clip ->
                clip["representProductImage"] == true &&
                    ((clip["products"] as List<*>?)?.firstOrNull() as Map<*, *>?)?.get("productKey")?.toString() == productNo
            }?.get("id")))
        }
        // A clip's display categories: those of its first product ("live:categories"), as set by hand none.
        live("GET", "v1/shortclip/") { request ->
            val (id, what) = segments(request, API + "v1/shortclip/").let { it.getOrNull(0) to it.getOrNull(1) }
            val clip = clips[id] ?: return@live error(404, "no short clip $id")
            if (what != "display-category") return@live error(404, request.path)
            val first = (clip["products"] as List<*>?)?.firstOrNull() as Map<*, *>?
            json(mapOf("autoCategoryList" to ((StandInServer.store["live:categories"] as Map<*, *>?)?.get(first?.get("productKey")) ?: emptyList<Any>())))
        }
        // How a registered clip's video plays: known once its upload was put together.
        live("GET", "v1/video/play-info") { request ->
            val vid = request.query["vid"] ?: ""
            val video = table<ByteArray>("videos")[vid] ?: return@live error(404, "no video $vid")
            json(mapOf("vid" to vid, "playUrl" to "$server/videos/$vid.mp4", "encodingComplete" to video.isNotEmpty()))
        }
        live("DELETE", "v1/shortclip/") { request ->
            val id = segments(request, API + "v1/shortclip/").firstOrNull()
            if (clips.remove(id) == null) error(404, "no short clip $id") else StandInServer.Response(200)
        }
    }

    /** The parts of a multipart/form-data body by name: (file name or null, bytes). */
    private fun multipart(request: StandInServer.Request): Map<String, Pair<String?, ByteArray>> {
        val boundary = request.header("content-type")?.substringAfter("boundary=", "")?.trim('"') ?: return emptyMap()
        val text = String(request.body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            name to (fileName to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }.toMap()
    }

    /**
     * The video host a short clip's video is uploaded to: a vid and an upload token from the live API, an upload session
     * (warp), the file in numbered chunks to the session's server (postman), assembled once all bytes are there, then the
     * status queries (thumbnails by session key, encoding by vid) that answer "done" once the video is whole.
     * Assembled videos are kept in "live:videos" by vid.
     */
    private fun installVideoUploads(server: String) {
        val sessions = table<MutableMap<String, Any?>>("videosessions")
        val videos = table<ByteArray>("videos")
        live("POST", "v1/video/vid") { json(mapOf("videoId" to "vid-${ids.incrementAndGet()}", "region" to "KR")) }
        live("POST", "v1/video/update-token") {
            val token = "upload-token-${ids.incrementAndGet()}"
            table<Boolean>("uploadtokens")[token] = true
            json(mapOf("token" to token, "serviceId" to 77, "fileSizeLimit" to 18253611008L, "durationLimit" to 1800))
        }
        // POST warp/{serviceId}/upload/v4/{vid}/sessions with the token: a session key and the server to send chunks to.
        StandInServer.route("POST", "/warp/") { request ->
            val parts = request.path.split('/').filter { it.isNotEmpty() }
            val vid = parts.getOrNull(parts.indexOf("v4") + 1)
            val sent = body(request)
            if (table<Boolean>("uploadtokens")[sent["token"]] != true || vid == null) return@route error(403, "no upload token")
            val key = "upload-${ids.incrementAndGet()}"
            val chunkSize = (sent["chunkSize"] as Number).toInt()
            sessions[key] = mutableMapOf("vid" to vid, "fileName" to sent["fileName"], "fileSize" to (sent["fileSize"] as Number).toLong(),
                "chunkSize" to chunkSize, "chunks" to ConcurrentHashMap<Int, ByteArray>())
            json(mapOf("key" to key, "serviceId" to parts.getOrNull(1)?.toIntOrNull(), "sessionTime" to 0, "sessionExpireTime" to 3600,
                "fileName" to sent["fileName"], "fileSizeLimit" to 18253611008L, "chunkSize" to chunkSize, "userId" to "",
                "chunkUpload" to true, "region" to "KR", "servers" to listOf(server), "delayIngestion" to "false"))
        }
        // A chunk (1-based chunkIndex) of a session; the last one completes the file, which is kept under its vid.
        StandInServer.route("POST", "/upload/v1/files") { request ->
            val form = multipart(request)
            fun field(name: String) = form[name]?.second?.let { String(it) }
            val session = sessions[field("key")] ?: return@route error(404, "no upload session ${field("key")}")
            val index = field("chunkIndex")?.toIntOrNull() ?: return@route error(400, "no chunkIndex")
            val bytes = form["file"]?.second ?: return@route error(400, "no file")
            if (bytes.size.toString() != field("currentChunkSize")) return@route error(400, "chunk $index is ${bytes.size} bytes")
            @Suppress("UNCHECKED_CAST")
            val chunks = session["chunks"] as MutableMap<Int, ByteArray>
            chunks[index] = bytes
            if (chunks.values.sumOf { it.size.toLong() } == session["fileSize"]) {
                videos[session["vid"] as String] = chunks.toSortedMap().values.fold(ByteArray(0)) { all, chunk -> all + chunk }
                // The video's thumbnail (a plain frame: no video is decoded here), kept where the status query names it.
                val frame = java.io.ByteArrayOutputStream()
                javax.imageio.ImageIO.write(java.awt.image.BufferedImage(90, 160, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", frame)
                StandInServer.store["image:/images/${session["vid"]}/thumbnail.jpg"] = frame.toByteArray()
            }
            json(mapOf("result" to true, "chunkIndex" to index, "chunkSize" to bytes.size))
        }
        // The status query names a session key (thumbnails) or a vid (encoding): done once that video is whole.
        StandInServer.route("POST", "/kr/postman/api/v1/files") { request ->
            val id = Regex("id : \\\\?\"([^\"\\\\]+)").find(request.text)?.groupValues?.get(1)
            val vid = sessions[id]?.get("vid") as String? ?: id
            val whole = vid != null && videos.containsKey(vid)
            val video = if (request.text.contains("Thumbnails")) {
                mapOf("type" to "Thumbnails", "status" to if (whole) "done" else "uploading", "errors" to emptyList<String>(),
                    "data" to if (whole) listOf(mapOf("timeMark" to 0.0, "path" to "/images/$vid/thumbnail.jpg", "videoId" to vid,
                        "type" to "Thumbnails", "code" to "")) else emptyList())
            } else {
                mapOf("type" to "Encoding", "status" to if (whole) "done" else "encoding", "errors" to emptyList<String>(), "data" to emptyList<Any>())
            }
            json(mapOf("codeName" to "OK", "message" to "", "data" to mapOf("video" to listOf(video)), "errors" to emptyList<String>()))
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
            val parts = segments(request, API + "v2/owners/")
            val owner = parts.firstOrNull()
            // v2/owners/<owner>/push-configs/<type> is that one setting; one never set is off, with no updatedAt.
            fun setting(type: String) = configs["$owner/$type"] ?: mapOf("notificationType" to type, "push" to false, "updatedAt" to null)
            if (parts.size == 3) return@live json(setting(parts[2]))
            // The list holds each of the four settings the app reads, saved or not.
            json(listOf("SELECTIVE_NOTIFICATION", "SHORTCLIP_COMMENT_NOTIFICATION", "AI_CUE_SHEET_NOTIFICATION", "ACHIEVEMENT_GUIDE_NOTIFICATION").map(::setting))
        }
    }

    private fun installUploads() {
        val uploads = table<ByteArray>("uploads")
        // An image is valid when the file sent is an image at least minWidth x minHeight (the query) in size.
        live("POST", "v1/image-quality/is-valid") { request ->
            val image = multipart(request).values.firstOrNull { it.first != null }
                ?.let { javax.imageio.ImageIO.read(java.io.ByteArrayInputStream(it.second)) }
            json(mapOf("value" to (image != null && image.width >= (request.query["minWidth"]?.toIntOrNull() ?: 0) &&
                image.height >= (request.query["minHeight"]?.toIntOrNull() ?: 0))))
        }
        // The app asks the live API for the session (LiveImageUploader), with the photo domains it uploads to.
        live("GET", "phinf/session-key") { request ->
            val key = "session-${ids.incrementAndGet()}-${request.query["broadcasterId"]}"
            uploads["key:$key"] = ByteArray(0)
            val server = StandInServer.start()
            json(mapOf("sessionKey" to key, "phinfInfo" to mapOf("uploaderDomain" to "$server$UPLOADER", "deliveryDomain" to server)))
        }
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

    /** The path of the effect catalogue's server (Url.LIVE_EFFECT). */
    const val EFFECT_API = "/selectiveApp/prism-sync-api/"

    private fun installEffects(server: String) {
        // The effect catalogue: PUT resource/list/<category> keeps that category's effect list (a LiveEffectListResult)
        // and raises its version; GET answers it back; the latest categories are the kept ones, each with its version,
        // a key made from its list's content and the url of its list. A category's list can be taken away with DELETE.
        val lists = table<String>("effectlists")
        val versions = table<Int>("effectversions")
        StandInServer.route("*", EFFECT_API + "resource/list/") { request ->
            val category = segments(request, EFFECT_API + "resource/list/").firstOrNull() ?: ""
            when (request.method) {
                "PUT" -> {
                    lists[category] = request.text
                    versions[category] = (versions[category] ?: 0) + 1
                    StandInServer.Response(201)
                }
                "DELETE" -> if (lists.remove(category) == null) error(404, "no list $category") else StandInServer.Response(200)
                else -> lists[category]?.let { StandInServer.Response(200, it) } ?: error(404, "no list $category")
            }
        }
        StandInServer.route("GET", EFFECT_API + "resource/v3/latest/categories") {
            json(lists.keys.sorted().map {
                mapOf("categoryId" to it, "version" to versions[it], "categoryUniqueKey" to "%08x".format(lists[it].hashCode()),
                    "resourceUrl" to "$server${EFFECT_API}resource/list/$it")
            })
        }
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
