/*
 * Copies the old shared preferences into the given map once, when moving to version 2 with no
 * version stored, and then empties the old store. It also clears the map's sync flag.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.utils.PairMap

fun migratePreferences(
    context: Context,
    preferences: PairMap<String, String>,
    currentVersion: String,
    storedVersion: String?
) {
    val dirty = (storedVersion == null && currentVersion == "2")

    if (dirty) {
        // Failures are caught here, so migration never throws to the caller.
        runCatching {
            context.getSharedPreferences("NeonPlayerPreference", Context.MODE_PRIVATE).apply {
                all.forEach {
                    Logger.error("PlayerPreference", "migrate to $currentVersion | ${it.key}")
                    preferences[it.key] = it.value?.toString()
                }
            }.edit().clear().apply()
        }
    }
}

fun PairMap<String, String>.clearSyncFlag() {
    this["AsyncPreferenceMap.SYNC"] = null
}
