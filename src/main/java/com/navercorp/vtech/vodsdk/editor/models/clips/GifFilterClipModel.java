/*
 * Adds GIF playback to a bitmap overlay. The frames come from a cache object held in memory, while
 * the play range is stored and compared like the other clip fields.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips;

import com.navercorp.vtech.vodsdk.editor.models.data.GifImageCacheData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * An animated GIF over the media, from its decoded frames: played from the play start offset
 * (ms after the clip start) for the play duration (ms).
 */
public class GifFilterClipModel extends BitmapFilterClipModel {
    /**
     * Being transient, this field is skipped by Gson, so a clip read back from JSON has null cache
     * data.
     */
    private transient GifImageCacheData mImageCacheData;

    @Comparable
    @Expose
    @SerializedName("PlayStartOffsetMs")
    private long mPlayStartOffsetMs = 0;

    @Comparable
    @Expose
    @SerializedName("PlayDurationMs")
    private long mPlayDurationMs;

    public GifFilterClipModel(GifImageCacheData imageCacheData, long startTime, long duration) {
        super(null, startTime, duration);
        this.mImageCacheData = imageCacheData;
        // The play range starts as the whole clip, with offset 0 and the clip's own duration; for
        // example, a 3000 ms clip plays for 3000 ms.
        this.mPlayDurationMs = duration;
    }

    public GifImageCacheData getImageCacheData() {
        return mImageCacheData;
    }

    public long getPlayStartOffsetMs() {
        return mPlayStartOffsetMs;
    }

    public long getPlayDurationMs() {
        return mPlayDurationMs;
    }

    public void setPlayRange(long playStartOffsetMs, long playDurationMs) {
        this.mPlayStartOffsetMs = playStartOffsetMs;
        this.mPlayDurationMs = playDurationMs;
        onModelPropertyChanged();
    }
}
