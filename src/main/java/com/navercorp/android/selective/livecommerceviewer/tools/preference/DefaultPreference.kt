/*
 * Reads and writes single values in the app's default SharedPreferences, reached through the
 * application context held by ShoppingLiveViewerSdkManager. Each call looks the preferences up
 * again. When no context exists, every getter returns its default, every put or bulk removal
 * returns false, and remove does nothing. Writes use commit, so they block until the value is
 * stored.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.preference

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal object DefaultPreference {
    private val TAG = DefaultPreference::class.java.simpleName

    /**
     * Returns null instead of throwing when the SDK has no application context yet, and logs this
     * on each such call; callers treat null as storage being unavailable.
     */
    private fun getSharedPreferences(): SharedPreferences? {
        val context = ShoppingLiveViewerSdkManager.getApplicationContext()
        if (context == null) {
            ShoppingLiveViewerLogger.reportDebug(TAG, "ShoppingLiveViewerSdkManager.applicationContext is null")
            return null
        }
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun getInt(key: String, defValue: Int): Int {
        return getSharedPreferences()?.getInt(key, defValue) ?: defValue
    }

    fun getLong(key: String, defValue: Long): Long {
        return getSharedPreferences()?.getLong(key, defValue) ?: defValue
    }

    fun getString(key: String, defValue: String = ""): String {
        // A missing preferences instance and a stored null both fall back to defValue, so this
        // never returns null, unlike getStringOrNull.
        return getSharedPreferences()?.getString(key, defValue) ?: defValue
    }

    fun getStringOrNull(key: String): String? {
        return getSharedPreferences()?.getString(key, null)
    }

    fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        return getSharedPreferences()?.getBoolean(key, defValue) ?: defValue
    }

    fun remove(key: String) {
        // The commit result is discarded, so a failed or skipped removal goes unnoticed.
        getSharedPreferences()?.edit()?.remove(key)?.commit()
    }

    fun removeByPrefix(prefix: String): Boolean {
        val prefs = getSharedPreferences() ?: return false
        val editor = prefs.edit()
        // Every matching key is queued on one editor and written by a single commit. For example,
        // the prefix "reward_start" removes every day's reward start key. An empty prefix matches
        // every key.
        prefs.all.keys
            .filter { it.startsWith(prefix) }
            .forEach { editor.remove(it) }
        return editor.commit()
    }

    fun removeMatching(regex: Regex): Boolean {
        val prefs = getSharedPreferences() ?: return false
        val editor = prefs.edit()
        // containsMatchIn finds the pattern anywhere in a key, not only at its start, so a regex
        // without an anchor can also hit keys that have other prefixes.
        prefs.all.keys
            .filter { regex.containsMatchIn(it) }
            .forEach { editor.remove(it) }
        return editor.commit()
    }

    fun putInt(key: String, value: Int): Boolean {
        // Returns the result of commit, or false when no preferences are available.
        return getSharedPreferences()?.edit()?.let {
            it.putInt(key, value)
            it.commit()
        } ?: false
    }

    fun putLong(key: String, value: Long): Boolean {
        return getSharedPreferences()?.edit()?.let {
            it.putLong(key, value)
            it.commit()
        } ?: false
    }

    fun putString(key: String, value: String): Boolean {
        return getSharedPreferences()?.edit()?.let {
            it.putString(key, value)
            it.commit()
        } ?: false
    }

    fun putBoolean(key: String, value: Boolean): Boolean {
        return getSharedPreferences()?.edit()?.let {
            it.putBoolean(key, value)
            it.commit()
        } ?: false
    }
}
