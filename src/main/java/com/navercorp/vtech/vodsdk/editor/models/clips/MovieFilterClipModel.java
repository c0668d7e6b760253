package com.navercorp.vtech.vodsdk.editor.models.clips;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * A movie (VGX) effect over the media: from a filter JSON file, or by its effect label (a Key
 * resource, VgxEffectType.fromLabel).
 */
public class MovieFilterClipModel extends ResourceBasedFilterClipModel {
    @Comparable
    @Expose
    @SerializedName("MovieFilterType")
    private String mMovieFilterType;

    public MovieFilterClipModel(Uri resourceJsonPathUri, long startTime, long duration) {
        super(resourceJsonPathUri, startTime, duration);
    }

    public MovieFilterClipModel(String movieFilterType, long startTime, long duration) {
        super(null, startTime, duration);
        this.mMovieFilterType = movieFilterType;
    }

    public String getMovieFilterType() {
        return mMovieFilterType;
    }
}
