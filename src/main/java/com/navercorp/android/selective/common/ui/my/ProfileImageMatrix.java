/*
 * Keeps the display matrix of a profile ImageView and clamps each pan and zoom so that the image
 * covers the crop band. It builds on ScaleTranslateImageMatrix: sigFactor holds the scale and
 * position read from the matrix, and imageSize holds the view and scaled image sizes. Each change
 * re-reads both, clamps the position and writes it back. onDown must supply the crop band before
 * translations are clamped. onScaleBegin must supply a base matrix before a zoom falls below the
 * initial scale, since the snap-back reads it.
 */
package com.navercorp.android.selective.common.ui.my;

import android.graphics.Matrix;
import android.widget.ImageView;

import com.navercorp.android.selective.common.tools.Logger;

public class ProfileImageMatrix extends ScaleTranslateImageMatrix {
    private static final String TAG = "ProfileImageMatrix";
    /**
     * A zoom step that would push the scale above this value is ignored whole.
     */
    private static final float MAX_SCALE_FACTOR = 10.0f;
    protected int cropAreaTop;
    protected int cropAreaHeight;
    protected int cropAreaLeft;
    protected int cropAreaWidth;
    private float ratio = 1f;
    /**
     * Scale set by setFit; pinches below it snap back to it.
     */
    private float initialScaleFactor = 1f;
    private Matrix beginMatrix;

    public ProfileImageMatrix(ImageView view) {
        super(view);
    }

    public void onDown(int cropAreaTop, int cropAreaHeight) {
        this.cropAreaTop = cropAreaTop;
        this.cropAreaHeight = cropAreaHeight;
    }

    public void onDown(int cropAreaTop, int cropAreaHeight, int cropAreaLeft, int cropAreaWidth) {
        this.cropAreaTop = cropAreaTop;
        this.cropAreaHeight = cropAreaHeight;
        this.cropAreaLeft = cropAreaLeft;
        this.cropAreaWidth = cropAreaWidth;
    }

    private float findInitialScaleFactor() {
        // Scales a short image up so its height fills the view width times ratio: width 1080,
        // ratio 1 and image height 540 give 2. Taller images stay at 1, and a view without a
        // drawable gives 1.
        if (this.view.getDrawable() == null) {
            return 1;
        }
        float viewHeight = this.view.getWidth() * this.ratio;
        float imageHeight = this.view.getDrawable().getIntrinsicHeight();
        if (imageHeight < viewHeight) {
            return viewHeight / imageHeight;
        }
        return 1;
    }

    private boolean isScaleSmallerThanOriginal() {
        return this.sigFactor.scaleX < this.initialScaleFactor;
    }

    private void tuneMatrixScale() {
        this.sigFactor.init(this.matrix);
        this.imageSize.init(this.view, this.sigFactor.scaleX);
        if (this.imageSize.isInvalid()) {
            Logger.v(TAG, "ImageSize is invalid: tuneMatrixScale");
            return;
        }

        this.tunePositionXBoundary();
        this.tunePostionYBoundary();
        // Below the initial scale the clamped values are not written; tuneScale rebuilds the
        // matrix from beginMatrix instead.
        if (this.isScaleSmallerThanOriginal()) {
            this.tuneScale();
        } else {
            this.sigFactor.setMatrix();
        }
    }

    private void tuneMatrixTranslate() {
        this.sigFactor.init(this.matrix);
        this.imageSize.init(this.view, this.sigFactor.scaleX);
        if (this.imageSize.isInvalid()) {
            Logger.v(TAG, "ImageSize is invalid: postTranslate");
            return;
        }

        this.tunePositionXBoundary();
        this.tunePostionYBoundary();
        this.sigFactor.setMatrix();
    }

