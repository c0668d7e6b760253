/*
 * Keeps an in-memory list of prompter results and publishes snapshots of it through a replaying
 * shared flow. fetchPrompters always reloads on the IO dispatcher. refreshPrompter reloads only
 * once the cache has expired, and replaces one broadcast's entry only when its flags differ. Both
 * write the shared list and lastFetchTime.
 */
package com.navercorp.android.selective.data.source

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.data.model.prompter.PrompterResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

class PrompterListRepository(
    private val ioDispatcher: CoroutineDispatcher,
    private val dataSource: PrompterDataSource,
) {
    companion object {
        /**
         * refreshPrompter treats entries younger than 20,000 ms as fresh; fetchPrompters ignores
         * this limit.
         */
        const val CACHE_TIMEOUT_MS = 20000L
    }

    private val prompters = mutableListOf<PrompterResult>()
    /**
     * Starting at zero makes the cache count as expired until the first successful load.
     */
    private var lastFetchTime: Long = 0
    /**
     * The latest result is replayed, so a screen that starts collecting after the answer still sees it.
     */
    private val resultsFlow = MutableSharedFlow<Result<List<PrompterResult>>>(replay = 1)

    val results: Flow<Result<List<PrompterResult>>>
        get() = resultsFlow

    /**
     * Example: loaded at time T, a check at T+15,000 is fresh and one at T+20,001 is expired;
     * exactly T+20,000 still counts as fresh.
     */
    private fun isCacheExpired(): Boolean =
        System.currentTimeMillis() - lastFetchTime > CACHE_TIMEOUT_MS

    suspend fun fetchPrompters() = withContext(ioDispatcher) {
        val result = dataSource.getPrompters()
        if (result is Result.Success) {
            lastFetchTime = System.currentTimeMillis()

            prompters.clear()
            prompters.addAll(result.data)
            // A copy is emitted so that later clear/addAll calls on the cache do not alter lists
            // already handed to collectors.
            resultsFlow.emit(Result.Success(prompters.toList()))
        } else if (result is Result.Error) {
            resultsFlow.emit(Result.Error(result.exception))
        }
    }

    /**
     * Reloads the prompters when the cache has expired and replaces the entry for [broadcastId]
     * if its prompter or AI cue sheet flags changed. Yields the updated entry, or null when
     * nothing was reloaded or changed.
     */
    suspend fun refreshPrompter(broadcastId: Long): Result<PrompterResult?> =
        suspendRunCatching {
            withContext(ioDispatcher) {
                if (!isCacheExpired()) {
                    return@withContext null
                }

                val result = dataSource.getPrompters()
                if (result is Result.Error) throw result.exception

                val success = result as Result.Success
                // The timestamp is renewed even when no flag changed, so the next refresh within
                // the timeout is skipped.
                lastFetchTime = System.currentTimeMillis()
                var dataChanged = false
                // first throws NoSuchElementException when the response has no entry for
                // broadcastId.
                val updatedPrompter = success.data.first {
                    it.broadcastId == broadcastId
                }
                // Only entries already cached are replaced; entries that are new in the response
                // are not added.
                val newList = prompters.map {
                    if (it.broadcastId == broadcastId) {
                        if (it.hasPrompter != updatedPrompter.hasPrompter
                            || it.hasAiCueSheet != updatedPrompter.hasAiCueSheet
                        ) {
                            dataChanged = true
                            updatedPrompter
                        } else {
                            it
                        }
                    } else {
                        it
                    }
                }
                if (dataChanged) {
                    prompters.clear()
                    prompters.addAll(newList)
                    resultsFlow.emit(Result.Success(prompters.toList()))
                    updatedPrompter
                } else {
                    null
                }
            }
        }
}
