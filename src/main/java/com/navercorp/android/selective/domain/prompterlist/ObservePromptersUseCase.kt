/*
 * Turns the repository's stream of list results into states for callers and lets them ask the
 * repository to fetch again. Each result is mapped: a success becomes Success holding the mapped
 * items, and an error becomes Failure. refresh returns nothing itself, so callers watch prompters
 * for the outcome.
 */
package com.navercorp.android.selective.domain.prompterlist

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.data.model.prompter.PrompterItem
import com.navercorp.android.selective.data.source.PrompterListRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.mapper.PrompterItemMapper

class ObservePromptersUseCase constructor(
    private val repository: PrompterListRepository,
) {
    sealed interface PromptersState {
        data class Success(val prompters: List<PrompterItem>) : PromptersState

        object Failure : PromptersState
    }

    private val mapper = PrompterItemMapper()

    /**
     * Error details are dropped here; every error becomes the single Failure object.
     */
    val prompters: Flow<PromptersState> = repository.results.map { result ->
        when (result) {
            is Result.Success -> PromptersState.Success(
                prompters = mapper.mapAll(result.data)
            )
            is Result.Error -> PromptersState.Failure
        }
    }

    suspend fun refresh() {
        repository.fetchPrompters()
    }
}
