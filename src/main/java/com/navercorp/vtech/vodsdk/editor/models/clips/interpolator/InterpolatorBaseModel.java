package com.navercorp.vtech.vodsdk.editor.models.clips.interpolator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;
import com.navercorp.vtech.vodsdk.editor.models.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An interpolator by kind and arguments; StoryboardPlayer.createInterpolator makes the Android
 * interpolator of the kind from them. The class name is written with it, so that
 * InterpolatorDeserializer reads it back as the same kind.
 */
public abstract class InterpolatorBaseModel extends BaseModel {
    @Expose
    @SerializedName("ClassName")
    private String mClassName = getClass().getName();

    @Comparable
    @Expose
    @SerializedName("Args")
    private List<InterpolatorValueModel> mArgs = new ArrayList<InterpolatorValueModel>();

    protected InterpolatorBaseModel(float... args) {
        for (float arg : args) {
            mArgs.add(new InterpolatorValueModel(arg));
        }
    }

    public String getClassName() {
        return mClassName;
    }

    public InterpolatorValueModel[] getArgs() {
        return mArgs.toArray(new InterpolatorValueModel[0]);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + Arrays.toString(getArgs());
    }
}
