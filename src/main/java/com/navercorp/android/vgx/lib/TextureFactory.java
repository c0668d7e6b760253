/*
 * Creates Texture2 objects through several overload chains (empty allocations, bitmap uploads,
 * decoded image files and sized formats) and caches them under string keys built from their
 * parameters. Each full overload first checks the store and returns the acquired object when the
 * key matches. Otherwise it builds the texture, sets keep-alive from replacesAll and pinning from
 * replacesAllFilters (or false), and stamps the key. The shorter overloads only fill in defaults
 * and forward. No key includes replacesAll, so the request that first creates an entry decides
 * that flag.
 */
package com.navercorp.android.vgx.lib;

import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

/**
 * Texture cache manager.
 */
public class TextureFactory extends ResourceCache {

    /**
     * Create a texture.
     */
    public Texture2 createEmpty(int width, int height, int target, int minFilter, int magFilter, int warpS,
                                int wrapT, boolean replacesAll) {
        // Forwards with replacesAllFilters false, so the texture is not pinned and its key ends in
        // _false.
        return createEmpty(width, height, target, minFilter, magFilter, warpS, wrapT, false,
                replacesAll);
    }

    /**
     * Create a texture.
     */
    public Texture2 createEmpty(int width, int height, int target, int minFilter, int magFilter, int warpS,
                                int wrapT, boolean replacesAllFilters, boolean replacesAll) {
        // Every size, sampling and pinning option is part of the key. For example, 256 by 128 with
        // pinning off gives a key starting 256_128_ and ending _false.
        String key = width + "_" + height + "_" + target + "_" + minFilter + "_" + magFilter + "_" + warpS + "_" + wrapT + "_" + replacesAllFilters;
        if (getStore().hasCached(key)) {
            return (Texture2) acquire(key);
        }
        Texture2 texture = new Texture2();
        // Reserves width-by-height RGBA unsigned-byte storage without uploading pixel data.
        texture.createEmpty(width, height, target, minFilter, magFilter, warpS, wrapT);
        texture.setKeepAlive(replacesAll);
        texture.setPinned(replacesAllFilters);
        texture.setCacheKey(key);
        register(texture);
        return texture;
    }

    /**
     * Create a texture with linear filtering and edge clamping.
     */
    public Texture2 create(int target, int minFilter, int magFilter, int warpS, int wrapT, boolean replacesAll) {
        // Forwards GL_LINEAR filters, GL_CLAMP_TO_EDGE wrapping and replacesAllFilters false to
        // the seven-argument create.
        return create(target, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                false, replacesAll);
    }

    /**
     * Create a texture.
     */
    public Texture2 create(int target, int minFilter, int magFilter, int warpS, int wrapT,
                           boolean replacesAllFilters, boolean replacesAll) {
        String key = target + "_" + minFilter + "_" + magFilter + "_" + warpS + "_" + wrapT + "_" + replacesAllFilters;
        if (getStore().hasCached(key)) {
            return (Texture2) acquire(key);
        }
        Texture2 texture = new Texture2();
        // Generates the texture id and sets its sampling parameters, but allocates no storage and
        // records no size.
        texture.create(target, minFilter, magFilter, warpS, wrapT);
        texture.setKeepAlive(replacesAll);
        texture.setPinned(replacesAllFilters);
        texture.setCacheKey(key);
        register(texture);
        return texture;
    }

    /**
     * Wraps an existing texture id. The result is not registered in the cache.
     */
    public Texture2 createEmpty(int width, int height, int glID, boolean replacesAll) {
        // Keyed by id and size only, so the same id at a new size gets a different key.
        String key = glID + "_" + width + "_" + height;
        if (getStore().hasCached(key)) {
            Texture2 texture = (Texture2) acquire(key);
            // A cached hit whose GL texture no longer exists has its ref count zeroed and is
            // replaced by the new wrapper below. A live hit is returned as is.
            if (texture != null) {
                if (texture.isCreated()) {
                    return texture;
                } else {
                    texture.setRefCount(0);
                }
            }
        }
        Texture2 texture = new Texture2();
        // setup records the id, size and an RGBA unsigned-byte format against GL_TEXTURE_2D
        // without making any GL call.
        texture.setup(width, height, glID);
        texture.setKeepAlive(replacesAll);
        texture.setPinned(false);
        texture.setCacheKey(key);
        return texture;
    }

