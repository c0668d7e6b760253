/*
 * Routes of the stand-in server for the viewer's APIs (the Api interfaces of livecommerceviewer/data), reached through
 * the API gateway under <app>/<gateway>/<api path>: <app> is shoppinglive_app_sdk (external viewer) or selectiveApp, and
 * <gateway> is viewer_api_app, viewer_api_app_qa, viewer_api_app_qa2 or viewer_api_app_stage by server phase.
 * Every request is kept in StandInServer.store under REQUESTS (method, api path, query, body). A test may set the
 * answer of an API with [answer] (a server that is down); else each route answers from what was sent and kept, and a
 * path no route serves answers 404. The viewer is the account whose session the NID_SES cookie names (LoginRoutes), or
 * the external user whose access token it sends. The swipe pager (v2/video-pager/<id>) pages through the videos added
 * with [addVideo], in the order they were added.
 */
package stubs.server

import org.json.JSONArray
import org.json.JSONObject

object ViewerRoutes {
    /** The viewer's requests, each a map of "method", "path" (api path, without the gateway prefix), "query", "body". */
    const val REQUESTS = "viewer.requests"

    /** The live-solution tokens handed out: refresh token -> "<externalServiceId> <userId>", access token -> the same. */
    const val REFRESH_TOKENS = "viewer.refreshTokens"
    const val ACCESS_TOKENS = "viewer.accessTokens"

    /** The videos the swipe pager pages through, in feed order: each a map of "id" and "linkUrl". */
    const val VIDEOS = "viewer.videos"

    private const val ANSWER_KEY = "viewer.answer:"

    /**
     * Adds a video (a live or replay with a broadcast [status] such as ONAIR or END, or a short clip with a clip status
     * such as OPENED, at [linkUrl]) to the end of the feed the swipe pager pages through; its info call
     * (v1/broadcast/<id> or v1/shortclip/<id>) answers with its id, status, title, [playback] (its stream URL) and the
     * fields of [info] (a JSON object, e.g. its seller's channel).
     */
    fun addVideo(id: Long, linkUrl: String, status: String, title: String = "video $id", playback: String? = null, customConfig: String? = null, info: String = "{}") {
        LoggingRoutes.list<Map<String, Any?>>(VIDEOS).add(
            mapOf("id" to id, "linkUrl" to linkUrl, "status" to status, "title" to title, "playback" to playback, "customConfig" to customConfig, "info" to info)
        )
    }

    /** Sets the banner of [kind] (benefit-banner, custom-banner or event-banner) of [contentPath] ("v1/broadcast/<id>"...), as JSON. */
    fun addBanner(contentPath: String, kind: String, banner: String) {
        StandInServer.store["viewer.banner:$contentPath/$kind"] = banner
    }

    /** The clauses a viewer is asked to accept, in order: type to policy link. */
    private fun clauses(): MutableList<Pair<String, String>> = LoggingRoutes.list("viewer.clauses")

    /** Adds a clause of [type] the service asks its viewers to accept, with its policy page. */
    fun addClause(type: String, policyLinkUrl: String) {
        clauses().add(type to policyLinkUrl)
    }

    /** Sets the configuration (a ShoppingLiveInitConfigurationResult as JSON) of the external service [externalServiceId]. */
    fun addService(externalServiceId: String, initConfig: String) {
        StandInServer.store["viewer.service:$externalServiceId"] = initConfig
    }

    /** "<viewer> <type>" for each clause a viewer accepted. */
    private fun accepted(): MutableList<String> = LoggingRoutes.list("viewer.accepted")

    /** The viewer who asks: the naver account of its session, else the external user of its access token. */
    private fun viewer(request: StandInServer.Request): String? = LoginRoutes.sessionId(request)
        ?: LoginRoutes.map(ACCESS_TOKENS)[request.header("X-EXTERNAL-USER-ACCESS-TOKEN").orEmpty()]

    /** Sets the products a seller put on short clip [clipId] (a JSON array of product items), which its products call lists. */
    fun addClipProducts(clipId: Long, products: String) {
        StandInServer.store["viewer.clipProducts:$clipId"] = products
    }

    /**
     * Sets the products a seller put on live [liveId] (a JSON array of product items): its info call counts and lists
     * them, and its products call pages through them.
     */
    fun addLiveProducts(liveId: Long, products: String) {
        StandInServer.store["viewer.liveProducts:$liveId"] = products
    }

