/*
 * Turns the observed prompter stream into screen state and sends one-shot UI events for
 * navigation, refresh outcomes and finishing. uiState maps each use-case emission to a state.
 * fetchPrompters asks the same use case to refresh, and the results reach the screen through that
 * stream. An item click either opens the item's stored URL or asks the refresh use case for the
 * item's broadcast, then reports the outcome on one of the event channels.
 */
package com.navercorp.android.selective.ui.prompterlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.data.model.prompter.PrompterItem
import com.navercorp.android.selective.domain.prompterlist.ObservePromptersUseCase
import com.navercorp.android.selective.domain.prompterlist.RefreshPrompterUseCase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PrompterListViewModel(
    private val observePromptersUseCase: ObservePromptersUseCase,
    private val refreshPrompterUseCase: RefreshPrompterUseCase
) : ViewModel() {
    /**
     * Each event channel has no buffer and is read through receiveAsFlow, so each value goes to
     * only one collector and send suspends until a collector takes it.
     */
    private val finishChannel = Channel<Unit>()
    val finishEvents = finishChannel.receiveAsFlow()
    private val openUrlChannel = Channel<String>()
    val openUrlEvents = openUrlChannel.receiveAsFlow()
    private val refreshedChannel = Channel<Unit>()
    val refreshedEvents = refreshedChannel.receiveAsFlow()
    private val failedChannel = Channel<Unit>()
    val failedEvents = failedChannel.receiveAsFlow()

    // Prompters are fetched only once per view model
    private var shouldFetch = true

    /**
     * Collectors see EmptyState until the first emission. The upstream stops 5000 ms after the
     * last collector leaves, and the latest state is kept for later collectors.
     */
    val uiState: StateFlow<PrompterListState> = observePromptersUseCase.prompters
        .map {
            when (it) {
                is ObservePromptersUseCase.PromptersState.Success -> {
                    // A successful but empty list is shown as loading rather than as the empty
                    // state.
                    if (it.prompters.isEmpty()) {
                        PrompterListState.LoadingState
                    } else {
                        PrompterListState.Prompters(it.prompters)
                    }
                }

                is ObservePromptersUseCase.PromptersState.Failure -> PrompterListState.ErrorState
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = PrompterListState.EmptyState
        )

    fun fetchPrompters() {
        // Returns at once after a refresh has started, so repeated calls from the screen do not
        // fetch again.
        if (!shouldFetch) return
        viewModelScope.safeLaunch(TAG) {
            shouldFetch = false
            observePromptersUseCase.refresh()
        }
    }

    fun onItemClicked(prompterItem: PrompterItem) {
        Logger.d(TAG, "$TAG onItemClicked ${prompterItem.title}")
        viewModelScope.launch {
            // A non-empty stored URL is opened directly. An empty one triggers a refresh by
            // broadcast id, and the result decides which event is sent.
            if (prompterItem.url.isNotEmpty()) {
                openUrlChannel.send(prompterItem.url)
            } else {
                when (
                    val result =
                        refreshPrompterUseCase.execute(
                            RefreshPrompterUseCase.Params(
                                id = prompterItem.broadcastId
                            )
                        )
                ) {
                    is RefreshPrompterUseCase.RefreshResult.Success -> {
                        openUrlChannel.send(result.prompter.url)
                    }

                    is RefreshPrompterUseCase.RefreshResult.Empty -> {
                        // Nothing is opened here; the screen is only told that the refresh found
                        // nothing.
                        refreshedChannel.send(Unit)
                    }

                    is RefreshPrompterUseCase.RefreshResult.Failure -> {
                        failedChannel.send(Unit)
                    }
                }
            }
        }
    }

    fun finish() {
        viewModelScope.launch {
            finishChannel.send(Unit)
        }
    }

    companion object {
        private const val TAG = "PrompterListViewModel"
    }
}
