/*
 * Lets the user pull a target view along one axis and, once it is released past maxDragDistance,
 * switches into refreshing and calls the listener. onInterceptTouchEvent takes over a gesture only
 * when the target can no longer scroll back toward its start and the finger has moved past the
 * touch slop. onTouchEvent then moves the target by half the finger travel, clamped by
 * setTargetPosition, and hands the release to setRefreshing. The flags isDragging, isRefreshing,
 * isReturning and isShowing are shared by the touch handlers, the animators and the public calls.
 * returnToStart animates the target back, and its shared listener keeps isReturning set while that
 * runs. A target must be set with setTarget; without one, most methods log an error and do
 * nothing.
 */
package com.navercorp.android.selective.common.ui.pulltorefresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;

import com.navercorp.android.selective.common.R;
import com.navercorp.android.selective.common.tools.EventBus;
import com.navercorp.android.selective.common.tools.Events;

public class PullToRefreshView extends FrameLayout {

    private static final String LOG_TAG = "PullToRefreshView";
    /**
     * Factor for the DecelerateInterpolator that returnToStart uses to ease the target back.
     */
    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
    /**
     * Value of the orientation_type attribute that means vertical; any other value makes the view
     * horizontal.
     */
    private static final int VERTICAL = 1;
    public static final long REFRESH_VIEW_DURATION = 1000L;
    /**
     * Milliseconds the target takes to slide back when a refresh ends normally
     * (returnToStart(false)).
     */
    public static final int RETURN_DURATION = 500;
    /**
     * Marks that no pointer is active; canChildScroll also passes it as direction -1, meaning
     * "toward the start" (up or left).
     */
    protected static final int INVALID_VALUE = -1;
    /**
     * Share of finger travel applied to the target: a 200px move becomes a 100px offset.
     */
    protected static final float DRAG_RATE = 0.5f;
    public static final float REFRESH_VIEW_ELEVATION = 30.0f;

    // 화면에 RefreshView 가 보여지는지 여부
    private boolean isShowing;

    // 드래깅 여부
    protected boolean isDragging;

    // 리프레쉬 진행 여부
    protected boolean isRefreshing;

    // 리프레쉬 완료 후 reset 여부
    protected boolean isReturning;

    // 최대 드래깅 길이
    protected int maxDragDistance;

    // 드래그 상태의 offset
    protected float touchDownOffset;

    /**
     * Id of the pointer whose coordinate drives the drag; it is reset to INVALID_VALUE on up or
     * cancel.
     */
    protected int activePointerId;

    // 드래그 진행률
    protected float progress;

    /**
     * Minimum travel in pixels from touch-down before the intercept treats the gesture as a drag.
     */
    private final int touchSlop;

    private Interpolator interpolator;

    private boolean isVertical = true;

    protected OnRefreshListener refreshListener;

    /**
     * When true, drag progress is forwarded to the refresh view on every move; it is read from the
     * progress_move attribute.
     */
    protected boolean progressMove = false;

    /**
     * When false, canChildScroll reports true, so no drag is ever intercepted.
     */
    private boolean isCanPullToRefresh = true;

    protected BaseRefreshView refreshView;
    protected View target;

    /**
     * Replaces any current refresh view and inserts the new one at index 0, so it is drawn beneath
     * the other children.
     */
    public void setRefreshView(BaseRefreshView refreshView) {
        if (this.refreshView != null) {
            this.removeView(this.refreshView);
        }
        this.refreshView = refreshView;
        addView(refreshView, 0);
    }

    public void setRefreshView(BaseRefreshView view, LayoutParams layoutParams) {
        if (this.refreshView != null) {
            this.removeView(this.refreshView);
        }
        this.refreshView = view;
        addView(view, 0, layoutParams);
    }

    /**
     * Inserts at the last index, so the refresh view is drawn above the target.
     */
    public void setRefreshViewOnTop(BaseRefreshView view, LayoutParams layoutParams) {
        if (this.refreshView != null) {
            this.removeView(this.refreshView);
        }
        this.refreshView = view;
        addView(view, getChildCount(), layoutParams);
    }

