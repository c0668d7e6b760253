/*
 * Bundles a texture, an optional framebuffer with that texture attached, and a named mesh, all
 * taken from the factories and caches of an AssetResources, plus transform and texture matrices
 * for drawing. One of the init methods must run first to store the context and fill the fields.
 * Later, release returns each resource to that same context, so the context must stay set between
 * the two calls. The bind, update and readback methods check that the GL objects exist, and
 * otherwise either log and return or throw.
 */
package com.navercorp.android.vgx.lib;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;

import androidx.annotation.NonNull;

import gl.AssetResources;

import java.nio.Buffer;

public class Sprite2 {
    public static final float[] IDENTITY_MATRIX = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1,
    };

    /**
     * Read column-major as OpenGL matrices are, the last row holds the translation (0, 1, 0), so y
     * maps to 1 - y. A texture coordinate of 0.25 becomes 0.75, and the range 0..1 stays 0..1. The
     * X and XY flips below only negate, with no translation.
     */
    public static final float[] FLIP_Y_MATRIX = {
            1, 0, 0, 0,
            0, -1, 0, 0,
            0, 0, 1, 0,
            0, 1, 0, 1,
    };

    public static final float[] FLIP_X_MATRIX = {
            -1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1,
    };

    public static final float[] FLIP_XY_MATRIX = {
            -1, 0, 0, 0,
            0, -1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1,
    };

    /**
     * Every init method sets this and release clears it; release dereferences it whenever a
     * texture, framebuffer or mesh is held.
     */
    private AssetResources context = null;

    /**
     * Only initFormatWithName changes this. When it is false, release zeroes the texture's GL id
     * before handing the texture back to the factory.
     */
    private boolean ownsTexture = true;

    private Texture2 texture = null;
    private FrameBuffer2 framebuffer = null;
    private Mesh mesh = null;

    /**
     * Both matrices start as the shared IDENTITY_MATRIX array, and the setters and getters pass
     * arrays by reference. Writing into a returned matrix therefore changes the stored one and, by
     * default, the shared constant.
     */
    private float[] transformMatrix = IDENTITY_MATRIX;
    private float[] textureMatrix = IDENTITY_MATRIX;

    /**
     * Reads the whole texture area as RGBA bytes through the framebuffer, so the buffer needs
     * width * height * 4 bytes, for example 131072 for 256x128. Throws if no created framebuffer
     * is held.
     */
    public void readPixels(Buffer buffer) {
        if (!isFramebufferCreated()) {
            throw new RuntimeException("Framebuffer is not created.");
        }
        framebuffer.bind();
        GLES20.glReadPixels(0, 0, getTextureWidth(), getTextureHeight(),
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        framebuffer.unbind();
    }

    public void release() {
        // The texture is detached while both GL objects still exist, before either one is
        // released.
        if (texture != null && framebuffer != null) {
            if (texture.isCreated() && framebuffer.isCreated()) {
                framebuffer.detachTextureOrThrow(texture);
            }
        }

        if (texture != null) {
            if (!ownsTexture) {
                texture.setGlId(0);
            }
            context.getTextureFactory().releaseTexture(texture);
            texture = null;
        }
        if (framebuffer != null) {
            context.getFrameBufferCache().release(framebuffer);
            framebuffer = null;
        }
        if (mesh != null) {
            context.getMeshCache().releaseMesh(mesh);
            mesh = null;
        }
        context = null;
    }

    /**
     * Swaps in another GL texture id only when a created texture is held; otherwise the call does
     * nothing.
     */
    public void activateTexture(int texId) {
        if (texture != null && texture.isCreated()) {
            texture.setGlId(texId);
        }
    }

    public void setTransformMatrix(float[] transformMatrix) {
        this.transformMatrix = transformMatrix;
    }

    public void setTextureMatrix(float[] textureMatrix) {
        this.textureMatrix = textureMatrix;
    }

    /**
     * Unbinds the framebuffer, not the texture, and logs and returns when there is no framebuffer
     * or it is not created.
     */
    public void unbindTexture() {
        if (framebuffer == null){
            Log.e("VGX", "Sprite.unbindFramebuffer() >> FBO is null.");
            return;
        }
        if (framebuffer.isCreated()) {
            framebuffer.unbind();
        } else{
            Log.e("VGX", "Sprite.unbindFramebuffer() >> Failed to unbind framebuffer (" + framebuffer.getGlId() + ").");
        }
    }

    public void unbindTextureSafe() {
        if (texture == null){
            Log.e("VGX", "Sprite.unbindTexture() >> Texture is null.");
            return;
        }
        if (texture.isCreated()) {
            texture.unbind();
        } else{
            Log.e("VGX", "Sprite.unbindTexture() >> Failed to unbind texture (" + texture.getGlId() + ").");
        }
    }

    /**
     * Replaces the full texture from offset 0,0 with buffer data in the texture's own format and
     * type, passing getSlot() as the target. The texture stays bound only for this call, and the
     * method throws if no created texture is held.
     */
    public void updateTexture(Buffer buffer) {
        if (!isTextureCreated()) {
            throw new RuntimeException("Texture is not created.");
        }
        texture.bind();
        GLES20.glTexSubImage2D(texture.getSlot(),
                0,
                0,
                0,
                texture.getWidth(),
                texture.getHeight(),
                getTexture().getFormat(),
                getTexture().getType(),
                buffer);
        texture.unbind();
    }

    public void bindFramebuffer() {
        if (framebuffer == null) {
            Log.e("VGX", "Sprite.bindFramebuffer() >> FBO is null.");
            return;
        }
        if (framebuffer.isCreated()) {
            framebuffer.bind();
        } else {
            Log.e("VGX", "Sprite.bindFramebuffer() >> Failed to bind framebuffer (" + framebuffer.getGlId() + ").");
        }
    }

    public void bindTexture() {
        if (texture == null) {
            Log.e("VGX", "Sprite.bindTexture() >> Texture is null.");
            return;
        }
        if (texture.isCreated()) {
            texture.bind();
        } else {
            Log.e("VGX", "Sprite.bindTexture() >> Failed to bind texture (" + texture.getGlId() + ").");
        }
    }

    public void initSquareTexture(AssetResources context, int size) {
        initBlankTexture(context, size, "quad");
    }

    public void initRectTexture(AssetResources context, int width, int height) {
        initTexture2D(context, width, height, "quad");
    }

    /**
     * Creates an empty texture with the given filtering and wrapping, attaches it to a framebuffer
     * from the cache and takes the named mesh. The ownsTexture flag keeps its current value.
     */
    public void initTextureWithParams(AssetResources context, int width, int height,
                                      int target,
                                      int minFilter,
                                      int magFilter,
                                      int wrapS,
                                      int wrapT,
                                      String meshType) {
        this.context = context;
        texture = context.getTextureFactory().createEmpty(width, height, target, minFilter, magFilter, wrapS, wrapT, true);
        framebuffer = this.context.getFrameBufferCache().getDefault(true);
        framebuffer.attachTexture(texture);
        mesh = this.context.getMeshCache().getNamedMesh(meshType, true);
    }

    public void initTexture2D(AssetResources context, int width, int height, String meshType) {
        initTextureWithParams(context, width, height, GLES20.GL_TEXTURE_2D,
                GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                meshType);
    }

    /**
     * Creates only a texture, with no framebuffer, so for sprites set up this way readPixels
     * throws and bindFramebuffer logs.
     */
    public void initBlankTexture(AssetResources context, int target, String meshType) {
        this.context = context;
        texture = this.context.getTextureFactory().create(target, true);
        mesh = this.context.getMeshCache().getNamedMesh(meshType, true);
    }

    public void initBitmapDefault(AssetResources context, @NonNull Bitmap bitmap,
                                  boolean onlyTexture) {
        initBitmapWithName(context, bitmap, onlyTexture, "quad");
    }

    public void initBitmapWithName(AssetResources context, @NonNull Bitmap bitmap,
                                   boolean onlyTexture,
                                   String shape) {
        this.context = context;
        texture = this.context.getTextureFactory().create(bitmap, true);
        // When onlyTexture is set, no framebuffer is obtained or attached.
        if (!onlyTexture) {
            framebuffer = this.context.getFrameBufferCache().getDefault(true);
            framebuffer.attachTexture(texture);
        }
        mesh = this.context.getMeshCache().getNamedMesh(shape, true);
    }

    public void initUriDefault(AssetResources context, Uri uri) {
        initUriWithName(context, uri, "quad");
    }

    public void initUriWithName(AssetResources context, Uri uri, String shape) {
        this.context = context;
        texture = this.context.getTextureFactory().create(uri, true);
        framebuffer = this.context.getFrameBufferCache().getDefault(true);
        framebuffer.attachTexture(texture);
        mesh = this.context.getMeshCache().getNamedMesh(shape, true);
    }

    public void initFormatDefault(AssetResources context,
                                  int format, int width, int height, String meshType) {
        initFormatWithName(context, format, width, height, meshType, true);
    }

    public void initFormatWithName(AssetResources context,
                                   int format, int width, int height, String meshType, boolean ownsTexture) {
        this.ownsTexture = ownsTexture;
        this.context = context;
        texture = this.context.getTextureFactory().createWithFormat(width, height, format, true);
        framebuffer = this.context.getFrameBufferCache().getDefault(true);
        framebuffer.attachTexture(texture);
        mesh = this.context.getMeshCache().getNamedMesh(meshType, true);
    }

    public FrameBuffer2 getFramebuffer() {
        return framebuffer;
    }

    /**
     * Returns -1 and logs an error when no created framebuffer is held.
     */
    public int getFramebufferHandle() {
        if (framebuffer == null || !framebuffer.isCreated()) {
            Log.e("VGX", "Sprite.getFBufferHandle() >> FBuffer is not created.");
            return -1;
        }
        return framebuffer.getGlId();
    }

    /**
     * Any throwable, including the NullPointerException from a missing texture, yields -1;
     * getTextureWidth behaves the same way.
     */
    public int getTextureHeight() {
        try {
            return texture.getHeight();
        } catch (Throwable e){
            return -1;
        }
    }

    /**
     * Returns null when no created texture is held.
     */
    public Rect getBounds() {
        Rect bounds = null;
        if (isTextureCreated()) {
            bounds = new Rect(0, 0, texture.getWidth(), texture.getHeight());
        }
        return bounds;
    }

    public Texture2 getTexture() {
        return texture;
    }

    public int getTextureHandle() {
        if (texture == null || !texture.isCreated()) {
            Log.e("VGX", "Sprite.getTextureHandle() >> Texture is not created.");
            return -1;
        }
        return texture.getGlId();
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public Mesh getMesh() {
        return mesh;
    }

    public float[] getTextureMatrix() {
        return textureMatrix;
    }

    public int getTextureWidth() {
        try {
            return texture.getWidth();
        } catch (Throwable e){
            return -1;
        }
    }

    /**
     * True when either GL object exists, so a texture-only sprite counts as valid.
     */
    public boolean isValid() {
        return isTextureCreated() || isFramebufferCreated();
    }

    public boolean isFramebufferCreated() {
        return framebuffer != null && framebuffer.isCreated();
    }

    public boolean isTextureCreated() {
        return texture != null && texture.isCreated();
    }
}
