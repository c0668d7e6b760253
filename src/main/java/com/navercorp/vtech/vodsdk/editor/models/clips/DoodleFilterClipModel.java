/*
 * Keeps doodle lines together with the canvas size they were drawn on, all set in one call so the
 * three never change separately.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;
import com.navercorp.vtech.vodsdk.editor.models.data.DoodleLineData;

import java.util.ArrayList;
import java.util.List;

/**
 * Doodle lines drawn on a canvas of the given size, shown over the media at an opacity.
 */
public class DoodleFilterClipModel extends FilterClipBaseModel {
    private ArrayList<DoodleLineData> mDoodleLines;

    @Comparable
    @Expose
    @SerializedName("CanvasWidth")
    private int mCanvasWidth;

    @Comparable
    @Expose
    @SerializedName("CanvasHeight")
    private int mCanvasHeight;

    @Comparable
    @Expose
    @SerializedName("Opacity")
    private float mOpacity = 1.f;

    public DoodleFilterClipModel(long startTime, long duration) {
        super(startTime, duration);
    }

    /**
     * @return the lines, or null while none were set.
     */
    public List<DoodleLineData> getDoodleLines() {
        // Returns the stored list itself, so changing it alters the model without a change
        // notification.
        return mDoodleLines;
    }

    public void setDoodleLines(List<DoodleLineData> doodleLines, int canvasWidth, int canvasHeight) {
        // Copying the list keeps later changes to the caller's list from reaching the model; a
        // null list throws NullPointerException.
        this.mDoodleLines = new ArrayList<DoodleLineData>(doodleLines);
        this.mCanvasWidth = canvasWidth;
        this.mCanvasHeight = canvasHeight;
        onModelPropertyChanged();
    }

    public int getCanvasWidth() {
        return mCanvasWidth;
    }

    public int getCanvasHeight() {
        return mCanvasHeight;
    }

    public float getOpacity() {
        return mOpacity;
    }

    public void setOpacity(float opacity) {
        this.mOpacity = opacity;
        onModelPropertyChanged();
    }
}
