package com.navercorp.vtech.vodsdk.editor.models.clips.transition;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;
import com.navercorp.vtech.vodsdk.editor.models.BaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.InterpolatorBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.interpolator.LinearInterpolatorModel;

/**
 * The transition from a media clip into the next one: its duration (ms), the part of it (ms)
 * during which both clips play (the next clip starts that much before this one ends), and its
 * interpolator. The class name is written with it, so that ClipTransitionDeserializer reads it
 * back as the same kind.
 */
public abstract class ClipTransitionBaseModel extends BaseModel {
    @Expose
    @SerializedName("ClassName")
    private String mClassName = getClass().getName();

    @Comparable
    @Expose
    @SerializedName("Duration")
    private long mDuration;

    @Comparable
    @Expose
    @SerializedName("InterpolatorModel")
    private InterpolatorBaseModel mInterpolatorModel = new LinearInterpolatorModel();

    protected ClipTransitionBaseModel(long duration) {
        this.mDuration = duration;
    }

    public String getClassName() {
        return mClassName;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
        onModelPropertyChanged();
    }

    /**
     * The overlap of the two clips (ms).
     */
    public abstract long getOverlappedDuration();

    public InterpolatorBaseModel getInterpolatorModel() {
        return mInterpolatorModel;
    }

    public void setInterpolatorModel(InterpolatorBaseModel interpolatorModel) {
        this.mInterpolatorModel = interpolatorModel;
        onModelPropertyChanged();
    }
}
