/*
 * Defers an action until a given priority is PlayerFocus's current priority. onFocusRequested
 * fixes the awaited priority, runs the action at once if it already equals getCurrentPriority, and
 * otherwise subscribes as a PlayerFocus observer so that onPriorityChanged can fire it when its
 * first argument matches. cancel and onPendingActionDone both unsubscribe. The acquire and release
 * callbacks keep the interface defaults.
 */
package com.naver.prismplayer.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Runs its pending action once the awaited priority holds the focus.
 */
public final class GotFocusRequest extends AbstractFocusRequest implements PlayerFocus.FocusObserver {

    // Awaited priority; Integer.MAX_VALUE until given by the constructor or by onFocusRequested.
    private int focusPriority;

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
        // A priority given to the constructor wins over the one passed here, since only the
        // Integer.MAX_VALUE default is replaced: new GotFocusRequest(null) followed by
        // onFocusRequested(3) awaits 3.
        if (this.focusPriority == Integer.MAX_VALUE) {
            this.focusPriority = priority;
        }

        if (this.focusPriority == PlayerFocus.Companion.getCurrentPriority()) {
            this.runPendingAction();
        } else {
            PlayerFocus.Companion playerFocus = PlayerFocus.Companion;
            playerFocus.addObserver(this);
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "gotFocus=" + PriorityFormatter.describePriority(focusPriority);
    }

    @Override
    public void onPriorityChanged(final int priority, final int newPriority) {
        if (priority == focusPriority) {
            this.runPendingAction();
        }
    }

    @Override
    public void onFocusAcquired(int priority) {
        PlayerFocus.FocusObserver.DefaultImpls.onFocusAcquired(this, priority);
    }

    public GotFocusRequest(@Nullable Integer _focusPriority) {
        super();
        this.focusPriority = _focusPriority != null ? _focusPriority : Integer.MAX_VALUE;
    }
}
