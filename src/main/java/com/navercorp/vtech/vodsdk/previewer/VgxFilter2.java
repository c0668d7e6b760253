/*
 * Wraps an EffectRenderer that applies one VGX effect as a filter-engine Filter. Each frame,
 * render passes the incoming buffer's texture to the effect, with this filter's own frame buffer
 * bound during processing, and draws the result back over the incoming buffer. initialize sets up
 * the renderer, the private buffer, the texture drawer and the control, and must run before
 * render. onResizeEvent replaces the private buffer at the new size, and release frees whatever
 * was created. The control reaches the filter only through a weak reference.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderEngine;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.lang.ref.WeakReference;

public class VgxFilter2 extends Filter {
    /**
     * Because of the weak reference, the control does not keep the filter alive. Once the filter
     * has been collected, setEnabled and setVisible return without doing anything.
     */
    public static class VgxFilterControl implements IFilterControl {
        private WeakReference<VgxFilter2> filterRef;

        @RenderEngine.RenderThread
        static VgxFilterControl create(VgxEffectType type, VgxFilter2 filter) {

            // VGX_OFF is the only constant not listed, so it falls to default and gets no control.
            switch (type) {
                case COLOR_EFFECT_YB:
                case COLOR_EFFECT_RB:
                case COLOR_EFFECT_CR:
                case SCALE_EFFECT:
                case MIRROR_EFFECT_VERTICAL:
                case MIRROR_EFFECT_HORIZON:
                case TONE_EFFECT_RED:
                case TONE_EFFECT_GREEN:
                case TONE_EFFECT_BLUE:
                case TONE_EFFECT_BLACK:
                case BLINDS:
                case PRISM:
                case MULTI_LUT:
                case ZOOM_RGB:
                case BOUNCE_RGB:
                case SHAKE_RGB:
                case VHS:
                    return new VgxFilterControl(filter);
                default:
                    return null;
            }
        }

        @RenderEngine.RenderThread
        private VgxFilterControl(VgxFilter2 filter) {
            filterRef = new WeakReference<>(filter);
        }

        @androidx.annotation.AnyThread
        @Override
        public void setEnabled(boolean enabled) {
            VgxFilter2 filter = filterRef.get();
            if (filter == null)
                return;
            filter.setEnabled(enabled);
        }

        @androidx.annotation.AnyThread
        @Override
        public void setVisible(boolean visible) {
            VgxFilter2 filter = filterRef.get();
            if (filter == null)
                return;
            filter.setVisible(visible);
        }
    }

    private EffectRenderer renderer;
    private FrameBuffer frameBuffer;
    private VgxFilterControl control;
    private VgxEffectType effectType;
    private int width;
    private int height;
    private TextureDrawer textureRenderer;

    private static final String namePrefix = "p5";

    public VgxFilter2(VgxEffectType type) {
        // The filter name is "p5$" followed by the effect label, for example "p5$BLINDS".
        super(namePrefix + "$" + type.getLabel());
        effectType = type;
    }

    @androidx.annotation.AnyThread
    @Override
    protected IFilterControl getFilterControl() {
        // Null before initialize has run, and also for VGX_OFF.
        return control;
    }

    @RenderEngine.RenderThread
    @Override
    protected void initialize(FrameBuffer frameBuffer) {
        this.width = frameBuffer.getWidth();
        this.height = frameBuffer.getHeight();

        this.renderer = EffectRenderer.create();
        // The two trailing zeros are passed to the renderer as given.
        renderer.setSize(this.width, this.height, 0, 0);
        renderer.setEffect(this.effectType);

        control = VgxFilterControl.create(effectType, this);
        this.frameBuffer = FrameBuffer.create("VgxFilter.FrameBuffer", this.width, this.height);
        this.textureRenderer = new TextureDrawer(new TextureTarget(
                TextureTarget.TextureKind.TEXTURE_2D));

        // The new buffer is cleared to transparent black before first use.
        this.frameBuffer.bindWithAttach();
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glFlush();
        this.frameBuffer.unbindWithDetach();
        frameBuffer.bindWithAttach();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Runs the effect once at time 0 on this filter's own buffer texture before any real frame
        // arrives.
        renderer.process(0L, this.frameBuffer.getRenderTarget().getTexture());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    protected void onResizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
        renderer.setSize(width, height, 0, 0);
        if (this.frameBuffer != null) {
            this.frameBuffer.release();
        }
        this.frameBuffer = FrameBuffer.create("VgxFilter.FrameBuffer", width, height);
    }

    @RenderEngine.RenderThread
    @Override
    protected void release() {
        // Each resource is released once and set to null, so a second call releases nothing.
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }

        if (this.frameBuffer != null) {
            this.frameBuffer.release();
            this.frameBuffer = null;
        }

        if (this.textureRenderer != null) {
            this.textureRenderer.releaseProgram(true);
            this.textureRenderer = null;
        }
    }

    @RenderEngine.RenderThread
    @Override
    protected void render(FrameBuffer frameBuffer, long elapsedTimeUs, long presentationTimeUs) {
        // The private buffer is bound and cleared before the effect runs, so nothing from the
        // previous frame remains in it.
        this.frameBuffer.bindWithAttach();
        GLES20.glViewport(0, 0, this.frameBuffer.getWidth(),
                this.frameBuffer.getHeight());
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        Texture source = frameBuffer.getRenderTarget().getTexture();
        // Elapsed time goes to the renderer in milliseconds; for example 2,500,000 µs becomes
        // 2500. Integer division drops the remainder.
        Texture output = renderer.process(elapsedTimeUs / 1000L, source);

        // The incoming buffer's texture has already been consumed, so that buffer can now be
        // cleared and overwritten with the effect output.
        frameBuffer.bindWithAttach();
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        this.textureRenderer.draw(output, Matrix.identity());
    }

    @RenderEngine.RenderThread
    @Override
    protected void update(FrameBuffer frameBuffer, long elapsedTimeUs, long presentationTimeUs) {
    }
}
