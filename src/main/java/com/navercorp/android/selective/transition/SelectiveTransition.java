/*
 * Provides one shared transition set, built on the first getInstance call. It runs bounds,
 * transform and image-matrix changes together over 300 ms with a fast-out-slow-in curve. A single
 * callback slot is notified when the whole set ends. Because the instance is shared, setting a
 * callback replaces the one any earlier user set.
 */
package com.navercorp.android.selective.transition;

import android.animation.Animator;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.transition.TransitionValues;
import android.view.ViewGroup;
import android.widget.ImageView;

@androidx.annotation.RequiresApi(21)
public class SelectiveTransition extends TransitionSet {
    private static SelectiveTransition INSTANCE;
    public static final int DURATION = 300;

    private TransitionCallback callback;

    private SelectiveTransition() {
        configure();
    }

    /**
     * The first call builds and configures the set, and later calls return the same object with
     * its listener and current callback.
     */
    public static SelectiveTransition getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SelectiveTransition();
        }
        return INSTANCE;
    }

    private void configure() {
        setDuration(DURATION);
        setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ImageViewTransition());
        addTransition(new ChangeBounds());
        addTransition(new ChangeTransform());
        addTransition(new ChangeImageTransform());
        // Only the end event is acted on, since cancel, pause and resume do nothing, so the
        // callback does not run when the transition is cancelled.
        addListener(new TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The null check lets the transition run with no callback registered.
                if (callback != null) {
                    callback.onTransitionFinished();
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });
    }

    private class ImageViewTransition extends Transition {
        @Override
        public void captureStartValues(TransitionValues transitionValues) {
        }

        @Override
        public void captureEndValues(TransitionValues transitionValues) {

        }

        @Override
        public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
            if (startValues != null && startValues.view != null
                    && startValues.view instanceof ImageView) {
                ImageView startImageView = (ImageView)startValues.view;
            } else {
                return null;
            }
            if (endValues != null && endValues.view != null
                    && endValues.view instanceof ImageView) {
                ImageView endImageView = (ImageView)endValues.view;
            } else {
                return null;
            }
            return null;
        }
    }

    /**
     * Holds one callback at a time, and passing null stops notifications.
     */
    public void setCallback(TransitionCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by screens that must act once the shared transition has finished.
     */
    public interface TransitionCallback {
        void onTransitionFinished();
    }
}
