/*
 * Connects touch gestures to a ProfileImageMatrix, which crops the profile image inside a padded
 * FrameLayout. The gesture listeners send pans, double taps and pinches to the matrix, which
 * clamps them. They then copy its matrix onto the ImageView, because the view shows a change only
 * after setImageMatrix. Every touch-down first hands the frame's inner top and height to the
 * matrix, so its clamping uses the current crop bounds. The runnables returned by
 * fixCropAreaSituation and situateCropArea both run initCropAreaSize, which makes the frame square
 * and sizes the two shadow views over the space above and below it.
 */
package com.navercorp.android.selective.common.ui.my;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ProfileImageEditor {
    private ImageView imageViewProfile;
    ProfileImageMatrix profileImageMatrix;
    FrameLayout frameLayoutCrop;
    View viewProfileImageParent;
    ImageView viewTopShadow;
    ImageView viewBottomShadow;

    public ProfileImageEditor(ProfileImageMatrix profileImageMatrix,
                              ImageView imageViewProfile,
                              FrameLayout frameLayoutCrop,
                              View viewProfileImageParent,
                              ImageView viewTopShadow,
                              ImageView viewBottomShadow) {
        this.profileImageMatrix = profileImageMatrix;
        this.imageViewProfile = imageViewProfile;
        this.frameLayoutCrop = frameLayoutCrop;
        this.viewProfileImageParent = viewProfileImageParent;
        this.viewTopShadow = viewTopShadow;
        this.viewBottomShadow = viewBottomShadow;
    }

    protected void doOnDown() {
        // Inner top is the frame top plus the top padding; inner height subtracts both paddings,
        // matching how ProfileImageBitmapResources measures the same frame.
        this.profileImageMatrix.onDown(
                this.frameLayoutCrop.getTop()
                        + this.frameLayoutCrop.getPaddingTop()
                ,
                this.frameLayoutCrop.getHeight()
                        - (this.frameLayoutCrop.getPaddingTop()
                        + this.frameLayoutCrop.getPaddingBottom()));
    }

    public Runnable fixCropAreaSituation() {
        return this::initCropAreaSize;
    }

    public GestureDetector.OnGestureListener getGestureListener() {
        return new GestureDetector.SimpleOnGestureListener() {

            private float negate(float x) {
                return 0 - x;
            }

            private void setDefaultImageViewTitleSize() {
                profileImageMatrix.setFit();
                imageViewProfile.setImageMatrix(profileImageMatrix.getMatrix());
            }

            private void setScaleImageViewTitle(MotionEvent e) {
                // Doubles the current scale around the tapped point; the matrix ignores the step
                // if the result would pass its maximum.
                profileImageMatrix.postScale(2.0f, e.getX(), e.getY());
                imageViewProfile.setImageMatrix(profileImageMatrix.getMatrix());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: a scaled image returns to the fit, and an unscaled one zooms in.
                if (profileImageMatrix.isScaled()) {
                    setDefaultImageViewTitleSize();
                } else {
                    setScaleImageViewTitle(e);
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                doOnDown();
                return super.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports the distance as previous minus current position, so the
                // values are negated to make the image follow the finger. When the zoomed image is
                // shorter than the crop band, the vertical drag is dropped and only horizontal
                // panning applies.
                if (profileImageMatrix.getScaledHeight() < frameLayoutCrop.getHeight() - (frameLayoutCrop.getPaddingTop() + frameLayoutCrop.getPaddingBottom())) {
                    profileImageMatrix.postTranslate(negate(distanceX), 0);
                } else {
                    profileImageMatrix.postTranslate(negate(distanceX), negate(distanceY));
                }
                imageViewProfile.setImageMatrix(profileImageMatrix.getMatrix());
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        };
    }

    public ScaleGestureDetector.OnScaleGestureListener getScaleGestureListener() {
        return new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            // Span at the last applied step. It is zero until onScaleBegin, so onScale does
            // nothing before a gesture has begun.
            private float prevSpan = 0;
            private int cropAreaPadding;
            private int cropAreaHeight;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (prevSpan <= 0) {
                    return super.onScale(detector);
                }

                // Ratio of the spans since the last applied step: a span going from 200 to 250
                // pixels gives 1.25.
                float dScale = detector.getCurrentSpan() / prevSpan;
                // prevSpan stays unchanged when a step is rejected, so the next ratio is still
                // measured from the last applied span.
                if (this.isTryingToSmallScale(dScale)) {
                    return super.onScale(detector);
                }

                profileImageMatrix.postScale(dScale, detector.getFocusX(), detector.getFocusY());
                imageViewProfile.setImageMatrix(profileImageMatrix.getMatrix());
                // Updated even if the matrix dropped the step for exceeding its maximum scale.
                prevSpan = detector.getCurrentSpan();

                this.focusCenterFrameLayoutTitle();
                return super.onScale(detector);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                prevSpan = detector.getCurrentSpan();
                // Hands over the matrix at pinch start, which the matrix uses as the base when it
                // snaps back to its initial scale.
                profileImageMatrix.onScaleBegin(imageViewProfile.getImageMatrix());
                // Padding and inner height are cached once per gesture, so padding changes made by
                // focusCenterFrameLayoutTitle during the pinch do not alter them.
                this.cropAreaPadding = frameLayoutCrop.getPaddingTop() + frameLayoutCrop.getPaddingBottom();
                this.cropAreaHeight = frameLayoutCrop.getHeight() - this.cropAreaPadding;
                return super.onScaleBegin(detector);
            }

            private void focusCenterFrameLayoutTitle() {
                // Positive when the image is shorter than the crop band. The total vertical
                // padding is then split evenly, so 100 pixels becomes 50 on each side, and both
                // shadows get the frame top plus that half.
                int crossOver = this.cropAreaHeight - profileImageMatrix.getScaledHeight();
                if (crossOver > 0) {
                    int sidePadding = this.cropAreaPadding / 2;
                    frameLayoutCrop.setPadding(0, sidePadding, 0, sidePadding);
                    viewTopShadow.getLayoutParams().height = frameLayoutCrop.getTop() + sidePadding;
                    viewBottomShadow.getLayoutParams().height = frameLayoutCrop.getTop() + sidePadding;
                    viewTopShadow.requestLayout();
                }
            }

            // Blocks pinching in only when the view's X scale equals exactly 1; at any other
            // scale, shrinking is left to the matrix.
            private boolean isTryingToSmallScale(float dScale) {
                float[] values = new float[9];
                imageViewProfile.getImageMatrix().getValues(values);
                return values[Matrix.MSCALE_X] == 1 && dScale < 1;
            }
        };
    }

    protected void initCropAreaSize() {
        ViewGroup.LayoutParams titleCropAreaLayoutParams = frameLayoutCrop.getLayoutParams();
        // Makes the crop frame square by setting its height to its width.
        titleCropAreaLayoutParams.height = frameLayoutCrop.getWidth();

        // Half of the parent height left over after the square: a parent of 1000 and a width of
        // 720 give 140.
        int sidePadding = (viewProfileImageParent.getHeight() - frameLayoutCrop.getWidth()) / 2;
        // The shadow heights are applied in a later message on the frame's queue, using
        // sidePadding computed now; the bottom shadow gets one extra pixel.
        this.frameLayoutCrop.post(() -> {
            this.viewTopShadow.getLayoutParams().height = sidePadding;
            this.viewBottomShadow.getLayoutParams().height = sidePadding + 1;
            this.viewTopShadow.requestLayout();
        });
    }

    public Runnable situateCropArea() {
        return this::initCropAreaSize;
    }
}
