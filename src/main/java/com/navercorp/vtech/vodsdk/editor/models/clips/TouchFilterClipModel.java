/*
 * Keeps the touches recorded for a touch filter clip in the order they are added, written to JSON
 * with the clip under the key MotionEventData, and calls onModelPropertyChanged after each
 * addition.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;
import com.navercorp.vtech.vodsdk.editor.models.data.MotionEventData;

import java.util.ArrayList;
import java.util.List;

/**
 * A touch effect (from a filter JSON file) replayed with the touches recorded for it.
 */
public class TouchFilterClipModel extends ResourceBasedFilterClipModel {
    @Expose
    @SerializedName("MotionEventData")
    private ArrayList<MotionEventData> mMotionEventData = new ArrayList<MotionEventData>();

    public TouchFilterClipModel(Uri resourceJsonPathUri, long startTime, long duration) {
        super(resourceJsonPathUri, startTime, duration);
    }

    /**
     * Appends without checking for null or duplicates, so the replay order is exactly the order of
     * calls.
     */
    public void addMotionEventData(MotionEventData motionEventData) {
        mMotionEventData.add(motionEventData);
        onModelPropertyChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it do not call
     * onModelPropertyChanged.
     */
    public List<MotionEventData> getMotionEventDataAll() {
        return mMotionEventData;
    }
}
