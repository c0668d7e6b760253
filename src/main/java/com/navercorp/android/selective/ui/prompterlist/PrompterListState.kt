/*
 * Models the four states a prompter list screen can show: loading, error, empty, or a loaded list
 * of PrompterItem values.
 */
package com.navercorp.android.selective.ui.prompterlist

import com.navercorp.android.selective.data.model.prompter.PrompterItem

sealed interface PrompterListState {
    object LoadingState : PrompterListState

    object ErrorState : PrompterListState

    object EmptyState : PrompterListState

    data class Prompters(val prompters:List<PrompterItem>) : PrompterListState
}