    /** Sets the answer of [method] + [apiPath] (the path after the gateway prefix, e.g. "v1/broadcast/1"). */
    fun answer(method: String, apiPath: String, status: Int, body: String) {
        StandInServer.store[ANSWER_KEY + "$method $apiPath"] = StandInServer.Response(status, body)
    }

    /** The API gateway's routing keys of the viewer's clients (<phase>-live-api, -view-api, -internal-api). */
    private val ROUTING_KEY = Regex("-(live|view|internal)-api$")

    /**
     * Serves the viewer's calls under the app's API root (LiveRoutes.API, where the broadcaster's calls go too) and the
     * external viewer's: the gateway tells them apart by their routing key, so a path both parts use is answered here
     * for the viewer, from the state kept here.
     */
    fun install() {
        for (root in listOf("/shoppinglive_app_sdk/live_commerce/", LiveRoutes.API)) {
            StandInServer.route("*", root, ROUTING_KEY) { request -> handle(request, request.path.removePrefix(root)) }
        }
    }

    private fun handle(request: StandInServer.Request, apiPath: String): StandInServer.Response {
        LoggingRoutes.list<Map<String, Any?>>(REQUESTS).add(
            mapOf("method" to request.method, "path" to apiPath, "query" to request.query, "body" to request.text)
        )
        (StandInServer.store[ANSWER_KEY + "${request.method} $apiPath"] as? StandInServer.Response)?.let { return it }
        return stateAnswer(request, apiPath) ?: feedAnswer(request.method, apiPath)
    }

    /** A live's chat, by live id: the chats the comment POSTs wrote, in order. */
    private fun comments(liveId: String): MutableList<JSONObject> = LoggingRoutes.list("viewer.comments:$liveId")

