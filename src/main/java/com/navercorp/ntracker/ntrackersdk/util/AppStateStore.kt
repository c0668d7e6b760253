package com.navercorp.ntracker.ntrackersdk.util

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/**
 * What the SDK keeps across launches, in one preferences file: the install referrer, the first-ADID flag, the
 * attribution info and the sampling settings. Reads before initialize give the empty defaults.
 */
object AppStateStore {
    private const val PREFERENCES_NAME = "ntracker_app_state"
    private const val KEY_REFERRER = "install_referrer"
    private const val KEY_FIRST_ADID_LOGGED = "first_adid_logged"
    private const val KEY_ATTRIBUTION_INFO = "attribution_info"
    private const val KEY_SAMPLING_INFO = "sampling_info"

    @Volatile
    private var preferences: SharedPreferences? = null

    fun initialize(context: Context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        }
    }

    fun isInstallReferrerFetched(): Boolean = preferences?.contains(KEY_REFERRER) == true

    fun getInstallReferrer(): InstallReferrerFetcher.InstallReferrerInfo? {
        val json = preferences?.getString(KEY_REFERRER, null) ?: return null
        return try {
            val obj = JSONObject(json)
            InstallReferrerFetcher.InstallReferrerInfo(
                obj.getString("referrer"), obj.getLong("click_ts"), obj.getLong("install_ts")
            )
        } catch (e: Exception) {
            null
        }
    }

    fun setInstallReferrer(info: InstallReferrerFetcher.InstallReferrerInfo) {
        val json = JSONObject()
            .put("referrer", info.referrer)
            .put("click_ts", info.clickTimeStamp)
            .put("install_ts", info.installTimestamp)
        preferences?.edit()?.putString(KEY_REFERRER, json.toString())?.apply()
    }

    fun isFirstAdidLogged(): Boolean = preferences?.getBoolean(KEY_FIRST_ADID_LOGGED, false) == true

    fun setFirstAdidLogged(logged: Boolean) {
        preferences?.edit()?.putBoolean(KEY_FIRST_ADID_LOGGED, logged)?.apply()
    }

    fun getAttributionInfo(): String? = preferences?.getString(KEY_ATTRIBUTION_INFO, null)

    fun setAttributionInfo(info: String?) {
        preferences?.edit()?.putString(KEY_ATTRIBUTION_INFO, info)?.apply()
    }

    /**
     * The sampling settings as JSON ({"samplingRate":..,"samplingInfos":[..]}); "" when none were saved.
     */
    fun getSamplingInfo(): String = preferences?.getString(KEY_SAMPLING_INFO, null) ?: ""

    fun setSamplingInfo(json: String) {
        preferences?.edit()?.putString(KEY_SAMPLING_INFO, json)?.apply()
    }
}
