/*
 * Base of the crop filters: it keeps the placement of a clip's picture (scale with its allowed
 * range, rotation, translation and two limit-type codes) and writes them to JSON with the concrete
 * class name. Subclasses add only background settings. The scale range and the translation are
 * each set as a pair in one call with one onModelPropertyChanged. No setter checks its input,
 * including whether the scale lies inside the range.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;
import com.navercorp.vtech.vodsdk.editor.models.BaseModel;

/**
 * Places the clip's picture in the frame: scale (within [scale min, scale max]), rotation in
 * degrees and translation, with the limit types ResizeBgFilter takes. The class name is written
 * with it, so that CropFilterDeserializer reads it back as the same type.
 */
public abstract class CropFilterBaseModel extends BaseModel {
    /**
     * Initialized from getClass() when the object is built, so it names the concrete subclass,
     * never this abstract class; it has no setter.
     */
    @Expose
    @SerializedName("ClassName")
    private String mClassName = getClass().getName();

    @Comparable
    @Expose
    @SerializedName("Scale")
    private float mScale = 1.f;

    /**
     * The defaults give a range of 1 to 4 with the scale at 1, so a new crop starts at its
     * minimum.
     */
    @Comparable
    @Expose
    @SerializedName("ScaleMin")
    private float mScaleMin = 1.f;

    @Comparable
    @Expose
    @SerializedName("ScaleMax")
    private float mScaleMax = 4.f;

    @Comparable
    @Expose
    @SerializedName("ScaleLimitType")
    private int mScaleLimitType = 0;

    @Comparable
    @Expose
    @SerializedName("RotationAngle")
    private float mRotationAngle = 0.f;

    @Comparable
    @Expose
    @SerializedName("TranslateLimitType")
    private int mTranslateLimitType = 0;

    @Comparable
    @Expose
    @SerializedName("TranslateX")
    private float mTranslateX = 0.f;

    @Comparable
    @Expose
    @SerializedName("TranslateY")
    private float mTranslateY = 0.f;

    public String getClassName() {
        return mClassName;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Stored as given; it is not clamped to getScaleMin()..getScaleMax(), so the caller must keep
     * it inside the range.
     */
    public void setScale(float scale) {
        this.mScale = scale;
        onModelPropertyChanged();
    }

    public float getScaleMin() {
        return mScaleMin;
    }

    public float getScaleMax() {
        return mScaleMax;
    }

    /**
     * Does not check that scaleMin is at most scaleMax, and leaves the current scale untouched
     * even when it falls outside the new range: setScaleRange(2, 3) with the scale still at 1
     * leaves it at 1.
     */
    public void setScaleRange(float scaleMin, float scaleMax) {
        this.mScaleMin = scaleMin;
        this.mScaleMax = scaleMax;
        onModelPropertyChanged();
    }

    public int getScaleLimitType() {
        return mScaleLimitType;
    }

    public void setScaleLimitType(int scaleLimitType) {
        this.mScaleLimitType = scaleLimitType;
        onModelPropertyChanged();
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationAngle(float rotationAngle) {
        this.mRotationAngle = rotationAngle;
        onModelPropertyChanged();
    }

    public int getTranslateLimitType() {
        return mTranslateLimitType;
    }

    public void setTranslateLimitType(int translateLimitType) {
        this.mTranslateLimitType = translateLimitType;
        onModelPropertyChanged();
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    /**
     * Both coordinates are stored before the single hook call, so the hook runs once with the pair
     * complete.
     */
    public void setTranslate(float translateX, float translateY) {
        this.mTranslateX = translateX;
        this.mTranslateY = translateY;
        onModelPropertyChanged();
    }
}
