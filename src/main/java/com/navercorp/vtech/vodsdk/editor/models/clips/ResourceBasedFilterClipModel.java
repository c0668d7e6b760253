package com.navercorp.vtech.vodsdk.editor.models.clips;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * A filter clip built from a resource: a filter JSON file (FilterParser reads it), or, for a Key
 * resource, a filter known by name.
 */
public abstract class ResourceBasedFilterClipModel extends FilterClipBaseModel {
    public enum ResourceTypes {
        Json,
        Key
    }

    @Comparable
    @Expose
    @SerializedName("ResourceType")
    private ResourceTypes mResourceType = ResourceTypes.Json;

    @Comparable
    @Expose
    @SerializedName("ResourceJsonPath")
    private String mResourceJsonPath;

    protected ResourceBasedFilterClipModel(Uri resourceJsonPathUri, long startTime, long duration) {
        super(startTime, duration);
        this.mResourceJsonPath = (resourceJsonPathUri == null) ? null : resourceJsonPathUri.toString();
        this.mResourceType = (resourceJsonPathUri == null) ? ResourceTypes.Key : ResourceTypes.Json;
    }

    public ResourceTypes getResourceType() {
        return mResourceType;
    }

    public Uri getResourceJsonPathUri() {
        return (mResourceJsonPath == null) ? null : Uri.parse(mResourceJsonPath);
    }
}
