package com.navercorp.vtech.vodsdk.renderengine;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filemanager.PrismFileManager;

import java.io.IOException;

/**
 * Frames are tiles of one image, columns x rows, numbered left to right and top to bottom. The
 * image is decoded on the first request and kept until release().
 */
public class TiledSprite extends Sprite {
    private static final String TAG = TiledSprite.class.getSimpleName();

    private Texture texture;

    private Uri fileUri;

    private int columns;

    private int rows;

    @Nullable
    public static Sprite createFromFileUri(Uri fileUri, int columns, int rows) {
        // Like SequenceSprite, a sprite built from a file is flipped vertically.
        return createFromFileUri(fileUri, columns, rows, Sprite.FLIP_VERTICAL);
    }

    @Nullable
    public static Sprite createFromFileUri(Uri fileUri, int columns, int rows, int flipFlags) {
        if (fileUri == null || !PrismFileManager.exists(fileUri)) {
            Log.e(TAG, "Not Found File : " + fileUri);
            return null;
        }
        if (columns <= 0 || rows <= 0) {
            Log.e(TAG, "Invalid tile count : " + columns + "x" + rows);
            return null;
        }
        TiledSprite sprite = new TiledSprite();
        sprite.fileUri = fileUri;
        sprite.columns = columns;
        sprite.rows = rows;
        sprite.setFlipFlags(flipFlags);
        sprite.setFrameCount(columns * rows);
        return sprite;
    }

    private TiledSprite() {
    }

    /**
     * The four (u,v) corners of a tile in the order (u0,v0), (u1,v0), (u0,v1), (u1,v1); a
     * horizontal flip swaps u and a vertical flip swaps v, as SequenceSprite does for the whole
     * image.
     */
    private void computeTexCoords(int frameIndex, float[] outTexcoords) {
        int column = frameIndex % columns;
        int row = frameIndex / columns;
        float left = (float) column / columns;
        float right = (float) (column + 1) / columns;
        float top = (float) row / rows;
        float bottom = (float) (row + 1) / rows;

        float u0 = left;
        float u1 = right;
        float v0 = top;
        float v1 = bottom;

        if (hasFlag(getFlipFlags(), Sprite.FLIP_HORIZONTAL)) {
            u0 = right;
            u1 = left;
        }

        if (hasFlag(getFlipFlags(), Sprite.FLIP_VERTICAL)) {
            v0 = bottom;
            v1 = top;
        }

        outTexcoords[0] = u0; outTexcoords[1] = v0;
        outTexcoords[2] = u1; outTexcoords[3] = v0;
        outTexcoords[4] = u0; outTexcoords[5] = v1;
        outTexcoords[6] = u1; outTexcoords[7] = v1;
    }

    @Override
    public Texture getTexture(int frameIndex, @NonNull float[] outTexcoords) {
        if (fileUri == null) {
            throw new IllegalStateException("Called getTexture() after release");
        }
        if (frameIndex < 0 || frameIndex >= getFrameCount()) {
            throw new IndexOutOfBoundsException("frameIndex < 0 || frameIndex >= frameCount");
        }
        if (outTexcoords.length != Sprite.TEX_COORD_SIZE) {
            throw new IllegalArgumentException("outTexcoords.length != 8");
        }
        if (texture == null) {
            try {
                texture = Texture.create(fileUri);
            } catch (IOException e) {
                throw new RuntimeException("Fail to create texture from " + fileUri, e);
            }
            // The sprite size is that of one tile.
            setWidth((float) texture.getWidth() / columns);
            setHeight((float) texture.getHeight() / rows);
        }

        computeTexCoords(frameIndex, outTexcoords);
        return texture;
    }

    @Override
    public Type getType() {
        return Type.TILED;
    }

    @Override
    public void release() {
        if (texture != null) {
            texture.release();
            texture = null;
        }
        fileUri = null;
    }
}
