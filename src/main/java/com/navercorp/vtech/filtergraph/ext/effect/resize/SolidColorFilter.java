/*
 * Clears the output framebuffer to one color, given as an ARGB int and stored atomically so the
 * control can change it from another thread while render() reads it. The control object reaches
 * the filter through a weak reference, and each call becomes a no-op once the filter is gone.
 * There are no GL resources, so initialize, release and update do nothing.
 */
package com.navercorp.vtech.filtergraph.ext.effect.resize;

import android.graphics.Color;
import android.opengl.GLES20;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

final class SolidColorFilter extends Filter {
    private static final String filterName = "d";
    /**
     * Packed ARGB color, starting as opaque black.
     */
    private final AtomicInteger color = new AtomicInteger(Color.BLACK);

    private final SolidColorFilterControl control;

    public SolidColorFilter() {
        this(Color.BLACK);
    }

    public SolidColorFilter(int color) {
        super(filterName);

        this.color.set(color);
        control = new SolidColorFilterControl(this);
    }

    private void setColor(int color) {
        this.color.set(color);
    }

    @Override
    protected IFilterControl getFilterControl() {
        return control;
    }

    /**
     * A weak reference lets the filter be collected even while the control is still held.
     */
    public static class SolidColorFilterControl implements IFilterControl {
        private WeakReference<SolidColorFilter> ownerRef;

        private SolidColorFilterControl(SolidColorFilter owner) {
            ownerRef = new WeakReference<SolidColorFilter>(owner);
        }

        void setColor(int color) {
            SolidColorFilter filter;
            if ((filter = ownerRef.get()) != null) {
                filter.setColor(color);
            }
        }

        @Override
        public void setEnabled(boolean enable) {
            SolidColorFilter filter;
            if ((filter = ownerRef.get()) != null) {
                filter.setEnabled(enable);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            SolidColorFilter filter;
            if ((filter = ownerRef.get()) != null) {
                filter.setVisible(visible);
            }
        }
    }

    @Override
    protected void initialize(FrameBuffer currentFb) {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void render(FrameBuffer currentFb, long timestampInMicro, long durationInMicro) {
        // The RGB channels are multiplied by alpha, giving a premultiplied clear color; for
        // example, 0x80FF0000 gives a ≈ 0.502 and a clear color of about (0.502, 0, 0, 0.502).
        int colorValue = color.get();
        float a = (((colorValue >> 24) & 0xFF) / 255.0f);

        // Sets the viewport to the whole framebuffer.
        GLES20.glViewport(0, 0, currentFb.getWidth(), currentFb.getHeight());

        GLES20.glClearColor((((colorValue >> 16) & 0xFF) * a / 255.0f),
                (((colorValue >> 8) & 0xFF) * a / 255.0f),
                (((colorValue) & 0xFF) * a / 255.0f),
                a);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    protected void update(FrameBuffer currentFb, long timestampInMicro, long durationInMicro) {

    }
}
