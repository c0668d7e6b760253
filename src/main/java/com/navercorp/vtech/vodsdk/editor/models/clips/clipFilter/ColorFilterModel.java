/*
 * Describes a colour filter by its type, the image resource it reads and an opacity, all written
 * to JSON. The resource URI is kept as a string, and getResourcePathUri parses a new Uri from it
 * on each call; only the opacity can change after construction.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter;

import android.net.Uri;

import com.navercorp.vtech.vodsdk.editor.models.BaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * A colour filter from an image resource (a lookup, remap or table image), at an opacity of 0..1.
 */
public class ColorFilterModel extends BaseModel {
    /**
     * Named as ColorFilterLayer.ColorFilterType, which callers convert by name.
     */
    public enum ColorFilterTypes {
        /**
         * Gson writes these constants by name, so renaming one stops previously saved JSON from
         * reading back to it.
         */
        Table,
        Remap,
        Lookup
    }

    @Comparable
    @Expose
    @SerializedName("ColorFilterType")
    private ColorFilterTypes mColorFilterType;

    @Comparable
    @Expose
    @SerializedName("ResourcePath")
    private String mResourcePath;

    @Comparable
    @Expose
    @SerializedName("Opacity")
    private float mOpacity = 1.f;

    /**
     * Calls toString on the URI at once, so a null resourcePathUri throws NullPointerException
     * here rather than later.
     */
    public ColorFilterModel(ColorFilterTypes colorFilterType, Uri resourcePathUri) {
        this.mColorFilterType = colorFilterType;
        this.mResourcePath = resourcePathUri.toString();
    }

    public ColorFilterTypes getColorFilterType() {
        return mColorFilterType;
    }

    public Uri getResourcePathUri() {
        return Uri.parse(mResourcePath);
    }

    public float getOpacity() {
        return mOpacity;
    }

    /**
     * Nothing enforces the 0..1 range; any float is stored.
     */
    public void setOpacity(float opacity) {
        this.mOpacity = opacity;
        onModelPropertyChanged();
    }
}
