/*
 * Wraps one float interpolator argument in its own model, so it is written to JSON as an object
 * with a FloatValue key.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.interpolator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;
import com.navercorp.vtech.vodsdk.editor.models.BaseModel;

/**
 * One argument of an interpolator (a factor, tension, cycle count...).
 */
public class InterpolatorValueModel extends BaseModel {
    @Comparable
    @Expose
    @SerializedName("FloatValue")
    private float mFloatValue;

    /**
     * The value is fixed at construction and has no setter, so changing an argument means building
     * a new model.
     */
    public InterpolatorValueModel(float floatValue) {
        this.mFloatValue = floatValue;
    }

    public float getFloatValue() {
        return mFloatValue;
    }
}
