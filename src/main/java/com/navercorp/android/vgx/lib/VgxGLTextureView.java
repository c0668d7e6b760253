package com.navercorp.android.vgx.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.navercorp.android.vgx.lib.filter.VgxFilter;

/**
 * Texture view that renders images and filters through a {@link VgxRenderer}.
 */
public class VgxGLTextureView extends BaseGlTextureView implements View.OnTouchListener {

    public enum ScaleType {
        MATRIX, CENTER, CENTER_CROP, CENTER_INSIDE, FIT_START, FIT_CENTER, FIT_END, FIT_XY,
    }

    private VgxRenderer renderer = null;
    private ScaleType scaleType = ScaleType.FIT_XY;

    public VgxGLTextureView(Context context) {
        super(context);
        initRenderer();
    }

    public VgxGLTextureView(Context context, AttributeSet set) {
        super(context, set);
        initRenderer();
    }

    /**
     * Requests a GLES 2.0 context with 8 bits per RGBA channel, a 16-bit depth buffer and no
     * stencil buffer.
     */
    private void initRenderer() {
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        //init Renderer
        renderer = new VgxRenderer();
        renderer.setScaleType(scaleType);
        setRenderer(renderer);
        setOnTouchListener(this);
        //set render mode: draw only when a render is requested
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Loading is queued on the renderer and runs at the start of the next draw; the render request
     * triggers that draw.
     */
    public void setImageUri(Uri uri) {
        renderer.loadImageUriAsync(uri);
        requestRender();
    }

    public int getMaxTextureSize() {
        return renderer.getMaxTextureSize();
    }

    /**
     * Falls back to the locally kept value while no renderer is attached.
     */
    public ScaleType getScaleType() {
        if (renderer != null) {
            return renderer.getScaleType();
        }
        return scaleType;
    }

    /////// OVERRIDE FUNCTIONS /////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onSurfaceCreated() {
        renderer.onSurfaceCreated(null);
    }

    @Override
    protected void onSurfaceChanged(int width, int height) {
        renderer.onSurfaceChanged(width, height);
    }

    @Override
    protected void onDrawFrame() {
        renderer.drawFilterChain();
    }

    /**
     * onPause() override
     */
    @Override
    public void onPause() {
        renderer.onPause();
    }

    /**
     * onResume() override
     */
    @Override
    public void onResume() {
        renderer.onResume();
        requestRender();
    }

    /**
     * onTouch override
     *
     * @param v Target View
     * @param event motion event.
     * @return always true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is forwarded to the filters and reported as consumed.
        return renderer.onTouch(v, event);
    }

    public void setDrawFrameListener(ProgressListener frameListener) {
        renderer.setFrameListener(frameListener);
    }

    /**
     * Uses the renderer's setImageFile path, unlike setImageUri, which queues loadImageUriAsync.
     */
    public void setImageFile(Uri uri) {
        renderer.setImageFile(uri);
        requestRender();
    }

    public void setRenderer(VgxRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Sets how the source Bitmap can be scaled to fit inside the destination rectangle.
     *
     * @param scaleType GLTextureView how the source Bitmap can be scaled to fit inside the destination rectangle.
     */
    public void setScaleType(ScaleType scaleType) {
        // Kept locally as well, so getScaleType still answers when the renderer is null.
        this.scaleType = scaleType;
        if (renderer != null) {
            renderer.setScaleType(scaleType);
        }
        requestRender();
    }

    public void addFrameListener(ProgressListener frameListener) {
        renderer.addFrameListener(frameListener);
    }

    public void addFilter(VgxFilter filter) {
        renderer.addFilter(filter);
    }

    public void clearFrameListeners() {
        renderer.clearFrameListeners();
    }

    public void clearFilters() {
        renderer.clearFilters();
    }

    public void removeFilter(VgxFilter filter) {
        renderer.removeFilter(filter);
    }

    /**
     * Sets the function to be called when the surface texture has a new frame. Each new frame also requests a render.
     *
     * @param surfaceTextureId id for the surface texture
     * @param listener OnFrameAvailableListener.
     * @param redirectFrameAvailable passed on to the renderer.
     */
    public void setSurfaceTextureListener(final int surfaceTextureId, final SurfaceTexture.OnFrameAvailableListener listener, int redirectFrameAvailable) {
        // Each new camera or video frame must request a render, because the view only redraws when
        // asked. The caller's listener is optional and runs after the request.
        SurfaceTexture.OnFrameAvailableListener proxyListener = new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                VgxGLTextureView.this.requestRender();

                if (listener != null) {
                    listener.onFrameAvailable(surfaceTexture);
                }
            }
        };
        renderer.setSurfaceTextureListener(surfaceTextureId, proxyListener, redirectFrameAvailable);
        requestRender();
    }

    public void setImageBitmap(Bitmap bitmap, boolean replacesAll) {
        renderer.setImageBitmap(bitmap, replacesAll);
        requestRender();
    }

}
