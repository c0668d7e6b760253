/*
 * Rescales GL texture video frames by a factor computed from each frame's size, drawing each input
 * texture into a pooled render target of the scaled size and sending that target's texture
 * downstream. onFormat computes the scaled output format for negotiation, flushPending creates the
 * frame buffer and full-frame drawer that isDone uses, and isDone handles one frame per call.
 * Output frames keep their render target until they are closed, which recycles it, so the pool
 * bounds how many scaled frames are out at once.
 */
package com.navercorp.vtech.filtergraph.components;

import android.opengl.GLES20;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.BaseFilter;
import com.navercorp.vtech.filtergraph.FilterCapabilities;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.VideoCapabilities;
import com.navercorp.vtech.filtergraph.VideoFormat;
import com.navercorp.vtech.filtergraph.VideoFrame;
import com.navercorp.vtech.filtergraph.ext.effect.program.FullFrameRect;
import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;
import com.navercorp.vtech.vodsdk.previewer.PreviewInitException;
import com.navercorp.vtech.vodsdk.previewer.RenderTargetPool;
import com.navercorp.vtech.vodsdk.previewer.TextureFrame;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.util.ArrayList;
import java.util.List;

/**
 * Rescaling frames
 * Input frames: video/x-raw(Memory:GLMemory)
 * Output frames: video/x-raw(Memory:GLMemory)
 */
public class RescaleFilter extends BaseFilter {
    /**
     * Log tag and frame-buffer name prefix, built from the class name and the filter name.
     */
    final private String tag;
    private FullFrameRect fullFrameRect;
    final private RenderTargetPool renderTargetPool;
    private FrameBuffer frameBuffer;
    /**
     * Identity matrix, so the input texture is drawn without any transform.
     */
    final private Matrix textureMatrix = Matrix.identity();
    final private RescaleFunction rescaleFunction;

    /**
     *
     * @param name : Filter Name
     * @param rescaleFunction : When rescaling, determine rate of change by width and height of original frame.
     */
    public RescaleFilter(String name, RescaleFunction rescaleFunction) {
        // Uses a render target pool size of 16.
        this(name, 16, rescaleFunction);
    }

    private void closeQuietly(MediaFrame currentFrame) {
        try {
            // Failures from close are ignored; used for frames this filter does not process.
            currentFrame.close();
        } catch (Exception ignored) {
        }
    }


