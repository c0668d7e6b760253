/*
 * Every method reads the one nullable preferences field that init() sets. Writes use apply(), so a
 * value is visible in memory at once and reaches disk in the background.
 */
package com.navercorp.android.selective.common.tools.preference

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's default shared preferences, opened once by init(context). Before init every getter returns its default
 * and every setter does nothing.
 */
object DefaultPreference {
    private var preferences: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context) {
        // The application context is preferred so that this object does not keep an Activity
        // alive; the given context is used only when that is null.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext ?: context)
    }

    @JvmStatic
    fun getString(key: String, defValue: String? = null): String? = preferences?.getString(key, defValue) ?: defValue

    @JvmStatic
    fun setString(key: String, value: String?) {
        // A null value removes the key, since SharedPreferences treats putString(key, null) as a
        // removal.
        preferences?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean = false): Boolean = preferences?.getBoolean(key, defValue) ?: defValue

    @JvmStatic
    fun setBoolean(key: String, value: Boolean) {
        preferences?.edit()?.putBoolean(key, value)?.apply()
    }

    @JvmStatic
    fun getLong(key: String, defValue: Long = 0L): Long = preferences?.getLong(key, defValue) ?: defValue

    @JvmStatic
    fun setLong(key: String, value: Long) {
        preferences?.edit()?.putLong(key, value)?.apply()
    }

    @JvmStatic
    fun removePreference(key: String) {
        preferences?.edit()?.remove(key)?.apply()
    }
}