    private boolean tunePostionYBoundary() {
        boolean tuned = false;
        // The checks run in order and later ones win. With cropAreaTop 200 and cropAreaHeight 600,
        // a 1000-high image at 250 moves up to 200, one at -500 moves down to -200 so its bottom
        // meets 800, and an image shorter than 600 is centered in the view regardless.
        if (this.sigFactor.positionY > this.cropAreaTop) {
            this.sigFactor.positionY = this.cropAreaTop;
            tuned = true;
        }

        if ((this.sigFactor.positionY + this.imageSize.scaledHeight) < (this.cropAreaTop + this.cropAreaHeight)) {
            this.sigFactor.positionY = this.cropAreaTop + this.cropAreaHeight - this.imageSize.scaledHeight;
            tuned = true;
        }

        if (this.imageSize.scaledHeight < this.cropAreaHeight) {
            this.sigFactor.positionY = this.imageSize.viewHeight / 2 - this.imageSize.scaledHeight / 2;
            tuned = true;
        }
        // Reports whether any check moved the image, so tunePostionYBoundaryAgain writes back only
        // then.
        return tuned;
    }

    public float getBottom() {
        return this.sigFactor.positionY + this.imageSize.scaledHeight;
    }

    public int getScaledHeight() {
        return this.imageSize.scaledHeight;
    }

    public float getTop() {
        return this.sigFactor.positionY;
    }

    public boolean isScaled() {
        // False before imageSize exists; otherwise true when its scale factor exceeds 1.
        if (this.imageSize == null) {
            return false;
        }
        return this.imageSize.scaleFactor > 1.0f;
    }

    protected void makeToOriginalScale() {
        // Keeps the translation of the pinch-start matrix and replaces only its two scale entries
        // with the initial factor.
        float[] values = new float[9];
        this.beginMatrix.getValues(values);
        values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = this.initialScaleFactor;
        this.matrix.setValues(values);
    }

    public void onScaleBegin(Matrix matrix) {
        this.beginMatrix = matrix;
    }

    @Override
    public void postScale(float scale, float focusX, float focusY) {
        // Checks against the scale last read from the matrix: at 8, a step of 1.5 would give 12,
        // so it is dropped.
        if (this.sigFactor.scaleX * scale > MAX_SCALE_FACTOR) {
            return;
        }

        this.isScaleChanged = true;
        this.matrix.postScale(scale, scale, focusX, focusY);
        this.tuneMatrixScale();
    }

    @Override
    public void postTranslate(float dx, float dy) {
        this.matrix.postTranslate(dx, dy);
        this.tuneMatrixTranslate();
    }

    @Override
    public void setFit() {
        // Resets to identity before scaling, which discards earlier pans and zooms.
        this.matrix.set(new Matrix());
        this.initialScaleFactor = this.findInitialScaleFactor();
        this.matrix.setScale(this.initialScaleFactor, this.initialScaleFactor);

        this.sigFactor.init(this.matrix);
        this.imageSize.init(this.view, this.sigFactor.scaleX);
        if (this.imageSize.isInvalid()) {
            Logger.v(TAG, "ImageSize is invalid: setFit");
            return;
        }

        // Centers the scaled image: a 1080 by 1080 image in a 1080 by 1920 view gets dx 0 and dy
        // 420. If imageSize is invalid, the matrix stays scaled but not centered.
        float dx = (this.imageSize.viewWidth - this.imageSize.scaledWidth) / 2;
        float dy = (this.imageSize.viewHeight - this.imageSize.scaledHeight) / 2;

        this.matrix.postTranslate(dx, dy);
        this.isScaleChanged = false;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    protected boolean tunePositionXBoundary() {
        // Clamps positionX into the range from viewWidth minus scaledWidth to 0. When the image is
        // narrower than the view, the second check wins and the image sits at 0. The result is
        // always false.
        if (this.sigFactor.positionX < this.imageSize.viewWidth - this.imageSize.scaledWidth) {
            this.sigFactor.positionX = this.imageSize.viewWidth - this.imageSize.scaledWidth;
        }

        if (this.sigFactor.positionX > 0) {
            this.sigFactor.positionX = 0;
        }

        return false;
    }

    protected void tunePostionYBoundaryAgain() {
        this.sigFactor.init(this.matrix);
        this.imageSize.init(this.view, this.sigFactor.scaleX);

        boolean positionYChanged = this.tunePostionYBoundary();
        if (positionYChanged) {
            this.sigFactor.setMatrix();
        }
    }

    protected void tuneScale() {
        // Used when a zoom went below the initial scale; only the vertical position is clamped
        // again.
        this.makeToOriginalScale();
        this.tunePostionYBoundaryAgain();
        this.isScaleChanged = false;
    }

}
