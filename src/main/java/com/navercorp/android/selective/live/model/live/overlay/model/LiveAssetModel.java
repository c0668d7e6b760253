/*
 * Parcelable description of one placed asset: its type, id and file path, plus placement state
 * (location, scale, rotation, size, orientation) set after construction. Identity is only the pair
 * of asset type and id, so equals and hashCode ignore path and placement. The Parcel constructor
 * reads exactly the fields writeToParcel writes, in the same order. VideoLiveAssetModel appends
 * its own field after them, so any change here must keep both sides and subclasses in step.
 */
package com.navercorp.android.selective.live.model.live.overlay.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LiveAssetModel implements Parcelable {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            AssetType.IMAGE,
            AssetType.VIDEO,
            AssetType.AUDIO,
            AssetType.WEB_BROWSER,
            AssetType.ANIM_TEXT,
            AssetType.PRISM_CHAT,
            AssetType.TEMPLATE,
    })
    public @interface AssetType {
        int IMAGE = 0;
        int VIDEO = 1;
        int AUDIO = 2;
        int WEB_BROWSER = 3;
        int ANIM_TEXT = 4;
        int PRISM_CHAT = 5;
        int TEMPLATE = 6;
    }

    public int orientation = 0;
    public final String id;
    public String data;
    public final int assetType;
    public final long duration;
    public String title;
    public int indexId;

    // Background 정보
    public float locationX = -1;
    /**
     * The location, scale and size fields start at -1 and rotation at 0 until setLocationInfo or
     * setSize replaces them.
     */
    public float locationY = -1;
    public float scale = -1;
    public float rotation = 0;

    public float width = -1;
    public float height = -1;

    // 좌표 변환 체크 0~1 정규화 된 x값을 사용하는지 체크
    public boolean denormalizedLocationX = false;
    public boolean denormalizedLocationY = false;

    // Live Library Asset
    public boolean editCheck = false;
    /**
     * These fields and the two toast flags below are not written to the Parcel, so after a round
     * trip they hold their defaults again (false, 0, true, false).
     */
    public long selectTime = 0;
    public boolean isActivateWhenAdded = true;

    public boolean needShowCopyrightToast;
    public boolean needShowOverlayAttachToast;

    /**
     * Delegates with a duration of 0; title stays null.
     */
    public LiveAssetModel(@AssetType int assetType, String id, String data, int indexId) {
        this(assetType, id, data, 0L, indexId);
    }

    /**
     * The int 0 widens to call the long-duration constructor, which sets title to null, so title
     * must be assigned afterwards.
     */
    public LiveAssetModel(@AssetType int assetType, String id, String data, String title, int indexId) {
        this(assetType, id, data, 0, indexId);
        this.title = title;
    }

    public LiveAssetModel(@AssetType int assetType, String id, String data, long duration, int indexId) {
        this.assetType = assetType;
        this.id = id;
        this.data = data;
        this.duration = duration;
        this.title = null;
        this.indexId = indexId;
    }

    public LiveAssetModel(@AssetType int assetType, String id, String data, String title, long duration, int indexId) {
        this.assetType = assetType;
        this.id = id;
        this.data = data;
        this.duration = duration;
        this.title = title;
        this.indexId = indexId;
    }

    /**
     * Each boolean comes back true only when the stored int is exactly 1.
     */
    protected LiveAssetModel(Parcel in) {
        this.orientation = in.readInt();
        this.id = in.readString();
        this.data = in.readString();
        this.assetType = in.readInt();
        this.duration = in.readLong();
        this.title = in.readString();
        this.indexId = in.readInt();

        this.locationX = in.readFloat();
        this.locationY = in.readFloat();
        this.scale = in.readFloat();
        this.rotation = in.readFloat();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.denormalizedLocationX = (in.readInt() == 1);
        this.denormalizedLocationY = (in.readInt() == 1);
    }

    public void setLocationInfo(float locationX, float locationY, float scale, float rotation) {
        this.locationX = locationX;
        this.locationY = locationY;
        this.scale = scale;
        this.rotation = rotation;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return assetType + " //// " + data + "////" + duration + "////" + indexId;
    }

    @Override
    public boolean equals(Object o) {
        // The id on this side is dereferenced, so it must be non-null here, while hashCode accepts
        // a null id.
        return o instanceof LiveAssetModel && (assetType == ((LiveAssetModel) o).assetType && id.equals(((LiveAssetModel) o).id));
    }

    @Override
    public int hashCode() {
        // Example: an IMAGE asset (0) with id "a" hashes to 31 * 0 + 97 = 97.
        return 31 * assetType + (id != null ? id.hashCode() : 0);
    }

    @Nullable
    public String getSourcePath() {
        return data;
    }

    public boolean isImage() {
        if (assetType != AssetType.IMAGE) {
            return false;
        }
        // Reached only for IMAGE assets, whose data must be non-null here; a path ending in
        // lowercase .gif is not counted as an image.
        return !data.endsWith(".gif");
    }

    public boolean isTextOverlay() {
        return assetType == AssetType.ANIM_TEXT;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isDeleted() {
        // Checks the filesystem on every call; a null path counts as deleted.
        return data == null || !new File(data).exists();
    }

    public static final Creator<LiveAssetModel> CREATOR = new Creator<LiveAssetModel>() {
        @Override
        public LiveAssetModel createFromParcel(Parcel in) {
            return new LiveAssetModel(in);
        }

        @Override
        public LiveAssetModel[] newArray(int size) {
            return new LiveAssetModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the layout the Parcel constructor relies on.
        dest.writeInt(this.orientation);
        dest.writeString(this.id);
        dest.writeString(this.data);
        dest.writeInt(this.assetType);
        dest.writeLong(this.duration);
        dest.writeString(this.title);
        dest.writeInt(this.indexId);
        dest.writeFloat(this.locationX);
        dest.writeFloat(this.locationY);
        dest.writeFloat(this.scale);
        dest.writeFloat(this.rotation);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeInt(this.denormalizedLocationX ? 1 : 0);
        dest.writeInt(this.denormalizedLocationY ? 1 : 0);
    }
}
