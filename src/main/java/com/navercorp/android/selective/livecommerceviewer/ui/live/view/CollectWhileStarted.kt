/*
 * Binds the controller's like and live view-model streams to its views while the owner's lifecycle
 * is at least STARTED. Each stream gets its own child coroutine, so one slow handler does not
 * delay the others, and collectLatest cancels an unfinished handler once a newer value arrives.
 * Dropping below STARTED cancels them all and returning restarts them, and the call stays
 * suspended until the owner is destroyed.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal suspend fun ShoppingLiveViewerLiveViewController.collectWhileStarted(owner: LifecycleOwner) {
    owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {

        launch {
            // Null emissions are dropped, so handlers only receive actual values.
            likeViewModel.getLikeCountChangeFlowPublic().filterNotNull().collectLatest { likeCount ->
                setLikeCountPublic(likeCount)
            }
        }

        launch {
            likeViewModel.getLikeLottieTasksFlow().filterNotNull().collectLatest { tasks ->
                runLikeLottie(tasks)
            }
        }

        launch {
            likeViewModel.getLikeLottieTasksOutFlow().filterNotNull().collectLatest { tasks ->
                runLikeLottieOut(tasks)
            }
        }

        launch {
            likeViewModel.getLikeLottieVisibleFlow().filterNotNull().collectLatest { visible ->
                setLikeVisible(visible)
            }
        }

        launch {
            // Inverted, so the none-player view is shown exactly when the player is not.
            liveViewModel.isPlayerVisible.asFlow()
                .map { visible -> !visible }
                .collectLatest { visible ->
                    viewNonePlayer.applyVisibleIfSet(visible)
                }
        }

        launch {
            liveViewModel.badge.asFlow().filterNotNull().collectLatest {
                setBadge(it)
            }
        }
    }
}
