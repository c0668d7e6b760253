/*
 * Stores the URI of a sticker animation's JSON file as a string, so it is written as plain text.
 * Each getAnimationInfo call parses it back into a new Uri.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * A sticker animation over the media, from its animation JSON file (AnimationInfoParser reads it).
 */
public class AnimationEffectFilterClipModel extends FilterClipBaseModel {
    @Comparable
    @Expose
    @SerializedName("AnimationInfo")
    private String mAnimationInfo;

    public AnimationEffectFilterClipModel(Uri animationInfoUri, long startTime, long duration) {
        super(startTime, duration);
        this.mAnimationInfo = animationInfoUri.toString();
    }

    public Uri getAnimationInfo() {
        return Uri.parse(mAnimationInfo);
    }
}
