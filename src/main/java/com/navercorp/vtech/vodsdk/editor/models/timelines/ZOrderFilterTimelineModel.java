package com.navercorp.vtech.vodsdk.editor.models.timelines;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * A layered filter timeline with a z-order among the others (lower drawn first).
 */
public abstract class ZOrderFilterTimelineModel extends LayeredFilterTimelineBaseModel {
    @Comparable
    @Expose
    @SerializedName("Zorder")
    private int mZorder = 0;

    public int getZorder() {
        return mZorder;
    }

    public void setZorder(int zorder) {
        this.mZorder = zorder;
        onModelPropertyChanged();
    }
}
