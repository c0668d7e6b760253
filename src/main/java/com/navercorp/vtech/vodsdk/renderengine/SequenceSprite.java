/*
 * Supplies one texture per animation frame, either from a ready list of textures or from a list of
 * file URIs whose images are decoded only when a frame is first requested. The static factories
 * set the frame count and flip flags kept by the base class. getTexture checks its arguments,
 * loads and caches a missing frame, and fills the caller's texture-coordinate array from the flip
 * flags. release frees every cached texture and drops the array, after which getTexture throws.
 */
package com.navercorp.vtech.vodsdk.renderengine;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filemanager.PrismFileManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SequenceSprite extends Sprite {
    private static final String TAG = SequenceSprite.class.getSimpleName();

    /**
     * One slot per frame. With URI input the slots start null and getTexture fills them; release
     * sets the array itself to null.
     */
    private Texture[] textures;

    /**
     * Set only by createFromUri; index i names the image that fills textures[i].
     */
    private List<Uri> fileUris;

    public static Sprite create(List<Texture> textures) {
        return create(textures, Sprite.FLIP_NONE);
    }

    /**
     * The defaults differ: texture lists get FLIP_NONE, while URI lists get FLIP_VERTICAL.
     */
    @Nullable
    public static Sprite createFromUri(List<Uri> filePath) {
        return createFromUri(filePath, Sprite.FLIP_VERTICAL);
    }

    /**
     * The list is copied into an array, so later changes to the caller's list do not change the
     * frames; the frame count equals the list size.
     */
    public static Sprite create(List<Texture> textures, int flipFlags) {
        SequenceSprite sprite = new SequenceSprite();
        sprite.textures = textures.toArray(new Texture[0]);
        sprite.setFlipFlags(flipFlags);
        sprite.setFrameCount(textures.size());
        return sprite;
    }

    @Nullable
    public static Sprite createFromUri(List<Uri> fileUris, int flipFlags) {
        // Returns null after logging when the list is null or empty, or when any single URI does
        // not exist, so no sprite is built with a missing frame.
        if (null != fileUris && !fileUris.isEmpty()) {
            for(Uri uri : fileUris) {
                if (!PrismFileManager.exists(uri)) {
                    Log.e(TAG, "Not Found File : " + uri);
                    return null;
                }
            }

            SequenceSprite sprite = new SequenceSprite();
            sprite.fileUris = fileUris;
            sprite.textures = new Texture[fileUris.size()];
            Arrays.fill(sprite.textures, null);
            sprite.setFlipFlags(flipFlags);
            sprite.setFrameCount(fileUris.size());
            return sprite;
        } else {
            Log.e(TAG, "FileList is Empty");
            return null;
        }
    }

    private SequenceSprite() {
    }

    /**
     * Writes four (u, v) pairs in the order (u0,v0), (u1,v0), (u0,v1), (u1,v1). With only
     * FLIP_VERTICAL set the array becomes 0,1, 1,1, 0,0, 1,0; FLIP_HORIZONTAL swaps the u values
     * as well.
     */
    private void computeTexCoords(float[] outTexcoords) {
        float u0;
        float v0 = 0;
        float u1;
        float v1 = 1.0f;

        if (hasFlag(getFlipFlags(), Sprite.FLIP_HORIZONTAL)) {
            u0 = 1;
            u1 = 0;
        } else {
            u0 = 0;
            u1 = 1;
        }

        if (hasFlag(getFlipFlags(), Sprite.FLIP_VERTICAL)) {
            v0 = 1;
            v1 = 0;
        }

        outTexcoords[0] = u0; outTexcoords[1] = v0;
        outTexcoords[2] = u1; outTexcoords[3] =	v0;
        outTexcoords[4] = u0; outTexcoords[5] =	v1;
        outTexcoords[6] = u1; outTexcoords[7] =	v1;
    }

    @Override
    public Texture getTexture(int frameIndex, @NonNull float[] outTexcoords) {
        if (textures == null) {
            throw new IllegalStateException("Called getTexture() after release");
        }
        if (frameIndex < 0 || frameIndex > textures.length) {
            throw new IndexOutOfBoundsException("frameIndex < 0 || frameIndex > mTextures.length");
        }
        if (outTexcoords == null) {
            throw new NullPointerException("outTexcoords == null");
        }
        if (outTexcoords.length != Sprite.TEX_COORD_SIZE) {
            throw new IllegalArgumentException("outTexcoords.length != 8");
        }
        // A null slot means the frame has not been loaded yet. It is decoded from its URI here,
        // with GL calls on the caller's context, then cached so each file is read at most once
        // while the sprite lives.
        Texture texture = textures[frameIndex];
        if (null == texture) {
            Uri uri = fileUris.get(frameIndex);

            try {
                texture = Texture.create(uri);
            } catch (IOException e) {
                // A decode failure becomes null, so the single check below reports it as a
                // RuntimeException that names the URI.
                texture = null;
            }

            if (null != texture) {
                // Width and height start at -1 in Sprite, so the first frame that loads fixes the
                // sprite size; for example, a 320x240 image gives width 320 and height 240.
                if (getWidth() < 0.0f && getHeight() < 0.0f) {
                    setWidth(texture.getWidth());
                    setHeight(texture.getHeight());
                } else {
                    float widthDiff = getWidth() - texture.getWidth();
                    float heightDiff = getHeight() - texture.getHeight();
                    if (widthDiff<0.0f || heightDiff<0.0f) {
                        // Frames larger than the sprite size are not handled.
                    }
                }
                textures[frameIndex] = texture;
            } else {
                throw new RuntimeException("Fail to create texture from " + uri);
            }
        }

        computeTexCoords(outTexcoords);
        return texture;
    }

    @Override
    public Type getType() {
        return Type.SEQUENCE;
    }

    @Override
    public void release() {
        if (null != textures) {
            for (Texture texture : textures) {
                if (null != texture) {
                    texture.release();
                }
            }
            // Nulling the array makes a second release a no-op and makes later getTexture calls
            // throw IllegalStateException.
            textures = null;
        }
    }
}