    /**
     * Create a texture.
     */
    public Texture2 create(int target, boolean replacesAll) {
        return create(target, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                replacesAll);
    }

    /**
     * Create a texture with linear filtering and edge clamping.
     */
    public Texture2 create(Bitmap bitmap, int target, int minFilter, int magFilter, int warpS, int wrapT, boolean replacesAll) {
        // Forwards linear filtering, edge clamping and replacesAllFilters false to the
        // eight-argument overload.
        return create(bitmap, target, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, false, replacesAll);
    }

    /**
     * Create a texture.
     */
    public Texture2 create(Bitmap bitmap, int target, int minFilter, int magFilter, int warpS, int wrapT,
                           boolean replacesAllFilters, boolean replacesAll) {
        // The bitmap enters the key through its toString(), so two requests share an entry only
        // when those strings match.
        String key = bitmap.toString() + "_" + target + "_" + minFilter + "_" + magFilter + "_" + warpS + "_" + wrapT + "_" + replacesAllFilters;
        if (getStore().hasCached(key)) {
            return (Texture2) acquire(key);
        }
        Texture2 texture = new Texture2();
        // Uploads the pixels; the texture's width and height are taken from the bitmap.
        texture.uploadBitmap(bitmap, target, minFilter, magFilter, warpS, wrapT);
        texture.setKeepAlive(replacesAll);
        texture.setPinned(replacesAllFilters);
        texture.setCacheKey(key);
        register(texture);
        return texture;
    }


    /**
     * Create a texture.
     */
    public Texture2 create(Bitmap bitmap, int target, boolean replacesAll) {
        return create(bitmap, target, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, replacesAll);
    }

    /**
     * Create a texture.
     */
    public Texture2 create(Bitmap bitmap, boolean replacesAll) {
        // Defaults the target to GL_TEXTURE_2D.
        return create(bitmap, GLES20.GL_TEXTURE_2D, replacesAll);
    }

    /**
     * Create a texture.
     */
    public Texture2 create(@NonNull Uri uri, boolean replacesAll) {
        return create(uri, false, replacesAll);
    }

    /**
     * Create a texture.
     */
    public Texture2 create(@NonNull Uri uri, boolean replacesAllFilters, boolean replacesAll) {
        // Keyed only by the uri text and the pinning flag, so a file is decoded once for as long
        // as its entry stays cached.
        String key = uri.toString() + "_" + replacesAllFilters;
        if (getStore().hasCached(key)) {
            return (Texture2) acquire(key);
        }
        int maxTextureSize = GlCapabilities.getInstance().getMaxTextureSize();
        // The device's max texture size is passed to the decoder as both the width and the height
        // bound.
        Bitmap bitmap = BitmapDecoder.decodeBitmap(uri, maxTextureSize, maxTextureSize);
        if (bitmap != null) {
            Texture2 texture = new Texture2();
            texture.loadBitmap(bitmap, GLES20.GL_TEXTURE_2D);
            texture.setKeepAlive(replacesAll);
            texture.setPinned(replacesAllFilters);
            texture.setCacheKey(key);
            register(texture);
            return texture;
        }
        // A null decode result ends in an IllegalArgumentException naming the uri, and nothing is
        // registered.
        throw new IllegalArgumentException("could not decode file : " + uri);
    }

    /**
     * A GL_TEXTURE_2D of the given size and pixel format (unsigned bytes), linear and clamped, cached under its
     * size and format.
     */
    public Texture2 createWithFormat(int width, int height, int format, boolean replacesAll) {
        // The key has no filter, wrap or target part, so any two calls with the same size and
        // format share one texture.
        String key = width + "_" + height + "_" + format;
        if (getStore().hasCached(key)) {
            return (Texture2) acquire(key);
        }
        Texture2 texture = new Texture2();
        // Allocates storage in the requested format, used as both the internal and the pixel
        // format, with unsigned-byte components.
        texture.allocate(width, height, GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, format, GLES20.GL_UNSIGNED_BYTE);
        texture.setKeepAlive(replacesAll);
        texture.setPinned(false);
        texture.setCacheKey(key);
        register(texture);
        return texture;
    }

    /**
     * Hands the texture back to the cache through unregister.
     */
    public void releaseTexture(Texture2 gpuResource) {
        unregister(gpuResource);
    }

}
