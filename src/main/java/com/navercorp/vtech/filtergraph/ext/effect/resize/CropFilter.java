/*
 * Draws the source render target over the whole output while cropping its texture coordinates to a
 * centered window that has the output framebuffer's aspect, so the source fills the output without
 * stretching. initialize() and onResizeEvent() record the output aspect, and render() reads the
 * current source size on each call. The cropped coordinates are cached in texCoords and dropped
 * whenever the output aspect or the source dimensions change, so they are rebuilt lazily on the
 * next draw. The transform and texture matrix stay at identity.
 */
package com.navercorp.vtech.filtergraph.ext.effect.resize;

import android.opengl.GLES20;

import com.navercorp.vtech.filtergraph.ext.effect.LazyEvaluation;
import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.previewer.QuadGeometry;
import com.navercorp.vtech.vodsdk.previewer.TextureProgram;
import com.navercorp.vtech.vodsdk.renderengine.BufferFactory;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.nio.FloatBuffer;

final class CropFilter extends Filter {
    private static final String filterName = "a";
    private final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);
    private TextureProgram renderer;
    private Matrix transform = Matrix.identity();
    private Matrix textureMatrix = Matrix.identity();
    private int width;
    private int height;
    private FloatBuffer texCoords = null;
    /**
     * Output framebuffer width divided by height, set by initialize() and onResizeEvent().
     */
    private float aspect;

    private final LazyEvaluation<RenderTarget> sourceLazy;


    /**
     * Width and height start at 0, so the first call always counts as a size change; any later
     * change of source size invalidates the cached crop.
     */
    private void updateSize(RenderTarget inputRenderTarget) {
        int newWidth = inputRenderTarget.getWidth();
        int newHeight = inputRenderTarget.getHeight();

        if (newWidth != width || newHeight != height) {
            texCoords = null;
            width = newWidth;
            height = newHeight;
        }
    }

    /**
     * Reads the first and last vertex of the given quad as its lower-left and upper-right texture
     * corners, narrows one axis around its center, and writes the four corners back in the same
     * lower-left, lower-right, upper-left, upper-right order.
     */
    private FloatBuffer computeTexCoords(FloatBuffer texCoords) {
        RenderTarget inputRenderTarget = sourceLazy.evaluate();
        float outputAR = inputRenderTarget.getWidth() / (float)inputRenderTarget.getHeight();

        float left = texCoords.get(0);
        float bottom = texCoords.get(1);
        float right = texCoords.get(6);
        float top = texCoords.get(7);
        float center;
        float half;

        // Example: a 1920x1080 source (outputAR 1.778) into a 1080x1080 output (aspect 1.0) takes
        // the else branch, so half = 0.5 * 1.0 / 1.778 * 1 = 0.281 and the horizontal range
        // becomes 0.219..0.781 while the vertical range stays whole.
        if (aspect > outputAR) {
            center = (bottom + top) * 0.5f;
            half = 0.5f * outputAR / aspect * (top - bottom);
            bottom = center - half;
            top = center + half;
        } else {
            center = (left + right) * 0.5f;
            half = 0.5f * aspect / outputAR * (right - left);
            left = center - half;
            right = center + half;
        }

        return BufferFactory.createFloatBuffer(new float[] {
                left, bottom, right, bottom, left, top, right, top
        });
    }

    CropFilter(
            LazyEvaluation<RenderTarget> srcRenderTargetLazyEval) {
        super(filterName);
        sourceLazy = srcRenderTargetLazyEval;
    }

    /**
     * Recomputes only when texCoords has been nulled by a resize or a source size change;
     * otherwise the same buffer is reused on every frame.
     */
    private FloatBuffer cachedTexCoords(FloatBuffer initial) {
        if (texCoords == null) {
            texCoords = computeTexCoords(initial);
        }
        return texCoords;
    }

    @Override
    protected IFilterControl getFilterControl() {
        return super.getFilterControl();
    }

    @Override
    protected void initialize(FrameBuffer currentFb) {
        aspect = currentFb.getWidth() / (float)currentFb.getHeight();
        renderer = new TextureProgram(Texture.Type.TEXTURE_2D);
    }

    @Override
    protected void onResizeEvent(int targetWidth, int targetHeight) {
        aspect = targetWidth / (float)targetHeight;
        // Forces the crop to be recomputed for the new output aspect.
        texCoords = null;
    }

    @Override
    protected void release() {
        renderer.release();
        renderer = null;
    }

    @Override
    protected void render(FrameBuffer currentFb, long timestampInMicro, long durationInMicro) {
        RenderTarget inputRenderTarget = sourceLazy.evaluate();
        updateSize(inputRenderTarget);

        GLUtils.checkGlError("crop start");
        // Clears to transparent black before drawing.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        renderer.draw(transform,
                quad.getVertexBuffer(),
                0,
                quad.getVertexCount(),
                quad.getCoordsPerVertex(),
                quad.getVertexStride(),
                textureMatrix,
                cachedTexCoords(quad.getTexCoordBuffer()),
                inputRenderTarget.getTexture(), quad.getTexCoordStride());
    }

    @Override
    protected void update(FrameBuffer currentFb, long timestampInMicro, long durationInMicro) {
        // no-op
    }
 }
