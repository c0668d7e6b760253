/*
 * Subscribes to PlayerFocus as soon as it is constructed, unlike GotFocusRequest and
 * LostFocusRequest, and acts only in onFocusReleased. A null requested priority matches any
 * release; otherwise the released priority must equal it. cancel and onPendingActionDone
 * unsubscribe, while the acquire and priority-change callbacks keep the interface defaults.
 */
package com.naver.prismplayer.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Runs its pending action when the requested priority, or any priority if none is given, releases focus.
 */
public final class SpecificFocusRequest extends AbstractFocusRequest implements PlayerFocus.FocusObserver {
    @Nullable
    private final Integer requestedPriority;

    @Override
    public void cancel() {
        PlayerFocus.Companion playerFocus = PlayerFocus.Companion;
        playerFocus.removeObserver(this);
    }

    @Override
    public void onFocusReleased(int priority) {
        // requestedPriority is unboxed for the comparison. A request for 4 runs on
        // onFocusReleased(4) and ignores onFocusReleased(3).
        if (this.requestedPriority == null || (this.requestedPriority != null && this.requestedPriority == priority)) {
            this.runPendingAction();
        }
    }

    @Override
    protected void onPendingActionDone() {
        PlayerFocus.Companion playerFocus = PlayerFocus.Companion;
        playerFocus.removeObserver(this);
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("requestFocus=");
        String description = this.requestedPriority != null ? PriorityFormatter.describePriority(this.requestedPriority) : "any";
        // describePriority may return null, and the text then falls back to any, giving
        // requestFocus=any.
        if (description == null) {
            description = "any";
        }
        sb.append(description);
        return sb.toString();
    }

    @Override
    public void onFocusAcquired(int priority) {
        PlayerFocus.FocusObserver.DefaultImpls.onFocusAcquired(this, priority);
    }

    public SpecificFocusRequest(@Nullable Integer requestedPriority) {
        super();
        this.requestedPriority = requestedPriority;
        // Because registration happens here, a request that has been created but never run still
        // receives release callbacks until cancel removes it.
        PlayerFocus.Companion playerFocus = PlayerFocus.Companion;
        playerFocus.addObserver(this);
    }

    @Override
    public void onPriorityChanged(final int priority, final int newPriority) {
        PlayerFocus.FocusObserver.DefaultImpls.onPriorityChanged(this, priority, newPriority);
    }
}
