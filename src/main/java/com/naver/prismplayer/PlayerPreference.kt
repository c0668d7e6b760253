/*
 * Stores the player's string key-value pairs in private SharedPreferences. The backing store is
 * built lazily on first access by wrapping the SharedPreferences view in several store layers. All
 * typed properties go through getString and putString, so they share one store and one key space.
 * playerId and cacheSecretKey are generated once and written back, so later instances see the same
 * values. When the store is first built, a stored version other than "2" triggers migration before
 * the version is rewritten.
 */
package com.naver.prismplayer

import android.content.Context
import android.util.Base64
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.PairMap
import java.security.SecureRandom
import java.util.UUID

/**
 * `SharedPreferences`를 기반으로 간단한 Key-Value 저장기능을 제공한다.
 */
class PlayerPreference(context: Context) {
    /**
     * Keeps the application context rather than the one passed in, and falls back to the
     * configured application when applicationContext is null.
     */
    private val context: Context = context.applicationContext
        ?: PrismPlayer.requireConfig.application
    /**
     * Built on the first key read or write, so the version check and migration in storageOf run
     * then rather than in the constructor.
     */
    private val preferences: PairMap<String, String> by lazy { storageOf(this) }

    /**
     * Returns the stored id if one exists; only when it is missing is a random UUID generated and
     * persisted.
     */
    val playerId: String by lazy {
        getString(KEY_UUID) ?: UUID.randomUUID().toString().also {
            putString(KEY_UUID, it)
        }
    }

    val cacheSecretKey: ByteArray by lazy {
        // An empty stored string is treated the same as a missing one.
        getString(KEY_CACHE_SECRET_KEY)?.takeIf { it.isNotEmpty() }?.run {
            Base64.decode(this, Base64.DEFAULT)
        } ?: ByteArray(256 shr 3).also {
            SecureRandom().nextBytes(it)
            putString(KEY_CACHE_SECRET_KEY, Base64.encodeToString(it, Base64.NO_WRAP))
        }
    }

    /**
     * Returns 0 when the value is missing or not numeric.
     */
    var cacheVersion: Int
        get() = getString(KEY_CACHE_VERSION)?.toIntOrNull() ?: 0
        set(value) = putString(KEY_CACHE_VERSION, value.toString())

    var playerGroup: Int?
        get() = getString(KEY_PLAYER_GROUP)?.toIntOrNull()
        set(value) = putString(KEY_PLAYER_GROUP, value?.takeIf { it >= 0 }?.toString())

    fun getString(key: String): String? = preferences[key]

    fun putString(key: String, value: String?) {
        preferences[key] = value
    }

    fun clear() {
        preferences.clear()
    }

    companion object {

        private fun storageOf(preference: PlayerPreference): PairMap<String, String> {
            val source = SharedPreferencesStringMap(
                preference.context.getSharedPreferences("com.naver.prismplayer.pref", Context.MODE_PRIVATE)
            );

            // Layers are applied from the inside out: SharedPreferences, then AsyncPreferenceMap,
            // then BufferedStore, then LruCachingStore, and every access goes through the
            // outermost layer.
            val asyncMap = AsyncPreferenceMap(source)
            val encryptedMap = BufferedStore(asyncMap);
            val store = LruCachingStore(encryptedMap)
            val version = store[KEY_VERSION]

            // 저장된 버전이 현재 버전과 다르면 마이그레이션한다.
            if (version != CURRENT_VERSION) {
                migratePreferences(preference.context, store, CURRENT_VERSION, version)
                // Written only after migratePreferences returns, so an exception there leaves the
                // old version in place.
                store[KEY_VERSION] = CURRENT_VERSION
            }

            PrismPlayer.requireConfig.logcat
            return store
        }

        private const val KEY_VERSION = "version"
        private const val CURRENT_VERSION = "2"

        private const val KEY_UUID = "uuid"
        private const val KEY_CACHE_SECRET_KEY = "cacheSecretKey"
        private const val KEY_PLAYER_GROUP = "playerGroup.2"
        private const val KEY_CACHE_VERSION = "cacheVersion"
    }
}
