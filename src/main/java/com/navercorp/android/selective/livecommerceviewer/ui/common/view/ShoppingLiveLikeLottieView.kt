/*
 * Plays like animations with Lottie, using one stacked LottieAnimationView per regular composition
 * task. loadLikeAnimations or setLikeTasks builds the views, and setSpecialLikeTasks supplies
 * extra compositions. subscribeLikeEvents listens on the EventBus for like events, throttled to
 * one per 100 ms and handled on the main thread. Each event runs playNextLike, which rotates
 * through the views and regular tasks and swaps in a special composition once per cycle, using
 * totalLikeIndex and specialLikeIndex as shared counters. stopAnimations, also run on detach,
 * cancels playback and ends the subscription.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieTask
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getOrNull
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

internal class ShoppingLiveLikeLottieView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Counts likes played since the views were last rebuilt; it drives both view rotation and
     * special-like timing.
     */
    private var totalLikeIndex = 0
    /**
     * Counts special likes played, which selects the next special task in turn.
     */
    private var specialLikeIndex = 0

    private var disposable: Disposable? = null
    private var likeViews: List<LottieAnimationView> = mutableListOf()
    private var likeTasks: List<LottieTask<LottieComposition>> = mutableListOf()
    private var specialLikeTasks: List<LottieTask<LottieComposition>> = mutableListOf()

    /**
     * Number of completed cycles of size+1 likes; with 3 tasks, indices 0 to 3 give 0 and 4 to 7
     * give 1.
     */
    private val specialLikeLottiePeriod get() = (totalLikeIndex / (likeTasks.size + 1))

    private val specialLikeLottiePlayIndex get() = (specialLikeIndex % specialLikeTasks.size)

    /**
     * With no special tasks set, a random regular task stands in.
     */
    private val specialLikeLottieTask
        get() = when {
            specialLikeTasks.isNotEmpty() -> specialLikeTasks.getOrNull(specialLikeLottiePlayIndex)
            else -> likeTasks.random()
        }

    // A special like is played on every (likeTasks.size + 1)-th like.
    private val specialLikeLottieTaskIndex get() = likeTasks.size + (specialLikeLottiePeriod * (likeTasks.size + 1))

    /**
     * Picks both the view and the regular task. With 3 tasks the index cycles 0,1,2,0,1,2.
     */
    private val totalLikeLottieTaskIndex get() = totalLikeIndex % likeTasks.size.coerceAtLeast(1)

    private fun initViews() {
        removeAllViews()
        // Creates one view per task, each with the same size and bottom-end gravity, so they
        // overlap in one corner.
        likeViews = likeTasks.indices.map {
            LottieAnimationView(context).also { view ->
                addView(view)
                // addView runs first so that the view already has FrameLayout layout params to
                // cast and adjust.
                view.layoutParams = (view.layoutParams as LayoutParams).also { layoutParams ->
                    layoutParams.width = 105.dpIntToPx()
                    layoutParams.height = 200.dpIntToPx()
                    layoutParams.gravity = Gravity.END or Gravity.BOTTOM
                }
            }
        }
        // Restarts the rotation so the next like uses view 0.
        totalLikeIndex = 0
    }

    private fun setCompositionAndPlay(lottieAnimationView: LottieAnimationView?, lottieComposition: LottieComposition) {
        lottieAnimationView?.setComposition(lottieComposition)
        lottieAnimationView?.playAnimation()
    }

    private fun onLikeEvent(shoppingLiveLottieView: ShoppingLiveLikeLottieView, event: Any) {
        shoppingLiveLottieView.playNextLike()
    }

    private fun playLoopingComposition(
        likeView: LottieAnimationView,
        lottieComposition: LottieComposition
    ) {
        likeView.setComposition(lottieComposition)
        likeView.repeatCount = LottieDrawable.INFINITE
        likeView.speed = 0.65f
        likeView.playAnimation()
    }

    private fun isLikeEvent(event: Any) = (event is Events.ShoppingLiveLikeLottieEvent)

    /**
     * Worked case with 3 tasks: likes at totalLikeIndex 3, 7 and 11 match
     * specialLikeLottieTaskIndex and play a special composition on views 0, 1 and 2. Every other
     * like plays task i on view i, where i is totalLikeIndex % 3.
     */
    private fun playNextLike() {
        val lottieAnimationView = likeViews.getOrNull(totalLikeLottieTaskIndex)
        val lottieComposition = when {
            totalLikeIndex == specialLikeLottieTaskIndex -> specialLikeLottieTask.also { specialLikeIndex++ }
            else -> likeTasks.getOrNull(totalLikeLottieTaskIndex)
        }
        // The view and task for this like are already held in locals, so advancing the counter
        // here does not change what plays.
        totalLikeIndex++

        lottieComposition?.addListener { setCompositionAndPlay(lottieAnimationView, it) }
    }

    /**
     * Replaces the tasks, then starts each view looping its own composition at 0.65 speed once
     * that composition loads. An empty list leaves the earlier tasks and views untouched.
     */
    fun loadLikeAnimations(animations: List<LottieTask<LottieComposition>>) {
        setLikeTasks(animations)

        if (animations.isEmpty()) return

        likeViews.forEachIndexed { i, view ->
            likeTasks.getOrNull(i)
                ?.addListener { composition -> playLoopingComposition(view, composition) }
        }
    }

    /**
     * Resets every view to frame 0 and ends the like subscription, so later likes are ignored
     * until subscribeLikeEvents runs again.
     */
    fun stopAnimations() {
        likeViews.forEach {
            it.cancelAnimation()
            it.progress = 0f
        }
        disposable?.dispose()
    }

    fun setLikeTasks(tasks: List<LottieTask<LottieComposition>>) {
        // Empty input is ignored so that the existing views survive.
        if (tasks.isEmpty()) return
        likeTasks = tasks
        initViews()
    }

    fun subscribeLikeEvents() {
        // Disposes any earlier subscription so events are not handled twice. It also cancels the
        // looping started by loadLikeAnimations.
        stopAnimations()

        // throttleLatest with emitLast true lets at most one like through per 100 ms window and
        // delivers the latest held one when a window closes. Handling moves to the main thread
        // because the handler touches views.
        disposable = EventBus.observe()
            .filter { isLikeEvent(it) }
            .throttleLatest(
                LIKE_DEBOUNCE_MILLIS,
                TimeUnit.MILLISECONDS,
                true
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onLikeEvent(this, it)
            }
    }

    fun setSpecialLikeTasks(tasks: List<LottieTask<LottieComposition>>) {
        // Empty input is ignored, which keeps any earlier special tasks.
        if (tasks.isEmpty()) return
        specialLikeTasks = tasks
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
    }

    companion object {
        private val TAG = ShoppingLiveLikeLottieView::class.java.simpleName
        private const val LIKE_DEBOUNCE_MILLIS = 100L
    }
}