    /**
     * Answers that come from what earlier calls wrote (chat, coupons, subscriptions...) or from the request itself;
     * null for the rest.
     */
    private fun stateAnswer(request: StandInServer.Request, apiPath: String): StandInServer.Response? {
        val parts = apiPath.split('/')
        val method = request.method
        return when {
            // Live-solution tokens: create hands the external user a new pair; renew a new access token for a refresh
            // token it handed out (401 otherwise).
            method == "GET" && apiPath == "token/live-solution/externals/create-token" -> {
                val user = "${request.query["externalServiceId"]} ${request.query["userId"].orEmpty()}"
                val refresh = "refresh-" + java.util.UUID.randomUUID()
                val access = "access-" + java.util.UUID.randomUUID()
                LoginRoutes.map(REFRESH_TOKENS)[refresh] = user
                LoginRoutes.map(ACCESS_TOKENS)[access] = user
                StandInServer.Response(200, JSONObject().put("accessToken", access).put("refreshToken", refresh).toString())
            }
            method == "GET" && apiPath == "token/live-solution/externals/renew-access-token" -> {
                val user = LoginRoutes.map(REFRESH_TOKENS)[request.query["refreshToken"].orEmpty()]
                    ?: return StandInServer.Response(401, """{"errorCode":1151,"message":"unknown refresh token"}""")
                val access = "access-" + java.util.UUID.randomUUID()
                LoginRoutes.map(ACCESS_TOKENS)[access] = user
                StandInServer.Response(200, JSONObject().put("accessToken", access).toString())
            }
            // The viewer, as signed in: a naver account by its session, an external user by its access token.
            method == "GET" && apiPath == "v1/users" -> {
                val naver = LoginRoutes.sessionId(request)
                val external = LoginRoutes.map(ACCESS_TOKENS)[request.header("X-EXTERNAL-USER-ACCESS-TOKEN").orEmpty()]
                val id = naver ?: external?.substringAfter(' ') ?: return StandInServer.Response(401, """{"message":"not logged in"}""")
                StandInServer.Response(200, JSONObject().put("accountType", if (naver != null) "NAVER" else "EXTERNAL").put("id", id)
                    .put("userId", id).put("nickName", id).put("validNickName", id).toString())
            }
            // The clauses the service asks viewers to accept (set with [addClause]), each with whether this viewer did;
            // POST accepts the types sent.
            method == "GET" && apiPath == "v2/user/agreement/is-accepted" -> {
                val viewer = viewer(request) ?: return StandInServer.Response(401, """{"message":"not logged in"}""")
                StandInServer.Response(200, JSONArray(clauses().map { (type, link) ->
                    JSONObject().put("type", type).put("policyLinkUrl", link).put("accepted", "$viewer $type" in accepted())
                }).toString())
            }
            method == "POST" && apiPath == "v2/user/agreement" -> {
                val viewer = viewer(request) ?: return StandInServer.Response(401, """{"message":"not logged in"}""")
                val types = request.queryAll["types"].orEmpty().filter { type -> clauses().any { it.first == type } }
                if (types.isEmpty()) return StandInServer.Response(400, """{"message":"no known types"}""")
                types.forEach { if ("$viewer $it" !in accepted()) accepted().add("$viewer $it") }
                StandInServer.Response(200, "")
            }
            // The service's configuration, by the external service id the viewer sends (set with [addService]); the app's
            // own viewer sends none and gets none (it takes its defaults); an unknown id has no service attribute.
            method == "GET" && apiPath == "v5/configurations/init-config" ->
                StandInServer.Response(200, StandInServer.store["viewer.service:" + request.header("X-EXTERNAL-SERVICE-ID").orEmpty()] as? String ?: "{}")
            // A content's custom settings: what its seller set (the "customConfig" of [addVideo]); unknown content -> 404.
            method == "GET" && apiPath == "v1/custom-config" -> {
                val path = if (request.query["contentType"].orEmpty().contains("SHORT", ignoreCase = true)) "v1/shortclip/" else "v1/broadcast/"
                val video = video(path + request.query["contentId"]) ?: return StandInServer.Response(404, """{"message":"no content"}""")
                StandInServer.Response(200, JSONObject().put("customConfig", JSONObject(video["customConfig"] as String? ?: "{}")).toString())
            }
            // A live's stream, and its counts (likes so far, the viewers who said they watched).
            method == "GET" && parts.size == 4 && parts[1] == "broadcast" && parts[3] == "play-info" ->
                video("v1/broadcast/" + parts[2])?.let { StandInServer.Response(200, JSONObject().put("playback", it["playback"] ?: JSONObject.NULL).toString()) }
            method == "GET" && parts.size == 4 && parts[1] == "broadcast" && parts[3] == "extras" ->
                video("v1/broadcast/" + parts[2])?.let {
                    val counts = JSONObject().put("likeCount", StandInServer.store["viewer.likes:" + parts[2]] as Long? ?: 0L)
                        .put("viewerCount", LoggingRoutes.list<String>("viewer.watched:v1/broadcast/" + parts[2]).size)
                    StandInServer.Response(200, JSONObject().put("extraCount", counts).toString())
                }
            // A replay's extras: the replay in the feed it is (no highlights, notices or products are kept for it).
            method == "GET" && parts.size == 5 && parts[1] == "broadcast" && parts[3] == "replays" && parts[4] == "extras" ->
                video("v1/broadcast/" + parts[2])?.let { StandInServer.Response(200, JSONObject().put("broadcastId", it["id"]).toString()) }
            // A live's or clip's banner of a kind (benefit-banner, custom-banner, event-banner), as its seller set it with
            // [addBanner]; none set -> 404.
            method == "GET" && parts.size == 4 && parts[3].endsWith("-banner") ->
                (StandInServer.store["viewer.banner:$apiPath"] as? String)?.let { StandInServer.Response(200, it) }
            // A viewer says it watched a live or clip: kept.
            method == "POST" && parts.size == 4 && parts[3] == "watched" && video(parts.take(3).joinToString("/")) != null -> {
                LoggingRoutes.list<String>("viewer.watched:" + parts.take(3).joinToString("/")).add(viewer(request) ?: "guest")
                StandInServer.Response(200, "")
            }
            // Chat socket auth: the live's session on this host, the Socket.IO server LiveRoutes runs when installed;
            // without it every connection fails and the viewer falls back on polling.
            method == "GET" && parts.size == 4 && parts[1] == "broadcast" && parts[3] == "auth" ->
                StandInServer.Response(200, JSONObject().put("url", "http://${request.header("Host")}/?broadcastId=${parts[2]}").toString())
            // A chat a viewer writes: numbered in order and kept.
            method == "POST" && parts.size == 4 && parts[1] == "broadcast" && parts[3] == "comment" -> {
                val viewer = viewer(request) ?: return StandInServer.Response(401, """{"message":"not logged in"}""")
                val body = JSONObject(request.text.ifBlank { "{}" })
                val list = comments(parts[2])
                val chat = synchronized(list) {
                    JSONObject().put("commentNo", list.size + 1L).put("createdAtMilli", System.currentTimeMillis())
                        .put("message", body.optString("contents")).put("commentType", body.optString("commentType", "CHATTING"))
                        .put("userId", viewer).put("nickname", body.optString("nickname", viewer))
                        .also { list.add(it) }
                }
                StandInServer.Response(200, chat.toString())
            }
            // The chats after the cursor `next` (a commentNo), at most `size`; the new cursor is the last one sent.
            method == "GET" && parts.size == 4 && parts[1] == "broadcast" && parts[3] == "recent-comments" -> {
                val next = request.query["next"]?.toLongOrNull() ?: 0L
                val size = request.query["size"]?.toIntOrNull() ?: 30
                val page = comments(parts[2]).filter { it.getLong("commentNo") > next }.take(size)
                val cursor = page.lastOrNull()?.getLong("commentNo") ?: next
                StandInServer.Response(200, JSONObject().put("list", JSONArray(page)).put("next", cursor).toString())
            }
            // Likes of a live or clip: the counts sent are added to its total (a live's set with [addLikes]), which is answered.
            method == "POST" && parts.size == 4 && parts[1] in listOf("broadcast", "shortclip") && parts[3] == "like" -> {
                val count = JSONObject(request.text.ifBlank { "{}" }).optLong("count")
                val key = "viewer.likes:" + (if (parts[1] == "shortclip") "shortclip/" else "") + parts[2]
                val total = (StandInServer.store.merge(key, count) { a, b -> a as Long + b as Long }) as Long
                StandInServer.Response(200, JSONObject().put("id", parts[2].toLong()).put("totalLikeCount", total).toString())
            }
            // The coupons of a live or clip ("v1/broadcast/<id>" or "v1/shortclip/<id>", set with [addCoupons]); a coupon
            // this viewer was issued reads ISSUE.
            method == "GET" && parts.size == 4 && parts[3] == "coupons" -> {
                val set = JSONObject(StandInServer.store["viewer.coupons:" + parts.take(3).joinToString("/")] as? String ?: "{}")
                val channel = set.optJSONObject("channel")
                val issued = issued(channel?.optLong("channelNo") ?: 0L)
                val coupons = set.optJSONArray("coupons") ?: JSONArray()
                for (i in 0 until coupons.length()) {
                    val coupon = coupons.getJSONObject(i)
                    if (coupon.optString("couponPublicationNo") in issued) coupon.put("couponIssueStatusType", "ISSUE")
                }
                StandInServer.Response(200, JSONObject().put("channel", channel ?: JSONObject.NULL).put("coupons", coupons).toString())
            }
            // Coupons issued to this viewer by a channel: those asked that the channel has set and that are neither
            // issued yet nor suspended; none of them -> 400 with code 5006 (all coupon issuance failed).
            method == "POST" && parts.size == 4 && parts[1] == "members" && parts[3] == "coupons" -> {
                val asked = request.query["couponPublicationNos"].orEmpty().split(',').filter { it.isNotBlank() }
                val issuable = channelCoupons(parts[2].toLong()).filter { !it.optBoolean("suspended") }
                    .map { it.optString("couponPublicationNo") }
                val issued = issued(parts[2].toLong())
                val newly = asked.filter { it in issuable && it !in issued }
                if (newly.isEmpty()) {
                    StandInServer.Response(400, """{"errorCode":5006,"message":"no coupon issued"}""")
                } else {
                    issued.addAll(newly)
                    StandInServer.Response(200, "")
                }
            }
            // The coupons a channel gives its subscribers (customerManageBenefitType LIVE), issued to a viewer who
            // subscribes to it; one who doesn't -> 400.
            method == "POST" && parts.size == 4 && parts[1] == "channels" && parts[3] == "issue-subscribe-coupons" -> {
                if (parts[2] !in subscriptions()) return StandInServer.Response(400, """{"message":"not subscribed to ${parts[2]}"}""")
                StandInServer.store.filterKeys { it.startsWith("viewer.coupons:") }.values.map { JSONObject(it as String) }
                    .filter { it.optJSONObject("channel")?.optLong("channelId")?.toString() == parts[2] }.forEach { set ->
                        val issued = issued(set.getJSONObject("channel").optLong("channelNo"))
                        val coupons = set.getJSONArray("coupons")
                        (0 until coupons.length()).map { coupons.getJSONObject(it) }
                            .filter { it.optString("customerManageBenefitType") == "LIVE" && !it.optBoolean("suspended") }
                            .map { it.optString("couponPublicationNo") }.filter { it !in issued }.forEach { issued.add(it) }
                    }
                StandInServer.Response(200, "")
            }
            // Subscriptions of this viewer to channels.
            method == "GET" && parts.size == 4 && parts[1] == "channels" && parts[3] == "is-subscribed" ->
                StandInServer.Response(200, JSONObject().put("value", parts[2] in subscriptions()).toString())
            method == "POST" && parts.size == 4 && parts[1] == "channels" && parts[3] == "subscribe" -> {
                if (parts[2] !in subscriptions()) subscriptions().add(parts[2])
                StandInServer.Response(200, "")
            }
            method == "DELETE" && parts.size == 4 && parts[1] == "channels" && parts[3] == "unsubscribe" -> {
                subscriptions().remove(parts[2])
                StandInServer.Response(200, "")
            }
            // A viewer's report of a chat on a live: kept with its body.
            method == "POST" && parts.size == 4 && parts[1] == "broadcast" && parts[3] == "comment-report" -> {
                LoggingRoutes.list<String>("viewer.chatReports:" + parts[2]).add(request.text)
                StandInServer.Response(200, "")
            }
            // Reports (declarations) of a live or clip: kept with their body; whether this viewer already reported.
            method == "POST" && parts.size == 4 && parts[3] == "declaration" -> {
                LoggingRoutes.list<String>(REPORTS + ":" + parts.take(3).joinToString("/")).add(request.text)
                StandInServer.Response(200, "")
            }
            method == "GET" && parts.size == 4 && parts[3] == "exist-declaration" ->
                StandInServer.Response(200, LoggingRoutes.list<String>(REPORTS + ":" + parts.take(3).joinToString("/")).isNotEmpty().toString())
            // A clip's reward events (set with [addShortClipReward]); a reward this viewer was paid reads received.
            method == "GET" && parts.size == 4 && parts[1] == "shortclip" && parts[3] == "rewards" ->
                StandInServer.Response(200, JSONObject().put("shortclipRewards", JSONArray(shortClipRewards(parts[2]))).toString())
            // The viewer's action (watching, product click) is paid by its event once: the reward comes back received
            // with the event's points (payPoint = maxPayPoint, maximum reached); no running event for the action, or
            // one already paid -> 400.
            method == "POST" && parts.size == 4 && parts[1] == "shortclip" && parts[3] == "rewards" -> {
                val action = JSONObject(request.text.ifBlank { "{}" }).optString("userActionType")
                val reward = shortClipRewards(parts[2]).firstOrNull { it.optString("userActionType") == action && !it.optBoolean("ended") }
                if (reward?.optBoolean("received") == true) {
                    StandInServer.Response(400, """{"message":"reward for $action already paid"}""")
                } else if (reward == null) {
                    StandInServer.Response(400, """{"message":"no running reward event for $action"}""")
                } else {
                    reward.put("received", true).put("payPoint", reward.optInt("maxPayPoint")).put("maximum", true)
                    StandInServer.Response(200, reward.toString())
                }
            }
            // The option sheet's lookup of a product (set with [addProduct]; none -> 404); a purchase, cart or gift of it is
            // kept, by type, and answered with the link of the order page it made.
            method == "GET" && parts.size == 6 && parts[3] == "products" && parts[5] == "lookup" ->
                (StandInServer.store["viewer.product:" + parts[4]] as? String)?.let { StandInServer.Response(200, it) }
                    ?: StandInServer.Response(404, JSONObject().put("message", "no product ${parts[4]}").toString())
            // A viewer saw a product's detail (logEye): kept, by product key, for a product that exists.
            method == "POST" && parts.size == 6 && parts[3] == "products" && parts[5] == "logEye" &&
                StandInServer.store.containsKey("viewer.product:" + parts[4]) -> {
                LoggingRoutes.list<String>("viewer.productViews").add(parts[4])
                StandInServer.Response(200, "")
            }
            method == "POST" && parts.size == 6 && parts[3] == "products" && parts[5] in listOf("purchase", "cart", "gift") &&
                StandInServer.store.containsKey("viewer.product:" + parts[4]) -> {
                val orders = orders(parts[5]).apply { add(request.text) }
                StandInServer.Response(200, JSONObject().put("link", "http://${request.header("Host")}/${parts[5]}/${orders.size}").toString())
            }
            // A live's products (set with [addLiveProducts]), a page ("page" from 0, "size" long) at a time; the other
            // products' tab (attachmentType SUB) has none.
            method == "GET" && parts.size == 4 && parts[1] == "broadcast" && parts[3] == "products" -> {
                val all = JSONArray(StandInServer.store["viewer.liveProducts:" + parts[2]] as? String ?: "[]")
                val products = if (request.query["attachmentType"] == "SUB") JSONArray() else all
                val size = request.query["size"]?.toIntOrNull() ?: 30
                val page = request.query["page"]?.toIntOrNull() ?: 0
                val list = JSONArray((0 until products.length()).drop(page * size).take(size).map { products.get(it) })
                val totalPage = (products.length() + size - 1) / size
                StandInServer.Response(
                    200, JSONObject().put("list", list).put("page", page).put("totalCount", products.length()).put("totalPage", totalPage).toString()
                )
            }
            // The promotion events a seller runs on a live (set with [addPromotion]).
            method == "GET" && apiPath == "v1/promotions" ->
                StandInServer.Response(200, JSONObject().put("events", JSONArray(promotions(request.query["broadcastId"].orEmpty()))).toString())
            // A seller's channel (set with [addChannel]): its profile, with whether this viewer subscribes (alarmOn),
            // its subscriber count (the others and this viewer) and its message banners (none).
            method == "GET" && parts.size == 5 && parts[1] == "components" && parts[2] == "channels" && parts[4] == "profile" ->
                JSONObject(StandInServer.store["viewer.channel:" + parts[3]] as? String ?: return null).let { channel ->
                    channel.remove("subscribers")
                    StandInServer.Response(200, channel.put("alarmOn", parts[3] in subscriptions()).toString())
                }
            method == "GET" && parts.size == 4 && parts[1] == "channels" && parts[3] == "subscriber-count" ->
                JSONObject(StandInServer.store["viewer.channel:" + parts[2]] as? String ?: return null).let { channel ->
                    val count = channel.optLong("subscribers") + if (parts[2] in subscriptions()) 1 else 0
                    StandInServer.Response(200, JSONObject().put("value", count).toString())
                }
            // A channel's message banners: those its profile was set with ("banners"), none otherwise.
            method == "GET" && parts.size == 6 && parts[2] == "channels" && parts[4] == "banners" ->
                JSONObject(StandInServer.store["viewer.channel:" + parts[3]] as? String ?: return null).let {
                    StandInServer.Response(200, (it.optJSONArray("banners") ?: JSONArray()).toString())
                }
            // Search: the feed's lives and replays (broadcast/search) or short clips (shortclip/search) whose title holds
            // the query, `size` of them from the offset `next`, with the next offset while more remain; a first page
            // counts as a search of its query in the keyword ranking.
            method == "GET" && apiPath in listOf("v1/components/broadcast/search", "v1/components/shortclip/search") -> {
                val shortClips = apiPath == "v1/components/shortclip/search"
                val query = request.query["query"].orEmpty().trim()
                val next = request.query["next"]?.toIntOrNull() ?: 0
                val size = request.query["size"]?.toIntOrNull() ?: 10
                if (next == 0 && query.isNotEmpty()) LoggingRoutes.list<String>(SEARCHES).add(query)
                val found = LoggingRoutes.list<Map<String, Any?>>(VIDEOS).filter {
                    (it["linkUrl"] as String).contains("/shortclips/") == shortClips && (it["title"] as String).contains(query, ignoreCase = true)
                }
                val items = found.drop(next).take(size).map { video ->
                    val path = (if (shortClips) "v1/shortclip/" else "v1/broadcast/") + video["id"]
                    JSONObject().put(if (shortClips) "shortclipId" else "broadcastId", video["id"]).put("linkUrl", video["linkUrl"])
                        .put("title", video["title"]).put("viewerCount", LoggingRoutes.list<String>("viewer.watched:$path").size)
                        .apply { if (!shortClips) put("status", video["status"]) }
                }
                val page = JSONObject().put("list", JSONArray(items)).put("next", if (next + size < found.size) next + size else JSONObject.NULL)
                StandInServer.Response(200, JSONObject().put(if (shortClips) "shortclips" else "broadcasts", page).toString())
            }
            // Search standby: this viewer's recent keywords, latest first (none for a guest), and the queries searched so
            // far, most searched first, each UP, DOWN or NEUTRAL against the ranking handed out before (a new one UP).
            method == "GET" && apiPath == "v1/components/search" -> {
                val ranked = LoggingRoutes.list<String>(SEARCHES).groupingBy { it }.eachCount().entries
                    .sortedByDescending { it.value }.take(10).map { it.key }
                val before = LoggingRoutes.list<String>("viewer.keywordRanking")
                val rankings = ranked.mapIndexed { rank, keyword ->
                    val was = before.indexOf(keyword)
                    val variation = if (was < 0 || was > rank) "UP" else if (was < rank) "DOWN" else "NEUTRAL"
                    JSONObject().put("keyword", keyword).put("variation", variation)
                }
                before.clear()
                before.addAll(ranked)
                val updatedAt = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                StandInServer.Response(200, JSONObject().put("recentKeywords", JSONArray(viewer(request)?.let { recentKeywords(it) }.orEmpty()))
                    .put("keywordRanking", JSONObject().put("keywordRankings", JSONArray(rankings)).put("updatedAt", updatedAt)).toString())
            }
            // A viewer's recent keywords: a saved query goes first (once); one of them, or all, deleted.
            apiPath == "v1/components/search/recent-keyword" || apiPath == "v1/components/search/recent-keyword/all" -> {
                val keywords = recentKeywords(viewer(request) ?: return StandInServer.Response(401, """{"message":"not logged in"}"""))
                val query = request.query["query"].orEmpty()
                when {
                    method == "POST" && apiPath.endsWith("recent-keyword") && query.isNotBlank() ->
                        synchronized(keywords) { keywords.remove(query); keywords.add(0, query) }
                    method == "DELETE" && apiPath.endsWith("recent-keyword") -> keywords.remove(query)
                    method == "DELETE" && apiPath.endsWith("/all") -> keywords.clear()
                    else -> return StandInServer.Response(400, JSONObject().put("message", "bad $method $apiPath").toString())
                }
                StandInServer.Response(200, "")
            }
            else -> null
        }
    }

