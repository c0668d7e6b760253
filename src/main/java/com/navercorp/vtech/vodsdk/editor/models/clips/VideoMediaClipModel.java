package com.navercorp.vtech.vodsdk.editor.models.clips;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * A video clip: the part of the file from the padding start time, played at a speed (play ratio)
 * and optionally backwards, at a volume in percent.
 */
public class VideoMediaClipModel extends MediaClipBaseModel {
    @Comparable
    @Expose
    @SerializedName("PaddingStartTime")
    private long mPaddingStartTime = 0;

    @Comparable
    @Expose
    @SerializedName("PlayRatio")
    private float mPlayRatio = 1.f;

    @Comparable
    @Expose
    @SerializedName("ReverseMode")
    private boolean mReverseMode = false;

    @Comparable
    @Expose
    @SerializedName("Volume")
    private int mVolume = 100;

    public VideoMediaClipModel(Uri mediaPathUri, long paddingStartTime, long duration) {
        super(mediaPathUri, duration);
        this.mPaddingStartTime = paddingStartTime;
    }

    @Override
    public long getPaddingStartTime() {
        return mPaddingStartTime;
    }

    public float getPlayRatio() {
        return mPlayRatio;
    }

    public void setPlayRatio(float playRatio) {
        this.mPlayRatio = playRatio;
        onModelPropertyChanged();
    }

    public boolean getReverseMode() {
        return mReverseMode;
    }

    public void setReverseMode(boolean reverseMode) {
        this.mReverseMode = reverseMode;
        onModelPropertyChanged();
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        this.mVolume = volume;
        onPropertyChanged();
    }

    /**
     * The played length: the duration divided by the play ratio.
     */
    @Override
    public long getScaledDuration() {
        return (long) (getDuration() / mPlayRatio);
    }
}
