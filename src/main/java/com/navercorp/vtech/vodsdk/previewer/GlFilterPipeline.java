/*
 * Renders each incoming GL texture frame through a chain of engine filters and emits the result as
 * a new frame. The result lives in a pooled render target at the output size. addFilter,
 * removeFilter and clearFilters only enqueue commands. The commands are applied on the rendering
 * thread at the start of each frame, while the framebuffer is bound. flushPending creates the
 * framebuffer and the texture drawer that isDone depends on. Each output frame hands its render
 * target back to the pool when it is closed, so the pool's size limits how many frames can be in
 * flight downstream.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.VideoCapabilities;
import com.navercorp.vtech.filtergraph.VideoFormat;
import com.navercorp.vtech.filtergraph.VideoFrame;
import com.navercorp.vtech.filtergraph.components.effectlayer.TimelineBasedEffectLayerModifiable;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.FilterManager;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class GlFilterPipeline extends com.navercorp.vtech.filtergraph.BaseFilter implements TimelineBasedEffectLayerModifiable {
    private static final String NAME = "s1";

    /**
     * Capped at maxBufferedFrameCount targets. isDone stops taking input once all of them are held
     * by frames downstream.
     */
    private final RenderTargetPool renderTargetPool;
    /**
     * A value of -1 means no frame has been seen since the last reset. The first frame is then
     * given an elapsed time of 0.
     */
    private long lastPtsUs = -1L;
    private FrameBuffer frameBuffer;
    private TextureDrawer textureRenderer;

    private
    int outputWidth, outputHeight;

    /**
     * Concurrent queue, so callers on other threads can enqueue filter changes while the render
     * thread drains it.
     */
    private final Queue<FilterCommand> commandQueue = new ConcurrentLinkedQueue<>();

    private
    com.navercorp.vtech.vodsdk.filter.engine.FilterManager filterEngine;

    public GlFilterPipeline(boolean multiThread, int frameWidth, int frameHeight, int maxBufferedFrameCount, Comparator<Filter> filterComparator) {
        super(multiThread);

        filterEngine = new com.navercorp.vtech.vodsdk.filter.engine.FilterManager(filterComparator);
        renderTargetPool = new RenderTargetPool(maxBufferedFrameCount);
        this.outputWidth = frameWidth;
        this.outputHeight = frameHeight;
    }

    /**
     * Forwards events downstream and returns false.
     */
    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet inPad, @NonNull MediaEvent event) throws PreviewException2 {
        FilterUtils.addOutFrame(this, getOutPad(0), event);
        return false;
    }

    /**
     * Rendering is done in isDone, so this simply runs one rendering step.
     */
    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl outPad) throws PreviewException2 {
        return isDone();
    }

    @Override
    protected List<FilterCapabilitySet> createInPads() {
        return Arrays.asList(new FilterCapabilitySet(
                new VideoCapabilities.Builder()
                        .setMimeType("video/x-raw(Memory:GLMemory)")
                        .setWidthRange(1, 3840)
                        .setHeightRange(1, 3840)
                        .setFrameRateRange(1, 120)
                        .build()
        ));
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        return Arrays.asList(
                new FilterPadImpl(new VideoCapabilities.Builder()
                        .setMimeType("video/x-raw(Memory:GLMemory)")
                        .setWidthRange(1, 3840)
                        .setHeightRange(1, 3840)
                        .setFrameRateRange(1, 120)
                        .build()));
    }

    /**
     * Resets timing, so the next frame gets an elapsed time of 0 instead of a jump across the
     * reset.
     */
    @Override
    protected boolean processInput() {
        lastPtsUs = -1L;
        return true;
    }

    /**
     * Creates the drawer and the framebuffer at the configured output size. isDone uses both, so
     * this has to run first.
     */
    @Override
    protected boolean flushPending() throws PreviewException2 {
        textureRenderer = new TextureDrawer(new TextureTarget(TextureTarget.TextureKind.TEXTURE_2D));
        frameBuffer = FrameBuffer.create(NAME + ".FrameBuffer", outputWidth, outputHeight);

        return true;
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        // Checked before polling, so when every target is in use the input frame stays queued
        // instead of being taken and then having nowhere to render.
        if (!renderTargetPool.hasAvailable()) {
            return false;
        }

        final MediaFrame frame = FilterUtils.pollInFrame(this, getInPad(0));

        if (frame == null) {
            return false;
        }

        if (!(frame instanceof VideoFrame)) {
            releaseFrame(frame);
            return true;
        }

        final VideoFrame videoFrame = (VideoFrame) frame;

        // Elapsed time is the gap from the previous frame. For example, timestamps 1000000 and
        // then 1033333 give 33333, and the first frame gives 0.
        final long realPtsUs = videoFrame.getTimestamp();
        if (lastPtsUs < 0) lastPtsUs = realPtsUs;
        final long elapsedTimeUs = realPtsUs - lastPtsUs;
        lastPtsUs = realPtsUs;
        final Texture input = videoFrame.getTexture();

        // The framebuffer stays bound for the command drain as well, so filters added there are
        // initialized against it.
        frameBuffer.bindWithAttach();
        {
            drainCommands();

            drawTextureToFrameBuffer(input);
            // The input frame is closed as soon as its texture has been copied into the
            // framebuffer; the filters only read that copy.
            releaseFrame(videoFrame);

            final RenderTarget semiFinalTarget = renderFilters(elapsedTimeUs, lastPtsUs);

            frameBuffer.unbindWithDetach();
            final VideoFrame outFrame = wrapRenderTarget(semiFinalTarget, realPtsUs);
            // Submits the queued GL draw commands before the wrapped texture is handed downstream.
            GLES20.glFlush();

            FilterUtils.addOutFrame(this, getOutPad(0), outFrame);
        }

        return true;
    }

    /**
     * Applies commands in the order they were queued, removing each one after it runs. The queue's
     * iterator is weakly consistent, so commands added during the drain may be applied in this
     * pass or in the next frame.
     */
    private void drainCommands() {
        final Iterator<FilterCommand> iterator = commandQueue.iterator();
        while (iterator.hasNext()) {
            final FilterCommand command = iterator.next();

            if (command.type == CMD_ADD) {
                applyAddFilter(command.filterData);
            } else if (command.type == CMD_REMOVE) {
                removeFilter(command.filterData);
            } else if (command.type == CMD_CLEAR) {
                clearFilterEngine();
            }
            iterator.remove();
        }
    }

    /**
     * Re-selects the framebuffer's current target, clears it to transparent black over the full
     * framebuffer size, and draws the input with no transform.
     */
    private void drawTextureToFrameBuffer(@NonNull Texture input) {
        final RenderTarget initialTarget = frameBuffer.getRenderTarget();
        frameBuffer.setRenderTarget(initialTarget, false);
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        textureRenderer.draw(input, Matrix.identity());
    }

    /**
     * The filters update and then render into the framebuffer. The target the framebuffer holds
     * afterwards is copied into a pooled target at the output size, and that pooled target is
     * returned.
     */
    private RenderTarget renderFilters(long elapsedTimeUs, long currentPtsUs) {
        filterEngine.updateFilters(frameBuffer, elapsedTimeUs, currentPtsUs);
        filterEngine.renderFilters(frameBuffer, elapsedTimeUs, currentPtsUs);
        final RenderTarget semiFinalTarget = frameBuffer.getRenderTarget();

        final RenderTarget finalTarget = renderTargetPool.acquire(this.outputWidth, this.outputHeight);

        frameBuffer.setRenderTarget(finalTarget, false);
        GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        textureRenderer.draw(semiFinalTarget.getTexture(), Matrix.identity());
        // Restores the working target, so the pooled copy can go downstream while the framebuffer
        // keeps drawing into its own target on the next frame.
        frameBuffer.setRenderTarget(semiFinalTarget, false);

        return finalTarget;
    }

    /**
     * The out pad must accept the incoming format, and the format must be video. An output size
     * given as zero in the constructor is taken from the input. The pushed format keeps the
     * input's mime type and frame rate but uses the output size.
     */
    @Override
    protected boolean onFormat(FilterCapabilitySet filterInputPad, @Nullable MediaFormat2 mediaFormat2) throws PreviewException2 {
        if (!getOutPad(0).supports(this, mediaFormat2)) {
            throw new PreviewInitException(NAME + " Runtime Cap Negotiation Failed");
        }

        if (!(mediaFormat2 instanceof VideoFormat)) {
            throw new PreviewInitException(NAME + " format is not VideoFormat");
        }

        final VideoFormat videoFormat = (VideoFormat) mediaFormat2;

        if(this.outputWidth == 0 || this.outputHeight == 0) {
            this.outputWidth = videoFormat.getWidth();
            this.outputHeight = videoFormat.getHeight();
        }

        VideoFormat f = new VideoFormat(videoFormat.getMimeType(), this.outputWidth, this.outputHeight, videoFormat.getFrameRate());
        getOutPad(0).pushFormat(this, f);

        return true;
    }

    @Override
    protected void release() {
        renderTargetPool.clear();
        filterEngine.releaseFilters();
        if (frameBuffer != null) {
            frameBuffer.release();
        }
        if (textureRenderer != null) {
            textureRenderer.releaseProgram(true);
        }

        frameBuffer = null;
        textureRenderer = null;
    }

    /**
     * Wraps the target's texture with the frame's original timestamp. Closing the frame downstream
     * recycles the target into the pool.
     */
    private VideoFrame wrapRenderTarget(final RenderTarget renderTarget, final long presentationTimeUs) {
        return new TextureFrame(renderTarget.getTexture(), presentationTimeUs,
                null, () -> releaseRenderTarget(renderTarget));
    }

    private void releaseFrame(MediaFrame frame) {
        try {
            frame.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseRenderTarget(RenderTarget instance) {
        renderTargetPool.recycle(instance);
    }

    /**
     * A negative index appends the filter. The listener receives the filter's control once the
     * command runs on the render thread.
     */
    @Override
    public <E extends IFilterControl> void addFilter(int index, Filter filter, Filter.OnFilterAddedListener<E> listener) {
        commandQueue.add(new FilterCommand(CMD_ADD, new FilterData(index, filter, listener)));
    }

    @Override
    public void removeFilter(Filter filter) {
        commandQueue.add(new FilterCommand(CMD_REMOVE, new FilterData(-1, filter)));
    }

    /**
     * The filter is initialized with the bound framebuffer before its control is passed to the
     * listener, so the listener sees a filter that is ready.
     */
    private void applyAddFilter(FilterData filterData) {
        final int index = filterData.index;
        final Filter filter = filterData.filter;
        final Filter.OnFilterAddedListener listener = filterData.listener;

        if (index < 0) {
            filterEngine.addFilter(filter);
        } else {
            filterEngine.addFilterAt(index, filter);
        }

        FilterManager.initializeFilter(frameBuffer, filter);

        if (listener != null) {
            final IFilterControl control = com.navercorp.vtech.vodsdk.filter.engine.FilterManager.getFilterControl(filter);
            listener.onFilterAdded(control);
        }
    }

    /**
     * A negative index removes the given filter object; otherwise the filter at that position is
     * removed. In both cases the removed filter is then released.
     */
    private void removeFilter(FilterData filterData) {
        final Filter target;
        if (filterData.index < 0) {
            filterEngine.removeFilter(filterData.filter);
            target = filterData.filter;
        } else {
            target = filterEngine.removeFilterAt(filterData.index);
        }
        com.navercorp.vtech.vodsdk.filter.engine.FilterManager.releaseFilter(target);
    }

    @Override
    public void clearFilters() {
        commandQueue.add(new FilterCommand(CMD_CLEAR, null));
    }

    private void clearFilterEngine() {
        filterEngine.sortFilters();
    }

    private final static int CMD_ADD = 0;
    private final static int CMD_REMOVE = 1;
    private final static int CMD_CLEAR = 2;

    /**
     * Arguments for a queued command; a CMD_CLEAR command carries none.
     */
    private static class FilterData {
        private final int index;
        private final Filter filter;
        private final Filter.OnFilterAddedListener listener;

        private FilterData(int index, Filter filter) {
            this(index, filter, null);
        }

        private FilterData(int index, Filter filter, Filter.OnFilterAddedListener listener) {
            this.index = index;
            this.filter = filter;
            this.listener = listener;
        }
    }

    private static class FilterCommand {
        private final int type;
        private final FilterData filterData;

        private FilterCommand(int type, FilterData filterData) {
            this.type = type;
            this.filterData = filterData;
        }
    }
}
