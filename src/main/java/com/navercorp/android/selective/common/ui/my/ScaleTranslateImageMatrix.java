/*
 * Keeps an ImageView's matrix to a uniform scale plus a translation, and pulls the image back into
 * place after each zoom or pan. postScale and postTranslate change the shared matrix, then
 * tuneMatrix copies its scale and offset into SigFactor, recomputes image and view sizes in
 * ImageSize, clamps the offset and writes it back. SigFactor and ImageSize are scratch state that
 * each public method refills from the matrix before use. setFit rebuilds the matrix so the image
 * fits and is centred, and isScaleChanged records whether a zoom happened since then.
 */
package com.navercorp.android.selective.common.ui.my;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.navercorp.android.selective.common.tools.Logger;

/**
 * A matrix for {@link ImageView} to manage scaling and translation.
 *
 */
public class ScaleTranslateImageMatrix {
    private static final String TAG = "BlogImageMatrix";

    /**
     * postScale rejects any step that would push the X scale above this; there is no lower limit
     * here, since tuneMatrix handles zooming out.
     */
    private static final float MAX_SCALE_FACTOR = 10.0f;

    protected final ImageView view;
    protected final Matrix matrix;
    protected SigFactor sigFactor; // significant factor
    protected ImageSize imageSize;

    /**
     * Set by postScale and cleared by setFit or by tuneMatrix when it falls back to fitting;
     * isNormalSize reads it.
     */
    protected boolean isScaleChanged = false;

    /**
     * @param view
     *            the target that uses this object.
     */
    ScaleTranslateImageMatrix(final ImageView view) {
        this.matrix = new Matrix();
        this.view = view;
        this.sigFactor = new SigFactor();
        this.imageSize = new ImageSize();
    }

    /**
     * Reports only the scale and translation entries; skew and perspective entries are left out.
     */
    public static String printMatrix(final Matrix matrix) {
        float[] m = new float[9];
        matrix.getValues(m);
        String scaleX = "scaleX:" + m[Matrix.MSCALE_X];
        String scaleY = "scaleY:" + m[Matrix.MSCALE_Y];
        String mTransX = "positionX:" + m[Matrix.MTRANS_X];
        String mTransY = "positionY:" + m[Matrix.MTRANS_Y];
        return scaleX + ", " + scaleY + ", " + mTransX + ", " + mTransY;
    }

