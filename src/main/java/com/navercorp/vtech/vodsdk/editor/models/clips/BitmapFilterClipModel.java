/*
 * Holds an overlay image's path and its 2D placement. The defaults leave the image untransformed:
 * at 0,0, scale 1 on both axes, no rotation and fully opaque. Paired values such as position and
 * scale are set together, so one change notification covers both.
 */
package com.navercorp.vtech.vodsdk.editor.models.clips;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.navercorp.vtech.vodsdk.editor.annotations.Comparable;

/**
 * An image over the media (FrameFilter): its position, scale, angle (degrees) and opacity.
 */
public class BitmapFilterClipModel extends FilterClipBaseModel {
    @Comparable
    @Expose
    @SerializedName("BitmapPath")
    private String mBitmapPath;

    @Comparable
    @Expose
    @SerializedName("X")
    private float mX = 0.f;

    @Comparable
    @Expose
    @SerializedName("Y")
    private float mY = 0.f;

    @Comparable
    @Expose
    @SerializedName("ScaleX")
    private float mScaleX = 1.f;

    @Comparable
    @Expose
    @SerializedName("ScaleY")
    private float mScaleY = 1.f;

    @Comparable
    @Expose
    @SerializedName("Angle")
    private float mAngle = 0.f;

    @Comparable
    @Expose
    @SerializedName("Opacity")
    private float mOpacity = 1.f;

    public BitmapFilterClipModel(Uri bitmapPathUri, long startTime, long duration) {
        super(startTime, duration);
        // A null URI is allowed and kept as a null path, and getBitmapPathUri then returns null;
        // GifFilterClipModel passes null here.
        this.mBitmapPath = (bitmapPathUri == null) ? null : bitmapPathUri.toString();
    }

    public Uri getBitmapPathUri() {
        return (mBitmapPath == null) ? null : Uri.parse(mBitmapPath);
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setPosition(float x, float y) {
        this.mX = x;
        this.mY = y;
        onModelPropertyChanged();
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.mScaleX = scaleX;
        this.mScaleY = scaleY;
        onModelPropertyChanged();
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        this.mAngle = angle;
        onModelPropertyChanged();
    }

    public float getOpacity() {
        return mOpacity;
    }

    /**
     * Opacity is stored unclamped, so values outside 0 to 1 are kept as given. The same holds for
     * scale and angle, where 370 is not reduced to 10.
     */
    public void setOpacity(float opacity) {
        this.mOpacity = opacity;
        onModelPropertyChanged();
    }
}
