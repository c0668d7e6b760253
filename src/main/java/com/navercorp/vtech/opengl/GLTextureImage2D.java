package com.navercorp.vtech.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Image2d texture object representation on Android OpenGL ES 2.0.
 */
public class GLTextureImage2D extends GLTexture {
    /**
     * Convenient factory method to create a GLTextureImage2D instance
     * with RGBA format.
     *
     * @param width  texture width
     * @param height texture height
     * @return GLTextureImage2D instance
     */
    public static GLTextureImage2D create(int width, int height) {
        return create(width, height, GLES20.GL_RGBA, null);
    }

    /**
     * Convenient factory method to create a GLTextureImage2D instance
     *
     * @param width  texture width
     * @param height texture height
     * @param format texture color format
     * @return GLTextureImage2D instance
     */
    public static GLTextureImage2D create(int width, int height, int format) {
        return create(width, height, format, null);
    }

    /**
     * Convenient factory method to create a GLTextureImage2D instance
     *
     * @param width  texture width
     * @param height texture height
     * @param format texture color format
     * @param pixels pixel data
     * @return GLTextureImage2D instance
     */
    public static GLTextureImage2D create(int width, int height, int format, @Nullable ByteBuffer pixels) {
        // Storage is allocated while the new texture is bound. The same value goes in as internal
        // format and pixel format, because ES 2.0 requires them to match. With null pixels the
        // contents are undefined.
        GLTexture texture = GLTexture.createTexture2D();
        texture.bind(() -> {
            GLES20.glTexImage2D(
                    texture.getTarget(),
                    0,
                    format,
                    width,
                    height,
                    0,
                    format,
                    GLES20.GL_UNSIGNED_BYTE,
                    pixels
            );
        });
        return new GLTextureImage2D(texture, width, height, format);
    }

    /**
     * Convenient factory method to create a GLTextureImage2D instance with bitmap
     *
     * @param bitmap source image
     * @return GLTextureImage2D instance
     */
    public static GLTextureImage2D createFromBitmap(Bitmap bitmap) {
        Objects.requireNonNull(bitmap, "bitmap == null");
        if (bitmap.isRecycled()) {
            throw new IllegalArgumentException("bitmap is recycled");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The format is read from the bitmap and stored, so update(Bitmap) can reject bitmaps
        // whose format differs.
        int format = android.opengl.GLUtils.getInternalFormat(bitmap);
        GLTexture texture = GLTexture.createTexture2D();
        texture.bind(() -> {
            android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        });
        return new GLTextureImage2D(texture, width, height, format);
    }

    public final GLTexture mTexture;
    public volatile int mWidth;
    public volatile int mHeight;
    public volatile int mFormat;
    /**
     * Fields are volatile so values written on one thread are seen by others, but GL calls still
     * need the owning context to be current.
     */
    public volatile boolean mReleased = false;

    public GLTextureImage2D(GLTexture texture, int width, int height, int format) {
        mTexture = texture;
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    // ------------------------------------------------------------
    // Operation
    // ------------------------------------------------------------

    public void update(Bitmap bitmap) {
        Objects.requireNonNull(bitmap, "bitmap == null");
        if (bitmap.isRecycled()) {
            throw new IllegalArgumentException("bitmap is recycled");
        }
        // Sub-image uploads cannot change the internal format, so the format must match the one
        // the texture was created with.
        if (android.opengl.GLUtils.getInternalFormat(bitmap) != mFormat) {
            throw new IllegalArgumentException();
        }
        checkNotReleased();
        // Writes at offset (0, 0) on whatever texture is bound to this target, so the caller must
        // bind this texture first.
        android.opengl.GLUtils.texSubImage2D(this.getTarget(), 0, 0, 0, bitmap);
    }

    /**
     * Update this texture object with specified pixel data.
     *
     * @param pixels updated pixel data
     */
    public void update(ByteBuffer pixels) {
        checkNotReleased();
        // Uploads the full recorded size, so pixels must hold at least mWidth * mHeight *
        // bytes-per-pixel, e.g. 640 * 480 * 4 = 1,228,800 bytes for RGBA.
        GLES20.glTexSubImage2D(
                mTexture.getTarget(),
                0,
                0,
                0,
                mWidth,
                mHeight,
                mFormat,
                GLES20.GL_UNSIGNED_BYTE,
                pixels
        );
    }

    public void resize(int width, int height) {
        checkNotReleased();
        // Reallocates storage at the new size with undefined contents. It keeps the format and
        // acts on the currently bound texture.
        GLES20.glTexImage2D(
                mTexture.getTarget(),
                0,
                mFormat,
                width,
                height,
                0,
                mFormat,
                GLES20.GL_UNSIGNED_BYTE,
                null
        );
        // The size fields change only after the GL call, so later updates use the new dimensions.
        mWidth = width;
        mHeight = height;
    }

    // ------------------------------------------------------------
    // GLTexture Implementations
    // ------------------------------------------------------------

    @Override
    public void release() {
        // Repeated release calls free the wrapped texture only once.
        if (!mReleased) {
            mTexture.release();
        }
        mReleased = true;
    }

    @Override
    public int getHandle() {
        checkNotReleased();
        return mTexture.getHandle();
    }

    @Override
    public int getTarget() {
        checkNotReleased();
        return mTexture.getTarget();
    }

    @Override
    public void enable() {
        checkNotReleased();
        mTexture.enable();
    }

    @Override
    public void disable() {
        mTexture.disable();
    }

    @Override
    public void bind(Runnable task) {
        checkNotReleased();
        mTexture.bind(task);
    }

    // ------------------------------------------------------------
    // Getters
    // ------------------------------------------------------------

    public int getWidth() {
        checkNotReleased();
        return mWidth;
    }

    public int getHeight() {
        checkNotReleased();
        return mHeight;
    }

    public int getFormat() {
        checkNotReleased();
        return mFormat;
    }

    // ------------------------------------------------------------
    // Misc
    // ------------------------------------------------------------

    public final void checkNotReleased() {
        if (mReleased) {
            throw new IllegalStateException("This object has been released");
        }
    }
}
