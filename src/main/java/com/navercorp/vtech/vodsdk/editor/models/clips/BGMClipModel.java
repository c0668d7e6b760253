/*
 * Describes one background-music clip by its file URI, timing and volume, kept as plain fields so
 * they can be written and compared. The URI is held as a string and parsed again on each
 * getMediaPathUri call.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * A piece of background music on the BGM timeline: from the start offset (ms) of the file, for
 * the duration, at a volume in percent, optionally faded in and out.
 */
public class BGMClipModel extends TimelineClipBaseModel {
    @Comparable
    @Expose
    @SerializedName("MediaPath")
    private String mMediaPath;

    @Comparable
    @Expose
    @SerializedName("StartOffset")
    private long mStartOffset = 0;

    /**
     * 100 is full volume, since the value is a percentage; setVolume takes any int unchecked.
     */
    @Comparable
    @Expose
    @SerializedName("Volume")
    private int mVolume = 100;

    @Comparable
    @Expose
    @SerializedName("UseFadeInOut")
    private boolean mUseFadeInOut = false;

    @Comparable
    @Expose
    @SerializedName("FadeInDuration")
    private long mFadeInDuration = 0;

    @Comparable
    @Expose
    @SerializedName("FadeOutDuration")
    private long mFadeOutDuration = 0;

    /**
     * The URI must not be null, as toString is called on it. Start time and duration go through
     * the base setters, so construction raises two change notifications.
     */
    public BGMClipModel(Uri mediaPathUri, long startTime, long startOffset, long duration) {
        this.mMediaPath = mediaPathUri.toString();
        this.mStartOffset = startOffset;
        setStartTime(startTime);
        setDuration(duration);
    }

    public Uri getMediaPathUri() {
        return Uri.parse(mMediaPath);
    }

    /**
     * See MediaClipBaseModel.generateMediaFileWithClipIndexHash.
     */
    public String generateMediaFileWithClipIndexHash(int clipIndex) {
        // A negative string hash comes out in two's-complement hex, so a hash of -1 gives
        // "ffffffff" and never a minus sign.
        return Integer.toHexString((mMediaPath + "#" + clipIndex).hashCode());
    }

    public long getStartOffset() {
        return mStartOffset;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        this.mVolume = volume;
        onPropertyChanged();
    }

    public boolean getUseFadeInOut() {
        return mUseFadeInOut;
    }

    /**
     * Always turns fading on, and no method here turns it off again. Neither duration is checked
     * against the clip's duration.
     */
    public void setFadeInOut(long fadeInDuration, long fadeOutDuration) {
        this.mUseFadeInOut = true;
        this.mFadeInDuration = fadeInDuration;
        this.mFadeOutDuration = fadeOutDuration;
        onModelPropertyChanged();
    }

    public long getFadeInDuration() {
        return mFadeInDuration;
    }

    public long getFadeOutDuration() {
        return mFadeOutDuration;
    }
}
