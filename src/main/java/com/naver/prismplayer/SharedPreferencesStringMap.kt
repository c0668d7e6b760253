/*
 * Adapts a SharedPreferences file to a string-to-string PairMap. Reads go straight to the
 * preferences, and each write goes through an editor committed with apply.
 */
package com.naver.prismplayer

import android.content.SharedPreferences
import com.naver.prismplayer.utils.PairMap

/**
 * Android SharedPreferences에 대한 PairMap<String, String> 어댑터
 */
internal class SharedPreferencesStringMap(
    private val pref: SharedPreferences
) : PairMap<String, String> {
    override val entries: List<Pair<String, String>>
        get() = pref.all.map {
            @Suppress("UNCHECKED_CAST")
            it.key to it.value.toString()
        }


    override fun putAll(map: PairMap<String, String>) {
        // Replaces the whole contents: the editor clears first, then adds each pair, all in a
        // single apply.
        pref.edit().clear().also { editor ->
            map.entries.forEach {
                editor.putString(it.first, it.second)
            }
        }.apply()
    }

    override operator fun get(key: String): String? = pref.getString(key, null)

    override operator fun set(key: String, value: String?) {
        // A null value removes the key instead of storing null.
        if (value == null) {
            pref.edit().remove(key).apply()
        } else {
            pref.edit().putString(key, value).apply()
        }
    }

    override fun clear() {
        pref.edit().clear().apply()
    }
}
