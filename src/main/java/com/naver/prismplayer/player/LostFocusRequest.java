/*
 * Defers an action until the awaited priority stops being PlayerFocus's current priority.
 * onFocusRequested runs the action at once when another priority is current. Otherwise it
 * subscribes as an observer, and onPriorityChanged fires the action when its second argument
 * equals the awaited priority. cancel and onPendingActionDone both unsubscribe.
 */
package com.naver.prismplayer.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Runs its pending action once the awaited priority no longer holds the focus.
 */
public final class LostFocusRequest extends AbstractFocusRequest implements PlayerFocus.FocusObserver {

    // Awaited priority; Integer.MAX_VALUE until given by the constructor or by onFocusRequested.
    private int focusPriority;

    public LostFocusRequest(@Nullable Integer _focusPriority) {
        super();
        this.focusPriority = _focusPriority != null ? _focusPriority : Integer.MAX_VALUE;
    }

    @Override
    public void onPriorityChanged(final int priority, int newPriority) {
        if (focusPriority == newPriority) {
            this.runPendingAction();
        }
    }

    @Override
    public void onFocusAcquired(int priority) {
        PlayerFocus.FocusObserver.DefaultImpls.onFocusAcquired(this, priority);
    }

    @Override
    public void cancel() {
        PlayerFocus.Companion playerFocus = PlayerFocus.Companion;
        playerFocus.removeObserver(this);
    }

    @Override
    public void onFocusReleased(int priority) {
        PlayerFocus.FocusObserver.DefaultImpls.onFocusReleased(this, priority);
    }

    @Override
    protected void onPendingActionDone() {
        PlayerFocus.Companion playerFocus = PlayerFocus.Companion;
        playerFocus.removeObserver(this);
    }

    @Override
    protected void onFocusRequested(int priority) {
        // Only the Integer.MAX_VALUE default is replaced, so a priority given to the constructor
        // is kept.
        if (this.focusPriority == Integer.MAX_VALUE) {
            this.focusPriority = priority;
        }

        // The branches are the reverse of GotFocusRequest. A match means the awaited priority
        // still holds focus, so the request waits. For example, awaiting 2 while 5 is current runs
        // the action immediately.
        if (this.focusPriority == PlayerFocus.Companion.getCurrentPriority()) {
            PlayerFocus.Companion playerFocus = PlayerFocus.Companion;
            playerFocus.addObserver(this);
        } else {
            this.runPendingAction();
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "lostFocus=" + PriorityFormatter.describePriority(focusPriority);
    }
}
