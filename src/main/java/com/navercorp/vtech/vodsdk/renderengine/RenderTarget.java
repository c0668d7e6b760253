package com.navercorp.vtech.vodsdk.renderengine;

import androidx.annotation.Nullable;

/**
 * A colour texture that a {@link FrameBuffer} draws into. It owns the texture it was created with:
 * release() deletes it.
 */
public final class RenderTarget {

    public static RenderTarget create(int width, int height) {
        return create(width, height, Texture.Format.RGBA);
    }

    /** A new 2D texture of the given size and format, with uninitialised contents. */
    @Nullable
    public static RenderTarget create(int width, int height, Texture.Format format) {
        Texture texture = Texture.create(Texture.Type.TEXTURE_2D, format, width, height, null);
        return create(texture);
    }

    /** Wraps an existing texture. */
    public static RenderTarget create(Texture texture) {
        RenderTarget renderTarget = new RenderTarget();
        renderTarget.texture = texture;
        return renderTarget;
    }

    private Texture texture;

    private RenderTarget() {}

    public Texture getTexture() {
        return texture;
    }

    public int getWidth() {
        return texture.getWidth();
    }

    public int getHeight() {
        return texture.getHeight();
    }

    public void release() {
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }
}
