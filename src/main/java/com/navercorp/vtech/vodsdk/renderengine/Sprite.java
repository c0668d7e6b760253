/*
 * Base for sprites that hand out a texture per frame index together with eight texture
 * coordinates. Subclasses record the frame count, flip bits and size through the protected
 * setters.
 */
package com.navercorp.vtech.vodsdk.renderengine;

import androidx.annotation.NonNull;

public abstract class Sprite {
    /**
     * Flip values are bit flags and can be combined; for example, FLIP_VERTICAL | FLIP_HORIZONTAL
     * = 3.
     */
    public final static int FLIP_NONE = 0;
    public final static int FLIP_VERTICAL = 1;
    public final static int FLIP_HORIZONTAL = 2;

    public final static int TEX_COORD_SIZE = 8;

    public enum Type {
        SEQUENCE,	//< Indicates that use sequence images as textures of frames.
        TILED	//< Indicates that use a tiled image as texture.
    }

    private int frameCount;
    private int flipFlags;
    /**
     * -1 marks a size not yet known; with both at -1, getAspectRatio returns 1.
     */
    private float width = -1.0f;
    private float height = -1.0f;

    /**
     * True only when every bit of flag is set in value: for value 3 and flag 2, 3 & 2 = 2, so
     * true. A flag of 0 always matches.
     */
    protected boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
    protected void setWidth(float width) {
        this.width = width;
    }
    protected void setHeight(float height) {
        this.height = height;
    }

    protected void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    protected void setFlipFlags(int flipFlags) {
        this.flipFlags = flipFlags;
    }

    protected Sprite() {
    }

    public float getAspectRatio() {
        return width/height;
    }

    public int getFlipFlags() {
        return flipFlags;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Fills outTexcoords with eight floats, four (u, v) pairs, for the returned texture.
     */
    public abstract Texture getTexture(int frameIndex, @NonNull float[]outTexcoords);

    public abstract Type getType();

    public float getWidth() {
        return width;
    }

    public abstract void release();
}
