/*
 * Turns incoming GL-texture video frames into effect-processed frames of one output size, each
 * drawn into a target taken from a bounded pool. Pad setup and onFormat fix the output size,
 * flushPending builds one shared frame buffer and three layer renderers, and isDone then handles
 * one input frame per call. A plain frame goes only through the master layer, while a
 * timeline-synced frame also feeds a second texture through the slave layer. The transition layer
 * draws over the master image using both layers' held outputs, and clip settings reach each
 * layer's filter controls only when the clip changes.
 */
package com.navercorp.vtech.filtergraph.components.effectlayer;

import android.opengl.GLES20;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.BaseFilter;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.VideoCapabilities;
import com.navercorp.vtech.filtergraph.VideoFormat;
import com.navercorp.vtech.filtergraph.VideoFrame;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.filtergraph.components.multiclip.Transition;
import com.navercorp.vtech.filtergraph.ext.effect.program.FullFrameRect;
import com.navercorp.vtech.filtergraph.ext.effect.resize.ResizeBgFilter;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.FilterManager;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.previewer.ColorAdjustFilter;
import com.navercorp.vtech.vodsdk.previewer.ColorFilterLayer;
import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet;
import com.navercorp.vtech.vodsdk.previewer.MultiTransitionFilter;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;
import com.navercorp.vtech.vodsdk.previewer.PreviewInitException;
import com.navercorp.vtech.vodsdk.previewer.RenderTargetPool;
import com.navercorp.vtech.vodsdk.previewer.RotateFlipFilter;
import com.navercorp.vtech.vodsdk.previewer.TextureFrame;
import com.navercorp.vtech.vodsdk.previewer.Timeline;
import com.navercorp.vtech.vodsdk.previewer.TimelineFilter;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.renderengine.Texture;
import com.navercorp.vtech.vodsdk.renderengine.Vector3;
import com.navercorp.vtech.vodsdk.util.storage.BitmapLoader;

import java.util.Arrays;
import java.util.List;

/**
 * Class for encoding
 */
public class EffectGraphFilter extends BaseFilter {
    private static final String TAG = "d";

    /**
     * The one frame buffer every layer and helper draws with; each helper saves its current render
     * target, switches, and restores it, so the target active after bindWithAttach stays the
     * composition target.
     */
    private FrameBuffer frameBuffer;
    private FullFrameRect fullFrameRect;
    /**
     * Passed to every full-screen draw so textures are copied without any transform.
     */
    private final Matrix identityMatrix = Matrix.identity();

    /**
     * Negative means no frame has been seen since the last processInput, so the next frame is
     * treated as having zero elapsed time.
     */
    private long lastTimestampUs = -1L;

    /**
     * Master carries the primary clip, slave the second texture of synced frames, and the
     * transition layer holds only the MultiTransitionFilter that reads both.
     */
    private EffectLayerRenderer masterLayer;
    private EffectLayerRenderer slaveLayer;
    private EffectLayerRenderer transitionLayer;
    /**
     * Uuid of the clip whose settings were last pushed into each layer; null until the first push,
     * which forces that first push.
     */
    private String masterClipId;
    private String slaveClipId;

    private Timeline timeline;

    /**
     * Output size; a zero in either value at construction makes onFormat adopt the input size.
     */
    private int targetWidth;
    private int targetHeight;

    /**
     * Layer renderer bound to the shared frame buffer: each added filter is initialized against it
     * at once, and each removed filter has its resources released.
     */
    private static class FrameBufferLayer extends EffectLayerRenderer {
        private final FrameBuffer frameBuffer;

        /**
         * A negative index appends, any other index inserts at that position; initialization and
         * the optional listener run after placement, and every caller here passes a null listener.
         */
        private void addFilterInternal(int index, Filter layer, Filter.OnFilterAddedListener<IFilterControl> listener) {
            if (index < 0) {
                super.addFilter(layer);
            } else {
                super.insertFilter(index, layer);
            }
            FilterManager.initializeFilter(frameBuffer, layer);
            if (listener != null) {
                listener.onFilterAdded(FilterManager.getFilterControl(layer));
            }
        }

