package com.navercorp.nid.login.otn

import android.app.Activity
import android.content.Context
import com.google.gson.JsonParser
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.network.api.NidApi
import com.navercorp.nid.utils.NidTimestamp

/**
 * Gets one-time login numbers from the sign-in server for the logged-in account.
 */
class OneTimeLoginNumberManager(private val apiFactory: () -> NidApi = NidApi::create) {

    enum class OneTimeNumberResponseStat {
        SUCCESS,
        NEEDLOGIN,
        WRONG_AUTH,
        TIMESTAMP_EXPIRE,
        ERROR,
    }

    /**
     * Opens the login screen when no one is logged in.
     */
    fun startLoginActivity(activity: Activity) {
        if (!NidLoginManager.isLoggedIn()) {
            NidLoginManager.startLoginActivity(activity, "one_time_number")
        }
    }

    /**
     * Asks for a number with the session cookies (sent by NidApi); the answer's "stat" says how it
     * went. A number for another account than the one expected is WRONG_AUTH.
     */
    suspend fun requestOneTimeNumber(context: Context, cookies: String?, fullId: String?, effectiveId: String?): OneTimeLoginNumber {
        if (cookies.isNullOrEmpty()) {
            return OneTimeLoginNumber(OneTimeNumberResponseStat.NEEDLOGIN, null, fullId, 0)
        }
        val now = NidTimestamp.current()
        val response = apiFactory().otnNumber(DeviceUtil.getLocale(context), DeviceUtil.getUniqueDeviceId(context), now.toString())
        val body = (response.body() ?: response.errorBody())?.string()
        NidLog.d(TAG, "requestOneTimeNumber | code : ${response.code()}")
        val json = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
            ?: return OneTimeLoginNumber(OneTimeNumberResponseStat.ERROR, null, fullId, 0)
        val stat = runCatching { OneTimeNumberResponseStat.valueOf(json.get("stat").asString) }
            .getOrDefault(OneTimeNumberResponseStat.ERROR)
        val id = json.get("id")?.takeUnless { it.isJsonNull }?.asString ?: fullId
        if (stat == OneTimeNumberResponseStat.SUCCESS && fullId != null && id != fullId) {
            return OneTimeLoginNumber(OneTimeNumberResponseStat.WRONG_AUTH, null, fullId, 0)
        }
        val number = json.get("number")?.takeUnless { it.isJsonNull }?.asString
        val expiresIn = json.get("expires_in")?.takeUnless { it.isJsonNull }?.asLong ?: 0
        return OneTimeLoginNumber(stat, number, id, now + expiresIn)
    }

    companion object {
        const val TAG = "OneTimeLoginNumberManager"
    }
}
