/*
 * Acts as a terminal filter-graph node with no output pads. It takes GL-memory video frames and
 * renders them through EffectLayerRenderer2, driven by a RenderEngine, onto a Surface.
 * flushPending builds fixed master and slave effect chains. User filters and the transition belong
 * to the merged chain. prepareOutPad shows frames directly, while isDone enables frame pulling and
 * queues them. A FrameSyncQueue posts its skip, underrun and EOS events back into the graph.
 * Controls are looked up by clip type and EffectType index.
 */
package com.navercorp.vtech.filtergraph.components.effectlayer;

import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.EosEvent;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.BaseFilter;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.VideoCapabilities;
import com.navercorp.vtech.filtergraph.VideoFrame;
import com.navercorp.vtech.filtergraph.ext.effect.resize.ResizeBgFilter;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;
import com.navercorp.vtech.vodsdk.previewer.ColorAdjustFilter;
import com.navercorp.vtech.vodsdk.previewer.ColorFilterLayer;
import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet;
import com.navercorp.vtech.vodsdk.previewer.MultiTransitionFilter;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;
import com.navercorp.vtech.vodsdk.previewer.RotateFlipFilter;
import com.navercorp.vtech.vodsdk.renderengine.RenderEngine;
import com.navercorp.vtech.vodsdk.util.clock.IMediaClock;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiClipEffectSink extends BaseFilter implements ClipBasedEffectLayerRealTimePlayable, TimelineBaseEffectLayerRealTimePlayable {
    private static final String tag = MultiClipEffectSink.class.getSimpleName();
    private final RenderEngine renderEngine;
    private final EffectLayerRenderer2 filterGraph;
    /**
     * Selects one of three effect chains; findControl allows the transition only on MERGED and the
     * clip effects only on MASTER and SLAVE.
     */
    public enum ClipType {
        MASTER, SLAVE, MERGED;
    }

    /**
     * Adds no members, so callers can pass this type straight to setPtsListener.
     */
    public interface PtsFeedbackListener extends EffectLayerRenderer2.PtsFeedbackListener {}

    @Override
    protected boolean onFormat(@Nullable FilterCapabilitySet filterInputPad, @Nullable MediaFormat2 format) throws PreviewException2 {
        return true;
    }

    @Override
    protected List<FilterCapabilitySet> createInPads() {
        // Declares a single input pad for GL-memory raw video, 1 to 3840 pixels per side, at 1 to
        // 120 fps.
        return Arrays.asList(
                new FilterCapabilitySet(
                        new VideoCapabilities.Builder()
                        .setMimeType("video/x-raw(Memory:GLMemory)")
                        .setWidthRange(1, 3840)
                        .setHeightRange(1, 3840)
                        .setFrameRateRange(1, 120)
                        .build()
                )
        );
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        return Collections.emptyList();
    }

    @Override
    protected boolean processInput() throws PreviewException2 {
        // Delegates to the renderer's flush and reports success in every case.
        filterGraph.flush();
        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        // The engine is initialised before any filter is inserted and started only after both
        // chains are built. Each effect goes in at its EffectType index so that findControl can
        // later fetch it by the same index.
        renderEngine.init();

        filterGraph.getMergedSink();

        filterGraph.insertFilter(ClipType.MASTER, EffectType.FLIP_AND_ROTATE.getIndex(), new RotateFlipFilter("PING.PREVIEW"));
        filterGraph.insertFilter(ClipType.MASTER, EffectType.ADJUST.getIndex(), new ColorAdjustFilter("PING.PREVIEW"));
        filterGraph.insertFilter(ClipType.MASTER, EffectType.COLOR.getIndex(), new ColorFilterLayer("PING.PREVIEW"));
        filterGraph.insertFilter(ClipType.MASTER, EffectType.CROP.getIndex(), new ResizeBgFilter("PING.PREVIEW", 5, 0.5f));

        filterGraph.insertFilter(ClipType.SLAVE, EffectType.FLIP_AND_ROTATE.getIndex(), new RotateFlipFilter("PONG.PREVIEW"));
        filterGraph.insertFilter(ClipType.SLAVE, EffectType.ADJUST.getIndex(), new ColorAdjustFilter("PONG.PREVIEW"));
        filterGraph.insertFilter(ClipType.SLAVE, EffectType.COLOR.getIndex(), new ColorFilterLayer("PONG.PREVIEW"));
        filterGraph.insertFilter(ClipType.SLAVE, EffectType.CROP.getIndex(), new ResizeBgFilter("PONG.PREVIEW", 5, 0.5f));

        renderEngine.start();
        return true;
    }

    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl FilterPadImpl) throws PreviewException2 {
        // Non-video frames are closed and report false, the same result as an empty pad; video
        // frames are shown at once.
        MediaFrame frame = FilterUtils.pollInFrame(this, getInPad(0));
        if(frame == null){
            return false;
        }
        if (!(frame instanceof VideoFrame)) {
            closeFrame(frame);
            return false;
        }
        filterGraph.showFrame((VideoFrame)frame);

        return true;
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        // Turns frame pulling on before polling; setEnabled turns it off again.
        filterGraph.setFramePullEnabled(true);
        MediaFrame frame = FilterUtils.pollInFrame(this, getInPad(0));
        if (frame == null) {
            return false;
        }
        // Unlike prepareOutPad, a non-video frame here is closed and still returns true.
        if (!(frame instanceof VideoFrame)) {
            closeFrame(frame);
            return true;
        }
        filterGraph.enqueueFrame(frame);
        return true;
    }

    @Override
    protected void release() {
        // Stops the engine before releasing it.
        renderEngine.stop();
        renderEngine.release();
    }

    public void setOutputSurface(Surface outputSurface){
        renderEngine.setSurface(outputSurface);
    }

    private void closeFrame(MediaFrame frame) {
        // Close failures are ignored here, whereas FrameSyncQueue prints them.
        try {
            frame.close();
        } catch (Exception ignore) {
        }
    }

    @Override
    public ResizeBgFilter.ResizeBgFilterControl getSlaveCrop() {
        return findControl(ClipType.SLAVE, EffectType.CROP);
    }

    @Override
    public ColorAdjustFilter.ColorAdjustControl getSlaveAdjust() {
        return findControl(ClipType.SLAVE, EffectType.ADJUST);
    }

    @Override
    public RotateFlipFilter.RotateFlipControl getSlaveFlipAndRotate() {
        return findControl(ClipType.SLAVE, EffectType.FLIP_AND_ROTATE);
    }

    @Override
    public ColorFilterLayer.LayerControl getSlaveColor() {
        return findControl(ClipType.SLAVE, EffectType.COLOR);
    }

    @Override
    public ColorAdjustFilter.ColorAdjustControl getMasterAdjust() {
        return findControl(ClipType.MASTER, EffectType.ADJUST);
    }

    @Override
    public ColorFilterLayer.LayerControl getMasterColor() {
        return findControl(ClipType.MASTER, EffectType.COLOR);
    }

    @Override
    public ResizeBgFilter.ResizeBgFilterControl getMasterCrop() {
        return findControl(ClipType.MASTER, EffectType.CROP);
    }

    @Override
    public RotateFlipFilter.RotateFlipControl getMasterFlipAndRotate() {
        return findControl(ClipType.MASTER, EffectType.FLIP_AND_ROTATE);
    }

    /**
     * Resolves a control by chain and effect index and casts it unchecked, so a mismatched return
     * type fails at the caller's assignment.
     */
    private <T extends IFilterControl> T findControl(ClipType clipType, EffectType clipEffectType) {

        // The transition effect exists only on the merged graph, the other effects only on master/slave
        if((clipType == ClipType.MERGED) ^ (clipEffectType == EffectType.TRANSITION)){
            throw new IllegalArgumentException(tag + " : Can not found " +  clipEffectType + ". (graph : " + clipType + ")");
        }
        return (T) filterGraph.getFilter(clipType, clipEffectType.getIndex());
    }

    @Override
    public void clearFilters() {
        // Clears only the merged chain; the master and slave effects stay.
        filterGraph.clearClip(ClipType.MERGED);
    }

    public MultiTransitionFilter.TransitionController getTransition() {
        return findControl(ClipType.MERGED, EffectType.TRANSITION);
    }

    @Override
    public <E extends IFilterControl> E addFilterImmediately(int idx, Filter filter) {
        // Shifts the caller's index by one, so caller index 0 becomes merged-chain position 1.
        return filterGraph.insertFilter(ClipType.MERGED, idx + 1, filter);
    }


    @Override
    public <E extends IFilterControl> void addFilter(int idx, Filter filter, Filter.OnFilterAddedListener<E> l) {
        // Applies the same one-slot shift as addFilterImmediately and reports the added control
        // through the listener.
        filterGraph.insertFilterWithListener(ClipType.MERGED, idx + 1, filter, l);
    }

    @Override
    public void removeFilter(Filter filter) {
        filterGraph.removeFilter(ClipType.MERGED, filter);
    }

    public void setEnabled() {
        // Passes false, so frame pulling stays off until isDone runs again.
        filterGraph.setFramePullEnabled(false);
    }

    @Override
    public void onTouchEvent(TouchEvent ev) {
        filterGraph.onTouchEvent(ev);
    }

    public void setPtsFeedbackListener(PtsFeedbackListener ptsFeedbackListener){
        filterGraph.setPtsListener(ptsFeedbackListener);
    }

    public MultiClipEffectSink(IMediaClock mediaClock, Comparator<Filter> sortTechnique) {
        // Uses the default tolerances of 100000 µs and 5 skips. Every event the queue raises,
        // including EOS, skip and underrun, is posted into the graph.
        final FrameSyncQueue inputQueue = new FrameSyncQueue(mediaClock);
        inputQueue.setEventListener(event -> postEvent(event));
        filterGraph = new EffectLayerRenderer2(inputQueue, sortTechnique);
        renderEngine = new RenderEngine(filterGraph);
    }

    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet inPad, @NonNull MediaEvent event) throws PreviewException2 {
        if(event instanceof EosEvent){
            // EOS goes through the same enqueueFrame call as video frames; all other events are
            // ignored, and false is returned in every case.
            filterGraph.enqueueFrame( event);
        }
        return false;
    }
}
