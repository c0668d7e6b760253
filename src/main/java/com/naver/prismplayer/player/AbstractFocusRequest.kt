/*
 * Stores the onDone callback from observe and hands the request type to subclasses, which call
 * runPendingAction once focus is settled.
 */
package com.naver.prismplayer.player

/**
 * Focus를 요청하는 베이스 클래스
 */
abstract class AbstractFocusRequest: PlayerFocus.FocusCondition {
    private var pendingAction: (() -> Unit)? = null

    override fun observe(type: Int, onDone: () -> Unit) {
        // A later observe replaces any callback that has not run yet.
        pendingAction = onDone
        onFocusRequested(type)
    }

    protected open fun onFocusRequested(type: Int) {}

    protected open fun onPendingActionDone() {}

    // 대기 중인 onDone 콜백은 한 번만 실행된다
    protected fun runPendingAction() {
        pendingAction?.let {
            pendingAction = null
            it()
            onPendingActionDone()
        }
    }
}
