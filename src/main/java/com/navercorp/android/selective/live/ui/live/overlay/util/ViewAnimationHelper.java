/*
 * Animates a view's visibility changes and keeps per-view state in view tags, so that repeated or
 * overlapping calls settle on the last requested visibility. animateVisibility is the entry point.
 * It compares the previous and new argument sets, may defer the work until a size change, and then
 * hands off to animateVisible or animateGone. Those two cancel any animator stored under
 * TAGKEY_ANIMATOR, build an alpha animator through getAnimation, keep the view VISIBLE while it
 * runs, and record the target under TAGKEY_FINAL_VISIBILITY. The hiding path applies the real GONE
 * or INVISIBLE only in the animator's end callback.
 */
package com.navercorp.android.selective.live.ui.live.overlay.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.IntDef;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.overlay.listener.ISizeChangeCallbackView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ViewAnimationHelper {
    /**
     * These are bit flags meant to be OR-ed together; flag = true lets annotated ints hold such
     * combinations.
     */
    @IntDef(value = {AnimType.FADE, AnimType.SLIDE_LEFT, AnimType.SLIDE_TOP, AnimType.SLIDE_RIGHT, AnimType.SLIDE_BOTTOM}, flag = true)
        @Retention(RetentionPolicy.SOURCE)
        public @interface AnimType {
            int FADE = 0x1;
            int SLIDE_LEFT = 0x20;
            int SLIDE_TOP = 0x10;
            int SLIDE_RIGHT = 0x40;
            int SLIDE_BOTTOM = 0x80;
        }

    public ViewAnimationHelper() {
    }

    /**
     * These are keys for View.setTag(int, Object). TAGKEY_ANIMATOR holds the animator now running,
     * and TAGKEY_FINAL_VISIBILITY holds the visibility the view is heading to, even while it is
     * still animating.
     */
    private final static int TAGKEY_ANIMATOR = 0x40912841;
    private final static int TAGKEY_FINAL_VISIBILITY = 0x40912842;
    private final static int TAGKEY_FINAL_BG_COLOR = 0x40912843;
    /**
     * When this tag is non-null and the view implements ISizeChangeCallbackView, animateVisibility
     * postpones all of its work until the view reports a size change.
     */
    private final static int TAGKEY_DOING_MEASURE_FROM_VIEWSTUB = 0x40912844;

    /**
     * The old* arguments describe the previous call and the rest describe the current one; when
     * they all match, the call only reasserts the visibility without animating. A duration of 0
     * falls back to 300 ms, and animOffset becomes the start delay. Runnables are compared by
     * reference, so a new Runnable instance on each call counts as a change.
     */
    public static void animateVisibility(
            final View view,
            final int oldVisibility,
            final int oldVisibleAnimType,
            final int oldGoneAnimType,
            final int oldDuration,
            final int oldAnimOffset,
            final Runnable oldVisibleAnimEndRunnable,
            final Runnable oldGoneAnimEndRunnable,
            final int visibility,
            final int visibleAnimType,
            final int goneAnimType,
            final int duration,
            final int animOffset,
            final Runnable visibleAnimEndRunnable,
            final Runnable goneAnimEndRunnable
    ) {
        {   // 아래의 모든 조건이 부합하는 경우 애니메이션을 발동하지 않는다.
            if (oldVisibility == visibility
                    && oldVisibleAnimType == visibleAnimType
                    && oldGoneAnimType == goneAnimType
                    && oldDuration == duration
                    && oldAnimOffset == animOffset
                    && oldVisibleAnimEndRunnable == visibleAnimEndRunnable
                    && oldGoneAnimEndRunnable == goneAnimEndRunnable) {
                // A running animator heading somewhere other than visibility is stopped with its
                // listeners removed, so its end callback cannot later overwrite the visibility set
                // below.
                Object running = view.getTag(TAGKEY_ANIMATOR);
                if (running instanceof Animator && !Integer.valueOf(visibility).equals(view.getTag(TAGKEY_FINAL_VISIBILITY))) {
                    ((Animator) running).removeAllListeners();
                    ((Animator) running).cancel();
                    view.setTag(TAGKEY_ANIMATOR, null);
                    // A cancelled fade can leave alpha part-way, e.g. at 0.4, so a visible result
                    // is forced to full opacity.
                    if (visibility == View.VISIBLE) {
                        view.setAlpha(1);
                    }
                }
                view.setTag(TAGKEY_FINAL_VISIBILITY, visibility);
                view.setVisibility(visibility);
                return;
            }
        }
        // This reruns the same call with identical arguments once the size is known; the callback
        // clears the tag first so the rerun does not defer again.
        if (view.getTag(TAGKEY_DOING_MEASURE_FROM_VIEWSTUB) != null && view instanceof ISizeChangeCallbackView) {
            ((ISizeChangeCallbackView) view).setOnSizeChangedCallback(new ISizeChangeCallbackView.OnSizeChangedCallback() {
                @Override
                public void onSizeChanged(View v, int w, int h, int oldw, int oldh) {
                    view.setTag(TAGKEY_DOING_MEASURE_FROM_VIEWSTUB, null);
                    animateVisibility(view,
                            oldVisibility, oldVisibleAnimType, oldGoneAnimType, oldDuration, oldAnimOffset, oldVisibleAnimEndRunnable, oldGoneAnimEndRunnable,
                            visibility, visibleAnimType, goneAnimType, duration, animOffset, visibleAnimEndRunnable, goneAnimEndRunnable);
                }

            });
            return;
        }
        // Clearing the tag here means a later call is never deferred by a stale value.
        view.setTag(TAGKEY_DOING_MEASURE_FROM_VIEWSTUB, null);
        if (visibility == View.VISIBLE) {
            if (visibleAnimType == 0) {
                // 보이기 애니메이션이 없는 경우 -> 초기 상태로 즉시 보이게 한다.
                {
                    // A previous fade-out ends at alpha 0 and translation may be non-zero, so all
                    // of these are reset before the view is shown.
                    view.setAlpha(1);
                    view.setTranslationY(0);
                    view.setTranslationX(0);
                    view.setVisibility(View.VISIBLE);
                    view.setTag(TAGKEY_FINAL_VISIBILITY, View.VISIBLE);
                }
            } else {
                animateVisible(view, visibility, visibleAnimType, duration == 0 ? 300 : duration, animOffset, visibleAnimEndRunnable);
            }
        } else {    // GONE or INVISIBLE
            if (goneAnimType == 0) {
                // 사라지기 애니메이션인데 asIs(유지) 인경우 -> 애니메이션 발동 안함
                view.setVisibility(visibility);
                view.setTag(TAGKEY_FINAL_VISIBILITY, visibility);
            } else {
                animateGone(view, visibility, goneAnimType, duration == 0 ? 300 : duration, animOffset, goneAnimEndRunnable);
            }
        }
    }

    private static void animateGone(final View view, final int visibility, int goneAnimType, int duration, int animOffset, final Runnable endRunnable) {
        // This guards direct calls; animateVisibility only routes non-VISIBLE targets here.
        if (visibility == View.VISIBLE) {
            view.setTag(TAGKEY_FINAL_VISIBILITY, visibility);
            view.setVisibility(View.VISIBLE);
            return;
        }
        Object tag_isGoneAnim = view.getTag(TAGKEY_FINAL_VISIBILITY);
        if (tag_isGoneAnim != null && (tag_isGoneAnim instanceof Integer) && ((Integer) tag_isGoneAnim).intValue() == visibility) {
            {
                {
                    // 도착 위치가 동일한 GONE 애니메이션이 이미 돌고는 있는 상황. setVisibility(visibility) 하지 않아야 한다.
                    return;
                }
            }
        }
        // Because no target has been recorded yet, the first hide requested for a view through
        // this helper is applied at once, without animation.
        if (tag_isGoneAnim == null) { // 아무 애니메이션도 없는 상태.
            view.setVisibility(visibility);
            view.setTag(TAGKEY_FINAL_VISIBILITY, visibility);
            return;
        }
        // clearAnimation cancels any android.view.animation Animation attached to the view, which
        // is separate from the Animator kept in the tag.
        view.clearAnimation();
        Object tag = view.getTag(TAGKEY_ANIMATOR);
        if (tag != null && (tag instanceof Animator)) {
            Animator animatorSet = null;
            animatorSet = (Animator) tag;
            // Listeners are removed before end() so that the old animator's end callback does not
            // apply its visibility or run its runnable; end() then jumps its properties to their
            // final values.
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }
        else if(tag == null && view.getVisibility() != View.VISIBLE){
            // Already hidden with no animation running (e.g. INVISIBLE, now GONE): switched at once,
            // since a fade-out would first show the hidden view at full alpha.
            view.setVisibility(visibility);
            view.setTag(TAGKEY_FINAL_VISIBILITY, visibility);
            return;
        }
        final Animator animatorSet = getAnimation(view, goneAnimType);
        // When getAnimation builds nothing, for example when no fade bit is set, the method
        // returns and leaves visibility and tags unchanged.
        if (animatorSet == null) {
            {
                return;
            }
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility is applied only here, after the animation finishes, and alpha is left
                // at its end value.
                view.setTag(TAGKEY_ANIMATOR, null);
                view.setVisibility(visibility);
                if (endRunnable != null) {
                    endRunnable.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(animOffset);
        // The view must be VISIBLE for the hiding animation to be seen at all.
        view.setVisibility(View.VISIBLE);
        view.setTag(TAGKEY_ANIMATOR, animatorSet);
        // The actual target (GONE or INVISIBLE) is recorded here for the hiding animation.
        view.setTag(TAGKEY_FINAL_VISIBILITY, visibility);
        animatorSet.start();
    }

    /**
     * This mirrors animateGone for showing; unlike it, a view with no recorded target is still
     * animated.
     */
    private static void animateVisible(final View view, int visibility, int visibleAnimType, int duration, int animOffset, final Runnable endRunnable) {
        if (visibility != View.VISIBLE) {
            view.setTag(TAGKEY_FINAL_VISIBILITY, visibility);
            view.setVisibility(visibility);
            return;
        }
        Object tag_isGoneAnim = view.getTag(TAGKEY_FINAL_VISIBILITY);
        if (tag_isGoneAnim != null && (tag_isGoneAnim instanceof Integer) && ((Integer) tag_isGoneAnim).intValue() == visibility) {
            {
                {
                    // 이미 보이는 상태.
                    return;
                }
            }
        }
        view.clearAnimation();
        Object tag = view.getTag(TAGKEY_ANIMATOR);
        if (tag != null && (tag instanceof Animator)) {
            Animator animatorSet = null;
            animatorSet = (Animator) tag;
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }
        final Animator animatorSet = getAnimation(view, visibleAnimType);
        if (animatorSet == null) {
            {
                return;
            }
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // No visibility change is needed at the end, since the view was made VISIBLE
                // before the animation started.
                view.setTag(TAGKEY_ANIMATOR, null);
                if (endRunnable != null) {
                    endRunnable.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(animOffset);
        view.setVisibility(View.VISIBLE);
        view.setTag(TAGKEY_ANIMATOR, animatorSet);
        view.setTag(TAGKEY_FINAL_VISIBILITY, View.VISIBLE);
        animatorSet.start();
    }

    /**
     * Returns one alpha animator chosen by comparing animType with integer resources, or null when
     * no fade bit matches. If both the fade-in and fade-out bits are set, only the fade-in is
     * used.
     */
    private static Animator getAnimation(View view, int animType) {
        List<Animator> animList = new ArrayList<>();
        Resources res = view.getResources();
        if (animType == res.getInteger(R.integer.animtype_none)) {          // none
            // This animates alpha from its current value to the same value, so the end listener
            // and runnable still fire after the duration and start delay while nothing visibly
            // changes.
            return getAnimation_animtype_none(view);
        } else {
            if ((animType & res.getInteger(R.integer.animtype_fadein)) != 0) {
                animList.add(getAnimation_animtype_fadein(view));
            } else if ((animType & res.getInteger(R.integer.animtype_fadeout)) != 0) {
                animList.add(getAnimation_animtype_fadeout(view));
            }
            if (animList.size() == 0) {
                return null;
            } else if (animList.size() == 1) {
                return animList.get(0);
            } else {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animList.toArray(new Animator[animList.size()]));
                return animatorSet;
            }
        }
    }

    private static Animator getAnimation_animtype_fadein(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    }

    private static Animator getAnimation_animtype_fadeout(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    }

    private static Animator getAnimation_animtype_none(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), view.getAlpha());
    }

    /**
     * This equals the fallback that animateVisibility applies when 0 is passed as the duration.
     */
    public final static int DEFAULT_ANIM_DURATION = 300;
}
