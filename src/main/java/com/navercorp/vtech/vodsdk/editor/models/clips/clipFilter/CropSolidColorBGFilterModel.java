/*
 * A crop whose background is filled with one ARGB colour, written to JSON with the inherited crop
 * placement.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * A crop on a background of one colour (ARGB).
 */
public class CropSolidColorBGFilterModel extends CropFilterBaseModel {
    /**
     * Opaque black: alpha 0xFF, with red, green and blue at 0.
     */
    @Comparable
    @Expose
    @SerializedName("BackgroundColor")
    private int mBackgroundColor = 0xFF000000;

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Any int is accepted; the top byte is alpha, so a value such as 0x00000000 is fully
     * transparent.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
        onModelPropertyChanged();
    }
}
