/*
 * Image overlay asset with no extra fields: it fixes the type to IMAGE, records an orientation,
 * and parcels exactly as LiveAssetModel does.
 */
package com.navercorp.android.selective.live.model.live.overlay.model;

import android.os.Parcel;

import java.util.Locale;

public class ImageLiveAssetModel extends LiveAssetModel {

    public ImageLiveAssetModel(String id, String data, int indexId, int orientation) {
        super(AssetType.IMAGE, id, data, indexId);
        setOrientation(orientation);
    }

    protected ImageLiveAssetModel(Parcel in) {
        super(in);
    }

    /**
     * Case-insensitive, so "a.GIF" counts, whereas the parent's isImage excludes only a lowercase
     * extension; a null path gives false.
     */
    public boolean isGif() {
        return this.data != null && this.data.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageLiveAssetModel> CREATOR = new Creator<ImageLiveAssetModel>() {
        @Override
        public ImageLiveAssetModel createFromParcel(Parcel source) {
            return new ImageLiveAssetModel(source);
        }

        @Override
        public ImageLiveAssetModel[] newArray(int size) {
            return new ImageLiveAssetModel[size];
        }
    };
}
