package com.naver.prismplayer.player;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Runs its pending action on the main thread after the given timeout, or at once if the timeout is not positive.
 */
public final class TimeoutFocusRequest extends AbstractFocusRequest implements Runnable {

    private final long timeoutMillis;

    @NonNull
    private final Handler handler;

    @Override
    public void cancel() {
        // Removes only a post that is still waiting; an action that has already run is not undone.
        handler.removeCallbacks(this);
    }

    @Override
    protected void onFocusRequested(int priority) {
        // A zero or negative timeout runs the action synchronously on the caller's thread, not via
        // the main looper.
        if (this.timeoutMillis <= 0L) {
            this.runPendingAction();
        } else {
            handler.postDelayed(this, this.timeoutMillis);
        }
    }

    @Override
    public void run() {
        this.runPendingAction();
    }

    @Override
    @NonNull
    public String toString() {
        return "timeout=" + this.timeoutMillis;
    }

    public TimeoutFocusRequest(long timeoutMillis) {
        super();
        this.timeoutMillis = timeoutMillis;
        // Tied to the main looper, so a delayed run happens on the main thread whatever thread
        // requested focus.
        handler = new Handler(Looper.getMainLooper());
    }
}
