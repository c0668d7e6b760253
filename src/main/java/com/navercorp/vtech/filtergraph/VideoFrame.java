/*
 * Base for video frames passed between filters, each supplying a size, a texture and a timestamp.
 */
package com.navercorp.vtech.filtergraph;

import android.util.Size;

import com.navercorp.vtech.vodsdk.renderengine.Texture;

public abstract class VideoFrame implements MediaFrame {
    public abstract Size getSize();

    public abstract Texture getTexture();

    @Override
    public abstract long getTimestamp();
}
