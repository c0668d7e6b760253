/*
 * Inflates a layout off the main thread with AsyncLayoutInflater and holds back the caller's
 * callbacks until two flags both hold: the inflated view has been added to the parent, and the
 * parent is attached to a window. inflate sets the attach flag at once or installs a listener for
 * the first attach, then starts inflation. Both the inflation callback and that attach listener
 * check isReady and flush pendingActions. runWhenReady either runs an action immediately or queues
 * it behind the others.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.view.ViewCompat

/**
 * 비동기 레이아웃 인플레이션 작업의 결과를 안전하게 처리하는 헬퍼 클래스입니다.
 *
 * 이 클래스는 부모 뷰의 생명 주기 상태(attached / detached)를 감지하고,
 * 비동기 인플레이션이 완료되었을 때 해당 조건이 충족되었는지 확인합니다.
 * 특정 조건(예: 부모 뷰가 attached 상태)이 충족되면 콜백을 실행하거나 대기 중인 작업들을 수행합니다.
 */
internal class ShoppingLiveViewerAsyncLayoutInflateHelper {
    /**
     * Set once, after the inflated view has been added to the parent, and never reset.
     */
    private var isInflated = false
    /**
     * Cleared by the detach listener, so while it is false new actions are queued instead of run.
     */
    private var isAttached = false
    /**
     * Actions waiting for isReady, run in list order and then cleared by runPendingActions.
     */
    private val pendingActions = mutableListOf<() -> Unit>()

    fun inflate(
        @LayoutRes resId: Int,
        parent: ViewGroup?,
        onInflated: ((view: View) -> Unit)? = null
    ) {
        // A null parent skips both the listener setup and the inflation, so neither flag changes.
        parent?.let {
            if (ViewCompat.isAttachedToWindow(it)) {
                isAttached = true
                if (ViewCompat.isAttachedToWindow(it)) {
                    // Already attached: only a detach listener is needed, and it removes itself
                    // when it fires.
                    it.addOnAttachStateChangeListener(object :
                        View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {}
                        override fun onViewDetachedFromWindow(v: View) {
                            it.removeOnAttachStateChangeListener(this)
                            isAttached = false
                        }
                    })
                } else {
                    isAttached = false
                }
            } else {
                // Not yet attached: wait for the first attach, then swap this listener for a
                // detach listener and flush any work queued while inflation finished first.
                it.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        it.removeOnAttachStateChangeListener(this)
                        isAttached = true

                        if (ViewCompat.isAttachedToWindow(v)) {
                            v.addOnAttachStateChangeListener(object :
                                View.OnAttachStateChangeListener {
                                override fun onViewAttachedToWindow(v: View) {}
                                override fun onViewDetachedFromWindow(v: View) {
                                    v.removeOnAttachStateChangeListener(this)
                                    isAttached = false
                                }
                            })
                        } else {
                            isAttached = false
                        }
                        // Covers inflation finishing before attach: the queued onInflated and any
                        // runWhenReady actions run here.
                        if (isReady()) {
                            runPendingActions()
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) {}
                })
            }
        }

        parent?.context?.let { context ->
            AsyncLayoutInflater(context)
                .inflate(
                    resId,
                    parent,
                ) { inflateView, _, parentView ->
                    parentView?.addView(inflateView)

                    // Set only after addView, so callbacks always find the view inside its parent.
                    isInflated = true
                    // Callbacks run now if the parent is attached, otherwise they wait for its
                    // first attach.
                    if (isReady()) {
                        onInflated?.invoke(inflateView)
                        // Actions queued by runWhenReady before inflation finished run after
                        // onInflated.
                        runPendingActions()
                    } else {
                        // Index 0 puts onInflated ahead of earlier actions: runWhenReady(a) before
                        // inflation gives [a], inflation finishing while detached gives
                        // [onInflated, a], and the first attach runs onInflated, then a.
                        pendingActions.add(0) { onInflated?.invoke(inflateView) }
                    }
                }
        }
    }

    fun runWhenReady(action: () -> Unit) {
        if (isReady()) {
            action()
        } else {
            pendingActions.add(action)
        }
    }

    private fun runPendingActions() {
        pendingActions.forEach { it.invoke() }
        // Cleared after the loop so each queued action runs once.
        pendingActions.clear()
    }

    private fun isReady(): Boolean {
        return isInflated && isAttached
    }
}
