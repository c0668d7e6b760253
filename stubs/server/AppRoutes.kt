/*
 * Routes of the stand-in server for the app shell: the prompter list of the app's own API (GET v1/prompter), the home
 * screen's contents counts, trend and floating notices, the notifications' new flag and reads, the member profile's
 * nickname check and update (each described at its install function), and
 * the Firestore documents that the app-update check reads (stubs/firestore's FirebaseFirestore.host points here). PUT /firestore/<collection>/<document> keeps a document
 * (a JSON object of fields); GET /firestore/<collection> answers every document of the collection as
 * {"documents":[{"id":..,"data":{..}}]}. Documents are kept in StandInServer.store under "app.firestore:<collection>".
 */
package stubs.server

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object AppRoutes {
    private const val FIRESTORE_KEY = "app.firestore:"

    /** The live API's path, where the app's own API clients (ApiClients) send their calls. */
    const val API = "/selectiveApp/live_commerce/"

    fun install() {
        // The broadcaster's lives with a prompter: the list the caller keeps under "app:prompters" (maps of
        // PrompterResult's fields), in the order kept.
        StandInServer.route("GET", API + "v1/prompter") {
            StandInServer.Response(200, JSONArray(StandInServer.store["app:prompters"] as List<*>? ?: emptyList<Any>()).toString())
        }
        installBridge()
        installNotifications()
        installMembers()
        // Whether the member has set a channel name: "app:channelNameUpdated" (true unless set false); the reset
        // route clears it, as a new member's state is.
        StandInServer.route("GET", API + "v1/members/is-updated-nickname") { request ->
            if (request.query["memberId"].isNullOrEmpty()) return@route StandInServer.Response(400, """{"message":"no memberId"}""")
            StandInServer.Response(200, JSONObject().put("value", StandInServer.store["app:channelNameUpdated"] != false).toString())
        }
        StandInServer.route("GET", API + "v1/members/is-updated-nickname/reset") {
            StandInServer.store["app:channelNameUpdated"] = false
            StandInServer.Response(200)
        }
        installStoreLogin()
        installNotificationList()
        StandInServer.route("PUT", "/firestore/") { request ->
            val parts = request.path.removePrefix("/firestore/").split('/')
            if (parts.size != 2 || parts.any { it.isEmpty() }) {
                return@route StandInServer.Response(400, """{"message":"expected /firestore/<collection>/<document>"}""")
            }
            val fields = try {
                JSONObject(request.text)
            } catch (e: Exception) {
                return@route StandInServer.Response(400, """{"message":"body is not a JSON object"}""")
            }
            collection(parts[0])[parts[1]] = fields.toString()
            StandInServer.Response(200, """{"id":"${parts[1]}"}""")
        }
        StandInServer.route("GET", "/firestore/") { request ->
            val name = request.path.removePrefix("/firestore/").trimEnd('/')
            val documents = JSONArray()
            collection(name).toSortedMap().forEach { (id, fields) ->
                documents.put(JSONObject().put("id", id).put("data", JSONObject(fields)))
            }
            StandInServer.Response(200, JSONObject().put("documents", documents).toString())
        }
    }

    /** The store login's accounts: id to password (STORE_ACCOUNTS in StandInServer.store). */
    const val STORE_ACCOUNTS = "app:storeAccounts"

    /**
     * The store login: GET v1/configurations names its page on this server (smartStoreLoginUrl); the page's form posts
     * an id and password, and a known account gets a live token (kept as LiveRoutes' "live:token") handed to the app
     * by a redirect to selective://close?version=1&liveCommerceToken=<token>, the in-app scheme that closes the page.
     */
    private fun installStoreLogin() {
        StandInServer.route("GET", API + "v1/configurations") { request ->
            if (request.path != API + "v1/configurations") return@route error(404, request.path)
            val server = "http://" + request.header("host")
            StandInServer.Response(200, JSONObject().put("smartStoreLoginUrl", "$server/storelogin")
                .put("shoppingLiveLoginBridgeUrl", "$server/storelogin/bridge")
                .put("shoppingLiveShortclipLoginBridgeUrl", "$server/storelogin/bridge")
                .put("memberSmartStoreInterlockUrl", "$server/storelogin/interlock").toString())
        }
        StandInServer.route("GET", "/storelogin") {
            StandInServer.Response(200, ("<!DOCTYPE html><html><body><form method=\"post\" action=\"/storelogin\">" +
                "<input name=\"id\"><input name=\"pw\" type=\"password\"><button>Log in</button></form></body></html>").toByteArray(),
                "text/html; charset=utf-8")
        }
        StandInServer.route("POST", "/storelogin") { request ->
            val fields = request.text.split('&').filter { it.isNotEmpty() }.associate {
                val (key, value) = (it.split('=', limit = 2) + "").take(2)
                java.net.URLDecoder.decode(key, "UTF-8") to java.net.URLDecoder.decode(value, "UTF-8")
            }
            @Suppress("UNCHECKED_CAST")
            val accounts = StandInServer.store[STORE_ACCOUNTS] as Map<String, String>? ?: emptyMap()
            val id = fields["id"].orEmpty()
            if (id.isEmpty() || accounts[id] != fields["pw"]) return@route error(401, "The ID or password is wrong.")
            val token = "store-token-" + java.util.UUID.randomUUID()
            StandInServer.store["live:token"] = token
            StandInServer.Response(302, ByteArray(0), "text/html", mapOf("Location" to "selective://close?version=1&liveCommerceToken=$token"))
        }
    }

    /**
     * The notification centre's list (v2/notification/multi): the notifications kept under "app:notifications" (their
     * "id", "message", "action", "link", "sendAt" (now when not kept) and "read"), newest first as kept, `count` a page, `next` the offset.
     */
    private fun installNotificationList() {
        api("GET", "v2/notification/multi") { request ->
            if (request.query["channelId"].isNullOrEmpty()) return@api error(400, "no channelId")
            val all = list("app:notifications")
            val from = request.query["next"]?.toIntOrNull() ?: 0
            val count = request.query["count"]?.toIntOrNull() ?: 20
            val page = all.drop(from).take(count)
            val items = JSONArray()
            page.forEach {
                items.put(JSONObject().put("message", it["message"] ?: "").put("action", it["action"] ?: "SELECTIVE_NOTIFICATION")
                    .put("isRead", it["read"] == true)
                    .put("sendAt", it["sendAt"] ?: java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US).format(java.util.Date()))
                    .put("extras", JSONObject().put("notificationId", it["id"]).put("linkUrl", it["link"] ?: "")))
            }
            val answer = JSONObject().put("list", items).put("count", page.size)
            if (from + page.size < all.size) answer.put("next", (from + page.size).toString())
            StandInServer.Response(200, answer.toString())
        }
    }

    private fun list(key: String): List<Map<*, *>> = (StandInServer.store[key] as List<*>? ?: emptyList<Any>()).filterIsInstance<Map<*, *>>()

    private fun values(key: String): List<Map<*, *>> = (StandInServer.store[key] as Map<*, *>?)?.values?.filterIsInstance<Map<*, *>>() ?: emptyList()

    private fun error(status: Int, message: String) = StandInServer.Response(status, JSONObject().put("message", message).toString())

    /** A route of the live API that, as LiveRoutes' own, answers 401 unless the request carries the live token. */
    private fun api(method: String, path: String, handler: (StandInServer.Request) -> StandInServer.Response) {
        StandInServer.route(method, API + path) { request ->
            val token = StandInServer.store["live:token"] as String?
            if (token != null && request.header("x-live-commerce-auth") == token) handler(request) else error(401, "no live token")
        }
    }

    /**
     * The home screen: the counts of the broadcaster's contents (the lives and short clips LiveRoutes keeps, the
     * prompters kept here), the daily trend of a content type ("app:trend:<contentType>", a list of
     * BridgeGraphInfoItem maps the caller keeps) and the floating notices ("app:floatingNotices").
     */
    private fun installBridge() {
        api("GET", "v1/bridge/contents-count") {
            val broadcasts = values("live:broadcasts")
            StandInServer.Response(200, JSONObject()
                .put("allBroadcastCount", broadcasts.size)
                .put("beforeOnAirBroadcastCount", broadcasts.count { it["status"] == "RESERVED" })
                .put("replayBroadcastCount", broadcasts.count { it["status"] == "END" })
                .put("allShortclipCount", values("live:shortclips").size)
                .put("prompterCount", list("app:prompters").count { it["hasPrompter"] == true })
                .toString())
        }
        api("GET", "v1/bridge/contents-trend-graph") { request ->
            val type = request.query["contentType"] ?: return@api error(400, "no contentType")
            StandInServer.Response(200, JSONArray(list("app:trend:$type")).toString())
        }
        api("GET", "v1/floating-notices") {
            StandInServer.Response(200, JSONArray(list("app:floatingNotices")).toString())
        }
    }

    /**
     * The broadcaster's notifications ("app:notifications", maps with an "id" and a "read" flag, kept by the caller):
     * exist-new tells whether one is unread, read-all marks them read, a click marks one read with its click type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun installNotifications() {
        fun notifications() = (StandInServer.store["app:notifications"] as List<*>? ?: emptyList<Any>()).filterIsInstance<MutableMap<String, Any?>>()
        api("GET", "v1/notification/exist-new") { request ->
            if (request.query["broadcastOwnerId"].isNullOrEmpty()) return@api error(400, "no broadcastOwnerId")
            StandInServer.Response(200, JSONObject().put("value", notifications().any { it["read"] != true }).toString())
        }
        api("PUT", "v1/notification/read-all") { request ->
            if (request.query["broadcastOwnerId"].isNullOrEmpty()) return@api error(400, "no broadcastOwnerId")
            notifications().forEach { it["read"] = true }
            StandInServer.Response(200)
        }
        api("POST", "v1/notification/") { request ->
            val parts = request.path.removePrefix(API + "v1/notification/").split('/')
            if (parts.size != 2 || parts[1] != "click") return@api error(404, request.path)
            val notification = notifications().firstOrNull { (it["id"] as Number?)?.toString() == parts[0] }
                ?: return@api error(404, "no notification ${parts[0]}")
            notification["read"] = true
            notification["clickType"] = request.query["type"]
            StandInServer.Response(200)
        }
    }

    /**
     * The member profile: a nickname is valid for a member when it is not blank, at most 20 characters and no other
     * member ("app:members", by memberId) holds it; PUT v1/members keeps the member, answers it as a profile and
     * renames the signed-in channel ("live:channel") when it is that member's, which then has its channel name set.
     */
    private fun installMembers() {
        // A member as PUT v1/members kept it, else the signed-in channel's own name and image when it is that member's.
        api("GET", "v1/members") { request ->
            val memberId = request.query["memberId"] ?: return@api error(400, "no memberId")
            val channel = StandInServer.store["live:channel"] as Map<*, *>?
            val member = values("app:members").firstOrNull { it["memberId"]?.toString() == memberId }
                ?: channel?.takeIf { it["broadcasterId"]?.toString() == memberId }
                    ?.let { mapOf("memberId" to memberId.toLong(), "nickname" to it["nickname"], "profileUrl" to (it["profileImageUrl"] ?: "")) }
                ?: return@api error(404, "no member $memberId")
            StandInServer.Response(200, JSONObject().put("memberId", memberId.toLong()).put("nickname", member["nickname"])
                .put("profileUrl", member["profileUrl"] ?: "").toString())
        }
        api("PUT", "v1/members/is-valid-for-update") { request ->
            val profile = JSONObject(request.text)
            val code = nicknameError(profile.optLong("memberId"), profile.optString("nickname"))
            StandInServer.Response(200, JSONObject().put("code", code ?: "SUCCESS").put("message", code?.let { "nickname: $it" } ?: "").toString())
        }
        api("PUT", "v1/members") { request ->
            val member = JSONObject(request.text)
            val memberId = member.optLong("memberId")
            nicknameError(memberId, member.optString("nickname"))?.let { return@api error(400, "nickname: $it") }
            val profile = JSONObject()
            listOf("memberId", "backgroundImageUrl", "backgroundSkin", "description", "nameDescription", "profileUrl", "profileVid", "urlDescription", "nickname")
                .forEach { profile.put(it, member.opt(it)) }
            @Suppress("UNCHECKED_CAST")
            (StandInServer.store.getOrPut("app:members") { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>)[memberId.toString()] =
                profile.keys().asSequence().associateWith { profile.get(it) }
            val channel = StandInServer.store["live:channel"] as Map<*, *>?
            if (channel != null && channel["broadcasterId"]?.toString() == memberId.toString()) {
                StandInServer.store["live:channel"] = channel + mapOf("nickname" to member.optString("nickname"), "profileImageUrl" to member.optString("profileUrl"))
                // The channel now has a name its seller set: is-updated-nickname reads it.
                StandInServer.store["app:channelNameUpdated"] = true
            }
            StandInServer.Response(200, profile.toString())
        }
    }

    private fun nicknameError(memberId: Long, nickname: String): String? = when {
        nickname.isBlank() -> "EMPTY_NICKNAME"
        nickname.length > 20 -> "TOO_LONG_NICKNAME"
        values("app:members").any { it["nickname"] == nickname && it["memberId"]?.toString() != memberId.toString() } -> "DUPLICATED_NICKNAME"
        else -> null
    }

    @Suppress("UNCHECKED_CAST")
    private fun collection(name: String): MutableMap<String, String> =
        StandInServer.store.getOrPut(FIRESTORE_KEY + name) { ConcurrentHashMap<String, String>() } as MutableMap<String, String>
}
