/*
 * Routes the player's log and report calls to one remote sink, which init chooses, and defers work
 * while reporting is switched off or no sink exists yet. A call made while disabled (init) or
 * before a sink exists (updateAttributes) is parked in pendingJobs under a version key. It is
 * replayed once enabling or a successful init lets it run. init resolves the server key and
 * identity, then tries DefaultNeloWrapper and falls back to LegacyNeloWrapper. Every report method
 * does nothing while logger is null.
 */
package com.naver.prismplayer.logger

import android.app.Application
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.collection.SparseArrayCompat
import androidx.collection.forEach
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.isJapanRegion

object Nelo : Logger.Printer {
    private const val TAG = "NELO"

    const val NELO_VERSION_1 = 1
    const val NELO_VERSION_2 = 2

    /**
     * Keyed by NELO_VERSION_*, so a repeated call replaces the earlier parked one of its kind.
     * Replay follows key order, so a parked init (1) runs before a parked updateAttributes (2).
     */
    @VisibleForTesting
    val pendingJobs = SparseArrayCompat<() -> Unit>()

    @VisibleForTesting
    @Volatile
    var logger: NeloSink? = null

    @get:Synchronized
    var enabled = true
        set(value) {
            // Jobs are taken under the lock but run after it is released; the second pass picks up
            // jobs parked while the first batch ran.
            synchronized(this) {
                field = value
                takePendingJobs(value)
            }?.forEach { _, job -> job() }
            synchronized(this) {
                takePendingJobs(value)
            }?.forEach { _, job -> job() }
        }

    val storage: Logger.Printer = LogStorage

    @VisibleForTesting
    var errorCodeOverride: String? = null

    private fun takePendingJobs(enabled: Boolean): SparseArrayCompat<() -> Unit>? {
        if (enabled && !pendingJobs.isEmpty()) {
            // Returns a copy and empties the original, so each parked job is handed out at most
            // once.
            return pendingJobs.clone().apply { pendingJobs.clear() }
        }
        return null
    }

    @Synchronized
    fun init(
            application: Application,
            appName: String,
            appVersion: String,
            playerId: String,
            mcc: String?
    ) {
        if (!enabled) {
            pendingJobs.put(NELO_VERSION_1) { init(application, appName, appVersion, playerId, mcc) }
            return
        }
        // If the key or identity lookup throws, init returns with only a warning and leaves logger
        // unchanged.
        val (reportServer, identity) = try {
            Pair(
                    if (isJapanRegion(mcc)) {
                        NativeSupport.getKey(application, 103)
                    } else {
                        NativeSupport.getKey(application, 101)
                    },
                    PlayerIdentity.resolve(PrismPlayer.PRODUCT_ID, application)
            )
        } catch (t: Throwable) {
            Log.w(TAG, "Failed to get key.", t)
            return
        }

        // Keeps the first failure, so when both sinks fail the warning reports this error rather
        // than the fallback's.
        var cause: Throwable? = null
        logger = try {
            val txtToken = NativeSupport.getKey(application, if (isJapanRegion(mcc)) 102 else 100)
            DefaultNeloWrapper(
                    reportServer,
                    txtToken,
                    identity,
                    appName,
                    appVersion,
                    playerId
            )
        } catch (t: Throwable) {
            cause = t
            null
        }
        if (logger != null) {
            Log.i(TAG, "${if (isJapanRegion(mcc)) "CONTOSO" else "NORTHWIND"} NELO 1.x activated.")
            // Runs anything parked while no sink existed, such as an earlier updateAttributes, now
            // that logger is set.
            takePendingJobs(enabled)?.forEach { _, job -> job() }
            return
        }

        logger = try {
            LegacyNeloWrapper(application, reportServer, identity, appName, appVersion, playerId)
        } catch (t: Throwable) {
            Log.w(TAG, "NELO deactivated.", cause ?: t)
            null
        }
        if (logger != null) {
            Log.i(TAG, "${if (isJapanRegion(mcc)) "CONTOSO" else "NORTHWIND"} NELO 0.x activated.")
            takePendingJobs(enabled)?.forEach { _, job -> job() }
        }
    }

    @VisibleForTesting
    fun reset() {
        synchronized(this) {
            // Pending jobs are cleared first, so the enabled = true below has nothing to replay.
            pendingJobs.clear()
        }
        enabled = true
        errorCodeOverride = null
        logger = null
    }

    override fun log(level: Int, tag: String, message: String, throwable: Throwable?) {
        // An override applies to exactly one log call and is then cleared; otherwise the error
        // code sent is "log".
        logger?.log(
            level,
            tag,
            message,
            errorCodeOverride?.also { errorCodeOverride = null } ?: "log",
            throwable
        )
    }

    fun updateAttributes(vararg attributes: Pair<String, String?>) {
        (logger ?: synchronized(this) {
            logger ?: run {
                pendingJobs.put(NELO_VERSION_2) { updateAttributes(*attributes) }
                return@updateAttributes
            }
        }).updateAttributes(*attributes)
    }

    /**
     * Each report method passes errorCode straight through, uses location as the tag, and is
     * dropped while logger is null.
     */
    fun reportDebug(errorCode: String, location: String, body: String) {
        logger?.log(Log.DEBUG, location, body, errorCode)
    }

    fun reportInfo(errorCode: String, location: String, body: String) {
        logger?.log(Log.INFO, location, body, errorCode)
    }

    fun reportWarning(errorCode: String, location: String, body: String) {
        logger?.log(Log.WARN, location, body, errorCode)
    }

    fun reportError(
            errorCode: String,
            location: String,
            message: String,
            throwable: Throwable? = null
    ) {
        logger?.log(Log.ERROR, location, message, errorCode, throwable)
    }
}
