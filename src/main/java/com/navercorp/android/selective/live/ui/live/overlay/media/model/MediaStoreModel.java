/*
 * Base description of one media item. Only its type is stored; the other getters return zeros or
 * null unless a subclass overrides them.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MediaStoreModel {

    /**
     * SOURCE retention means the annotation only guides tools on int arguments and leaves nothing
     * at runtime, so any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
        int TYPE_AUDIO = 0;
        int TYPE_VIDEO = 1;
        int TYPE_IMAGE = 2;
    }

    /**
     * The constructor always overwrites this default.
     */
    private int mediaType = MediaType.TYPE_AUDIO;

    public MediaStoreModel(@MediaType int mediaType) {
        this.mediaType = mediaType;
    }

    public final int getMediaType() {
        return mediaType;
    }

    /**
     * The size, date, orientation, thumbnail and bucket getters are non-final placeholders
     * returning 0 or null.
     */
    public int getHeight() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public long getDate() {
        return 0;
    }

    public int getOrientation() {
        return 0;
    }

    public String getThumbnail() {
        return null;
    }

    public MediaStoreBucketInfoModel getBucketInfo() {
        return null;
    }
}