    /** The queries searched (the first page of each search), in order. */
    private const val SEARCHES = "viewer.searches"

    /** The keywords [viewer] searched, latest first. */
    fun recentKeywords(viewer: String): MutableList<String> = LoggingRoutes.list("viewer.recentKeywords:$viewer")

    /** Sets the product [productKey] (a ShoppingLiveProductOptionSelectResult as JSON) the option sheet looks up. */
    fun addProduct(productKey: String, product: String) {
        StandInServer.store["viewer.product:$productKey"] = product
    }

    /** The bodies of the option sheet's requests of [type] (purchase, cart or gift), in order. */
    fun orders(type: String): MutableList<String> = LoggingRoutes.list("viewer.orders:$type")

    /** Sets a seller's channel: [profile] (a ShoppingLiveViewerChannelInfoResult as JSON) and its other subscribers. */
    fun addChannel(channelId: Long, profile: String, subscribers: Long) {
        StandInServer.store["viewer.channel:$channelId"] = JSONObject(profile).put("subscribers", subscribers).toString()
    }

    /** Sets the likes other viewers gave live [liveId] so far. */
    fun addLikes(liveId: Long, likes: Long) {
        StandInServer.store["viewer.likes:$liveId"] = likes
    }

    /** Adds a promotion event (a ShoppingLivePromotionDataResult as JSON) to live [broadcastId]. */
    fun addPromotion(broadcastId: Long, event: String) {
        promotions(broadcastId.toString()).add(JSONObject(event))
    }

