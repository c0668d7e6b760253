/*
 * Groups the item filters of one orientation as children, forwards lifecycle, update and render to
 * them, and stores one duration equal to the longest item animation. Its control passes start and
 * reset to each item's control. A shared callback is registered on every item control; when it
 * fires it checks all items and calls the finish listener only once none is still animating. The
 * listener is written and read under one lock.
 */
package com.navercorp.vtech.vodsdk.filter.background;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class BackgroundGroupFilter extends Filter {
    private static final String TAG = "a";

    /**
     * Registered on every item control at construction; one instance is shared by all items of the
     * group.
     */
    interface ItemFinishCallback {
        void onFinished();
    }

    /**
     * Longest item animation in milliseconds, fixed at construction; 0 when the list is empty.
     */
    private long durationMs;

    private final Object lock = new Object();

    private BackgroundFilter.OnAnimationFinishListener finishListener;

    private void setFinishListener(BackgroundFilter.OnAnimationFinishListener l) {
        synchronized (lock) {
            finishListener = l;
        }
    }

    /**
     * Holds the group only weakly, so getDuration returns 0 and the other forwarding methods do
     * nothing once the group is collected; the item controls are held strongly.
     */
    static class GroupFilterControl implements IFilterControl {
        private List<BackgroundItemFilter.WeakFilterControl> itemControls;
        private WeakReference<BackgroundGroupFilter> groupFilter;

        private GroupFilterControl(BackgroundGroupFilter filter, List<BackgroundItemFilter.WeakFilterControl> itemControls) {
            this.groupFilter = new WeakReference<>(filter);
            this.itemControls = itemControls;
        }

        @Override
        public void setEnabled(boolean enabled) {
            BackgroundGroupFilter filter = groupFilter.get();
            if (filter != null) {
                filter.setEnabled(enabled);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            BackgroundGroupFilter filter = groupFilter.get();
            if (filter != null) {
                filter.setVisible(visible);
            }
        }

        /**
         * Every item gets the same repeat count and start time, so all items of the group share
         * one start.
         */
        void startAnimation(int repeatCount, long startTimeUs) {
            for (BackgroundItemFilter.WeakFilterControl control : itemControls) {
                control.setPendingStart(repeatCount, startTimeUs);
            }
        }

        /**
         * Requests a stop on each item.
         */
        void reset() {
            for (BackgroundItemFilter.WeakFilterControl control : itemControls) {
                control.requestStop();
            }
        }

        long getDuration() {
            BackgroundGroupFilter filter = groupFilter.get();
            return filter != null ? filter.getDuration() : 0;
        }

        void setFinishListener(BackgroundFilter.OnAnimationFinishListener l) {
            BackgroundGroupFilter filter = groupFilter.get();
            if (filter != null) {
                filter.setFinishListener(l);
            }
        }
    }

    private GroupFilterControl filterControl;

    /**
     * Relies on filterControl, which is assigned only at the end of the constructor, so it must
     * not be invoked before construction completes.
     */
    private ItemFinishCallback itemFinishCallback = new ItemFinishCallback() {
        @Override
        public void onFinished() {
            for (BackgroundItemFilter.WeakFilterControl control : filterControl.itemControls) {
                // The listener is notified only once no item is animating anymore.
                if (control.isAnimating()) {
                    return;
                }
            }

            // The listener runs while the lock is held, so a concurrent setFinishListener waits
            // until it returns.
            synchronized (lock) {
                if (finishListener != null) {
                    finishListener.onAnimationFinished();
                }
            }
        }
    };

    BackgroundGroupFilter(String id, List<BackgroundItemFilter> list) {
        super(TAG + "$" + id);

        List<BackgroundItemFilter.WeakFilterControl> itemControls = new ArrayList<>();
        // For items of 1200 ms and 3000 ms the loop leaves 3000.
        durationMs = 0;

        for (BackgroundItemFilter itemFilter : list) {
            addChild(itemFilter);

            // One animation period is the maximum animation duration of the items.
            durationMs = Math.max(durationMs, itemFilter.getAnimationDurationMs());

            // The cast requires each item's control to be a WeakFilterControl.
            BackgroundItemFilter.WeakFilterControl control = (BackgroundItemFilter.WeakFilterControl) itemFilter.getFilterControl();
            control.setListener(itemFinishCallback);
            itemControls.add(control);
        }
        filterControl = new GroupFilterControl(this, itemControls);
    }

    @Override
    protected IFilterControl getFilterControl() {
        return filterControl;
    }

    @Override
    protected void initialize(FrameBuffer currentFb) {
        initializeChildren(currentFb);
    }

    @Override
    protected void onResizeEvent(int width, int height) {
        resizeChildren(width, height);
    }

    @Override
    protected void release() {
        releaseChildren();
    }

    @Override
    protected void render(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        renderChildren(currentFb, elapsedTimeUs, presentationTimeUs);
    }

    @Override
    protected void update(FrameBuffer currentFb, long elapsedTimeUs, long presentationTimeUs) {
        updateChildren(currentFb, elapsedTimeUs, presentationTimeUs);
    }

    long getDuration() {
        return durationMs;
    }
}
