/*
 * Turns the current pan and zoom of an ImageView into a crop rectangle (x, y, width, height)
 * measured against a width of srcWidth. The constructor reads the view's image matrix once,
 * rescales view-pixel offsets and the crop frame's bounds by srcWidth divided by the frame's
 * width, and then divides by the matrix scale to undo the zoom. The getters only return the stored
 * results. Construct it after layout, while the view holds a drawable and the frame has a nonzero
 * width, because every conversion divides by that width and reads the drawable's height.
 */
package com.navercorp.android.selective.common.ui.my;

import android.graphics.Matrix;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.navercorp.android.selective.common.tools.Logger;

public class ProfileImageBitmapResources {
    private static final String TAG = "ProfileImageBitmapResources";
    /**
     * Snapshot of the image matrix taken in the constructor; the target getters read it, so later
     * matrix changes are not reflected.
     */
    protected float[] values = new float[9];
    protected float srcWidth;
    protected FrameLayout frameLayoutTitleCropArea;
    private ImageView imageViewTitle;
    private float x;
    private float y;
    private float width;
    private float height;

    /**
     * @param frameLayoutTitleCropArea 조절 가능 영역을 view 에서 떼어내 그 영역의 container
     */
    public ProfileImageBitmapResources(ImageView imageViewTitle, float srcWidth,
                                       FrameLayout frameLayoutTitleCropArea) {
        this.srcWidth = srcWidth;
        this.frameLayoutTitleCropArea = frameLayoutTitleCropArea;
        this.imageViewTitle = imageViewTitle;

        Matrix matrix = this.imageViewTitle.getImageMatrix();
        matrix.getValues(values);
        // Only the X scale is read, so the matrix is taken to scale both axes alike.
        float scale = this.values[Matrix.MSCALE_X];
        float targetX = getTargetX();
        float targetY = getTargetY();
        float targetHeight = getTargetHeight();
        float cropAreaTop = getCropAreaTop();
        float cropAreaHeight = getCropAreaHeight();

        this.x = getComputedX(scale, targetX);
        this.y = getComputedY(scale, targetY, cropAreaTop);
        this.width = getComputedWidth(srcWidth, scale);
        this.height = getComputedHeight(scale, targetY, targetHeight, cropAreaHeight, cropAreaTop);

        Logger.d(TAG, String.format("srcWidth=%f, scale=%f", srcWidth, scale));
        Logger.d(TAG, String.format("targetX=%f, targetY=%f, targetHeight=%f, cropAreaTop=%f, cropAreaHeight=%f",
                targetX, targetY, targetHeight, cropAreaTop, cropAreaHeight));
        Logger.d(TAG, String.format("x=%f, y=%f, width=%f, height=%f",
                x, y, width, height));
    }

    private float getComputedHeight(float scale, float targetY, float targetHeight, float cropAreaHeight, float cropOffset) {
        float cropAreaHeightWithoutUpperLowerMargin = getModifiedCropAreaHeight(targetY,
                targetHeight, cropAreaHeight, cropOffset);
        return cropAreaHeightWithoutUpperLowerMargin / scale;
    }

    private float getComputedX(float scale, float targetX) {
        // For a pan of targetX = -300 at scale 2, x = 150; the offset is used as a magnitude.
        return Math.abs(targetX) / scale;
    }

    /**
     * Crop top minus image top, in unscaled units, clamped at 0 when the image top lies below the
     * crop top: cropOffset 300, targetY 100 and scale 2 give 100, while targetY 400 gives 0.
     */
    private float getComputedY(float scale, float targetY, float cropOffset) {
        cropOffset = cropOffset - targetY;
        cropOffset = cropOffset / scale;
        if (cropOffset < 0) {
            cropOffset = 0;
        }
        return cropOffset;
    }

    private float getCropAreaHeight() {
        int cropAreaHeight = getFrameHeight(this.frameLayoutTitleCropArea);
        return cropAreaHeight * this.srcWidth / this.frameLayoutTitleCropArea.getWidth();
    }

    private float getCropAreaTop() {
        int top = getFrameTop(this.frameLayoutTitleCropArea);
        return top * this.srcWidth / this.frameLayoutTitleCropArea.getWidth();
    }

    /**
     * 페이드 뷰 커버 중에서 상하단 여백들을 제외한 영역의 높이를 구한다
     */
    private float getModifiedCropAreaHeight(float targetY, float targetHeight, float cropAreaHeight, float cropOffset) {
        // The image top lies above the crop top and the image is shorter than the crop, so only
        // the part of the image below the crop top counts.
        if (cropOffset - targetY > 0 && targetHeight < cropAreaHeight) {
            return targetHeight - (cropOffset - targetY);
        }
        if (targetHeight < cropAreaHeight) {
            return targetHeight;
        }

        // Distance from the image top to the crop bottom when the image is shifted up (targetY
        // negative): cropOffset 100, cropAreaHeight 500, targetY -50 and targetHeight 600 give
        // 650, so 50 is cut and 450 is returned, the band where image and crop overlap.
        float lowerNeedToScrollDown = (cropOffset + cropAreaHeight) + Math.abs(targetY);
        if (targetY < 0 && targetHeight < lowerNeedToScrollDown) {
            float heightNeedToScrollDown = lowerNeedToScrollDown - targetHeight;
            return cropAreaHeight - heightNeedToScrollDown;
        }

        // The image covers the whole crop band.
        return cropAreaHeight;
    }

    private int getFrameHeight(FrameLayout frameLayout) {
        // Inner height, excluding top and bottom padding, in view pixels.
        return frameLayout.getHeight() - (frameLayout.getPaddingTop() + frameLayout.getPaddingBottom());
    }

    private int getFrameTop(FrameLayout frameLayout) {
        return frameLayout.getTop() + frameLayout.getPaddingTop();
    }

    private float getTargetHeight() {
        // Displayed image height, intrinsic height times zoom, in the same srcWidth-based units as
        // the other targets.
        return this.imageViewTitle.getDrawable().getIntrinsicHeight() * this.values[Matrix.MSCALE_X]  * this.srcWidth / this.frameLayoutTitleCropArea.getWidth();
    }

    protected float getTargetX() {
        // MTRANS_X is the image's horizontal offset in view pixels, rescaled here by srcWidth over
        // the frame's width.
        return this.values[Matrix.MTRANS_X] * this.srcWidth / this.frameLayoutTitleCropArea.getWidth();
    }

    private float getTargetY() {
        return this.values[Matrix.MTRANS_Y] * this.srcWidth / this.frameLayoutTitleCropArea.getWidth();
    }

    protected float getComputedWidth(float srcWidth, float scale) {
        return srcWidth / scale;
    }

    public float getHeight() {
        return this.height;
    }

    public float getWidth() {
        return this.width;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }
}
