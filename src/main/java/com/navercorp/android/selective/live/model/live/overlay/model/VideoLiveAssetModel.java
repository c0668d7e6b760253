/*
 * Video overlay asset that adds a subtitle and a volume to LiveAssetModel. The subtitle is
 * parcelled after all parent fields. Volume starts at 0.5 and is not parcelled, so a round trip
 * resets it to 0.5.
 */
package com.navercorp.android.selective.live.model.live.overlay.model;

import android.os.Parcel;

public class VideoLiveAssetModel extends LiveAssetModel {
    public final String subtitle;

    public float volume = 0.5f;

    public VideoLiveAssetModel(String id, String data, String title, long duration, int indexId, String subtitle) {
        super(AssetType.VIDEO, id, data, title, duration, indexId);
        this.subtitle = subtitle;
    }

    protected VideoLiveAssetModel(Parcel in) {
        super(in);
        this.subtitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before reading
        // subtitle.
        super.writeToParcel(dest, flags);
        dest.writeString(subtitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoLiveAssetModel> CREATOR = new Creator<VideoLiveAssetModel>() {
        @Override
        public VideoLiveAssetModel createFromParcel(Parcel source) {
            return new VideoLiveAssetModel(source);
        }

        @Override
        public VideoLiveAssetModel[] newArray(int size) {
            return new VideoLiveAssetModel[size];
        }
    };
}
