package com.navercorp.android.selective.common.tools.preference

import android.content.Context
import android.content.SharedPreferences
import com.navercorp.android.selective.common.configs.CommonManager

/**
 * A private preference file of its own for the login flags (SMARTSTORE_LOGGED_IN, IN_APP_LOGGED_IN) and other
 * values that must not sit beside the default preferences. Opened on first use from CommonManager's context.
 */
object SecurityPreferences {
    private const val FILE_NAME = "security_preferences"

    private val preferences: SharedPreferences by lazy {
        CommonManager.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean = false): Boolean = preferences.getBoolean(key, defValue)

    @JvmStatic
    fun setBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String, defValue: String = ""): String = preferences.getString(key, defValue) ?: defValue

    @JvmStatic
    fun setString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
