/*
 * Holds six picture adjustment values (brightness, contrast, saturation, sharpness, colour
 * temperature and tint), each an int written to JSON under its own key. Every setter stores its
 * argument as given, with no clamping, and then calls onModelPropertyChanged, so changing several
 * values runs the hook once per setter.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;
import com.navercorp.vtech.vodsdk.editor.models.BaseModel;

/**
 * Picture adjustments in percent, as MovieClip's builder and the adjust control take them.
 */
public class AdjustFilterModel extends BaseModel {
    /**
     * A new model has every value at 0; nothing here bounds them, so out-of-range numbers pass
     * straight to whatever reads them.
     */
    @Comparable
    @Expose
    @SerializedName("Brightness")
    private int mBrightness = 0;

    @Comparable
    @Expose
    @SerializedName("Contrast")
    private int mContrast = 0;

    @Comparable
    @Expose
    @SerializedName("Saturation")
    private int mSaturation = 0;

    @Comparable
    @Expose
    @SerializedName("Sharpness")
    private int mSharpness = 0;

    @Comparable
    @Expose
    @SerializedName("ColorTemperature")
    private int mColorTemperature = 0;

    @Comparable
    @Expose
    @SerializedName("ColorTint")
    private int mColorTint = 0;

    public int getBrightness() {
        return mBrightness;
    }

    /**
     * The value is stored before the hook runs, so anything the hook reads through the getters
     * already sees the new value.
     */
    public void setBrightness(int brightness) {
        this.mBrightness = brightness;
        onModelPropertyChanged();
    }

    public int getContrast() {
        return mContrast;
    }

    public void setContrast(int contrast) {
        this.mContrast = contrast;
        onModelPropertyChanged();
    }

    public int getSaturation() {
        return mSaturation;
    }

    public void setSaturation(int saturation) {
        this.mSaturation = saturation;
        onModelPropertyChanged();
    }

    public int getSharpness() {
        return mSharpness;
    }

    public void setSharpness(int sharpness) {
        this.mSharpness = sharpness;
        onModelPropertyChanged();
    }

    public int getColorTemperature() {
        return mColorTemperature;
    }

    public void setColorTemperature(int colorTemperature) {
        this.mColorTemperature = colorTemperature;
        onModelPropertyChanged();
    }

    public int getColorTint() {
        return mColorTint;
    }

    public void setColorTint(int colorTint) {
        this.mColorTint = colorTint;
        onModelPropertyChanged();
    }
}
