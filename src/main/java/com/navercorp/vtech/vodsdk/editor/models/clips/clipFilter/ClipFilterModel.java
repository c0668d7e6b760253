/*
 * Groups up to four optional filters for one clip (a crop, a colour filter, an adjustment set and
 * a flip/rotate), each written as a nested JSON object under its own key. The fields start as null
 * and stay null until set, so readers must check each getter's result before use. Each setter
 * replaces the whole sub-model and calls onModelPropertyChanged once.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;
import com.navercorp.vtech.vodsdk.editor.models.BaseModel;

/**
 * The filters of one media clip (crop, colour, adjust, flip and rotate); each is null when unused.
 */
public class ClipFilterModel extends BaseModel {
    /**
     * Declared as the abstract crop type, so either CropBlurBGFilterModel or
     * CropSolidColorBGFilterModel can sit here; the ClassName each crop writes is what tells them
     * apart in JSON.
     */
    @Comparable
    @Expose
    @SerializedName("CropFilterModel")
    private CropFilterBaseModel mCropFilterModel;

    @Comparable
    @Expose
    @SerializedName("ColorFilterModel")
    private ColorFilterModel mColorFilterModel;

    @Comparable
    @Expose
    @SerializedName("AdjustFilterModel")
    private AdjustFilterModel mAdjustFilterModel;

    @Comparable
    @Expose
    @SerializedName("FlipAndRotateFilterModel")
    private FlipAndRotateFilterModel mFlipAndRotateFilterModel;

    public CropFilterBaseModel getCropFilterModel() {
        return mCropFilterModel;
    }

    /**
     * Passing null clears the crop; there is no separate remove method for any of the four
     * filters.
     */
    public void setCropFilterModel(CropFilterBaseModel cropFilterModel) {
        this.mCropFilterModel = cropFilterModel;
        onModelPropertyChanged();
    }

    public ColorFilterModel getColorFilterModel() {
        return mColorFilterModel;
    }

    public void setColorFilterModel(ColorFilterModel colorFilterModel) {
        this.mColorFilterModel = colorFilterModel;
        onModelPropertyChanged();
    }

    public AdjustFilterModel getAdjustFilterModel() {
        return mAdjustFilterModel;
    }

    public void setAdjustFilterModel(AdjustFilterModel adjustFilterModel) {
        this.mAdjustFilterModel = adjustFilterModel;
        onModelPropertyChanged();
    }

    public FlipAndRotateFilterModel getFlipAndRotateFilterModel() {
        return mFlipAndRotateFilterModel;
    }

    public void setFlipAndRotateFilterModel(FlipAndRotateFilterModel flipAndRotateFilterModel) {
        this.mFlipAndRotateFilterModel = flipAndRotateFilterModel;
        onModelPropertyChanged();
    }
}
