/*
 * Fetches live configuration, a trend graph for two content kinds, floating notices, a
 * new-notification flag and profile counts, mostly from the injected BridgeDataSource. Every
 * suspending method switches to the injected IO dispatcher and hands back its outcome as a Result
 * built by suspendRunCatching. The class holds only its two injected values, so the methods share
 * no mutable state and can be called in any order.
 */
package com.navercorp.android.selective.data.source

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.common.di.IoDispatcher
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.data.model.bridge.ProfileInfo
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.model.bridge.BridgeFloatingNoticeResult
import com.navercorp.android.selective.live.model.bridge.BridgeGraphInfo
import com.navercorp.android.selective.live.model.config.LiveConfig
import com.navercorp.android.selective.tools.configuration.ConfigManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

class BridgeRepository @Inject constructor(
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val dataSource: BridgeDataSource,
) {
    /**
     * Asks ConfigManager for a refreshed live configuration and suspends until the Rx source
     * emits.
     */
    suspend fun checkLoginStatus(): Result<LiveConfig> = withContext(ioDispatcher) {
        suspendRunCatching {
            ConfigManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH)
                .request()
                .await()
        }
    }

    /**
     * The only synchronous member; it runs on the caller's thread.
     */
    fun hasLiveAuthority(): Boolean = LiveSdkManager.hasLiveAuthority()

    suspend fun fetchContentsTrendGraph(): Result<BridgeGraphInfo> = withContext(ioDispatcher) {
        suspendRunCatching {
            // Both graph requests run concurrently inside this scope, and if either throws, the
            // scope cancels the other and rethrows.
            coroutineScope {
                val broadcastDeferred = async { dataSource.getContentsTrendGraph("BROADCAST") }
                val shortClipDeferred = async { dataSource.getContentsTrendGraph("SHORTCLIP") }

                // The broadcast graph is passed first and the short-clip graph second.
                BridgeGraphInfo(
                    broadcastDeferred.await(),
                    shortClipDeferred.await()
                )
            }
        }
    }

    suspend fun fetchFloatingNotice(): Result<List<BridgeFloatingNoticeResult>> = withContext(ioDispatcher) {
        suspendRunCatching {
            dataSource.getBridgeFloatingNotices()
        }
    }

    suspend fun fetchNewNotification(): Result<Boolean> = withContext(ioDispatcher) {
        suspendRunCatching {
            dataSource.hasNewNotifications().getNonNullValue()
        }
    }

    suspend fun getProfileInfo(): Result<ProfileInfo> = withContext(ioDispatcher) {
        suspendRunCatching {
            val contentsCountResult = dataSource.getContentsCount()
            // The two calls run one after the other: the contents count finishes before the
            // channel info is requested.
            val result = dataSource.getChannelInfo().await()

            // Missing values get defaults, so a null nickname becomes an empty string and a null
            // followerCount becomes 0L.
            ProfileInfo(
                nickName = result.nickname.orEmpty(),
                followerCount = result.followerCount ?: 0L,
                allBroadcastCount = contentsCountResult.allBroadcastCount ?: 0L,
                prompterCount = contentsCountResult.prompterCount ?: 0L,
                beforeOnAirBroadcastCount = contentsCountResult.beforeOnAirBroadcastCount ?: 0L,
                replayBroadcastCount = contentsCountResult.replayBroadcastCount ?: 0L,
                allShortclipCount = contentsCountResult.allShortclipCount ?: 0L
            )
        }
    }
}