    /**
     * Centers the view across the drag axis and offsets it along that axis using maxDragDistance
     * as it is at call time. Example: maxDragDistance 200 and hiddenLength 40 give topMargin 80.
     */
    public void setRefreshViewInCenter(BaseRefreshView view, int visibleLength, int hiddenLength) {
        if (this.refreshView != null) {
            this.removeView(this.refreshView);
        }
        this.refreshView = view;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (isVertical) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.topMargin = (this.maxDragDistance - hiddenLength) / 2;
        } else {
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            layoutParams.leftMargin = (this.maxDragDistance - visibleLength) / 2;
        }
        addView(this.refreshView, 0, layoutParams);
    }

    public interface OnRefreshListener {
        void refresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Starts a refresh from code: when idle, it animates progress from 0 to 1 over 200ms while
     * moving the target to maxDragDistance. When the animation ends it calls setRefreshing(true),
     * which starts the refresh view and calls the listener.
     */
    public void startPullToRefresh() {
        if (isRefreshViewNull()) {
            return;
        }
        if (!isRefreshing && !isShowing && !isDragging) {
            isShowing = true;
            refreshView.setVisibility(VISIBLE);
            final ValueAnimator animatorScale = ValueAnimator.ofFloat(0.0f, 1.0f);
            animatorScale.setDuration(200);
            animatorScale.addUpdateListener((animation) -> {
                float progress = (float) animatorScale.getAnimatedValue();
                refreshView.setProgress(progress);
                setTargetPosition((int) ((float) maxDragDistance * progress));
            });
            animatorScale.start();
            animatorScale.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    // A cancelled show snaps the target back (zero duration) and stops the
                    // indicator instead of entering refreshing.
                    returnToStart(true);
                    refreshView.end();
                    isShowing = false;
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    setRefreshing(true);
                    isShowing = false;
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                    // Nothing
                }

                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    // Nothing
                }
            });
        }
    }

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    /**
     * Reads the orientation, drag distance, default-view flag and progress_move from XML. The
     * default indicator is centered inside the drag distance: with distance 200 and size 60 the
     * margin is 70.
     */
    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int defaultRefreshViewSize = getResources().getDimensionPixelOffset(R.dimen.default_distance);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshView);
        boolean ifUseDefRefreshView = true;
        try {
            int orientation = typedArray.getInt(R.styleable.PullToRefreshView_orientation_type, VERTICAL);
            maxDragDistance = typedArray.getDimensionPixelOffset(R.styleable.PullToRefreshView_distance, defaultRefreshViewSize);
            ifUseDefRefreshView = typedArray.getBoolean(R.styleable.PullToRefreshView_use_default_refresh_view, true);
            progressMove = typedArray.getBoolean(R.styleable.PullToRefreshView_progress_move, false);
            isVertical = (orientation == VERTICAL);
        } finally {
            typedArray.recycle();
        }
        if (ifUseDefRefreshView) {
            final int size = getResources().getDimensionPixelSize(R.dimen.default_refresh_view_size);
            final int margin = (this.maxDragDistance - size) / 2;
            this.refreshView = new DefaultRefreshView(getContext(), isVertical, size, size, margin);
            // Added without an index, so it is appended after any children already present.
            this.addView(this.refreshView);
        }

        // Clears the no-draw flag so the framework calls this layout's onDraw.
        setWillNotDraw(false);
        interpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

    }

    /**
     * Shared by every returnToStart call. isReturning stays true while the target slides back, and
     * touches are swallowed during that time. Only a normal end posts FoldMyProfileDescription on
     * the EventBus; a cancel just resets progress.
     */
    private Animator.AnimatorListener returnListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(@NonNull Animator animator) {
            isReturning = false;
            if (isRefreshViewNull()) {
                return;
            }

            refreshView.setProgress(0f);
            EventBus.send(new Events.FoldMyProfileDescription());
        }

        @Override
        public void onAnimationCancel(@NonNull Animator animator) {
            isReturning = false;
            if (isRefreshViewNull()) {
                return;
            }
            refreshView.setProgress(0f);
        }

        @Override
        public void onAnimationStart(@NonNull Animator animator) {
            isReturning = true;
        }

        @Override
        public void onAnimationRepeat(@NonNull Animator animator) {
        }
    };

    /**
     * Returns false, leaving the touch to the child, when there is no refresh view, the view is
     * disabled, or the target can still scroll toward its start. While returning or refreshing it
     * consumes every event. Otherwise it returns true only once the finger has moved past the slop
     * in the positive direction.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isRefreshViewNull()) {
            return false;
        }
        if (!isEnabled() || canChildScroll()) {
            return false;
        }

        if (isReturning || isRefreshing) {
            return true;
        }

        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with the target back at offset 0.
                setTargetPosition(0);
                activePointerId = event.getPointerId(0); // 최초 ACTION_DOWN을 수신했을 때 pointer ID를 저장한다
                isDragging = false; // 다음 동작이 결정되기 전까지는 drag 아닌 중립 상태
                final float initialDownY = getMotionEvent(event, activePointerId);

                // activePointer 가 out of bounds 상태임을 의미하며, 이 경우 이벤트가 처리되지 않아야 한다.
                if (initialDownY == -1) {
                    return false;
                }
                touchDownOffset = initialDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_VALUE) {
                    return false;
                }

                final float y = getMotionEvent(event, activePointerId);
                if (y == -1) {
                    return false;
                }
                final float yDiff = y - touchDownOffset;
                // The difference is taken along whichever axis getMotionEvent reads. Only positive
                // travel (down or right) counts, so pulling the other way never starts a drag.
                if (yDiff > touchSlop && !isDragging) { //진짜 drag로 판정할 만큼 변화가 충분한가?
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                activePointerId = INVALID_VALUE;
                break;
            // If the lifted finger was the tracked one, tracking moves to another pointer.
            case MotionEvent.ACTION_POINTER_UP:
                updateActivePointerId(event);
                break;
        }
        return isDragging;
    }

    /**
     * While refreshing, the intercept returns true but isDragging is false, so those events go to
     * FrameLayout's default handling.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!isDragging) {
            return super.onTouchEvent(event);
        }

        if (isReturning) {
            return true;
        }

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_MOVE:
                float y = getMotionEvent(event, activePointerId);
                if (y == -1) {
                    return false;
                }
                // Example: touch-down at 100, finger at 600, maxDragDistance 200. The offset is
                // 250, progress is capped at 1, the target is clamped to 200, and the refresh view
                // becomes visible because 250 > 200.
                float currentDragOffset = (y - touchDownOffset) * DRAG_RATE;

                progress = Math.min(1f, currentDragOffset / maxDragDistance);
                // A finger pulled back past the touch-down point gives negative progress, and the
                // event is not consumed.
                if (progress < 0) return false;
                if (progressMove) {
                    refreshView.setProgress(progress);
                }

                setTargetPosition((int) currentDragOffset);

                // The indicator appears only past the same threshold that triggers a refresh on
                // release.
                refreshView.setVisibility(
                        (currentDragOffset > maxDragDistance) ? VISIBLE : GONE
                );
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activePointerId == INVALID_VALUE) {
                    return false;
                }
                // If the pointer is missing, getMotionEvent gives -1, the value goes negative and
                // the release ends in setRefreshing(false).
                final float overScrollTop = (getMotionEvent(event, activePointerId) - touchDownOffset) * DRAG_RATE;
                isDragging = false;
                // Released short of the threshold, setRefreshing(false) slides the target back
                // over RETURN_DURATION.
                setRefreshing(overScrollTop > maxDragDistance);

                activePointerId = INVALID_VALUE;
                return false;
            // The new finger takes over, but its travel is still measured from the original
            // touchDownOffset.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getActionIndex();
                activePointerId = event.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                updateActivePointerId(event);
                break;
        }

        return true;
    }

    /**
     * When the lifted pointer is the tracked one, tracking moves to index 1 if index 0 was lifted,
     * otherwise to index 0.
     */
    protected void updateActivePointerId(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        if (event.getPointerId(pointerIndex) == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * Logs an error and returns true so callers can bail out when no target has been set.
     */
    private boolean isTargetViewNull() {
        if (target == null) {
            Log.e(LOG_TAG, "'target' is null. set target View");
            return true;
        }
        return false;
    }

    /**
     * Logs an error and returns true so callers can skip work on a missing refresh view.
     */
    protected boolean isRefreshViewNull() {
        if (refreshView == null) {
            Log.e(LOG_TAG, "'refreshView' is null. set 'use_default_refresh_view' true in xml or add your own RefreshView using setRefreshView method.");
            return true;
        }
        return false;
    }

    /**
     * Returning true blocks the pull. That happens when pulling is disabled, the target is
     * missing, or the target or a visible descendant can still scroll toward its start.
     */
    protected boolean canChildScroll() {
        if (!isCanPullToRefresh()) {
            return true;
        }
        if (isTargetViewNull()) {
            return true;
        }

        return isVertical ? canScrollVertically(INVALID_VALUE, target) : canScrollHorizontally(INVALID_VALUE, target);
    }


    /**
     * Recursive check: true if the view itself is visible and scrollable in the given direction,
     * or if any visible child in its subtree is.
     */
    public boolean canScrollVertically(int direction, View target) {
        if (target.getVisibility() == VISIBLE && target.canScrollVertically(direction)) {
            return true;
        } else if (target instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) target;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = group.getChildAt(i);
                if (view.getVisibility() == VISIBLE && canScrollVertically(direction, view)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Horizontal twin of canScrollVertically, with the same recursion through visible children.
     */
    private boolean canScrollHorizontally(int direction, View target) {
        if (target.getVisibility() == VISIBLE && target.canScrollHorizontally(direction)) {
            return true;
        } else if (target instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) target;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = group.getChildAt(i);
                if (view.getVisibility() == VISIBLE && canScrollHorizontally(direction, view)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the X or Y coordinate along the drag axis, or -1 when the pointer id is not in this
     * event.
     */
    protected float getMotionEvent(MotionEvent event, int activePointerId) {
        final int activePointerIndex = event.findPointerIndex(activePointerId);
        if (activePointerIndex < 0) {
            return -1;
        }
        return !isVertical ? event.getX(activePointerIndex) : event.getY(activePointerIndex);
    }

    public int getMaxDragDistance() {
        return maxDragDistance;
    }

    /**
     * Forced reset. If anything is in progress, it stops the indicator, snaps the target back with
     * zero duration and clears all three flags.
     */
    public void clearRefresh() {
        if (isRefreshing || isDragging || isReturning) {
            if (!isRefreshViewNull()) {
                refreshView.end();
            }
            returnToStart(true);
            isDragging = false;
            isRefreshing = false;
            isReturning = false;
        }
    }

    /**
     * The new state is stored even when the refresh view is missing. The listener fires only on a
     * change from false to true, so repeated true calls do not refresh twice. False slides the
     * target back and hides the indicator unless it is INVISIBLE.
     */
    public void setRefreshing(boolean isRefreshing) {
        boolean wasRefreshing = this.isRefreshing;
        this.isRefreshing = isRefreshing;

        if (isRefreshViewNull()) {
            return;
        }

        if (this.isRefreshing) {
            refreshView.start();
            if (!wasRefreshing && (refreshListener != null)) {
                refreshListener.refresh();
            }
        } else {
            returnToStart(false);
            refreshView.end();
            if (refreshView.getVisibility() != INVISIBLE) {
                refreshView.setVisibility(GONE);
            }
        }
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }


    /**
     * Clears any refresh running on the previous target before switching to the new one.
     */
    public void setTarget(View target) {
        clearRefresh();
        this.target = target;
    }


    /**
     * Clamps the offset to the range 0..maxDragDistance: 250 becomes 200 with a max of 200, and
     * -10 becomes 0.
     */
    protected void setTargetPosition(final int consumed) {
        if (isTargetViewNull()) {
            return;
        }

        int pos;
        if (consumed < 0) {
            pos = 0;
        } else if (consumed > maxDragDistance) {
            pos = maxDragDistance;
        } else {
            pos = consumed;
        }

        if (isVertical)
            target.setTranslationY(pos);
        else
            target.setTranslationX(pos);
    }

    /**
     * true snaps back in zero time; false eases back over RETURN_DURATION. Both report through
     * returnListener.
     */
    private void returnToStart(boolean withEndAction) {
        if (isTargetViewNull()) {
            return;
        }

        long duration = withEndAction ? 0 : RETURN_DURATION;
        if (isVertical)
            target.animate().translationY(0f)
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .setListener(returnListener);
        else
            target.animate().translationX(0f)
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .setListener(returnListener);
    }

    public BaseRefreshView getRefreshView() {
        return refreshView;
    }

    public void setRefreshViewGone() {
        if (isRefreshViewNull()) {
            return;
        }
        refreshView.setVisibility(GONE);
    }

    /**
     * Changes the release threshold and the clamp range; margins already computed for the refresh
     * views are left as they are.
     */
    public void setMaxDragDistance(int maxDragDistance) {
        this.maxDragDistance = maxDragDistance;
    }

    public boolean isCanPullToRefresh() {
        return isCanPullToRefresh;
    }

    public void setCanPullToRefresh(boolean canPullToRefresh) {
        isCanPullToRefresh = canPullToRefresh;
    }
}
