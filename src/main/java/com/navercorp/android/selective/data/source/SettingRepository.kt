package com.navercorp.android.selective.data.source

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.common.di.IoDispatcher
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.live.model.push.PushConfigResult
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.reactive.awaitSingle
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

/**
 * Turns the data source's reactive calls into suspending calls, each run on the injected IO
 * dispatcher and handed back as a Result built by suspendRunCatching.
 */
class SettingRepository @Inject constructor(
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val dataSource: SettingDataSource,
) {
    suspend fun fetchPushConfig(key: String): Result<PushConfigResult> = withContext(ioDispatcher) {
        suspendRunCatching {
            // awaitSingle suspends until the publisher emits its first value; if the publisher
            // completes with nothing emitted, it throws NoSuchElementException instead.
            dataSource.getPushConfig(key).request().awaitSingle()
        }
    }

    suspend fun fetchPushConfigs(): Result<ArrayList<PushConfigResult>> = withContext(ioDispatcher) {
        suspendRunCatching {
            // Same pattern as the single-key fetch, except the whole list arrives as one emitted
            // value.
            dataSource.getPushConfigs().request().awaitSingle()
        }
    }

    suspend fun updatePushConfig(key: String, enabled: Boolean): Result<Unit> = withContext(ioDispatcher) {
        suspendRunCatching {
            // Uses the rx2 await rather than awaitSingle, and the Result carries Unit.
            dataSource.setPushConfig(key, enabled).request().await()
        }
    }
}
