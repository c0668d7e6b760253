package com.navercorp.vtech.vodsdk.editor.models.clips.transition;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * The next clip pushes this one out in a direction (InterpolatedTransition): both are on screen,
 * so they overlap for the whole duration.
 */
public class ClipTransitionSwipeModel extends ClipTransitionBaseModel {
    @Comparable
    @Expose
    @SerializedName("Direction")
    private int mDirection;

    public ClipTransitionSwipeModel(long duration, int direction) {
        super(duration);
        this.mDirection = direction;
    }

    public int getDirection() {
        return mDirection;
    }

    @Override
    public long getOverlappedDuration() {
        return getDuration();
    }
}
