/*
 * Tracks a progress fraction that moves from a start value up to 1 over duration, computed from
 * timestamps passed to update. startAt and resume register the animator with FrameAnimationDriver,
 * while cancel, finish and pause unregister it. The startPending and resumed flags make the next
 * update re-anchor startTime so progress continues from its stored value. update then ends the run
 * through finish or, when repeating, wraps the start time. The listener is told about start, each
 * update, end and cancel.
 */
package app.animation;

import androidx.compose.runtime.internal.StabilityInferred;

import androidx.annotation.Nullable;

/**
 * 보류 중인 재생 일시정지 재시작상태를 사용하여 간략화된 동작 방식을 관리하는 클래스.
 */
@StabilityInferred(parameters = 0)
public final class ProgressAnimator {

    /**
     * 애니메이션 상태 변화를 전달받는 리스너.
     */
    public interface AnimationListener {
        void onAnimationStarted();

        void onAnimationEnded();

        void onAnimationCanceled();

        /**
         * t 값을 인자로 받음.
         *
         * @param progress [0~1F]
         */
        void onAnimationUpdated(float progress);
    }

    @Nullable
    private AnimationListener listener;

    private boolean started;

    /**
     * Set by startAt and cleared by the next update, which anchors startTime and fires
     * onAnimationStarted once.
     */
    private boolean startPending;

    private boolean running;

    private boolean ended;

    private boolean paused;

    /**
     * Set by resume so the next update re-anchors startTime on the stored progress, which leaves
     * the paused time out of elapsed time.
     */
    private boolean resumed;

    private float progress;

    private long startTime;

    /**
     * Uses the same time unit as update's currentTime; zero makes update report 0 and finish on
     * its first call.
     */
    private long duration;

    private boolean repeating;

    public ProgressAnimator() {
    }

    /**
     * 주어진 진행도에서 애니메이션을 시작합니다.
     *
     * @param progress 시작 진행도
     */
    public final void startAt(float progress) {
        // Stops any current run silently first, so restarting sends no onAnimationCanceled.
        cancel(false);
        this.progress = progress;
        running = true;
        started = false;
        ended = false;
        paused = false;

        startPending = true;
        resumed = false;
        FrameAnimationDriver.INSTANCE.addAnimator(this);
    }

    /**
     * Cancels the animation. This won't cause onAnimationEnd to be called.
     *
     * @param notify If true, the listener will be called back with the
     *               onAnimationCanceled() method. If false, the animation will be silently stopped.
     */
    public final void cancel(boolean notify) {
        started = false;
        running = false;
        ended = true;
        startPending = false;
        paused = false;
        resumed = false;
        FrameAnimationDriver.INSTANCE.removeAnimator(this);
        if (notify) {
            if (listener != null) {
                listener.onAnimationCanceled();
            }
        }
    }

    /**
     * When bit 0 of mask is set, notify is replaced by true before cancel runs.
     */
    public static void cancel$default(ProgressAnimator progressAnimator, boolean notify, int mask, Object marker) {
        if ((mask & 1) != 0) {
            notify = true;
        }
        progressAnimator.cancel(notify);
    }

    /**
     * Finish the animation.
     */
    public final void finish() {
        // Resets the same flags as cancel, but always reports onAnimationEnded when a listener is
        // set.
        started = false;
        running = false;
        ended = true;
        startPending = false;
        paused = false;
        resumed = false;
        FrameAnimationDriver.INSTANCE.removeAnimator(this);
        if (listener != null) {
            listener.onAnimationEnded();
        }
    }

    @Nullable
    public final AnimationListener getListener() { return listener; }

    public final boolean getRepeating() {
        return repeating;
    }

    public final long getDuration() {
        return duration;
    }

    public final float getProgress() {
        return progress;
    }

    public final boolean getEnded() {
        return ended;
    }

    public final boolean getPaused() {
        return paused;
    }

    public final boolean getResumed() {
        return resumed;
    }

    public final boolean getRunning() {
        return running;
    }

    public final boolean getStarted() {
        return started;
    }

    /**
     * 현재 시각을 기준으로 진행도를 갱신합니다.
     *
     * @param currentTime 현재 시각
     */
    public final void update(long currentTime) {
        if (startPending || resumed) {
            // Back-dates the start so elapsed time matches progress: progress 0.5, duration 1000
            // and currentTime 5000 give startTime 4500.
            startTime = currentTime - (long) (progress * duration);
            resumed = false;
            if (startPending) {
                startPending = false;
                if (listener != null) {
                    listener.onAnimationStarted();
                }
            }
        }

        long elapsedTime = currentTime - startTime;
        // Zero duration gives 0 instead of dividing by zero; otherwise elapsed 250 of 1000 gives
        // 0.25, and 1300 is capped at 1.
        progress = Math.min(duration == 0 ? 0f : (float) (elapsedTime) / duration, 1f);
        if (listener != null) {
            listener.onAnimationUpdated(progress);
        }
        if (elapsedTime >= duration) {
            if (duration == 0 || !repeating) {
                finish();
            } else {
                // Keeps the overshoot: elapsed 1300 of 1000 at time 6000 sets startTime 5700, so
                // the next cycle starts 300 in even though this frame reported 1.
                startTime = currentTime - (elapsedTime - duration);
            }
        }
    }

    /**
     * PAUSE.
     */
    public final void pause() {
        // Does nothing unless running and not ended, so pausing a cancelled or finished animator
        // leaves it unpaused.
        if (!isActive()) {
            return;
        }
        paused = true;
        resumed = false;
        FrameAnimationDriver.INSTANCE.removeAnimator(this);
    }

    /**
     * RESUME.
     */
    public final void resume() {
        // Only a paused animator can resume; resumed then makes update rebuild startTime from the
        // progress kept since pause.
        if (!paused) {
            return;
        }
        paused = false;
        resumed = true;
        FrameAnimationDriver.INSTANCE.addAnimator(this);
    }

    public final void setListener(@Nullable AnimationListener listener) {
        this.listener = listener;
    }

    public final void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setEnded(boolean ended) {
        this.ended = ended;
    }

    public final void setProgress(float progress) {
        this.progress = progress;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    public final void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * RESTART
     */
    public final void restart() {
        this.startAt(0f);
    }

    /**
     * 실행 중이고 아직 끝나지 않았는지 여부.
     */
    public final boolean isActive() {
        // False after cancel or finish, since both set running false and ended true.
        return running && !ended;
    }

    public static final int CACHE_SIZE = 8;
}
