/*
 * Data-binding adapters that animate a View's visibility, background color and height from XML
 * attributes. There are two independent visibility paths. The animateVisibility family picks its
 * animations from resource-defined integer types and keeps its state in the
 * TAGKEY_FINAL_VISIBILITY and TAGKEY_ANIMATOR view tags. The newAnimationBindingMethod family
 * combines AnimType bits and keeps its running animator under TAG_ANIMATION. All per-view state
 * lives in view tags rather than in this class, so each adapter reads the tags left by earlier
 * calls on the same view to decide whether to skip, interrupt or restart an animation.
 */
package com.navercorp.android.selective.live.ui.live.overlay.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ViewStubProxy;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.config.LiveSdkManager;
import com.navercorp.android.selective.live.ui.live.overlay.listener.ISizeChangeCallbackView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Only static members, and no fields change at run time, so nothing is shared between views except
 * through each view's own tags.
 */
public class ViewAnimationBinding {

    /**
     * Used when a caller passes no duration or a duration of 0, for example by animateVisibility
     * and the shorter newAnimationBindingMethod and animateBackgroundColor overloads.
     */
    public static final int DEFAULT_ANIM_DURATION = 300;  // 밀리초

    // Animator 인스턴스를 View의 Tag으로 설정하는 key
    private static final int TAGKEY_ANIMATOR = 1083254849;
    // Listener의 onAnimationEnd호출에 대비한 final visibility를 View의 Tag으로 설정하는 key
    private static final int TAGKEY_FINAL_VISIBILITY = 1083254850;
    // Listener의 onAnimationEnd호출에 대비한 final bg_color를 View의 Tag으로 설정하는 key
    private static final int TAGKEY_FINAL_BG_COLOR = 1083254851;
    // 지연 측정된 View의 flag를 View의 Tag으로 설정하는 key
    private static final int TAGKEY_DOING_MEASURE_FROM_VIEWSTUB = 1083254852;
    // newAnimationBindingMethod 계열에서 진행중인 Animator를 View의 Tag으로 설정하는 key
    private static final int TAG_ANIMATION = -16772559;

    /**
     * Entrance path for newAnimationBindingMethod. The view becomes VISIBLE before the animator is
     * built, so if animType has no AnimType bits the method returns with the view simply shown and
     * no TAG_ANIMATION entry.
     */
    private static void newVisibleAnimation(View view, int animType, int duration, int offset) {
        view.setVisibility(View.VISIBLE);

        Animator anim = getAnimation(view, true, animType, duration);

        // A null animator means neither FADE nor any SLIDE bit was set, so there is nothing to
        // track or start.
        if (anim == null) {
            return;
        }

        // Both end and cancel clear the tag, so the next binding call does not find a finished
        // animator to stop. Removing the listeners stops a later end() or cancel() on the same
        // object from running this cleanup twice.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTag(TAG_ANIMATION, null);

                anim.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setTag(TAG_ANIMATION, null);

                anim.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Stored before start so that a binding call arriving during the start delay or the
        // animation can find the animator and end it.
        view.setTag(TAG_ANIMATION, anim);
        anim.setStartDelay(offset);
        anim.start();
    }

    /**
     * Exit path for newAnimationBindingMethod. The view is kept VISIBLE while it fades or slides
     * out, and the requested visibility (GONE or INVISIBLE) is applied only when the animator ends
     * or is cancelled.
     */
    private static void newGoneAnimation(final View view, final int visibility, int animType, int duration, int offset) {
        view.setVisibility(View.VISIBLE);

        final Animator anim = getAnimation(view, false, animType, duration);

        // With no AnimType bits there is no exit animation, so the target visibility is applied at
        // once.
        if (anim == null) {
            view.setVisibility(visibility);
            return;
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Re-applied when the animation starts after its offset, so the exit is seen even
                // if visibility was changed during the start delay.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTag(TAG_ANIMATION, null);
                // Handled in end and in cancel alike, so an exit that is stopped early, including
                // by end() in newAnimationBindingMethod, still leaves the view at its target
                // visibility.
                view.setVisibility(visibility);

                anim.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setTag(TAG_ANIMATION, null);
                view.setVisibility(visibility);

                anim.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        view.setTag(TAG_ANIMATION, anim);
        anim.setStartDelay(offset);
        anim.start();
    }

    /**
     * Builds the animator for the AnimType bitmask: bVisible selects the in or out variant. FADE
     * can be combined with at most one slide. For example, FADE|SLIDE_BOTTOM (0x81) yields an
     * AnimatorSet that fades and slides together over the given duration.
     */
    private static Animator getAnimation(View view, boolean bVisible, int animType, int duration) {
        ArrayList<Animator> anims = new ArrayList<Animator>();
        Animator anim;

        // FADE is checked on its own, so it adds to whichever slide is chosen below.
        if ((animType & AnimType.FADE) != 0) {
            anim = bVisible ? getAnimation_animtype_fadein(view) : getAnimation_animtype_fadeout(view);
            anims.add(anim);
        }

        // The slides are exclusive, with priority top, bottom, left, then right.
        // SLIDE_TOP|SLIDE_LEFT therefore produces only the top slide.
        if ((animType & AnimType.SLIDE_TOP) != 0) {
            anim = bVisible ? getAnimation_animtype_slidein_from_top(view) : getAnimation_animtype_slideout_to_top(view);
            anims.add(anim);
        } else if ((animType & AnimType.SLIDE_BOTTOM) != 0) {
            anim = bVisible ? getAnimation_animtype_slidein_from_bottom(view) : getAnimation_animtype_slideout_to_bottom(view);
            anims.add(anim);
        } else if ((animType & AnimType.SLIDE_LEFT) != 0) {
            anim = bVisible ? getAnimation_animtype_slidein_from_left(view) : getAnimation_animtype_slideout_to_left(view);
            anims.add(anim);
        } else if ((animType & AnimType.SLIDE_RIGHT) != 0) {
            anim = bVisible ? getAnimation_animtype_slidein_from_right(view) : getAnimation_animtype_slideout_to_right(view);
            anims.add(anim);
        }

        // Returning null lets both callers fall back to a plain visibility change.
        if (anims.size() == 0) {
            return null;
        }

        // A single animator is returned without wrapping, with the duration set on it directly.
        if (anims.size() == 1) {
            anim = anims.get(0);
            anim.setDuration(duration);
            return anims.get(0);
        }

        // AnimatorSet.setDuration applies the same duration to every child, so fade and slide
        // finish together.
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anims.toArray(new Animator[anims.size()]));
        animSet.setDuration(duration);

        return animSet;
    }