        FrameBufferLayer(FrameBuffer frameBuffer) {
            this.frameBuffer = frameBuffer;
        }

        @Override
        void addFilter(Filter layer) {
            addFilterInternal(-1, layer, null);
        }

        @Override
        void insertFilter(int index, Filter layer) {
            addFilterInternal(index, layer, null);
        }

        @Override
        void removeFilter(Filter layer) {
            // The filter leaves the chain before its resources are released, so the chain never
            // holds a released filter.
            super.removeFilter(layer);
            FilterManager.releaseFilter(layer);
        }
    }


    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl outPad) throws PreviewException2 {
        // Output-pad preparation drives the work: each call tries to process one input frame
        // through isDone.
        return isDone();
    }

    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet inPad, @NonNull MediaEvent event) throws PreviewException2 {
        // Events are forwarded unchanged to the single output pad.
        FilterUtils.addOutFrame(this, getOutPad(0), event);
        return false;
    }

    @Override
    protected List<FilterCapabilitySet> createInPads() {
        // One input pad for GL-memory raw video up to 3840 in each dimension at 1 to 120 fps; the
        // output pad advertises the same caps.
        return Arrays.asList(
                new FilterCapabilitySet(
                        new VideoCapabilities.Builder().setMimeType("video/x-raw(Memory:GLMemory)")
                                .setWidthRange(1, 3840)
                                .setHeightRange(1, 3840)
                                .setFrameRateRange(1, 120)
                                .build()
                )
        );
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        return Arrays.asList(
                new FilterPadImpl(
                        new VideoCapabilities.Builder().setMimeType("video/x-raw(Memory:GLMemory)")
                                .setWidthRange(1, 3840)
                                .setHeightRange(1, 3840)
                                .setFrameRateRange(1, 120)
                                .build()
                )
        );
    }

    @Override
    protected boolean processInput() {
        // Resets the timestamp baseline so the first frame after this gets an elapsed time of 0
        // instead of the gap since the previous run.
        lastTimestampUs = -1L;
        return true;
    }

    @Override
    protected boolean onFormat(FilterCapabilitySet filterInputPad, @Nullable MediaFormat2 format) throws PreviewException2 {
        // Both checks throw PreviewInitException; the output-pad check runs first, before the
        // format is known to be video.
        if (!getOutPad(0).supports(this, format)) {
            throw new PreviewInitException(TAG + " Runtime Cap Negotiation Failed");
        }

        if (!(format instanceof VideoFormat)) {
            throw new PreviewInitException(TAG + " format is not VideoFormat");
        }

        VideoFormat inFormat = (VideoFormat) format;

        // A zero in either dimension means no size was given, so both come from the input; a size
        // set in the constructor always wins. Example: built with 0x0 and fed 1920x1080, output is
        // 1920x1080; built with 1280x720, output stays 1280x720.
        if (targetWidth == 0 || targetHeight == 0) {
            targetWidth = inFormat.getWidth();
            targetHeight = inFormat.getHeight();
        }

        // The output keeps the input's mime type and frame rate and only the size may differ.
        VideoFormat outVideoFormat = new VideoFormat(
                inFormat.getMimeType(),
                targetWidth,
                targetHeight,
                inFormat.getFrameRate()
        );

        getOutPad(0).pushFormat(this, outVideoFormat);

        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        // Every GL object is sized from targetWidth and targetHeight, so this uses whatever the
        // constructor or onFormat left there.
        fullFrameRect = new FullFrameRect(Texture.Type.TEXTURE_2D);

        frameBuffer = FrameBuffer.create(TAG + ".FrameBuffer", targetWidth, targetHeight);
        masterLayer = new FrameBufferLayer(frameBuffer);
        slaveLayer = new FrameBufferLayer(frameBuffer);
        transitionLayer = new FrameBufferLayer(frameBuffer);

        // Only master and slave get their own targets; the transition layer draws straight into
        // the frame buffer's current target.
        masterLayer.allocateTargets(targetWidth, targetHeight);
        slaveLayer.allocateTargets(targetWidth, targetHeight);

        // The transition filter reads master's and slave's output holders, so it sees whatever
        // renderLayer and clearLayerOutput last left there.
        transitionLayer.addFilter(
                new MultiTransitionFilter(
                        masterLayer.getOutputHolder(),
                        slaveLayer.getOutputHolder()
                )
        );

        // Each effect goes in at its EffectType index so getControl can fetch it by that same
        // index; master and slave get the same four-filter chain under different labels.
        masterLayer.insertFilter(EffectType.FLIP_AND_ROTATE.getIndex(), new RotateFlipFilter("Master.Encoder"));
        masterLayer.insertFilter(EffectType.ADJUST.getIndex(), new ColorAdjustFilter("Master.Encoder"));
        masterLayer.insertFilter(EffectType.COLOR.getIndex(), new ColorFilterLayer("Master.Encoder"));
        masterLayer.insertFilter(EffectType.CROP.getIndex(), new ResizeBgFilter("Master.Encoder", 5, 0.5f));

        slaveLayer.insertFilter(EffectType.FLIP_AND_ROTATE.getIndex(), new RotateFlipFilter("Slave.Encoder"));
        slaveLayer.insertFilter(EffectType.ADJUST.getIndex(), new ColorAdjustFilter("Slave.Encoder"));
        slaveLayer.insertFilter(EffectType.COLOR.getIndex(), new ColorFilterLayer("Slave.Encoder"));
        slaveLayer.insertFilter(EffectType.CROP.getIndex(), new ResizeBgFilter("Slave.Encoder", 5, 0.5f));

        return true;
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        // Checked before polling so a frame is never taken from the input when no pool target can
        // receive it; copyToPool relies on this.
        if (!renderTargetPool.hasAvailable()) {
            return false;
        }

        MediaFrame mediaFrame = FilterUtils.pollInFrame(this, getInPad(0));
        if (mediaFrame == null) {
            return false;
        }

        // Non-video frames are closed and dropped, and true reports that work was done.
        if (!(mediaFrame instanceof VideoFrame)) {
            closeFrame(mediaFrame);
            return true;
        }

        VideoFrame videoFrame = (VideoFrame) mediaFrame;

        // Example: timestamps 1000 then 34333 give elapsed times 0 and 33333.
        long currentTimestampUs = videoFrame.getTimestamp();
        if (lastTimestampUs < 0) {
            lastTimestampUs = currentTimestampUs;
        }

        long elapsedTimeUs = currentTimestampUs - lastTimestampUs;
        lastTimestampUs = currentTimestampUs;

        // All drawing, including the copy into the pool target, happens between bind and unbind.
        frameBuffer.bindWithAttach();

        RenderTarget renderTarget;
        if (videoFrame instanceof TimelineFilter.SyncedFrame) {
            renderTarget = renderSyncedFrame((TimelineFilter.SyncedFrame) videoFrame, elapsedTimeUs, lastTimestampUs);
        } else {
            renderTarget = renderFrame(videoFrame, elapsedTimeUs, lastTimestampUs);
        }

        frameBuffer.unbindWithDetach();

        // The output frame keeps the input timestamp, not one derived from elapsed time.
        VideoFrame targetFrame = wrapRenderTarget(renderTarget, currentTimestampUs);

        // Submits the queued GL commands before the frame is passed downstream.
        GLES20.glFlush();

        FilterUtils.addOutFrame(this, getOutPad(0), targetFrame);

        return true;
    }

    @Override
    protected void release() {
        // The pool is cleared first, then each GL object is released and nulled, so a repeated
        // call skips what is already gone.
        renderTargetPool.clear();

        if (masterLayer != null) {
            masterLayer.release();
            masterLayer = null;
        }

        if (slaveLayer != null) {
            slaveLayer.release();
            slaveLayer = null;
        }

        if (transitionLayer != null) {
            transitionLayer.release();
            transitionLayer = null;
        }

        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }

        if (fullFrameRect != null) {
            fullFrameRect.release();
            fullFrameRect = null;
        }
    }

    /**
     * Order matters: both textures are copied into layer inputs, clip settings and transition
     * state are updated, the source frame is closed, then each layer runs renderCurrent and the
     * full render before the master output and pool copy.
     */
    private RenderTarget renderSyncedFrame(TimelineFilter.SyncedFrame syncedFrame, long elapsedTimeUs, long presentationTimeUs) {
        drawTextureToLayer(masterLayer, syncedFrame.getTexture(), syncedFrame.getSize());
        drawTextureToLayer(slaveLayer, syncedFrame.getSlaveTexture(), syncedFrame.getSlaveSize());

        // The slave clip is read from the frame's slave media id object, cast the same way as the
        // master's user data.
        applyClip((MovieClip) syncedFrame.getUserData(), true);
        applyClip((MovieClip) syncedFrame.getSlaveMediaId(), false);

        // Transition state is driven only by the master clip and the frame's timestamp.
        updateTransition((MovieClip) syncedFrame.getUserData(), syncedFrame.getTimestamp());

        // Safe to close here because both source textures are already copied into layer input
        // targets.
        closeFrame(syncedFrame);

        renderCurrentLayer(masterLayer, elapsedTimeUs, presentationTimeUs);
        renderCurrentLayer(slaveLayer, elapsedTimeUs, presentationTimeUs);
        renderTransitionLayer(elapsedTimeUs, presentationTimeUs);

        renderLayer(masterLayer, elapsedTimeUs, presentationTimeUs);
        renderLayer(slaveLayer, elapsedTimeUs, presentationTimeUs);
        renderMasterOutput(elapsedTimeUs, presentationTimeUs);

        return copyToPool();
    }

    private void renderCurrentLayer(EffectLayerRenderer layer, long elapsedTimeUs, long presentationTimeUs) {
        layer.renderCurrent(frameBuffer, elapsedTimeUs, presentationTimeUs);
    }

    private void renderTransitionLayer(long elapsedTimeUs, long presentationTimeUs) {
        transitionLayer.renderCurrent(frameBuffer, elapsedTimeUs, presentationTimeUs);
    }

    /**
     * Single-source path: only master is filled and rendered, and slave's held output is cleared
     * so the transition filter reads transparent black instead of an older synced frame.
     */
    private RenderTarget renderFrame(VideoFrame videoFrame, long elapsedTimeUs, long presentationTimeUs) {
        drawTextureToLayer(masterLayer, videoFrame.getTexture(), videoFrame.getSize());

        applyClip((MovieClip) videoFrame.getUserData(), true);

        updateTransition((MovieClip) videoFrame.getUserData(), videoFrame.getTimestamp());

        closeFrame(videoFrame);

        renderCurrentLayer(masterLayer, elapsedTimeUs, presentationTimeUs);
        renderTransitionLayer(elapsedTimeUs, presentationTimeUs);

        renderLayer(masterLayer, elapsedTimeUs, presentationTimeUs);
        clearLayerOutput(slaveLayer);

        renderMasterOutput(elapsedTimeUs, presentationTimeUs);

        return copyToPool();
    }

    /**
     * Close failures are printed and swallowed so one bad frame cannot stop rendering.
     */
    private void closeFrame(MediaFrame mediaFrame) {
        try {
            mediaFrame.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void drawTextureToLayer(EffectLayerRenderer layer, Texture texture, Size size) {
        // The layer input is resized to the source size before the draw; the viewport then uses
        // the frame buffer's size after the target switch.
        layer.resizeInput(size);

        RenderTarget prevTarget = frameBuffer.getRenderTarget();
        frameBuffer.setRenderTarget(layer.getInputTarget(), false);
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        fullFrameRect.drawFrame(texture, identityMatrix);
        frameBuffer.setRenderTarget(prevTarget, false);

        // Flushes so the copied input is submitted before the layer's filters read it.
        GLES20.glFlush();
    }

    /**
     * Runs the layer's chain starting from its input target; whatever target the frame buffer
     * holds afterwards is the chain's result, which is copied into the held target so later reads
     * get one fixed texture.
     */
    private void renderLayer(EffectLayerRenderer layer, long elapsedTimeUs, long presentationTimeUs) {
        RenderTarget prevTarget = frameBuffer.getRenderTarget();
        frameBuffer.setRenderTarget(layer.getInputTarget(), false);
        layer.render(frameBuffer, elapsedTimeUs, presentationTimeUs);
        RenderTarget lastTarget = frameBuffer.getRenderTarget();
        frameBuffer.setRenderTarget(layer.getHeldTarget(), false);
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        fullFrameRect.drawFrame(lastTarget.getTexture(), identityMatrix);
        frameBuffer.setRenderTarget(prevTarget, false);

        GLES20.glFlush();
    }

    /**
     * Clears the layer's held target to transparent black without drawing anything into it.
     */
    private void clearLayerOutput(EffectLayerRenderer layer) {
        RenderTarget prevTarget = frameBuffer.getRenderTarget();
        frameBuffer.setRenderTarget(layer.getHeldTarget(), false);
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        frameBuffer.setRenderTarget(prevTarget, false);
    }

    /**
     * Draws master's held output into the composition target, then renders the transition layer on
     * top; copyToPool afterwards copies this composed target.
     */
    private void renderMasterOutput(long elapsedTimeUs, long presentationTimeUs) {
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        Texture outputTexture = masterLayer.getHeldTarget().getTexture();

        fullFrameRect.drawFrame(outputTexture, identityMatrix);

        transitionLayer.render(frameBuffer, elapsedTimeUs, presentationTimeUs);
    }

    /**
     * Skips all work while the same clip continues; otherwise pushes flip/rotate, adjust, crop and
     * color-layer settings, then records the uuid. An exception before the record leaves the old
     * id, so the next frame retries.
     */
    private void applyClip(MovieClip movieClip, boolean master) {
        String clipId = master ? masterClipId : slaveClipId;
        if (!isClipChanged(clipId, movieClip.getUuid())) {
            return;
        }

        final RotateFlipFilter.RotateFlipControl flipRotateControl = getFlipRotateControl(master);
        applyFlipRotate(movieClip, flipRotateControl);

        final ColorAdjustFilter.ColorAdjustControl colorAdjustControl = getAdjustControl(master);
        applyColorAdjust(movieClip, colorAdjustControl);

        final ResizeBgFilter.ResizeBgFilterControl cropControl = getCropControl(master);
        applyCrop(movieClip, cropControl);

        final ColorFilterLayer.LayerControl colorFilterControl = getColorLayerControl(master);
        applyColorLayer(movieClip, colorFilterControl);

        if (master) {
            masterClipId = movieClip.getUuid();
        } else {
            slaveClipId = movieClip.getUuid();
        }
    }

    private boolean isClipChanged(String prevClipId, String currentClipId) {
        // A null previous id counts as changed; contentEquals compares characters, not identity.
        return prevClipId == null || !prevClipId.contentEquals(currentClipId);
    }

    private void applyFlipRotate(MovieClip movieClip, RotateFlipFilter.RotateFlipControl control) {
        control.setFlip(movieClip.getFlip());
        control.setRotation(movieClip.getRotation());
        control.setEnabled(true);
    }

    private void applyColorAdjust(MovieClip movieClip, ColorAdjustFilter.ColorAdjustControl adjustControl) {
        adjustControl.setBrightness(movieClip.getBrightness());
        adjustControl.setExposure(movieClip.getExposure());
        adjustControl.setContrast(movieClip.getContrast());
        adjustControl.setSaturation(movieClip.getSaturation());
        adjustControl.setSharpness(movieClip.getSharpness());
        adjustControl.setTemperature(movieClip.getColorTemper());
        adjustControl.setEnabled(true);
    }

    /**
     * Mode 2 sets the solid color and mode 0 sets blur radius and scale; any other mode sets
     * neither, while scale, rotation and translation are set in every mode.
     */
    private void applyCrop(MovieClip movieClip, ResizeBgFilter.ResizeBgFilterControl resizeBgFilterControl) {
        int cropBgMode = movieClip.getCropBackgroundMode();
        resizeBgFilterControl.setBgMode(cropBgMode);

        if (cropBgMode == 2) {
            resizeBgFilterControl.setSolidColor(movieClip.getBackgroundColor());
        }

        if (cropBgMode == 0) {
            resizeBgFilterControl.setBlurRadius(movieClip.getBlurRadiusInPixels());
            resizeBgFilterControl.setBlurScaleFactor(movieClip.getBlurScaleFactor());
        }

        resizeBgFilterControl.setScaleLimitType(movieClip.getScaleLimitType());
        resizeBgFilterControl.setScaleFactor(movieClip.getScale());
        resizeBgFilterControl.setRotation(movieClip.getForegroundRotationAngle());
        resizeBgFilterControl.setTranslateLimitType(movieClip.getTranslateLimitType());
        // Translation is 2D, so z is always 0.
        resizeBgFilterControl.setTranslate(new Vector3(movieClip.getTranslateX(), movieClip.getTranslateY(), 0));
        resizeBgFilterControl.setEnabled(true);
    }

    /**
     * Type 0 disables the layer without loading anything; types 1, 2 and 3 map to Lookup, Remap
     * and Table.
     */
    private void applyColorLayer(MovieClip movieClip, ColorFilterLayer.LayerControl control) {
        int colorFilterType = movieClip.getColorFilterType();
        if (colorFilterType == 0) {
            control.setEnabled(false);
            return;
        }

        // The mix rate is set before loading, so it stays even if the load fails.
        control.setMixRate(movieClip.getColorFilterPercentage());
        // Any failure here, including an unsupported type thrown by toColorFilterType, is logged
        // and disables the layer; try-with-resources closes the loader either way.
        try (BitmapLoader imageLoader = BitmapLoader.open(movieClip.getColorFilterPathUri())) {
            control.setLut(toColorFilterType(colorFilterType), imageLoader.loadBitmap());
            control.setEnabled(true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            control.setEnabled(false);
        }
    }

    private ColorFilterLayer.ColorFilterType toColorFilterType(int colorFilterType) {
        switch (colorFilterType) {
            case 1:
                return ColorFilterLayer.ColorFilterType.Lookup;
            case 2:
                return ColorFilterLayer.ColorFilterType.Remap;
            case 3:
                return ColorFilterLayer.ColorFilterType.Table;
            default:
                throw new IllegalArgumentException(TAG + ": Not supported ColorFilter type. " + colorFilterType);
        }
    }

    /**
     * Finds the clip's timeline period and checks whether the timestamp falls inside its start or
     * end transition window; if both match, the end transition's settings overwrite the start's.
     * The controller is enabled only when one window applies.
     */
    private void updateTransition(MovieClip clip, long startPtsUs) {
        Timeline.Period2 timelinePeriod = timeline.getPeriodById(clip.getUuid());

        Transition startTransition = timelinePeriod.getStartTransition();
        Transition endTransition = timelinePeriod.getEndTransition();

        MultiTransitionFilter.TransitionController controller = getTransitionControl();

        boolean changed = false;

        long transitionDurationUs = 0;
        long startTimeUs = 0;
        if (startTransition != null) {
            // Example: period start 10000000 and start transition 1000000 give a window end of
            // 11000000; at pts 10500000, with a previous-clip duration of 1000000, startTimeUs is
            // 10000000 and progress is 0.5.
            long startTransitionEndTimeUs = timelinePeriod.getStartTimeUs() + startTransition.getDurationUs();

            if (startPtsUs < startTransitionEndTimeUs) {
                // Duration comes from the previous period's clip transition, and the window start
                // is counted back from the window end.
                transitionDurationUs = timelinePeriod.getPreviousPeriod().getClip().getTransition().getDurationUs();
                startTimeUs = startTransitionEndTimeUs - transitionDurationUs;

                controller.selectTransition(startTransition.getType());
                controller.setInterpolator(startTransition.getInterpolator());
                if (startTransition.hasDirection()) {
                    controller.setDirectionValue(startTransition.getDirection());
                }
                changed = true;
            }
        }

        if (endTransition != null) {
            // Example: start 10000000, duration 5000000 and end transition 1000000 give 14000000;
            // pts 14250000 with a clip transition of 1000000 gives progress 0.25.
            long endTransitionStartTimeUs = timelinePeriod.getStartTimeUs() + timelinePeriod.getDurationUs() - endTransition.getDurationUs();

            // Strict comparison: a pts exactly at the window start does not count, as the strict
            // less-than above also excludes the window end.
            if (startPtsUs > endTransitionStartTimeUs) {
                transitionDurationUs = timelinePeriod.getClip().getTransition().getDurationUs();
                startTimeUs = endTransitionStartTimeUs;

                controller.selectTransition(endTransition.getType());
                controller.setInterpolator(endTransition.getInterpolator());
                if (endTransition.hasDirection()) {
                    controller.setDirectionValue(endTransition.getDirection());
                }
                changed = true;
            }
        }

        controller.setEnabled(changed);
        if (changed) {
            float progress = (float) (startPtsUs - startTimeUs) / transitionDurationUs;
            controller.setProgress(progress);
        }
    }

    /**
     * Copies the frame buffer's current target into a fresh pool target of the output size;
     * isDone() has already checked that one is available.
     */
    private RenderTarget copyToPool() {
        // The source is whatever target the frame buffer holds now, which renderMasterOutput has
        // just composed into.
        RenderTarget prevTarget = frameBuffer.getRenderTarget();
        RenderTarget target = renderTargetPool.acquire(targetWidth, targetHeight);

        frameBuffer.setRenderTarget(target, false);
        GLES20.glViewport(0, 0, targetWidth, targetHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        fullFrameRect.drawFrame(prevTarget.getTexture(), identityMatrix);
        frameBuffer.setRenderTarget(prevTarget, false);

        return target;
    }

    private VideoFrame wrapRenderTarget(RenderTarget target, long pts) {
        // Closing the returned frame returns its target to the pool, which is what frees capacity
        // for isDone.
        return new TextureFrame(target.getTexture(), pts, null, () -> releaseTarget(target));
    }

    /**
     * These getters pick master or slave by the flag and fetch the filter control at its
     * EffectType index.
     */
    private RotateFlipFilter.RotateFlipControl getFlipRotateControl(boolean master) {
        if (master) {
            return getControl(masterLayer, EffectType.FLIP_AND_ROTATE);
        }

        return getControl(slaveLayer, EffectType.FLIP_AND_ROTATE);
    }

    private ColorAdjustFilter.ColorAdjustControl getAdjustControl(boolean master) {
        if (master) {
            return getControl(masterLayer, EffectType.ADJUST);
        }

        return getControl(slaveLayer, EffectType.ADJUST);
    }

    private ColorFilterLayer.LayerControl getColorLayerControl(boolean master) {
        if (master) {
            return getControl(masterLayer, EffectType.COLOR);
        }

        return getControl(slaveLayer, EffectType.COLOR);
    }

    private MultiTransitionFilter.TransitionController getTransitionControl() {
        return getControl(transitionLayer, EffectType.TRANSITION);
    }

    private ResizeBgFilter.ResizeBgFilterControl getCropControl(boolean master) {
        if (master) {
            return getControl(masterLayer, EffectType.CROP);
        }

        return getControl(slaveLayer, EffectType.CROP);
    }

    /**
     * The cast is unchecked: the caller's declared return type decides T. The XOR throws when the
     * transition layer is asked for a non-transition effect or another layer is asked for
     * TRANSITION.
     */
    private <T extends IFilterControl> T getControl(EffectLayerRenderer layer, EffectType flipType) {
        // Only the transition layer holds the transition filter, and it holds nothing else
        if ((layer == transitionLayer) ^ (flipType == EffectType.TRANSITION)) {
            throw new IllegalArgumentException(TAG + " : Can not found " + flipType + ". (graph : " + layer + ")");
        }

        return (T) layer.getFilter(flipType.getIndex());
    }

    private void releaseTarget(RenderTarget target) {
        renderTargetPool.recycle(target);
    }

    /**
     * Bounds the output frames in flight to poolSize; while all of them are held downstream,
     * isDone returns false without taking input.
     */
    private final RenderTargetPool renderTargetPool;

    /**
     * The thread flag goes to BaseFilter; a zero destination size makes onFormat adopt the input
     * size.
     */
    public EffectGraphFilter(boolean thread, Timeline timeline, int dstWidth, int dstHeight, int poolSize) {
        super(thread);
        renderTargetPool = new RenderTargetPool(poolSize);

        this.timeline = timeline;

        targetWidth = dstWidth;
        targetHeight = dstHeight;
    }
}