    private fun promotions(broadcastId: String): MutableList<JSONObject> = LoggingRoutes.list("viewer.promotions:$broadcastId")

    /** Adds a reward event (a ShortClipRewardResult as JSON) to short clip [clipId]. */
    fun addShortClipReward(clipId: Long, reward: String) {
        shortClipRewards(clipId.toString()).add(JSONObject(reward))
    }

    private fun shortClipRewards(clipId: String): MutableList<JSONObject> = LoggingRoutes.list("viewer.rewards:$clipId")

    /** The reports sent for a live or clip, under REPORTS + ":" + "v1/broadcast/<id>" (or "v1/shortclip/<id>"). */
    const val REPORTS = "viewer.reports"

    /** Sets the coupons a seller put on a live or clip ([contentPath] "v1/broadcast/<id>" or "v1/shortclip/<id>"). */
    fun addCoupons(contentPath: String, channel: String, coupons: String) {
        StandInServer.store["viewer.coupons:$contentPath"] =
            JSONObject().put("channel", JSONObject(channel)).put("coupons", JSONArray(coupons)).toString()
    }

    /** The coupon publication numbers this viewer was issued by channel [channelNo]. */
    fun issued(channelNo: Long): MutableList<String> = LoggingRoutes.list("viewer.issued:$channelNo")

