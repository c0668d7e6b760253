/*
 * Records an app-defined interpolator by name plus any number of float arguments, both written to
 * JSON.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.interpolator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * An interpolator the app makes itself (StoryboardContext.createCustomInterpolator), by name and
 * arguments.
 */
public class CustomInterpolatorModel extends InterpolatorBaseModel {
    @Comparable
    @Expose
    @SerializedName("Name")
    private String mName;

    /**
     * With no varargs the argument list is empty; the name is stored as given, so a null name is
     * kept.
     */
    public CustomInterpolatorModel(String name, float... args) {
        super(args);
        this.mName = name;
    }

    public String getName() {
        return mName;
    }
}
