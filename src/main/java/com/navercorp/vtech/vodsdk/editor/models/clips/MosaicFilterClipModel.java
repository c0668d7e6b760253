/*
 * Describes a mosaic region by its centre, size, shape, rotation and grid scale. Each is a
 * serialized, compared field with a setter that stores the value unchecked and then raises one
 * change notification; centre and size are set as pairs.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * A mosaic over a region of the picture: its centre and size, shape, rotation (degrees) and grid
 * scale (cells across the picture).
 */
public class MosaicFilterClipModel extends FilterClipBaseModel {
    public enum Type {
        Rectangle,
        Ellipse
    }

    /**
     * The defaults put the region at the middle, half as wide and high as its unit. If centre and
     * size share one unit, the region spans 0.25 to 0.75 on each axis (0.5 minus and plus 0.5 /
     * 2).
     */
    @Comparable
    @Expose
    @SerializedName("CenterX")
    private float mCenterX = 0.5f;

    @Comparable
    @Expose
    @SerializedName("CenterY")
    private float mCenterY = 0.5f;

    @Comparable
    @Expose
    @SerializedName("Width")
    private float mWidth = 0.5f;

    @Comparable
    @Expose
    @SerializedName("Height")
    private float mHeight = 0.5f;

    /**
     * Gson writes the enum by its constant name, "Rectangle" or "Ellipse", so renaming a constant
     * breaks reading saved storyboards.
     */
    @Comparable
    @Expose
    @SerializedName("Type")
    private Type mType = Type.Rectangle;

    /**
     * Any float is stored here, including a grid scale of 0 or below.
     */
    @Comparable
    @Expose
    @SerializedName("GridScale")
    private float mGridScale = 40.f;

    @Comparable
    @Expose
    @SerializedName("Rotation")
    private float mRotation = 0.f;

    public MosaicFilterClipModel(long startTime, long duration) {
        super(startTime, duration);
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setCenter(float centerX, float centerY) {
        this.mCenterX = centerX;
        this.mCenterY = centerY;
        onModelPropertyChanged();
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setSize(float width, float height) {
        this.mWidth = width;
        this.mHeight = height;
        onModelPropertyChanged();
    }

    public Type getType() {
        return mType;
    }

    /**
     * A null type is stored as given, with no check.
     */
    public void setType(Type type) {
        this.mType = type;
        onModelPropertyChanged();
    }

    public float getGridScale() {
        return mGridScale;
    }

    public void setGridScale(float gridScale) {
        this.mGridScale = gridScale;
        onModelPropertyChanged();
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        this.mRotation = rotation;
        onModelPropertyChanged();
    }
}
