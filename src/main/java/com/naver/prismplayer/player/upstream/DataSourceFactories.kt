/*
 * Builds the HTTP data source factory used for network loads. A default HTTP factory, configured
 * with user agent, timeouts and cross-protocol redirects, is always built first. When Cronet is
 * requested it is swapped for a Cronet factory, and the default one is kept if the engine cannot
 * be made. The result is always wrapped in CookieDataSource.CookieDataSourceFactory. One Cronet
 * engine, created lazily under a lock, and one single-thread executor are shared by every Cronet
 * factory this file builds.
 */
package com.naver.prismplayer.player.upstream

import android.content.Context
import com.naver.prismplayer.logger.Logger
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.datasource.cronet.CronetDataSource
import androidx.media3.datasource.cronet.CronetUtil
import com.naver.prismplayer.player.PrismPlayer
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.chromium.net.CronetEngine

private const val TAG = "HttpDataSourceFactory"

/**
 * Unwraps a cookie wrapper first, so a wrapped Cronet factory still reports the Cronet name; any
 * other base type reports the default name.
 */
fun HttpDataSource.Factory.factoryName() = when ((this as? CookieDataSource.CookieDataSourceFactory)?.baseFactory
    ?: this) {
    is CronetDataSource.Factory -> CRONET_FACTORY_NAME
    else -> DEFAULT_FACTORY_NAME
}

private const val CRONET_FACTORY_NAME = "CronetDataSource.Factory"
private const val DEFAULT_FACTORY_NAME = "DefaultHttpDataSource.Factory"

/**
 * Volatile so the unlocked first read in getCronetEngine sees an engine published by another
 * thread.
 */
@Volatile
private var cronetEngine: CronetEngine? = null
private val engineLock = Any()
private val cronetExecutor: Executor by lazy { Executors.newSingleThreadExecutor() }

object DataSourceFactories {
fun create(
    context: Context = PrismPlayer.requireConfig.application.applicationContext,
    userAgent: String = PrismPlayer.requireConfig.userAgent,
    transferListener: TransferListener? = null,
    connectTimeoutMs: Int = 8_000,
    readTimeoutMs: Int = 8_000,
    useCronet: Boolean = false
): HttpDataSource.Factory {
    // Built even when Cronet is asked for, because it is the fallback if no Cronet engine can be
    // obtained.
    var upstreamFactory: HttpDataSource.Factory = DefaultHttpDataSource.Factory()
        .setUserAgent(userAgent)
        .setTransferListener(transferListener)
        .setConnectTimeoutMs(connectTimeoutMs)
        .setReadTimeoutMs(readTimeoutMs)
        .setAllowCrossProtocolRedirects(true)
    if (useCronet) {
        // Calls that use Cronet share one single-thread executor.
        val executorService = cronetExecutor
        upstreamFactory = cronetDataSourceFactoryOf(
            context,
            executorService,
            transferListener,
            connectTimeoutMs,
            readTimeoutMs,
            false,
            userAgent,
            upstreamFactory
        )
    }
    // Every caller gets the cookie wrapper, whichever upstream was chosen.
    return CookieDataSource.CookieDataSourceFactory(upstreamFactory)
}
}

// Double-checked lazy creation of the shared Cronet engine.
private fun getCronetEngine(context: Context): CronetEngine? {
    var engine = cronetEngine
    if (engine == null) {
        synchronized(engineLock) {
            engine = cronetEngine
            // If the build returns null the field stays null, so a later call tries again rather
            // than caching the failure.
            if (engine == null) {
                engine = CronetUtil.buildCronetEngine(context)
                cronetEngine = engine
            }
        }
    }
    return engine
}

private fun cronetDataSourceFactoryOf(
    context: Context,
    cronetExecutorService: Executor,
    transferListener: TransferListener?,
    connectTimeoutMs: Int,
    readTimeoutMs: Int,
    resetTimeoutOnRedirects: Boolean,
    userAgent: String,
    fallback: HttpDataSource.Factory
): HttpDataSource.Factory {
    // An exception from building the engine is logged and treated like a null engine; either way
    // the default factory passed as fallback is returned.
    return runCatching { getCronetEngine(context) }.onFailure {
        Logger.error(TAG, "cronetDataSourceFactoryOf: build cronet engine failed! e=$it")
    }.getOrNull()?.let { engine ->
        CronetDataSource.Factory(engine, cronetExecutorService)
            .setConnectionTimeoutMs(connectTimeoutMs)
            .setReadTimeoutMs(readTimeoutMs)
            .setResetTimeoutOnRedirects(resetTimeoutOnRedirects)
            .setUserAgent(userAgent)
            .setTransferListener(transferListener)
    } ?: fallback
}
