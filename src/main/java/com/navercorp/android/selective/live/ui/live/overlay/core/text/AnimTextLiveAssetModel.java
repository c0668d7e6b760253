/*
 * Wraps animated-text data as a live asset of type 4 so it can cross Android component boundaries
 * as a Parcelable. The base class parcels the shared asset fields, and this class appends the text
 * data as one Gson JSON string after them. The parcel constructor must read in the same order that
 * writeToParcel writes: base fields first, then the JSON. update swaps in new text data on the
 * existing instance.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel;
import com.navercorp.android.selective.live.ui.live.overlay.core.obj.OverlayObjectUpdatable;

public class AnimTextLiveAssetModel extends LiveAssetModel implements OverlayObjectUpdatable {
    public AnimatedTextData textData;

    public AnimTextLiveAssetModel(String assetId, String thumbnailPath, AnimatedTextData textData, int id, int orientation) {
        // The type code 4 passed here must match the value returned by getAssetType.
        super(4, assetId, thumbnailPath, id);
        setOrientation(orientation);
        this.textData = textData;
    }


    //----------------------------------------------------//
    // Parcelable
    //----------------------------------------------------//
    public static final Parcelable.Creator<AnimTextLiveAssetModel> CREATOR = new Parcelable.Creator<AnimTextLiveAssetModel>() {
        @Override
        public AnimTextLiveAssetModel createFromParcel(final Parcel source) {
            return new AnimTextLiveAssetModel(source);
        }

        @Override
        public AnimTextLiveAssetModel[] newArray(final int size) {
            return new AnimTextLiveAssetModel[size];
        }
    };

    protected AnimTextLiveAssetModel(final Parcel source) {
        super(source);
        // Reads the JSON string that follows the base fields; a written null textData comes back
        // as the JSON "null" and is restored as null.
        this.textData = new Gson().fromJson(source.readString(), AnimatedTextData.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields so that the parcel constructor reads it back at the same
        // position.
        dest.writeString(new Gson().toJson(this.textData));
    }

    @Override
    public int getAssetType() {
        return 4;
    }

    public void update(AnimatedTextData data) {
        this.textData = data;
    }

}
