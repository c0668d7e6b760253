/*
 * Holds a flip code and a rotation code for one clip, both ints starting at 0 and written to JSON;
 * each setter stores its code unchecked and calls onModelPropertyChanged.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;
import com.navercorp.vtech.vodsdk.editor.models.BaseModel;

/**
 * Flip and rotation codes as RotateFlipFilter and MovieClip's builder take them.
 */
public class FlipAndRotateFilterModel extends BaseModel {
    /**
     * The codes pass through as plain ints, so any value, even one no consumer recognises, is
     * stored and serialized.
     */
    @Comparable
    @Expose
    @SerializedName("Flip")
    private int mFlip = 0;

    @Comparable
    @Expose
    @SerializedName("Rotation")
    private int mRotation = 0;

    public int getFlip() {
        return mFlip;
    }

    public void setFlip(int flip) {
        this.mFlip = flip;
        onModelPropertyChanged();
    }

    public int getRotation() {
        return mRotation;
    }

    public void setRotation(int rotation) {
        this.mRotation = rotation;
        onModelPropertyChanged();
    }
}
