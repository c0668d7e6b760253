package com.navercorp.vtech.vodsdk.editor.models.clips;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;
import com.navercorp.vtech.vodsdk.editor.models.BaseModel;

/**
 * A clip on a timeline: where it starts and how long it lasts, in ms. The played (scaled) times
 * are the same unless the clip changes its speed. The class name is written with the clip, so
 * that TimelineClipDeserializer reads it back as the same type.
 */
public abstract class TimelineClipBaseModel extends BaseModel {
    @Expose
    @SerializedName("ClassName")
    private String mClassName = getClass().getName();

    @Comparable
    @Expose
    @SerializedName("StartTime")
    private long mStartTime = 0;

    @Comparable
    @Expose
    @SerializedName("Duration")
    private long mDuration = 0;

    public String getClassName() {
        return mClassName;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
        onModelPropertyChanged();
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
        onModelPropertyChanged();
    }

    public long getEndTime() {
        return mStartTime + mDuration;
    }

    public long getScaledStartTime() {
        return getStartTime();
    }

    public long getScaledDuration() {
        return getDuration();
    }

    public long getScaledEndTime() {
        return getScaledStartTime() + getScaledDuration();
    }

    @Override
    public void onPropertyChanged() {
        super.onPropertyChanged();
    }

    /**
     * See TimelineBaseModel.postClone.
     */
    public void postClone(boolean isRegenerateImmutableUUID, boolean updateObjectCloned) {
        if (isRegenerateImmutableUUID) {
            generateImmutableUUID(true);
        } else if (updateObjectCloned) {
            onObjectCloned();
        }
    }
}