    /**
     *
     * Tunes the matrix with the following rules:
     * <ul>
     * <li>If position X of an image is right to a view, move to show left margin</li>
     * <li>If position Y of an image is right to a view, move to show top margin</li>
     * <li>If an image is bigger than a view (like zoomed in), it is within the view</li>
     * <li>Small image than a view is located in the center</li>
     * </ul>
     */
    private void tuneMatrix() {
        // ImageSize takes only scaleX, so both axes are sized as if the scale were uniform.
        this.sigFactor.init(this.matrix);
        this.imageSize.init(this.view, this.sigFactor.scaleX);

        // Invalid when there is no drawable, because init then zeroes scaleFactor, or when the
        // scale is not positive; the matrix is left untouched.
        if (this.imageSize.isInvalid()) {
            Logger.v(TAG, "ImageSize is invalid: tuneMatrix");
            return;
        }

        // check position
        if (this.sigFactor.positionX < this.imageSize.viewWidth - this.imageSize.scaledWidth) {
            this.sigFactor.positionX = this.imageSize.viewWidth - this.imageSize.scaledWidth;
        }
        if (this.sigFactor.positionY < this.imageSize.viewHeight - this.imageSize.scaledHeight) {
            this.sigFactor.positionY = this.imageSize.viewHeight - this.imageSize.scaledHeight;
        }
        if (this.sigFactor.positionX > 0) {
            this.sigFactor.positionX = 0;
        }
        if (this.sigFactor.positionY > 0) {
            this.sigFactor.positionY = 0;
        }

        // check abnormal case
        if (this.imageSize.isBigImage()) { // big image
            if (this.imageSize.isInViewPort()) {
                setFit();
                this.isScaleChanged = false;

                return;
            }
        } else { // small image
            if (this.sigFactor.scaleX < 1.0f) {
                setFit();
                this.isScaleChanged = false;

                return;
            }
        }

        this.imageSize.adaptScale();

        // Centres an axis smaller than the view: a 500 px view and a 300 px scaled width give
        // margin 200 and positionX 100, using integer division.
        if (this.imageSize.scaledWidth < this.imageSize.viewWidth) {
            this.sigFactor.positionX = this.imageSize.getMarginX() / 2;
        }
        if (this.imageSize.scaledHeight < this.imageSize.viewHeight) {
            this.sigFactor.positionY = this.imageSize.getMarginY() / 2;
        }

        // Writes back only the four tracked entries, keeping the other matrix values.
        this.sigFactor.setMatrix();
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    /**
     * True when no zoom has happened since the last fit, or when the scaled image lies inside the
     * view on both axes; it also refreshes the scratch state.
     */
    public boolean isNormalSize() {
        this.sigFactor.init(this.matrix);
        this.imageSize.init(this.view, this.sigFactor.scaleX);

        return !this.isScaleChanged || this.imageSize.isInViewPort();
    }

    /**
     * Checks if a {@link #matrix} is of original scale, 100%
     *
     * @return true if an image is of original scale
     */
    public boolean isOriginalScale() {
        this.sigFactor.init(this.matrix);
        // Exact float comparison, so a scale reached by repeated multiplying may miss 1.0 by a
        // rounding step.
        return this.sigFactor.scaleX == 1.0f && this.sigFactor.scaleY == 1.0f;
    }

    public void postScale(final float scale, final float pivotX, final float pivotY) {
        this.sigFactor.init(this.matrix);
        // With scaleX 4 and a step of 3, the result 12 exceeds 10, so the whole step is ignored
        // instead of being clamped.
        if (this.sigFactor.scaleX * scale > MAX_SCALE_FACTOR) {
            return;
        }
        this.isScaleChanged = true;

        this.matrix.postScale(scale, scale, pivotX, pivotY);

        tuneMatrix();
    }

    public void postTranslate(final float positionX, final float positionY) {
        this.matrix.postTranslate(positionX, positionY);

        tuneMatrix();
    }

    /**
     * Resets the {@link #matrix} to the original style, zoomed to fit the viewer.
     *
     */
    public void setFit() {
        // Starting from identity makes scaleFactor 1 and the scaled size equal the intrinsic size,
        // so fit can only shrink and never enlarges a small image.
        this.matrix.set(new Matrix());

        this.sigFactor.init(this.matrix);
        this.imageSize.init(this.view, this.sigFactor.scaleX);

        if (this.imageSize.isInvalid()) {
            Logger.v(TAG, "ImageSize is invalid: setFit");
            return;
        }

        this.imageSize.fit();

        // Centres along any axis where the fitted image is smaller than the view.
        this.matrix.postScale(this.imageSize.scaleFactor, this.imageSize.scaleFactor);
        this.matrix.postTranslate(this.imageSize.getMarginX() / 2, this.imageSize.getMarginY() / 2);

        this.isScaleChanged = false;
    }

    /*
     * ImageSize
     */
    protected class ImageSize {
        public float scaleFactor;
        public int viewWidth;
        public int viewHeight;
        public int scaledWidth;
        public int scaledHeight;
        public int imageWidth;
        public int imageHeight;

        public void adaptScale() {
            this.scaledWidth = (int) (this.imageWidth * this.scaleFactor);
            this.scaledHeight = (int) (this.imageHeight * this.scaleFactor);
        }

        /**
         * Width is handled first, and the height test uses the sizes left by that shrink, so the
         * smaller ratio wins. An image of 1000x2000 in a 500x500 view goes to 0.5 (500x1000), then
         * to 0.25 (250x500), and setFit offsets it by 125 on X.
         */
        public void fit() {
            if (this.scaledWidth > this.viewWidth) {
                this.scaleFactor = this.viewWidth / (float) this.imageWidth;
                adaptScale();
            }
            if (this.scaledHeight > this.viewHeight) {
                this.scaleFactor = this.viewHeight / (float) this.imageHeight;
                adaptScale();
            }
        }

        /**
         * Zero when the image covers or overflows the view on that axis.
         */
        public int getMarginX() {
            return this.scaledWidth < this.viewWidth ? this.viewWidth - this.scaledWidth : 0;
        }

        public int getMarginY() {
            return this.scaledHeight < this.viewHeight ? this.viewHeight - this.scaledHeight : 0;
        }

        /**
         * A null drawable zeroes every field so that isInvalid reports it; otherwise view sizes
         * come from getWidth and getHeight, padding included.
         */
        public void init(final ImageView imageView, final float scaleFactor) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                this.scaleFactor = 0;
                this.imageWidth = 0;
                this.imageHeight = 0;
                this.scaledWidth = 0;
                this.scaledHeight = 0;
                this.viewWidth = 0;
                this.viewHeight = 0;

            } else {
                this.scaleFactor = scaleFactor;
                this.viewWidth = imageView.getWidth();
                this.viewHeight = imageView.getHeight();
                this.imageWidth = drawable.getIntrinsicWidth();
                this.imageHeight = drawable.getIntrinsicHeight();

                adaptScale();
            }
        }

        public boolean isBigImage() {
            return this.imageWidth > this.viewWidth || this.imageHeight > this.viewHeight;
        }

        public boolean isInViewPort() {
            // Strict comparison, so an image exactly as large as the view counts as not inside it.
            return this.scaledWidth < this.viewWidth && this.scaledHeight < this.viewHeight;
        }

        public boolean isInvalid() {
            return this.scaleFactor <= 0.0f;
        }

        @Override
        public String toString() {
            return String.format("outer : %d, %d,  scaled : %d, %d,  inner : %d, %d", this.viewWidth, this.viewHeight,
                    this.scaledWidth, this.scaledHeight, this.imageWidth, this.imageHeight);
        }
    }

    /*
     * SigFactor
     */
    protected class SigFactor {
        public float positionX;
        public float positionY;
        public float scaleX;
        public float scaleY;

        public void init(final Matrix matrix) {
            final float[] m = new float[9];
            matrix.getValues(m);

            this.scaleX = m[Matrix.MSCALE_X];
            this.scaleY = m[Matrix.MSCALE_Y];
            this.positionX = m[Matrix.MTRANS_X];
            this.positionY = m[Matrix.MTRANS_Y];
        }

        /**
         * Reads the current values first so the entries not tracked here survive setValues.
         */
        public void setMatrix() {
            final float[] m = new float[9];
            ScaleTranslateImageMatrix.this.matrix.getValues(m);
            m[Matrix.MSCALE_X] = this.scaleX;
            m[Matrix.MSCALE_Y] = this.scaleY;
            m[Matrix.MTRANS_X] = this.positionX;
            m[Matrix.MTRANS_Y] = this.positionY;

            ScaleTranslateImageMatrix.this.matrix.setValues(m);
        }

        @Override
        public String toString() {
            return String.format("scaleX : %f, scaleY : %f, positionX : %f, positionY : %f", this.scaleX, this.scaleY,
                    this.positionX, this.positionY);
        }
    }
}
