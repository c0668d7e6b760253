/*
 * Routes of the stand-in server for the sign-in server of the login SDK (com.navercorp.nid), which can't be had
 * here: login with an id and password, with a simple-login token, with a one-time number or with a join token;
 * logout; deleting a token; one-time numbers; the confident-id check; and the web login and join pages. Accounts,
 * sessions (the NID_SES cookie), simple-login tokens, one-time numbers and join tokens are kept in
 * StandInServer.store, so that what one request opens the next one finds.
 */
package stubs.server

import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object LoginRoutes {
    /** Accounts: id to password. */
    const val ACCOUNTS = "login.accounts"

    /** Open sessions: the NID_SES value to the account id. */
    const val SESSIONS = "login.sessions"

    /** Simple-login tokens: the token to "id secret". */
    const val TOKENS = "login.tokens"

    /** One-time numbers: the number to "id expiry" (seconds since the epoch). */
    const val ONE_TIME_NUMBERS = "login.otn"

    /** Join tokens a finished web join hands to the app: the token to the new account id. */
    const val JOIN_TOKENS = "login.joinTokens"

    /** How long a one-time number lasts, in seconds. */
    const val ONE_TIME_NUMBER_SECONDS = 60L

    fun install() {
        StandInServer.route("POST", "/nidlogin.login") { request -> login(form(request.text), request) }
        StandInServer.route("GET", "/nidlogin.login") { request -> loginPage(request) }
        StandInServer.route("POST", "/nidlogin.logout") { request -> logout(request) }
        StandInServer.route("POST", "/nidlogin.deleteToken") { request -> deleteToken(form(request.text)) }
        StandInServer.route("GET", "/otn/number") { request -> oneTimeNumber(request) }
        StandInServer.route("POST", "/otn/register") { request ->
            val fields = form(request.text)
            val ok = sessionId(request) != null && !fields["uuid"].isNullOrEmpty()
            json(JSONObject().put("stat", if (ok) "SUCCESS" else "NEEDLOGIN"))
        }
        StandInServer.route("GET", "/user2/api/checkConfidentId") { request ->
            val ids = request.query["enc_id"].orEmpty().split(',').filter { it.isNotEmpty() }
            val known = ids.filter { map(ACCOUNTS).containsKey(it) }
            json(JSONObject().put("ret_msg", "success").put("ret_data", JSONArray(known)))
        }
        StandInServer.route("GET", "/user2/join") { request -> joinPage(request) }
        StandInServer.route("POST", "/user2/join") { request -> join(form(request.text)) }
    }

    /** Opens an account, as a finished web join does. */
    fun addAccount(id: String, password: String) {
        map(ACCOUNTS)[id] = password
    }

    @Suppress("UNCHECKED_CAST")
    fun map(key: String): MutableMap<String, String> =
        StandInServer.store.getOrPut(key) { ConcurrentHashMap<String, String>() } as MutableMap<String, String>

    private fun form(text: String): Map<String, String> =
        text.split('&').filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun cookie(request: StandInServer.Request, name: String): String? =
        request.header("Cookie")?.split(';')?.map { it.trim() }
            ?.firstOrNull { it.startsWith("$name=") }?.substringAfter('=')?.takeIf { it.isNotEmpty() }

    /** The account of the session the request's NID_SES cookie names, or null. */
    fun sessionId(request: StandInServer.Request): String? =
        cookie(request, "NID_SES")?.let { map(SESSIONS)[it] }

    private fun json(body: JSONObject, headers: Map<String, String> = emptyMap()) =
        StandInServer.Response(200, body.toString().toByteArray(), headers = headers)

    private fun loginInfo(code: String, title: String? = null, text: String? = null) = JSONObject()
        .put("issue_datetype", "now")
        .put("code", code)
        .put("title", title ?: JSONObject.NULL)
        .put("text", text ?: JSONObject.NULL)
        .put("inapp_view", "false")
        .put("redirect_url", JSONObject.NULL)
        .put("timestamp", System.currentTimeMillis() / 1000)

    private fun userInfo(id: String?) = JSONObject()
        .put("id", id ?: JSONObject.NULL)
        .put("id_no", id?.let { "no-" + it.hashCode().toUInt() } ?: JSONObject.NULL)
        .put("id_type", if (id == null) JSONObject.NULL else "normal")
        .put("junior", "N")
        .put("adult", "Y")
        .put("realname", "Y")
        .put("isgroup", if (id?.startsWith("@") == true) "Y" else "N")

    private fun fail(text: String) = json(
        JSONObject().put("login_info", loginInfo("FAIL", "Login failed", text)).put("additional_user_info", userInfo(null))
    )

    /** Checks what is sent by its mode; a good login opens a session (unless nocookie=Y) and, when asked, a token. */
    private fun login(fields: Map<String, String>, request: StandInServer.Request): StandInServer.Response {
        val id: String = when (fields["mode"]) {
            "form" -> {
                val id = fields["id"].orEmpty()
                if (id.isEmpty() || map(ACCOUNTS)[id] != fields["pw"]) return fail("The ID or password is wrong.")
                id
            }
            "token" -> {
                val kept = map(TOKENS)[fields["token"].orEmpty()]?.split(' ')
                if (kept == null || kept[1] != fields["token_secret"] || (fields["id"].orEmpty().isNotEmpty() && kept[0] != fields["id"])) {
                    return json(JSONObject().put("login_info", loginInfo("TOKEN_EXPIRED", "Login expired", "Log in again."))
                        .put("additional_user_info", userInfo(null)))
                }
                kept[0]
            }
            "otn" -> {
                val kept = map(ONE_TIME_NUMBERS).remove(fields["number"].orEmpty())?.split(' ')
                if (kept == null || kept[1].toLong() < System.currentTimeMillis() / 1000) return fail("The one-time number is wrong or expired.")
                kept[0]
            }
            "join_token" -> map(JOIN_TOKENS).remove(fields["token"].orEmpty()) ?: return fail("The join is not finished.")
            else -> return fail("Unknown login mode.")
        }
        val answer = JSONObject().put("login_info", loginInfo("SUCCESS")).put("additional_user_info", userInfo(id))
        if (fields["get_token"] == "Y" || fields["mode"] == "token") {
            val token = UUID.randomUUID().toString()
            val secret = UUID.randomUUID().toString()
            map(TOKENS)[token] = "$id $secret"
            answer.put("oauth_v1_result", JSONObject().put("token", token).put("token_secret", secret))
        }
        if (fields["nocookie"] == "Y") return json(answer)
        val session = UUID.randomUUID().toString().replace("-", "")
        map(SESSIONS)[session] = id
        // One Set-Cookie line each: the header names differ only in case, so the server sends three lines.
        return json(answer, mapOf(
            "Set-Cookie" to "NID_AUT=${UUID.randomUUID()}; Path=/",
            "set-cookie" to "NID_SES=$session; Path=/",
            "SET-COOKIE" to "NID_JKL=${id.hashCode().toUInt()}; Path=/",
        ))
    }

    /** Ends the session the NID_SES cookie names; the answer names no account. */
    private fun logout(request: StandInServer.Request): StandInServer.Response {
        val session = cookie(request, "NID_SES")
        val closed = session != null && map(SESSIONS).remove(session) != null
        val code = if (closed) "SUCCESS" else "FAIL"
        return json(JSONObject().put("login_info", loginInfo(code)).put("additional_user_info", userInfo(null)))
    }

    /** token_info is "token:secret:device"; the token is dropped when the secret matches. */
    private fun deleteToken(fields: Map<String, String>): StandInServer.Response {
        val parts = fields["token_info"].orEmpty().split(':')
        val kept = map(TOKENS)[parts.getOrNull(0).orEmpty()]?.split(' ')
        val ok = kept != null && kept[1] == parts.getOrNull(1)
        if (ok) map(TOKENS).remove(parts[0])
        return json(JSONObject().put("login_info", loginInfo(if (ok) "SUCCESS" else "FAIL"))
            .put("additional_user_info", userInfo(kept?.get(0))))
    }

    /** A new eight-digit number for the session's account. */
    private fun oneTimeNumber(request: StandInServer.Request): StandInServer.Response {
        val id = sessionId(request) ?: return json(JSONObject().put("stat", "NEEDLOGIN"))
        val numbers = map(ONE_TIME_NUMBERS)
        numbers.entries.removeIf { it.value.startsWith("$id ") }
        var number: String
        do {
            number = (10000000 + (Math.random() * 90000000).toInt()).toString()
        } while (numbers.containsKey(number))
        numbers[number] = "$id ${System.currentTimeMillis() / 1000 + ONE_TIME_NUMBER_SECONDS}"
        return json(JSONObject().put("stat", "SUCCESS").put("number", number).put("id", id).put("expires_in", ONE_TIME_NUMBER_SECONDS))
    }

    private fun html(body: String) =
        StandInServer.Response(200, "<!DOCTYPE html><html><body>$body</body></html>".toByteArray(), "text/html; charset=utf-8")

    /** The web login page: a form that posts to the login address. */
    private fun loginPage(request: StandInServer.Request) = html(
        """<form method="post" action="/nidlogin.login"><input type="hidden" name="mode" value="form">""" +
            """<input name="id"><input name="pw" type="password"><button>Log in</button></form>"""
    )

    /** The web join page: a form that posts to the join address. */
    private fun joinPage(request: StandInServer.Request) = html(
        """<form method="post" action="/user2/join"><input name="id"><input name="pw" type="password">""" +
            """<button>Join</button></form>"""
    )

    /**
     * Opens the account and hands the app a join token through window.nidapi.joinCompleted; an id in use or an empty
     * password gets the form back.
     */
    private fun join(fields: Map<String, String>): StandInServer.Response {
        val id = fields["id"].orEmpty()
        val password = fields["pw"].orEmpty()
        if (id.isEmpty() || password.isEmpty() || map(ACCOUNTS).containsKey(id)) return joinPage(StandInServer.Request("GET", "/user2/join", emptyMap(), emptyMap(), ByteArray(0)))
        addAccount(id, password)
        val token = UUID.randomUUID().toString()
        map(JOIN_TOKENS)[token] = id
        val result = JSONObject().put("status", "login").put("loginToken", token).put("url", "/user2/join/success")
        return html("<script>window.nidapi.joinCompleted('${result.toString().replace("'", "\\'")}');</script>")
    }
}