    // 리소스(R.integer.animtype_*)에 정의된 값으로 animType을 판단한다
    private static Animator getAnimation(View view, int animType) {
        // Unlike the bitmask overload, this one matches against the R.integer.animtype_* values
        // and does not set a duration. animateVisible, animateGone and animateView set it
        // afterwards.
        ArrayList<Animator> anims = new ArrayList<Animator>();
        Resources resources = view.getResources();

        // An exact match with animtype_none yields an animator that holds the current alpha.
        // Callers still get a real animator, so their end listeners (visibility change, end
        // runnables) still run after the duration.
        if (animType == resources.getInteger(R.integer.animtype_none)) {
            return getAnimation_animtype_none(view);
        }

        // Fade-in is tested first: if animType shares bits with both values, fade-in wins.
        if ((resources.getInteger(R.integer.animtype_fadein) & animType) != 0) {
            anims.add(getAnimation_animtype_fadein(view));
        } else if ((animType & resources.getInteger(R.integer.animtype_fadeout)) != 0) {
            anims.add(getAnimation_animtype_fadeout(view));
        }

        // No match returns null, and every caller then returns without starting anything.
        if (anims.size() == 0) {
            return null;
        }

        if (anims.size() == 1) {
            return anims.get(0);
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anims.toArray(new Animator[anims.size()]));

        return animSet;
    }

    /**
     * Prefers the laid-out height. A view that has not been laid out yet, for example one just
     * inflated or still GONE, reports 0 and is measured with no size limit to get its natural
     * height instead.
     */
    private static int getViewHeight(View view) {
        int targetHeight;

        if (view.getHeight() > 0) {
            targetHeight = view.getHeight();
        } else {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            targetHeight = view.getMeasuredHeight();
        }

        return targetHeight;
    }

    /**
     * Distance a top slide must travel to move the view fully off its top edge. For example,
     * measured height 120 and topMargin 16 give 136, so the slide runs between -136 and 0.
     */
    private static int getViewHeightWithTopMargin(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int h = getViewHeight(view);

        if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

            // If measuring still gave 0, the declared layout height is used before the margin is
            // added.
            h = h > 0 ? h : marginLayoutParams.height;
            h += marginLayoutParams.topMargin;

            return h;
        }

        // For plain LayoutParams there is no margin to add; only the declared height is used as a
        // fallback when the measured height is 0.
        if (h <= 0) {
            h = layoutParams.height;
        }