    /** The channel ids this viewer subscribes to. */
    fun subscriptions(): MutableList<String> = LoggingRoutes.list("viewer.subscriptions")

    private fun channelCoupons(channelNo: Long): List<JSONObject> =
        StandInServer.store.filterKeys { it.startsWith("viewer.coupons:") }.values.map { JSONObject(it as String) }
            .filter { it.optJSONObject("channel")?.optLong("channelNo") == channelNo }
            .flatMap { set -> set.getJSONArray("coupons").let { array -> (0 until array.length()).map { array.getJSONObject(it) } } }

    /** The feed's calls (pager, a video's info and a clip's products); 404 for a path no route serves. */
    private fun feedAnswer(method: String, apiPath: String): StandInServer.Response = when {
        // Swipe pager: the asked video with the videos before and after it in the feed, with no further pages.
        method == "GET" && apiPath.startsWith("v2/video-pager/") -> pager(apiPath.substringAfterLast('/').toLong())
        // A short clip's products, as set with [addClipProducts] (none otherwise); asked again after a minute.
        method == "GET" && Regex("v1/shortclip/\\d+/products").matches(apiPath) -> {
            val products = StandInServer.store["viewer.clipProducts:" + apiPath.split('/')[2]] as? String ?: "[]"
            StandInServer.Response(200, JSONObject().put("pollingIntervalInMillis", 60_000).put("products", JSONArray(products)).toString())
        }
        // The info of a video in the feed: a live or replay (v1/broadcast/<id>) or a short clip (v1/shortclip/<id>).
        method == "GET" && Regex("v1/(broadcast|shortclip)/\\d+").matches(apiPath) && video(apiPath) != null -> {
            val video = video(apiPath)!!
            val idKey = if (apiPath.startsWith("v1/shortclip/")) "shortclipId" else "id"
            val info = JSONObject(video["info"] as String? ?: "{}").put(idKey, video["id"]).put("status", video["status"]).put("title", video["title"])
                .put("statUniqueId", "stat-" + video["id"])
            (StandInServer.store["viewer.liveProducts:" + video["id"]] as? String)?.takeIf { idKey == "id" }?.let {
                info.put("shoppingProducts", JSONArray(it)).put("productCount", JSONArray(it).length())
            }
            StandInServer.Response(200, info.put("playback", video["playback"] ?: JSONObject.NULL).toString())
        }
        else -> StandInServer.Response(404, JSONObject().put("message", "no route for $method $apiPath").toString())
    }

    /** The feed's video with the id that ends [apiPath], whose kind (short clip or not) matches the path. */
    private fun video(apiPath: String): Map<String, Any?>? {
        val id = apiPath.substringAfterLast('/').toLong()
        val isShortClip = apiPath.startsWith("v1/shortclip/")
        return LoggingRoutes.list<Map<String, Any?>>(VIDEOS).firstOrNull {
            it["id"] == id && (it["linkUrl"] as String).contains("/shortclips/") == isShortClip
        }
    }

    private fun pager(id: Long): StandInServer.Response {
        val videos = LoggingRoutes.list<Map<String, Any?>>(VIDEOS).map { JSONObject(it) }
        val index = videos.indexOfFirst { it.getLong("id") == id }
        if (index < 0) return StandInServer.Response(404, """{"message":"no video $id"}""")
        val body = JSONObject()
            .put("current", videos[index])
            .put("prevPager", JSONObject().put("contents", JSONArray(videos.subList(0, index))))
            .put("nextPager", JSONObject().put("contents", JSONArray(videos.subList(index + 1, videos.size))))
        return StandInServer.Response(200, body.toString())
    }
}