    /**
     * size is given to the RenderTargetPool that isDone takes targets from.
     */
    public RescaleFilter(String name, int size, RescaleFunction rescaleFunction) {
        this.tag = RescaleFilter.class.getSimpleName() + "$" + name;
        this.rescaleFunction = rescaleFunction;
        this.renderTargetPool = new RenderTargetPool(size);
    }


    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet inPad, @NonNull MediaEvent event) throws PreviewException2 {
        // Events are forwarded unchanged, and false is returned to the framework.
        FilterUtils.addOutFrame(this, getOutPad(0), event);
        return false;
    }

    @Override
    protected boolean onFormat(@Nullable FilterCapabilitySet filterInputPad, @Nullable MediaFormat2 format) throws PreviewException2 {
        if (format == null) {
            throw new PreviewInitException(tag + " : Runtime Cap Negotiation Failed");
        }
        VideoFormat videoFormat = (VideoFormat) format;
        float rate = rescaleFunction.scaleFactor(videoFormat.getWidth(), videoFormat.getHeight());
        // Sizes are truncated: width 1001 with factor 0.5 gives 500, and 1920x1080 gives 960x540.
        int width = (int) (videoFormat.getWidth() * rate);
        int height = (int) (videoFormat.getHeight() * rate);
        VideoFormat videoFormat2 = new VideoFormat("video/x-raw(Memory:GLMemory)", width, height, videoFormat.getFrameRate());
        // The scaled size must fit the out pad's 1 to 3840 range, so a factor that takes a side to
        // 0 or past 3840 fails negotiation.
        if (!getOutPad(0).supports(this, videoFormat2)) {
            throw new PreviewInitException(tag + " : Runtime Cap Negotiation Failed. (width : " + width + ", height : " + height + ")");
        }
        getOutPad(0).pushFormat(this, videoFormat2);
        return true;
    }

    private VideoFrame wrapOutputFrame(final RenderTarget pooledRenderTarget, final long timestampUs, final Object payload) {
        // The release callback recycles the render target, so it stays out of the pool until the
        // downstream consumer closes the frame.
        return new TextureFrame(pooledRenderTarget.getTexture(), timestampUs, payload, () -> releaseRenderTarget(pooledRenderTarget));
    }

    private void releaseRenderTarget(RenderTarget renderTarget) {
        renderTargetPool.recycle(renderTarget);
    }

    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl outPad) throws PreviewException2 {
        // Output can also be pulled: a request on the out pad processes one input frame exactly as
        // isDone does.
        return isDone();
    }

    @Override
    protected List<FilterCapabilitySet> createInPads() {
        ArrayList<FilterCapabilitySet> filters = new ArrayList<>();
        FilterCapabilities videoCapabilities = new VideoCapabilities.Builder()
                .setMimeType("video/x-raw(Memory:GLMemory)")
                .setWidthRange(1, 3840)
                .setHeightRange(1, 3840)
                .setFrameRateRange(1, 120)
                .build();
        filters.add(new FilterCapabilitySet(videoCapabilities));
        return filters;
    }


    @Override
    protected List<FilterPadImpl> createOutPads() {
        ArrayList<FilterPadImpl> pads = new ArrayList<>();
        FilterCapabilities videoCapabilities = new VideoCapabilities.Builder()
                .setMimeType("video/x-raw(Memory:GLMemory)")
                .setWidthRange(1, 3840)
                .setHeightRange(1, 3840)
                .setFrameRateRange(1, 120)
                .build();
        pads.add(new FilterPadImpl(videoCapabilities));
        return pads;
    }


    @Override
    protected boolean processInput() throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        // The frame buffer is created at 1x1 because each draw attaches a pooled render target of
        // its own size.
        frameBuffer = FrameBuffer.create(tag + ".FrameBuffer", 1, 1);
        fullFrameRect = new FullFrameRect(Texture.Type.TEXTURE_2D);
        return true;
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        // No free render target means downstream still holds earlier frames, so return false
        // without polling, leaving the input queued.
        if (!renderTargetPool.hasAvailable()) {
            return false;
        }
        MediaFrame mediaFrame = FilterUtils.pollInFrame(this, getInPad(0));
        if (mediaFrame == null) {
            return false;
        }
        if (!(mediaFrame instanceof VideoFrame)) {
            // Frames without a texture are closed and dropped, which counts as progress.
            closeQuietly(mediaFrame);
            return true;
        }
        VideoFrame videoFrame = (VideoFrame) mediaFrame;
        Size size = videoFrame.getSize();

        Texture texture = videoFrame.getTexture();
        // The factor is recomputed from each frame's own size, so a frame that differs from the
        // negotiated format is scaled by its own factor.
        float rate = rescaleFunction.scaleFactor(size.getWidth(), size.getHeight());


        frameBuffer.bindWithAttach();
        // Target size uses the same truncation as onFormat, so it matches the negotiated output
        // whenever the frame size does.
        RenderTarget pooledRenderTarget = renderTargetPool.acquire((int) (size.getWidth() * rate), (int) (size.getHeight() * rate));
        // The previous render target is saved and restored after drawing, leaving the frame buffer
        // as it was found.
        RenderTarget previousRenderTarget = frameBuffer.getRenderTarget();
        frameBuffer.setRenderTarget(pooledRenderTarget, false);

        // The viewport must match the target size, and clearing to transparent black removes
        // leftover content from a recycled target.
        GLES20.glViewport(0, 0, pooledRenderTarget.getWidth(), pooledRenderTarget.getHeight());
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        fullFrameRect.drawFrame(texture, textureMatrix);

        frameBuffer.setRenderTarget(previousRenderTarget, false);
        frameBuffer.unbindWithDetach();

        // Timestamp and user data carry over from the input frame.
        VideoFrame finalVideoFrame = wrapOutputFrame(pooledRenderTarget, videoFrame.getTimestamp(), videoFrame.getUserData());

        // glFlush submits the draw to the GPU before the input frame is closed below.
        GLES20.glFlush();

        try {
            videoFrame.close();
        } catch (Exception e) {
            Log.e(tag, e.getMessage(), e);
        }

        FilterUtils.addOutFrame(this, getOutPad(0), finalVideoFrame);
        return true;
    }


    @Override
    protected void release() throws PreviewException2 {
        // The GL objects are null-checked, so release works even if flushPending never ran.
        renderTargetPool.clear();
        if (fullFrameRect != null) {
            fullFrameRect.release();
            fullFrameRect = null;
        }
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    public interface RescaleFunction {
        /**
         * Returns the factor applied to both width and height: 1 keeps the size, and 0.5 halves
         * each side.
         */
        float scaleFactor(int width, int height);
    }
}
