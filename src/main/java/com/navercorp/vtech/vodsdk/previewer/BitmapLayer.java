package com.navercorp.vtech.vodsdk.previewer;

import android.graphics.Bitmap;

import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

/**
 * A frame filter that draws one still image. The pixels are copied when the layer is built, so
 * the caller may recycle its bitmap at once; the copy becomes a texture in initialize and is
 * dropped then.
 */
public class BitmapLayer extends FrameFilter {
    private final Matrix identityMatrix = Matrix.identity();

    private Bitmap pixels;

    private OpacityRenderer drawer;

    private Texture texture;

    BitmapLayer(Bitmap bitmap, LayerRenderer2 renderer) {
        super(renderer);
        this.pixels = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void draw(Matrix mvpMatrix, FullRectangleVertices imageRect, float opacity) {
        drawer.draw(mvpMatrix,
                imageRect.getVertexBuffer(),
                0,
                imageRect.getVertexCount(),
                imageRect.getCoordsPerVertex(),
                imageRect.getTexCoordStride(),
                identityMatrix,
                imageRect.getTexCoordBuffer(),
                texture,
                imageRect.getVertexStride(),
                opacity
        );
    }

    @Override
    protected void initialize(FrameBuffer currentFb) {
        super.initialize(currentFb);

        drawer = new OpacityRenderer(Texture.Type.TEXTURE_2D);
        texture = Texture.create(pixels);
        pixels.recycle();
        pixels = null;
    }

    @Override
    protected void release() {
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }

        if (texture != null) {
            texture.release();
            texture = null;
        }

        if (pixels != null) {
            pixels.recycle();
            pixels = null;
        }
    }
}
