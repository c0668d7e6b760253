package com.navercorp.vtech.vodsdk.editor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the user objects a model carries (BaseModel.getUserObject). The class name is written
 * with it, so that UserObjectDeserializer can read it back as the registered type.
 */
public abstract class UserObjectBaseModel extends BaseModel {
    @Expose
    @SerializedName("ClassName")
    private String mClassName = getClass().getName();

    public String getClassName() {
        return mClassName;
    }
}
