/*
 * Extends the pull view so an extra view, the target indicator, grows with the drag: its layout
 * height rises by the drag offset and it is scaled from its top center, both capped by
 * maxDragDistance. Without an indicator, canChildScroll and setRefreshing defer to the parent.
 * With one, a pull is allowed only when the target sits at screen y 0. Ending a refresh then runs
 * an animator that shrinks the indicator back and moves the target and the scale in step with it.
 */
package com.navercorp.android.selective.common.ui.pulltorefresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;

import java.util.Objects;

/**
 * 드래깅 중 targetIndicator 가 함께 scale 되는 pull to refresh view.
 * 외부에서 targetIndicator 를 지정하지 않았을 경우, 일반 pull to refresh view 동작과 같다.
 */
public class ScalePullToRefreshView extends PullToRefreshView {

    /**
     * Duration in milliseconds of the animation in resetAllViews.
     */
    private static final int ANIMATION_DURATION = 300;

    private View targetIndicator;
    /**
     * The original size and maximum scales are captured once, when the indicator is set, using
     * maxDragDistance as it is then.
     */
    private int originTargetIndicatorWidth = 0;
    private int originTargetIndicatorHeight = 0;
    private float maxScaleX = 0f;
    private float maxScaleY = 0f;

    /**
     * Set when refreshing begins and cleared when the reset animation ends.
     */
    private boolean isPullToRefresh = false;

    public ScalePullToRefreshView(Context context) {
        super(context);
    }

    public ScalePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends the refresh view at the top index, so it is drawn over the target.
     */
    @Override
    public void setRefreshView(BaseRefreshView view, FrameLayout.LayoutParams layoutParams) {
        if (this.refreshView != null) {
            this.removeView(this.refreshView);
        }
        this.refreshView = view;
        addView(view, getChildCount(), layoutParams);
    }

    /**
     * Indicator 설정 전에 반드시 LayoutParams가 설정 되어 있어야 한다.
     */
    public void setTargetIndicator(View view) {
        // Only the first non-null indicator is kept; later calls are ignored. A MATCH_PARENT width
        // is replaced by the screen width so the scale math has a pixel size.
        if (targetIndicator == null) {
            targetIndicator = view;
            if (view != null) {
                originTargetIndicatorWidth = targetIndicator.getLayoutParams().width;
                if (originTargetIndicatorWidth == LayoutParams.MATCH_PARENT) {
                    originTargetIndicatorWidth = getScreenWidth();
                }
                originTargetIndicatorHeight = targetIndicator.getLayoutParams().height;

                initTargetIndicatorScalePivot();
                initMaxScaleFactor();
            }
        }
    }

    /**
     * With an indicator, scrollability and isCanPullToRefresh are not checked; the pull is allowed
     * only when the target's top sits at screen y 0.
     */
    @Override
    protected boolean canChildScroll() {
        if (targetIndicator == null) {
            return super.canChildScroll();
        }
        int[] targetLocation = new int[2];
        target.getLocationOnScreen(targetLocation);
        return targetLocation[1] != 0;
    }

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
                float currentDragOffset = (y - touchDownOffset) * DRAG_RATE;

                progress = Math.min(1f, currentDragOffset / maxDragDistance);
                if (progress < 0) return false;
                if (progressMove) {
                    refreshView.setProgress(progress);
                }

                // target move
                setTargetPosition((int) currentDragOffset);

                // target indicator scale
                changeTargetIndicatorHeight(originTargetIndicatorHeight + (int) currentDragOffset);
                // Example: indicator 400x100, maxDragDistance 200, offset 150. The height becomes
                // 250, scaleX is 1.375 and scaleY is 2.5, capped at 1.5 and 3.0.
                scaleTargetIndicator((int) currentDragOffset);

                refreshView.setVisibility(
                        (currentDragOffset > maxDragDistance) ? VISIBLE : GONE
                );
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activePointerId == INVALID_VALUE) {
                    return false;
                }
                final float overScrollTop = (getMotionEvent(event, activePointerId) - touchDownOffset) * DRAG_RATE;
                isDragging = false;
                setRefreshing(overScrollTop > maxDragDistance);

                activePointerId = INVALID_VALUE;
                return false;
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
     * Same as the parent's setRefreshing, except that ending a refresh runs resetAllViews instead
     * of returnToStart.
     */
    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (targetIndicator == null) {
            super.setRefreshing(isRefreshing);
            return;
        }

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
            isPullToRefresh = true;
        } else {
            resetAllViews();
            refreshView.end();
            if (refreshView.getVisibility() != INVISIBLE) {
                refreshView.setVisibility(GONE);
            }
        }
    }

    /**
     * Reads the default display's pixel width; requireNonNull throws if the window service is
     * absent.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        Object windowService = getContext().getSystemService(Context.WINDOW_SERVICE);
        ((WindowManager) Objects.requireNonNull(windowService)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Scale reached at a full drag: with maxDragDistance 200, a width of 400 gives 1.5 and a
     * height of 100 gives 3.0.
     */
    private void initMaxScaleFactor() {
        maxScaleX = ((float) maxDragDistance / originTargetIndicatorWidth) + 1f;
        maxScaleY = ((float) maxDragDistance / originTargetIndicatorHeight) + 1f;
    }

    /**
     * Pivoting at the top center makes the indicator grow downward and evenly to both sides.
     */
    private void initTargetIndicatorScalePivot() {
        targetIndicator.setPivotX((float) originTargetIndicatorWidth / 2);
        targetIndicator.setPivotY(0f);
    }

    private void scaleTargetIndicator(int distance) {
        if (targetIndicator == null) {
            return;
        }

        float scaleX = ((float) distance / originTargetIndicatorWidth) + 1f;
        float scaleY = ((float) distance / originTargetIndicatorHeight) + 1f;

        targetIndicator.setScaleX((scaleX > maxScaleX) ? maxScaleX : scaleX);
        targetIndicator.setScaleY((scaleY > maxScaleY) ? maxScaleY : scaleY);
    }

    /**
     * Caps the layout height at the original height plus maxDragDistance.
     */
    private void changeTargetIndicatorHeight(int move) {
        if (targetIndicator == null) {
            return;
        }

        final int targetIndicatorHeight = (move > (originTargetIndicatorHeight + maxDragDistance))
                ? (originTargetIndicatorHeight + maxDragDistance) : move;

        targetIndicator.getLayoutParams().height = targetIndicatorHeight;
        targetIndicator.requestLayout();
    }

    /**
     * 모든 뷰를 원위치 시킨다.
     */
    private void resetAllViews() {
        // Animates the height from its current value back to the original. Each frame uses height
        // minus original as the offset for both target position and scale, so all three shrink
        // together: a 300px height over an original of 100 runs the offset from 200 to 0.
        if (targetIndicator == null) {
            return;
        }

        final ValueAnimator animatorHeight = ValueAnimator.ofInt(targetIndicator.getHeight(), originTargetIndicatorHeight);
        animatorHeight.addUpdateListener((animation) -> {
            int currentHeight = (int) animation.getAnimatedValue();
            int move = currentHeight - originTargetIndicatorHeight;
            setTargetPosition(move);
            changeTargetIndicatorHeight(currentHeight);
            scaleTargetIndicator(move);
        });

        animatorHeight.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // Nothing.
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if (isPullToRefresh) {
                    isPullToRefresh = false;
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                // Nothing.
            }
        });

        animatorHeight.setDuration(ANIMATION_DURATION);
        animatorHeight.start();
    }
}
