/*
 * Reloads one prompter by id and reports the outcome as one of three results. A success may carry
 * no item, which is reported as Empty rather than Failure. A present item is mapped before it is
 * returned, and any repository error becomes Failure with its details dropped.
 */
package com.navercorp.android.selective.domain.prompterlist

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.data.model.prompter.PrompterItem
import com.navercorp.android.selective.data.source.PrompterListRepository
import app.mapper.PrompterItemMapper

class RefreshPrompterUseCase constructor(
    private val repository: PrompterListRepository,
) {
    sealed interface RefreshResult {
        data class Success(val prompter: PrompterItem) : RefreshResult

        object Failure : RefreshResult

        object Empty : RefreshResult
    }

    data class Params(val id: Long)

    private val mapper = PrompterItemMapper()

    /**
     * Suspends until the repository call for params.id returns; for example, id 7 coming back as a
     * success with null data yields Empty.
     */
    suspend fun execute(params: Params): RefreshResult {
        return when (val result = repository.refreshPrompter(params.id)) {
            is Result.Success -> {
                val prompter = result.data
                if (prompter == null) {
                    RefreshResult.Empty
                } else {
                    RefreshResult.Success(prompter = mapper.map(prompter))
                }
            }
            is Result.Error -> RefreshResult.Failure
        }
    }
}