        return h;
    }

    /**
     * Same calculation as the top variant but with bottomMargin, used by the bottom slides and the
     * module animations.
     */
    private static int getViewHeightWithBottomMargin(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int h = getViewHeight(view);

        if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

            h = h > 0 ? h : marginLayoutParams.height;
            h += marginLayoutParams.bottomMargin;

            return h;
        }

        if (h <= 0) {
            h = layoutParams.height;
        }

        return h;
    }

    /**
     * Width counterpart of getViewHeight: the laid-out width if positive, otherwise the width
     * measured with no size limit.
     */
    private static int getViewWidth(View view) {
        int targetWidth;

        if (view.getWidth() > 0) {
            targetWidth = view.getWidth();
        } else {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            targetWidth = view.getMeasuredWidth();
        }

        return targetWidth;
    }

    /**
     * Distance for a left slide: the width plus leftMargin. For example, 300 plus 24 gives 324, so
     * the slide spans -324 to 0.
     */
    private static int getViewWidthWithLeftMargin(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int w = getViewWidth(view);

        if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

            w = w > 0 ? w : marginLayoutParams.width;
            w += marginLayoutParams.leftMargin;

            return w;
        }

        if (w <= 0) {
            w = layoutParams.width;
        }

        return w;
    }

    /**
     * Distance for a right slide: the width plus rightMargin, used as a positive translationX.
     */
    private static int getViewWidthWithRightMargin(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int w = getViewWidth(view);

        if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

            w = w > 0 ? w : marginLayoutParams.width;
            w += marginLayoutParams.rightMargin;

            return w;
        }

        if (w <= 0) {
            w = layoutParams.width;
        }

        return w;
    }

    /**
     * Fixed start and end values are used, so a fade-in always starts from fully transparent
     * whatever alpha the view had before.
     */
    private static Animator getAnimation_animtype_fadein(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    }

    private static Animator getAnimation_animtype_fadeout(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    }

    /**
     * Start and end are the same current alpha, so the view does not change while the animator
     * runs for its duration.
     */
    private static Animator getAnimation_animtype_none(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), view.getAlpha());
    }

    /**
     * Starts the view above its resting place by height plus top margin and brings it down to
     * translation 0.
     */
    private static Animator getAnimation_animtype_slidein_from_top(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", -getViewHeightWithTopMargin(view), 0);
    }

    /**
     * Starts only a third of the bottom-offset distance below. The division is on ints before
     * conversion, so 200 becomes 66.
     */
    private static Animator getAnimation_animtype_slidein_from_bottom_66(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", getViewHeightWithBottomMargin(view) / 3, 0);
    }

    /**
     * Starts the view a full height plus bottom margin below its place and moves it up to 0.
     */
    private static Animator getAnimation_animtype_slidein_from_bottom(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", getViewHeightWithBottomMargin(view), 0);
    }

    /**
     * Starts one full width plus left margin to the left.
     */
    private static Animator getAnimation_animtype_slidein_from_left(View view) {
        return ObjectAnimator.ofFloat(view, "translationX", -getViewWidthWithLeftMargin(view), 0);
    }

    /**
     * Starts one full width plus right margin to the right.
     */
    private static Animator getAnimation_animtype_slidein_from_right(View view) {
        return ObjectAnimator.ofFloat(view, "translationX", getViewWidthWithRightMargin(view), 0);
    }

    /**
     * Exit variants mirror the entrances: they start at translation 0 and end off screen by the
     * same margin-inclusive distance.
     */
    private static Animator getAnimation_animtype_slideout_to_top(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", 0, -getViewHeightWithTopMargin(view));
    }

    private static Animator getAnimation_animtype_slideout_to_bottom(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", 0, getViewHeightWithBottomMargin(view));
    }

    private static Animator getAnimation_animtype_slideout_to_left(View view) {
        return ObjectAnimator.ofFloat(view, "translationX", 0, -getViewWidthWithLeftMargin(view));
    }

    private static Animator getAnimation_animtype_slideout_to_right(View view) {
        return ObjectAnimator.ofFloat(view, "translationX", 0, getViewWidthWithRightMargin(view));
    }

    /**
     * Scales both axes together from full size to half size around the view's pivot.
     */
    private static Animator getAnimation_animtype_scale_100_tp_50(View view) {
        ObjectAnimator anims_x = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f);
        ObjectAnimator anims_y = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.5f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anims_x, anims_y);

        return animSet;
    }

    /**
     * Reverse of the half-size scale, growing both axes from 0.5 back to 1.
     */
    private static Animator getAnimation_animtype_scale_50_tp_100(View view) {
        ObjectAnimator anims_x = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f);
        ObjectAnimator anims_y = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anims_x, anims_y);

        return animSet;
    }

    /**
     * With a single value, ObjectAnimator reads the current rotation as the start. The view
     * therefore turns from wherever it is to 180 degrees.
     */
    private static Animator getAnimation_animtype_rotate_0_to_180(View view) {
        return ObjectAnimator.ofFloat(view, "rotation", 180);
    }

    /**
     * Turns from the current rotation back to 0.
     */
    private static Animator getAnimation_animtype_rotate_180_to_0(View view) {
        return ObjectAnimator.ofFloat(view, "rotation", 0);
    }

    /**
     * Combines a scale with an animated ConstraintLayout vertical bias. The update listener casts
     * the layout params, so the view must be a direct child of a ConstraintLayout or the first
     * frame throws ClassCastException.
     */
    private static Animator getAnimation_animtype_slidein_main_prism_logo(final View view) {
        ObjectAnimator anims_x = ObjectAnimator.ofFloat(view, "scaleX", 0.451612f, 1f);
        ObjectAnimator anims_y = ObjectAnimator.ofFloat(view, "scaleY", 0.451612f, 1f);

        ValueAnimator anims_mvbtop = ValueAnimator.ofFloat(0.078125f, 0.25f);
        anims_mvbtop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) view.getLayoutParams();

                param.verticalBias = (float) updatedAnimation.getAnimatedValue();

                // setLayoutParams is needed for the new bias to take effect; changing the field
                // alone does not request a new layout.
                view.setLayoutParams(param);
            }
        });

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anims_x, anims_y, anims_mvbtop);

        return animSet;
    }

    /**
     * Reverse of the logo entrance: scale and vertical bias animate back to their starting values
     * together.
     */
    private static Animator getAnimation_animtype_slideout_main_prism_logo(final View view) {
        ObjectAnimator anims_x = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.451612f);
        ObjectAnimator anims_y = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.451612f);

        ValueAnimator anims_mvbtop = ValueAnimator.ofFloat(0.25f, 0.078125f);
        anims_mvbtop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) view.getLayoutParams();

                param.verticalBias = (float) updatedAnimation.getAnimatedValue();

                view.setLayoutParams(param);
            }
        });

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anims_x, anims_y, anims_mvbtop);

        return animSet;
    }

    /**
     * Each child has its own fixed 200 ms duration. The slide starts half the bottom-offset
     * distance below (integer division) and uses an accelerate-decelerate curve while alpha rises
     * from 0 to 1.
     */
    private static Animator getAnimation_animtype_slidein_module(View view) {
        ValueAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", getViewHeightWithBottomMargin(view) / 2, 0);
        translateY.setInterpolator(new AccelerateDecelerateInterpolator());
        translateY.setDuration(200);

        ValueAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alpha.setDuration(200);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(translateY, alpha);

        return animSet;
    }

    /**
     * Exit for the module view: it slides down and fades out over a fixed 200 ms, starting from a
     * translation that may have been left in the keyless view tag.
     */
    private static Animator getAnimation_animtype_slideout_module(View view) {

        float scrollY = 0;

        // View의 Tag에 시작 translationY 값이 있으면 사용 후 비운다
        if (null != view.getTag()) {

            // The keyless tag must hold a Float; anything else fails the cast. It is cleared after
            // reading, so the starting offset is used only once and later exits start from 0.
            scrollY = (float) view.getTag();

            view.setTag(null);
        }

        float target;
        float height = getViewHeightWithBottomMargin(view);
        float topMargin = 0;
        // The top margin is read through LiveSdkManager's context, picking the portrait or
        // landscape dimension from the current orientation.
        if (Configuration.ORIENTATION_PORTRAIT == LiveSdkManager.INSTANCE.getContext().getResources().getConfiguration().orientation) {
            topMargin = LiveSdkManager.INSTANCE.getContext().getResources().getDimension(R.dimen.live_create_module_margin_top_portrait);
        } else {
            topMargin = LiveSdkManager.INSTANCE.getContext().getResources().getDimension(R.dimen.live_create_module_margin_top_landscape);
        }
        // When the view's height plus bottom margin equals DeviceInfoUtil.getDeviceHeightPixel(),
        // the slide stops short by the top margin. For example, height 2400 and margin 80 give a
        // target of 2320; any other height slides by the full height.
        if (height == DeviceInfoUtil.getDeviceHeightPixel()) {
            target = height - topMargin;

        } else {

            target = height;
        }
        ValueAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", scrollY, target);
        translateY.setInterpolator(new DecelerateInterpolator());
        translateY.setDuration(200);

        ValueAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alpha.setDuration(200);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(translateY, alpha);

        return animSet;
    }

    /**
     * Returns false for every animType. animateVisibility waits for a size callback only when this
     * returns true.
     */
    private static boolean isNeedViewSizeAnim(int animType) {

        // 길이(폭/높이)애니메이션을 구분하여 사용하고 싶을 경우 해당 정책(animType)을 판단하여 결과를 바꿔준다.
        return false;
    }

    /**
     * 애니메이션 타입 (비트 마스크로 조합하여 사용)
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimType {

        /**
         * AnimType values are separate bits, so they can be ORed. getAnimation(View, boolean, int,
         * int) combines FADE with one slide and resolves several slide bits by its fixed priority.
         */
        int SLIDE_TOP = 0x00000010;

        int SLIDE_BOTTOM = 0x00000080;

        int SLIDE_LEFT = 0x00000020;

        int SLIDE_RIGHT = 0x00000040;

        /**
         * FADE occupies the lowest bit, apart from the slide bits 0x10 to 0x80, so
         * FADE|SLIDE_RIGHT is 0x41.
         */
        int FADE = 0x00000001;

    }

    /**
     * View의 visibility 상태를 boolean 값으로 대입
     * visibility값에 따라 등장/퇴장에 적용할 애니메이션효과를 지정
     * <p>
     * [사용법]
     * <data>
     * ...
     * <import type="com.navercorp.android.selective.live.ui.live.overlay.util.ViewAnimationBinding" />
     * ...
     * </data>
     * <p>
     * ...
     * <View android:visibility="@{viewVisibilityDataField}" .../>
     * ...
     * <p>
     * {@link ViewAnimationBinding#animateVisibility}
     *
     * @param view
     * @param oldVisibility
     * @param oldVisibleAnimType
     * @param oldGoneAnimType
     * @param oldDuration
     * @param oldAnimOffset
     * @param oldVisibleAnimEndRunnable
     * @param oldGoneAnimEndRunnable
     * @param visibility
     * @param visibleAnimType
     * @param goneAnimType
     * @param duration
     * @param animOffset
     * @param visibleAnimEndRunnable
     * @param goneAnimEndRunnable
     */
    @BindingAdapter(value = {"android:visibility", "visibleAnimType", "goneAnimType", "animDuration", "animOffset", "visibleAnimEndRunnable", "goneAnimEndRunnable"}
            , requireAll = false
    )
    public static void animateVisibility(View view,
                                         boolean oldVisibility,
                                         int oldVisibleAnimType,
                                         int oldGoneAnimType,
                                         int oldDuration,
                                         int oldAnimOffset,
                                         Runnable oldVisibleAnimEndRunnable,
                                         Runnable oldGoneAnimEndRunnable,

                                         boolean visibility,
                                         int visibleAnimType,
                                         int goneAnimType,
                                         int duration,
                                         int animOffset,
                                         Runnable visibleAnimEndRunnable,
                                         Runnable goneAnimEndRunnable) {
        // Maps true to VISIBLE and false to GONE, never INVISIBLE, then uses the int View
        // overload, which does all the work.
        animateVisibility(view, (oldVisibility ? View.VISIBLE : View.GONE)
                , oldVisibleAnimType, oldGoneAnimType, oldDuration, oldAnimOffset, oldVisibleAnimEndRunnable, oldGoneAnimEndRunnable
                , (visibility ? View.VISIBLE : View.GONE)
                , visibleAnimType, goneAnimType, duration, animOffset, visibleAnimEndRunnable, goneAnimEndRunnable
        );
    }

    /**
     * ViewStub의 visibility 상태를 boolean 값으로 대입
     * <p>
     * {@link ViewAnimationBinding#animateVisibility}
     *
     * @param view
     * @param oldVisibility
     * @param oldVisibleAnimType
     * @param oldGoneAnimType
     * @param oldDuration
     * @param oldAnimOffset
     * @param oldVisibleAnimEndRunnable
     * @param oldGoneAnimEndRunnable
     * @param visibility
     * @param visibleAnimType
     * @param goneAnimType
     * @param duration
     * @param animOffset
     * @param visibleAnimEndRunnable
     * @param goneAnimEndRunnable
     */
    public static void animateVisibility(ViewStubProxy view
            , boolean oldVisibility
            , int oldVisibleAnimType
            , int oldGoneAnimType
            , int oldDuration
            , int oldAnimOffset
            , Runnable oldVisibleAnimEndRunnable
            , Runnable oldGoneAnimEndRunnable

            , boolean visibility
            , int visibleAnimType
            , int goneAnimType
            , int duration
            , int animOffset
            , Runnable visibleAnimEndRunnable
            , Runnable goneAnimEndRunnable) {
        // Unlike the View overloads, a ViewStub binding with unchanged inputs does nothing at all.
        // The int ViewStubProxy overload repeats this check after the conversion.
        if (
                oldVisibility == visibility
                        && oldVisibleAnimType == visibleAnimType
                        && oldGoneAnimType == goneAnimType
                        && oldDuration == duration
                        && oldAnimOffset == animOffset
                        && oldVisibleAnimEndRunnable == visibleAnimEndRunnable
                        && oldGoneAnimEndRunnable == goneAnimEndRunnable) {
            return;
        }

        animateVisibility(view, (oldVisibility ? View.VISIBLE : View.GONE)
                , oldVisibleAnimType, oldGoneAnimType, oldDuration, oldAnimOffset, oldVisibleAnimEndRunnable, oldGoneAnimEndRunnable
                , (visibility ? View.VISIBLE : View.GONE)
                , visibleAnimType, goneAnimType, duration, animOffset, visibleAnimEndRunnable, goneAnimEndRunnable
        );
    }

    /**
     * ViewStub의 visibility 상태를 int 값으로 대입
     * 아직 inflate되지 않은 상태에서 VISIBLE이 되면 inflate 후 지연 측정 flag를 설정한다.
     * <p>
     * {@link ViewAnimationBinding#animateVisibility}
     *
     * @param view
     * @param oldVisibility
     * @param oldVisibleAnimType
     * @param oldGoneAnimType
     * @param oldDuration
     * @param oldAnimOffset
     * @param oldVisibleAnimEndRunnable
     * @param oldGoneAnimEndRunnable
     * @param visibility
     * @param visibleAnimType
     * @param goneAnimType
     * @param duration
     * @param animOffset
     * @param visibleAnimEndRunnable
     * @param goneAnimEndRunnable
     */
    public static void animateVisibility(ViewStubProxy view
            , int oldVisibility
            , int oldVisibleAnimType
            , int oldGoneAnimType
            , int oldDuration
            , int oldAnimOffset
            , Runnable oldVisibleAnimEndRunnable
            , Runnable oldGoneAnimEndRunnable

            , int visibility
            , int visibleAnimType
            , int goneAnimType
            , int duration
            , int animOffset
            , Runnable visibleAnimEndRunnable
            , Runnable goneAnimEndRunnable) {
        if (
                oldVisibility == visibility
                        && oldVisibleAnimType == visibleAnimType
                        && oldGoneAnimType == goneAnimType
                        && oldDuration == duration
                        && oldAnimOffset == animOffset
                        && oldVisibleAnimEndRunnable == visibleAnimEndRunnable
                        && oldGoneAnimEndRunnable == goneAnimEndRunnable) {
            return;
        }

        // The first time a not-yet-inflated stub must show, it is inflated and no animation runs
        // on that call; the inflated layout's own visibility is used. While the stub is not
        // inflated and the target is not VISIBLE, nothing happens.
        if (!view.isInflated() && visibility == View.VISIBLE) {
            view.getViewStub().inflate();

            if (view.getRoot() != null) {
                // Marks the inflated root as not yet measured. animateVisibility can then wait for
                // a size callback on a later call if the chosen animation needs real dimensions.
                view.getRoot().setTag(TAGKEY_DOING_MEASURE_FROM_VIEWSTUB, Boolean.TRUE);
            }
        } else if (view.getRoot() != null) {
            // With both animation types 0 the root's visibility is set directly, bypassing the
            // final-visibility tag the View overload would write.
            if (visibleAnimType == 0 && goneAnimType == 0) {
                view.getRoot().setVisibility(visibility);
            } else {
                animateVisibility(view.getRoot(), oldVisibility
                        , oldVisibleAnimType, oldGoneAnimType, oldDuration, oldAnimOffset, oldVisibleAnimEndRunnable, oldGoneAnimEndRunnable
                        , visibility
                        , visibleAnimType, goneAnimType, duration, animOffset, visibleAnimEndRunnable, goneAnimEndRunnable
                );
            }
        }
    }

    /**
     * View의 visibility 상태를 int 값으로 대입
     * visibility값에 따라 등장/퇴장에 적용할 애니메이션효과를 지정
     * <p>
     * [사용법]
     * <data>
     * ...
     * <import type="com.navercorp.android.selective.live.ui.live.overlay.util.ViewAnimationBinding" />
     * ...
     * </data>
     * <p>
     * ...
     * <View android:visibility="@{viewVisibilityDataField}" .../>
     * ...
     * <p>
     * {@link ViewAnimationBinding#animateVisibility}
     *
     * @param view
     * @param oldVisibility
     * @param oldVisibleAnimType
     * @param oldGoneAnimType
     * @param oldDuration
     * @param oldAnimOffset
     * @param oldVisibleAnimEndRunnable
     * @param oldGoneAnimEndRunnable
     * @param visibility
     * @param visibleAnimType
     * @param goneAnimType
     * @param duration
     * @param animOffset
     * @param visibleAnimEndRunnable
     * @param goneAnimEndRunnable
     */
    @BindingAdapter(value = {"android:visibility", "visibleAnimType", "goneAnimType", "animDuration", "animOffset", "visibleAnimEndRunnable", "goneAnimEndRunnable"}
            , requireAll = false
    )
    public static void animateVisibility(final View view
            , final int oldVisibility
            , final int oldVisibleAnimType
            , final int oldGoneAnimType
            , final int oldDuration
            , final int oldAnimOffset
            , final Runnable oldVisibleAnimEndRunnable
            , final Runnable oldGoneAnimEndRunnable

            , final int visibility
            , final int visibleAnimType
            , final int goneAnimType
            , final int duration
            , final int animOffset
            , final Runnable visibleAnimEndRunnable
            , final Runnable goneAnimEndRunnable) {

        // 변경된 값이 없으면 애니메이션 없이 바로 적용
        if (
                oldVisibility == visibility
                        && oldVisibleAnimType == visibleAnimType
                        && oldGoneAnimType == goneAnimType
                        && oldDuration == duration
                        && oldAnimOffset == animOffset
                        && oldVisibleAnimEndRunnable == visibleAnimEndRunnable
                        && oldGoneAnimEndRunnable == goneAnimEndRunnable) {
            // Reapplied even when nothing changed, so the final-visibility tag and the shown
            // visibility stay in step for later animateVisible and animateGone checks.
            view.setTag(TAGKEY_FINAL_VISIBILITY, visibility);
            view.setVisibility(visibility);

            return;
        }

        // 지연 측정된 View 값(폭/높이)이 대기 필요한 애니메이션효과이면(View.getMeasureHeight..)
        if (view.getTag(TAGKEY_DOING_MEASURE_FROM_VIEWSTUB) != null
                && isNeedViewSizeAnim(visibility == View.VISIBLE ? visibleAnimType : goneAnimType)
                && (view instanceof ISizeChangeCallbackView)
        ) {
            // set SizeChange Callback
            ((ISizeChangeCallbackView) view).setOnSizeChangedCallback(() -> {
                // The flag is cleared before recursing, so the repeated call passes the check
                // below and animates instead of registering another callback.
                view.setTag(TAGKEY_DOING_MEASURE_FROM_VIEWSTUB, null);

                animateVisibility(view
                        , oldVisibility
                        , oldVisibleAnimType
                        , oldGoneAnimType
                        , oldDuration
                        , oldAnimOffset
                        , oldVisibleAnimEndRunnable
                        , oldGoneAnimEndRunnable

                        , visibility
                        , visibleAnimType
                        , goneAnimType
                        , duration
                        , animOffset
                        , visibleAnimEndRunnable
                        , goneAnimEndRunnable
                );
            });

            // The animation is deferred: nothing changes until the view reports its new size and
            // the callback replays this call with the same arguments.
            return;
        }

        // clear delay-measured-View flag
        view.setTag(TAGKEY_DOING_MEASURE_FROM_VIEWSTUB, null);

        // From here the old values no longer matter; only the new visibility picks the entrance or
        // exit type.
        if (visibility == View.VISIBLE) {

            if (visibleAnimType == 0) {

                // An entrance without animation resets alpha and translation, so a view left faded
                // or slid off by an earlier exit appears in place.
                view.setAlpha(1f);
                view.setTranslationY(0f);
                view.setTranslationX(0f);
                view.setVisibility(View.VISIBLE);

                view.setTag(TAGKEY_FINAL_VISIBILITY, View.VISIBLE);

                return;
            }

            // A duration of 0 means unset, so 300 ms is used. animateVisible then decides whether
            // an entrance is actually needed.
            animateVisible(view, visibility, visibleAnimType, duration == 0 ? DEFAULT_ANIM_DURATION : duration, animOffset, visibleAnimEndRunnable);

        } else { // visibility != View.VISIBLE

            // An exit without animation applies GONE or INVISIBLE at once and records it as final.
            if (goneAnimType == 0) {

                view.setVisibility(visibility);
                view.setTag(TAGKEY_FINAL_VISIBILITY, visibility);

                return;
            }

            // The same 0-to-300 ms rule applies to exits.
            animateGone(view, visibility, goneAnimType, duration == 0 ? DEFAULT_ANIM_DURATION : duration, animOffset, goneAnimEndRunnable);
        }
    }

    /**
     * Exit for animateVisibility. It uses the resource-defined types, keeps the view visible while
     * animating, and applies the target visibility and goneAnimRunnable when the animator ends.
     */
    private static void animateGone(final View view, final int visibility, int goneAnimType, int duration, int offset, final Runnable goneAnimRunnable) {

        // A VISIBLE target does not belong here; it is applied at once with no animation.
        if (visibility == View.VISIBLE) {

            view.setTag(TAGKEY_FINAL_VISIBILITY, View.VISIBLE);
            view.setVisibility(View.VISIBLE);

            return;
        }

        Object tag = view.getTag(TAGKEY_FINAL_VISIBILITY);
        // If the recorded final state already equals the target, the exit is either running or
        // done, so a repeated binding does not restart it.
        if (tag != null && tag instanceof Integer && (int) tag == visibility) { // 최종값이 같은 애니메이션
            return;
        }

        // No recorded final state means these adapters have not yet set this view (for example,
        // the first binding), so the target is applied directly instead of animating from an
        // unknown state.
        if (tag == null) {
            view.setVisibility(visibility);
            view.setTag(TAGKEY_FINAL_VISIBILITY, visibility);

            return;
        }

        // 등장 애니메이션 도중 상태가 바뀌면!
        view.clearAnimation();

        // A tracked animator here is an entrance still in progress, and it must stop before the
        // exit starts.
        tag = view.getTag(TAGKEY_ANIMATOR);
        if (tag != null && tag instanceof Animator) {
            Animator anim = (Animator) tag;
            // Listeners are removed before end(), so the interrupted entrance does not clear
            // TAGKEY_ANIMATOR or run its end runnable after the exit has taken over.
            anim.removeAllListeners();
            anim.end();
            anim.cancel();
        } else if (tag == null && view.getVisibility() == visibility) { // 현재 실제 상태가 같으면 return
            return;
        }

        // If goneAnimType matches no resource value, the method returns without changing
        // visibility or tags.
        Animator anim = getAnimation(view, goneAnimType);

        if (anim == null) {
            return;
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tag is cleared before visibility changes, so a binding triggered by the
                // change no longer sees this exit as running.
                view.setTag(TAGKEY_ANIMATOR, null);
                view.setVisibility(visibility);

                if (goneAnimRunnable != null) {
                    goneAnimRunnable.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        anim.setDuration(duration);
        anim.setStartDelay(offset);

        // The view must be visible for the exit to be seen; the real target is applied only in
        // onAnimationEnd.
        view.setVisibility(View.VISIBLE);

        view.setTag(TAGKEY_ANIMATOR, anim);
        // The final state is recorded before start, so repeated bindings during the animation
        // return early at the final-state check.
        view.setTag(TAGKEY_FINAL_VISIBILITY, View.GONE);

        anim.start();
    }

    /**
     * Entrance for animateVisibility. It stops any exit in progress, starts the resource-defined
     * entrance with the view visible, and runs visibleAnimEndRunnable when the animator ends.
     */
    private static void animateVisible(final View view, int visibility, int visibleAnimType, int duration, int offset, final Runnable visibleAnimEndRunnable) {
        // Only VISIBLE is animated here; any other value is applied and recorded at once.
        if (visibility != View.VISIBLE) { // visibility 가 VISIBLE 이 아닌것을 바로 setVisibility 함

            view.setTag(TAGKEY_FINAL_VISIBILITY, visibility);
            view.setVisibility(visibility);

            return;
        }

        Object tag = view.getTag(TAGKEY_FINAL_VISIBILITY);
        // An entrance already recorded as final is not restarted by repeated bindings.
        if (tag != null && tag instanceof Integer && (int) tag == visibility) { // 최종값이 같은 애니메이션
            return;
        }

        // 퇴장 애니메이션 도중 상태가 바뀌면!
        view.clearAnimation();

        // A tracked animator here is an exit in progress. Removing its listeners first stops its
        // onAnimationEnd from setting the view back to GONE once this entrance has begun.
        tag = view.getTag(TAGKEY_ANIMATOR);
        if (tag != null && tag instanceof Animator) {
            Animator anim = (Animator) tag;
            anim.removeAllListeners();
            anim.end();
            anim.cancel();
        }

        // With no match for visibleAnimType nothing changes, and the view keeps its prior
        // visibility and tags.
        Animator anim = getAnimation(view, visibleAnimType);

        if (anim == null) {
            return;
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility was already set to VISIBLE before start, so the end only clears the
                // tag and runs the callback.
                view.setTag(TAGKEY_ANIMATOR, null);

                if (visibleAnimEndRunnable != null) {
                    visibleAnimEndRunnable.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        anim.setDuration(duration);
        anim.setStartDelay(offset);

        // Made visible before start so the entrance is seen from its first frame, including during
        // any start delay.
        view.setVisibility(View.VISIBLE);

        view.setTag(TAGKEY_ANIMATOR, anim);
        // Recorded as final before start so repeated VISIBLE bindings return at the final-state
        // check.
        view.setTag(TAGKEY_FINAL_VISIBILITY, View.VISIBLE);

        anim.start();
    }

    /**
     * View의 visibility 상태를 int 값으로 대입
     * 이전 animType이 0이면 애니메이션 없이 즉시 변경한다.
     * <p>
     * {@link ViewAnimationBinding#newAnimationBindingMethod}
     *
     * @param view
     * @param oldVisibility
     * @param oldAnimType
     * @param newVisibility
     * @param newAnimType
     */
    @BindingAdapter(value = {"android:visibility", "animType"})
    public static void newAnimationBindingMethod(View view, int oldVisibility, int oldAnimType
            , int newVisibility, int newAnimType) {
        // The old type decides: if the previous binding had type 0, the new visibility is applied
        // at once even when newAnimType is set, for example on the first change after the type is
        // assigned.
        if (oldAnimType == 0) {
            view.setVisibility(newVisibility);// 즉시 방식
            return;
        }
        // Animation uses the default 300 ms, no offset, and the new type.
        newAnimationBindingMethod(view, newVisibility, newAnimType, false, DEFAULT_ANIM_DURATION);
    }

    /**
     * View의 visibility 상태를 boolean 값으로 대입
     * 이전 animType이 0이면 애니메이션 없이 즉시 변경한다.
     * <p>
     * {@link ViewAnimationBinding#newAnimationBindingMethod}
     *
     * @param view
     * @param oldVisibility
     * @param oldAnimType
     * @param newVisibility
     * @param newAnimType
     */
    @BindingAdapter(value = {"android:visibility", "animType"})
    public static void newAnimationBindingMethod(View view, boolean oldVisibility, int oldAnimType
            , boolean newVisibility, int newAnimType) {
        // Boolean version of the same rule: true becomes VISIBLE, false becomes GONE, and with an
        // old type of 0 the change is immediate.
        if (oldAnimType == 0) {
            view.setVisibility(newVisibility ? View.VISIBLE : View.GONE);// 즉시 방식
            return;
        }
        newAnimationBindingMethod(view, newVisibility ? View.VISIBLE : View.GONE, newAnimType, false, DEFAULT_ANIM_DURATION);
    }

    /**
     * View의 visibility 상태를 boolean 값으로 대입
     * visibility값에 따라 등장/퇴장에 적용할 애니메이션효과를 지정
     * int로 여러가지 애니메이션효과의 적용이 가능함(MASK처리)
     * <p>
     * [사용법]
     * <data>
     * ...
     * <import type="com.navercorp.android.selective.live.ui.live.overlay.util.ViewAnimationBinding" />
     * ...
     * </data>
     * <p>
     * ...
     * <View android:id="@+id/text1" android:visibility="@{text1Visibility}"/>
     * (text1Visibility:boolean)
     * ...
     * <p>
     * {@link ViewAnimationBinding#newAnimationBindingMethod}
     *
     * @param view
     * @param visibility
     * @param animType      View가 등장/퇴장시 애니메이션효과(값,타입)
     * @param animDuration  View가 등장/퇴장시 애니메이션효과(지속시간,밀리초)
     */
    @BindingAdapter(value = {"android:visibility", "animType", "animDuration"})
    public static void newAnimationBindingMethod(View view, boolean visibility, int animType, int animDuration) {
        // Boolean mapping to VISIBLE or GONE, with no direct change and no start delay.
        newAnimationBindingMethod(view, (visibility ? View.VISIBLE : View.GONE), animType, false, animDuration);
    }

    /**
     * View의 visibility 상태를 boolean 값으로 대입
     * visibility값에 따라 등장/퇴장에 적용할 애니메이션효과를 지정
     * int로 여러가지 애니메이션효과의 적용이 가능함(MASK처리)
     * <p>
     * {@link ViewAnimationBinding#newAnimationBindingMethod}
     *
     * @param view
     * @param visibility
     * @param animType      View가 등장/퇴장시 애니메이션효과(값,타입)
     * @param animDuration  View가 등장/퇴장시 애니메이션효과(지속시간,밀리초)
     * @param animOffset    View가 등장/퇴장시 애니메이션 시작 지연(밀리초)
     */
    @BindingAdapter(value = {"android:visibility", "animType", "animDuration", "animOffset"})
    public static void newAnimationBindingMethod(View view, boolean visibility, int animType, int animDuration, int animOffset) {
        // Same mapping, passing the caller's start offset through.
        newAnimationBindingMethod(view, (visibility ? View.VISIBLE : View.GONE), animType, false, animDuration, animOffset);
    }

    /**
     * View의 visibility 상태를 int 값으로 대입
     * <p>
     * {@link ViewAnimationBinding#newAnimationBindingMethod}
     *
     * @param view
     * @param visibility
     * @param animType      View가 등장/퇴장시 애니메이션효과(값,타입)
     * @param directChange visibility를 animation없이 즉시변경한다
     */
    @BindingAdapter(value = {"android:visibility", "animType", "directChange"})
    public static void newAnimationBindingMethod(View view, int visibility, int animType, boolean directChange) {
        // The default 300 ms is used when no duration attribute is bound.
        newAnimationBindingMethod(view, visibility, animType, directChange, DEFAULT_ANIM_DURATION);
    }

    /**
     * View의 visibility 상태를 int 값으로 대입
     * <p>
     * {@link ViewAnimationBinding#newAnimationBindingMethod}
     *
     * @param view
     * @param visibility
     * @param animType      View가 등장/퇴장시 애니메이션효과(값,타입)
     * @param directChange visibility를 animation없이 즉시변경한다
     * @param animDuration  View가 등장/퇴장시 애니메이션효과(지속시간,밀리초)
     */
    @BindingAdapter(value = {"android:visibility", "animType", "directChange", "animDuration"})
    public static void newAnimationBindingMethod(View view, int visibility, final int animType, boolean directChange, int animDuration) {
        // Supplies an offset of 0 so the main overload starts at once.
        newAnimationBindingMethod(view, visibility, animType, directChange, animDuration, 0);
    }

    /**
     * View의 visibility 상태를 int 값으로 대입
     * <p>
     * {@link ViewAnimationBinding#newAnimationBindingMethod}
     *
     * @param view
     * @param visibility
     * @param animType      View가 등장/퇴장시 애니메이션효과(값,타입)
     * @param directChange visibility를 animation없이 즉시변경한다
     * @param animDuration  View가 등장/퇴장시 애니메이션효과(지속시간,밀리초)
     * @param animOffset    View가 등장/퇴장시 애니메이션 시작 지연(밀리초)
     */
    @BindingAdapter(value = {"android:visibility", "animType", "directChange", "animDuration", "animOffset"})
    public static void newAnimationBindingMethod(final View view, int visibility, final int animType, boolean directChange, int animDuration, final int animOffset) {
        // A direct change sets visibility and returns before the running-animator check, without
        // touching TAG_ANIMATION.
        if (directChange) {// 즉시 방식
            view.setVisibility(visibility);
            return;
        }
        // When no animator was ever stored, the tag is null and isStarted() throws. The catch
        // turns that case into "nothing to stop".
        try {
            //진행중인 애니메이션이 있으면 end, cancel
            Object tag = view.getTag(TAG_ANIMATION);
            // end() jumps to the final values and fires onAnimationEnd, which clears the tag and,
            // for an exit, applies its target visibility. The visibility checks below therefore
            // see the settled state, not the temporary VISIBLE kept during an exit.
            if (((Animator) tag).isStarted()) {
                ((Animator) tag).end();
                ((Animator) tag).cancel();
            }
        } catch (Exception e) {

        }
        // Animates only a real change. For example, VISIBLE requested while the view is GONE plays
        // the entrance, GONE requested while VISIBLE plays the exit, and a request matching the
        // current visibility does nothing.
        if (visibility == View.VISIBLE && view.getVisibility() != View.VISIBLE) { // 등장
            newVisibleAnimation(view, animType, animDuration, animOffset);
        } else if (visibility != View.VISIBLE && view.getVisibility() != visibility) { // 퇴장
            // An exit also runs from INVISIBLE to GONE, because any non-visible target that
            // differs from the current visibility qualifies.
            newGoneAnimation(view, visibility, animType, animDuration, animOffset);
        }
    }

    /**
     * backgroundColor 설정
     *
     * <data>
     * ...
     * <import type="com.navercorp.android.selective.live.ui.live.overlay.util.ViewAnimationBinding" />
     * ...
     * </data>
     * <p>
     * ...
     * <View app:animateBGColorCondition="@{condition}"
     * app:colorWhenTrue="@android:color/color_4_red"
     * app:colorWhenFalse="@color/color_5_yellow"
     * ...
     * <p>
     * {@link ViewAnimationBinding#animateBackgroundColor},
     * {@link ViewAnimationBinding#setColorProgress}
     *
     * @param view
     * @param bValue
     * @param colorWhenTrue  bValue 이 true일때 적용할 배경색.
     * @param colorWhenFalse bValue 이 false일때 적용할 배경색.
     */
    @BindingAdapter(value = {"animateBGColorCondition", "colorWhenTrue", "colorWhenFalse"})
    public static void animateBackgroundColor(@NonNull View view, boolean bValue,
                                              int colorWhenTrue, int colorWhenFalse) {
        // Uses the default 300 ms color transition.
        animateBackgroundColor(view, bValue, colorWhenTrue, colorWhenFalse, DEFAULT_ANIM_DURATION);
    }

    /**
     * backgroundColor 설정
     *
     * <data>
     * ...
     * <import type="com.navercorp.android.selective.live.ui.live.overlay.util.ViewAnimationBinding" />
     * ...
     * </data>
     * <p>
     * ...
     * <View app:animateBGColorCondition="@{condition}"
     * app:colorWhenTrue="@android:color/color_4_red"
     * app:colorWhenFalse="@color/color_5_yellow"
     * ...
     * <p>
     * {@link ViewAnimationBinding#animateBackgroundColor},
     * {@link ViewAnimationBinding#setColorProgress}
     *
     * @param view
     * @param bValue
     * @param colorWhenTrue
     * @param colorWhenFalse
     * @param animDuration
     */
    @BindingAdapter(value = {"animateBGColorCondition", "colorWhenTrue", "colorWhenFalse", "animDuration"})
    public static void animateBackgroundColor(@NonNull View view, boolean bValue,
                                              int colorWhenTrue, int colorWhenFalse, int animDuration) {
        // After the swap colorWhenTrue always holds the target and colorWhenFalse the start. With
        // bValue false, red for true and yellow for false, the view animates from red to yellow.
        if (!bValue) {
            // swap
            int temp = colorWhenTrue;
            colorWhenTrue = colorWhenFalse;
            colorWhenFalse = temp;
        }

        // View::Tag 를 이용하여 최종 결과 색상을 설정해 둔다.
        Object tag = view.getTag(TAGKEY_FINAL_BG_COLOR);
        // A repeat binding with the same target color is skipped, so an in-flight transition is
        // not restarted from its starting color.
        if (tag != null && tag instanceof Integer && (int) tag == colorWhenTrue) { // 최종값이 같은 애니메이션
            return;
        }
        // The target is recorded before the animator starts so that checks made while it runs
        // already see it.
        view.setTag(TAGKEY_FINAL_BG_COLOR, colorWhenTrue);

        // ofArgb blends each channel separately and starts from the opposite color, not the view's
        // current background.
        ValueAnimator objectAnimator = ObjectAnimator.ofArgb(view, "backgroundColor", new int[]{colorWhenFalse, colorWhenTrue});
        objectAnimator.setDuration(animDuration);
        objectAnimator.start();
    }

    /**
     * 애니메이션 실행 이후 후속 작업이 없는 애니메이션
     *
     * <data>
     * ...
     * <import type="com.navercorp.android.selective.live.ui.live.overlay.util.ViewAnimationBinding" />
     * ...
     * </data>
     * <p>
     * ...
     * <View app:animCondition="@{condition}"
     * app:trueAnimType="@{int}"
     * app:falseAnimType="@{int}"
     * ...
     * <p>
     * {@link ViewAnimationBinding#animateView}
     *
     * @param view
     * @param animCondition
     * @param trueAnimType
     * @param falseAnimType
     */
    @BindingAdapter(value = {"animCondition", "trueAnimType", "falseAnimType"})
    public static void animateView(final View view, boolean animCondition, int trueAnimType, int falseAnimType) {
        // Default 300 ms, with no end runnables.
        animateView(view, animCondition, trueAnimType, falseAnimType, DEFAULT_ANIM_DURATION, null, null);
    }

    /**
     * 애니메이션 실행 이후 후속 작업이 없는 애니메이션
     *
     * <data>
     * ...
     * <import type="com.navercorp.android.selective.live.ui.live.overlay.util.ViewAnimationBinding" />
     * ...
     * </data>
     * <p>
     * ...
     * <View app:animCondition="@{condition}"
     * app:trueAnimType="@{int}"
     * app:falseAnimType="@{int}"
     * app:animDuration="@{int}"
     * ...
     * <p>
     * {@link ViewAnimationBinding#animateView}
     *
     * @param view
     * @param animCondition
     * @param trueAnimType
     * @param falseAnimType
     * @param animDuration
     */
    @BindingAdapter(value = {"animCondition", "trueAnimType", "falseAnimType", "animDuration"})
    public static void animateView(final View view, final boolean animCondition, int trueAnimType, int falseAnimType, final int animDuration) {
        // Resolves against the resource-defined types. With no match it returns and nothing
        // animates. No view tag records the animator, so a later call does not stop this one.
        Animator anim = getAnimation(view, animCondition ? trueAnimType : falseAnimType);

        if (anim == null) {
            return;
        }
        // The duration is set here because the resource-based getAnimation leaves it unset.
        anim.setDuration(animDuration);
        anim.start();
    }

    /**
     * 애니메이션 실행 이후 후속 작업이 있는 애니메이션
     *
     * <data>
     * ...
     * <import type="com.navercorp.android.selective.live.ui.live.overlay.util.ViewAnimationBinding" />
     * ...
     * </data>
     * <p>
     * ...
     * <View app:animCondition="@{condition}"
     * app:trueAnimType="@{int}"
     * app:falseAnimType="@{int}"
     * ...
     * <p>
     * {@link ViewAnimationBinding#animateView}
     *
     * @param view
     * @param animCondition
     * @param trueAnimType
     * @param falseAnimType
     * @param animDuration
     * @param trueAnimRunnable
     * @param falseAnimRunnable
     */
    @BindingAdapter(value = {"animCondition", "trueAnimType", "falseAnimType", "animDuration", "trueAnimEndRunnable", "falseAnimEndRunnable"}
            , requireAll = false
    )
    public static void animateView(final View view, final boolean animCondition, int trueAnimType, int falseAnimType, final int animDuration
            , final Runnable trueAnimRunnable, final Runnable falseAnimRunnable) {
        // Same selection as the shorter overload, with an end listener added to run the runnable
        // matching animCondition.
        Animator anim = getAnimation(view, animCondition ? trueAnimType : falseAnimType);

        if (anim == null) {
            return;
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Only the runnable for the condition captured at binding time runs; a null
                // runnable is ignored.
                if (animCondition && trueAnimRunnable != null) {
                    trueAnimRunnable.run();
                }

                if (!animCondition && falseAnimRunnable != null) {
                    falseAnimRunnable.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        anim.setDuration(animDuration);
        anim.start();
    }

    /**
     * Animates the layout height from the current laid-out height to the target for the condition.
     * An unlaid view reports 0 and therefore grows from 0.
     */
    @BindingAdapter(value = {"animCondition", "animTrueHeight", "animFalseHeight"})
    public static void animateView(final View view, final boolean animCondition, float animTrueHeight, float animFalseHeight) {
        // The target is a float attribute, and the start is read from getHeight at call time.
        final ValueAnimator anim = ValueAnimator.ofFloat(view.getHeight(), animCondition ? animTrueHeight : animFalseHeight);

        anim.addUpdateListener(animation -> {
            final float progress = (float) anim.getAnimatedValue();
            // Each frame truncates to whole pixels and sets the layout params again to trigger a
            // relayout. For example, 100 to 300 passes 150.7 as 150.
            final int val = (int) progress;
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = val;

            view.setLayoutParams(layoutParams);
        });

        // The duration is fixed at 300 ms; this overload has no duration attribute.
        anim.setDuration(DEFAULT_ANIM_DURATION);

        anim.start();
    }

    /**
     * DataBinding - backgroundColor onbinding
     * colorStart와 colorEnd 사이를 채널(ARGB)별로 보간하여 배경색으로 설정한다.
     * <p>
     * [ USAGE ]
     * layout src:
     * <TextView app:colorProgress="@{viewModelDataStore.nm_value}"
     * app:colorStart="@{@color/cl_4f4f4f}"
     * app:colorEnd="@{@color/cl_808080}"/>
     * <p>
     * viewModel src:
     * private     ObservableFloat viewModelDataStore;
     * viewModelDataStore = 0.2; //set sample
     *
     * @param view
     * @param colorProgressValue
     * @param colorStart
     * @param colorEnd
     */
    @BindingAdapter(value = {"colorProgress", "colorStart", "colorEnd"})
    public static void setColorProgress(View view, float colorProgressValue, int colorStart, int colorEnd) {
        // Progress is clamped to the range 0 to 1, so 1.4 acts as 1 and -0.2 acts as 0.
        float progress = 1.0f;
        float min = 0.0f;
        colorProgressValue = Math.max(min, colorProgressValue);
        colorProgressValue = Math.min(progress, colorProgressValue);

        // Each channel's difference between end and start is scaled by progress and truncated
        // toward zero. Alpha uses an unsigned shift so the top bit does not carry a sign into the
        // difference.
        int alpha = (int) ((((colorEnd & 0xff000000) >>> 24) - ((colorStart & 0xff000000) >>> 24)) * colorProgressValue);
        int red = (int) ((((colorEnd & 0x00ff0000) >> 16) - ((colorStart & 0x00ff0000) >> 16)) * colorProgressValue);
        int green = (int) ((((colorEnd & 0x0000ff00) >> 8) - ((colorStart & 0x0000ff00) >> 8)) * colorProgressValue);
        int blue = (int) (((colorEnd & 0x000000ff) - (colorStart & 0x000000ff)) * colorProgressValue);

        // Adding the shifted deltas to colorStart moves each channel independently, and negative
        // deltas borrow correctly. For example, start 0xFF4F4F4F, end 0xFF808080 and progress 0.2
        // give each RGB delta 49 × 0.2 = 9, so the result is 0xFF585858.
        view.setBackgroundColor((alpha << 24) + (red << 16) + (green << 8) + blue + colorStart);
    }

    /**
     * visibility 상태를 인자값을 통해 즉시 변경한다.
     * boolean형태의 값으로 visibility를 VISIBLE/GONE로만 설정한다.
     *
     * @param view
     * @param visibility
     */
    @BindingAdapter(value = {"directVisibility"})
    public static void setDirectVisibility(View view, boolean visibility) {
        // Setting the final-visibility tag as well lets later animateVisible and animateGone calls
        // treat this state as settled and skip or animate from it.
        int tagValue = visibility ? View.VISIBLE : View.GONE;
        view.setVisibility(tagValue);
        view.setTag(TAGKEY_FINAL_VISIBILITY, tagValue);
    }
}
