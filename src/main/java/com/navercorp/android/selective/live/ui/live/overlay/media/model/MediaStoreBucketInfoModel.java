/*
 * Value type for a media bucket's display name and id, built only through create.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.model;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class MediaStoreBucketInfoModel {

    public static final String ID_FOR_ALL_IMAGE = "ALL_IMAGE";
    public static final String ID_FOR_ALL_VIDEO = "ALL_VIDEO";

    public abstract String getDisplayName();
    public abstract String getId();

    public static MediaStoreBucketInfoModel create(final String displayName, final String id) {
        // A null display name becomes an empty string, but a null id still throws
        // NullPointerException in the constructor.
        return new AutoValue_MediaStoreBucketInfoModel(null == displayName ? "" : displayName, id);
    }
}
