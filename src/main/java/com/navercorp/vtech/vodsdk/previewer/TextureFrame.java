/*
 * Video frame that wraps a texture, a presentation time in microseconds, user data, and an
 * optional close callback.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.util.Size;

import com.navercorp.vtech.filtergraph.VideoFrame;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

public class TextureFrame extends VideoFrame {
    private final Texture texture;
    private final Object userObject;
    private final Runnable closeFunc;
    private final long ptsUs;

    public TextureFrame(Texture texture, long ptsUs, Object userObject, Runnable closeFunc) {
        // fenceSync is called before anything is stored. The texture's waitSync is called later,
        // both in close and in every getTexture call.
        texture.fenceSync();
        this.ptsUs = ptsUs;
        this.texture = texture;
        this.userObject = userObject;
        this.closeFunc = closeFunc;
    }

    @Override
    public long getTimestamp() {
        return ptsUs;
    }

    @Override
    public void close() throws Exception {
        texture.waitSync();
        // The callback may be null, in which case closing only waits on the texture sync.
        if (closeFunc != null) {
            closeFunc.run();
        }
    }

    @Override
    public Object getUserData() {
        return userObject;
    }

    @Override
    public Size getSize() {
        // A new Size is built on each call from the texture's current width and height.
        return new Size(texture.getWidth(), texture.getHeight());
    }

    @Override
    public final Texture getTexture() {
        texture.waitSync();
        return texture;
    }
}
