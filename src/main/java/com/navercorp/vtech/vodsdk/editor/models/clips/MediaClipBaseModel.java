package com.navercorp.vtech.vodsdk.editor.models.clips;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.ClipFilterModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.transition.ClipTransitionBaseModel;

/**
 * A clip of a media file on the media timeline. Its duration (ms) is the part of the file that is
 * played; MediaTimelineModel lays the clips one after another, each overlapping the previous one
 * by that one's transition.
 */
public abstract class MediaClipBaseModel extends TimelineClipBaseModel {
    @Comparable
    @Expose
    @SerializedName("MediaPath")
    private String mMediaPath;

    /**
     * The played start of the clip (ms), laid out by MediaTimelineModel.
     */
    @Expose
    @SerializedName("ScaledStartTime")
    private long mScaledStartTime = 0;

    /**
     * The transition into the next clip, or null.
     */
    @Comparable
    @Expose
    @SerializedName("ClipTransitionModel")
    private ClipTransitionBaseModel mClipTransitionModel;

    @Comparable
    @Expose
    @SerializedName("ClipFilterModel")
    private ClipFilterModel mClipFilterModel = new ClipFilterModel();

    protected MediaClipBaseModel(Uri mediaPathUri, long duration) {
        this.mMediaPath = mediaPathUri.toString();
        setDuration(duration);
    }

    public Uri getMediaPathUri() {
        return Uri.parse(mMediaPath);
    }

    /**
     * The key the players keep this clip's file under: the same file at another place on the
     * timeline gets another key.
     */
    public String generateMediaFileWithClipIndexHash(int clipIndex) {
        return Integer.toHexString((mMediaPath + "#" + clipIndex).hashCode());
    }

    @Override
    public long getScaledStartTime() {
        return mScaledStartTime;
    }

    public void setScaledStartTime(long scaledStartTime) {
        this.mScaledStartTime = scaledStartTime;
    }

    public ClipTransitionBaseModel getClipTransitionModel() {
        return mClipTransitionModel;
    }

    public void setClipTransitionModel(ClipTransitionBaseModel clipTransitionModel) {
        this.mClipTransitionModel = clipTransitionModel;
        onModelPropertyChanged();
    }

    public ClipFilterModel getClipFilterModel() {
        return mClipFilterModel;
    }

    /**
     * The source position (ms) the clip starts playing from; 0 for a still image.
     */
    public long getPaddingStartTime() {
        return 0;
    }
}
