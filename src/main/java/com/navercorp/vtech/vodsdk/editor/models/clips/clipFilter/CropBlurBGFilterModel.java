/*
 * Adds blur background settings to the inherited crop placement: a background mode code, a blur
 * radius and a blur scale, each written to JSON with the crop fields. Setters store values
 * unchecked and call onModelPropertyChanged.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * A crop whose background is the picture itself, blurred (radius in pixels, at a scale factor).
 */
public class CropBlurBGFilterModel extends CropFilterBaseModel {
    /**
     * The mode is a plain int code, default 0, stored without any check of which codes exist.
     */
    @Comparable
    @Expose
    @SerializedName("BackgroundMode")
    private int mBackgroundMode = 0;

    @Comparable
    @Expose
    @SerializedName("BlurRadius")
    private int mBlurRadius = 0;

    /**
     * Defaults to 1 while the radius defaults to 0.
     */
    @Comparable
    @Expose
    @SerializedName("BlurScale")
    private float mBlurScale = 1.f;

    public int getBackgroundMode() {
        return mBackgroundMode;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.mBackgroundMode = backgroundMode;
        onModelPropertyChanged();
    }

    public int getBlurRadius() {
        return mBlurRadius;
    }

    public void setBlurRadius(int blurRadius) {
        this.mBlurRadius = blurRadius;
        onModelPropertyChanged();
    }

    public float getBlurScale() {
        return mBlurScale;
    }

    public void setBlurScale(float blurScale) {
        this.mBlurScale = blurScale;
        onModelPropertyChanged();
    }
}
