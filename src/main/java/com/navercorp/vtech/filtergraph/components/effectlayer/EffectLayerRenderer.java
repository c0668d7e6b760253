/*
 * Pairs a filter engine with the render targets it draws into. A controls list mirrors the order
 * in which filters were added or inserted, so getFilter can return a filter's control by position.
 * The input and output targets follow the input size, and the held target follows the display
 * size. allocateTargets must run before either resize method, because both read targets it
 * creates. release clears every filter and target, and after it getHeldTarget throws until
 * allocateTargets runs again.
 */
package com.navercorp.vtech.filtergraph.components.effectlayer;

import android.util.Size;

import com.navercorp.vtech.filtergraph.ext.effect.LazyEvaluation;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;
import com.navercorp.vtech.vodsdk.previewer.PreviewerRuntimeException;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class EffectLayerRenderer {

    /**
     * Owns one render target and releases the previous one whenever it is replaced. evaluate
     * throws PreviewerRuntimeException while no target is set, for example before allocateTargets
     * or after release.
     */
    private static class RenderTargetHolder implements LazyEvaluation<RenderTarget> {
        private RenderTarget target;

        private void setTarget(RenderTarget renderTarget) {
            // Releasing before overwriting keeps one live target per holder; passing null, as
            // release does, frees the target and empties the holder.
            if(target != null) target.release();
            target = renderTarget;
        }

        @Override
        public RenderTarget evaluate() throws PreviewerRuntimeException {
            if (target != null) {
                return target;
            }
            throw new PreviewerRuntimeException(logTag + ": RenderTarget Uninitialized");
        }
    }

    private static final String logTag = "b";

    static String getLogTag() {
        return logTag;
    }

    private final com.navercorp.vtech.vodsdk.filter.engine.FilterManager filterEngine;
    /**
     * Kept parallel to the engine's filter list by addFilter and insertFilter; start sorts the
     * engine's filters but leaves this list in insertion order.
     */
    private final List<IFilterControl> controls = new ArrayList<>();

    public EffectLayerRenderer() {
        // This comparator returns 0 for every pair, so sorting treats all filters as equal.
        this((o1, o2) -> 0);
    }

    private RenderTarget inputTarget;
    private RenderTarget outputTarget;
    private final RenderTargetHolder outputHolder = new RenderTargetHolder();

    public EffectLayerRenderer(Comparator<Filter> sortTechnique) {
        filterEngine = new com.navercorp.vtech.vodsdk.filter.engine.FilterManager(sortTechnique);
    }

    RenderTarget getOutputTarget(){
        return outputTarget;
    }

    void allocateTargets(int width, int height) {
        inputTarget = RenderTarget.create(width, height);
        outputTarget = RenderTarget.create(width, height);
        outputHolder.setTarget(RenderTarget.create(width, height));
    }

    void resizeOutput(Size displaySize) {
        // Work happens only when a dimension differs: a 1280x720 held target with a 1280x720
        // display does nothing, while a 1920x1080 display replaces the target and resizes every
        // filter to 1920x1080.
        if (isSizeChanged(outputHolder.evaluate(), displaySize.getWidth(), displaySize.getHeight())) {
            outputHolder.setTarget(RenderTarget.create(displaySize.getWidth(), displaySize.getHeight()));
            filterEngine.resizeFilters(displaySize.getWidth(), displaySize.getHeight());
        }
    }

    void resizeInput(Size size) {
        // Input and output are rebuilt together at the input size, so output always matches input,
        // unlike the held target, which tracks the display.
        if(isSizeChanged(inputTarget, size.getWidth(), size.getHeight())){
            inputTarget.release();
            inputTarget = RenderTarget.create(size.getWidth(), size.getHeight());

            outputTarget.release();
            outputTarget= RenderTarget.create(size.getWidth(), size.getHeight());
        }
    }

    void setEngineSize(int width, int height) {
        filterEngine.resizeFilters(width, height);
    }

    void renderCurrent(FrameBuffer currentFb, long posUs, long surfacePosUs) {
        filterEngine.updateFilters(currentFb, posUs, surfacePosUs);
    }

    void removeFilter(Filter layer) {
        // Looks up the filter's control through the engine and drops the first equal entry, then
        // removes the filter itself.
        controls.remove(com.navercorp.vtech.vodsdk.filter.engine.FilterManager.getFilterControl(layer));
        filterEngine.removeFilter(layer);
    }

    private boolean isSizeChanged(RenderTarget target, int width, int height) {
        return width != target.getWidth() || height != target.getHeight();
    }

    void render(FrameBuffer currentFb, long posUs, long surfacePosUs) {
        filterEngine.renderFilters(currentFb, posUs, surfacePosUs);
    }

    void addFilter(Filter layer) {
        filterEngine.addFilter(layer);
        controls.add(com.navercorp.vtech.vodsdk.filter.engine.FilterManager.getFilterControl(layer));
    }

    void insertFilter(int idx, Filter filter) {
        filterEngine.addFilterAt(idx, filter);
        // Uses the same index as the engine call so that position lookups in getFilter stay
        // aligned with the filter order.
        controls.add(idx, com.navercorp.vtech.vodsdk.filter.engine.FilterManager.getFilterControl(filter));
    }

    IFilterControl getFilter(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException from the list.
        return controls.get(position);
    }

    void dispatchEvent(TouchEvent ev) {
        filterEngine.dispatchTouchEvent(ev);
    }

    RenderTarget getInputTarget() {
        return inputTarget;
    }

    RenderTargetHolder getOutputHolder(){
        return outputHolder;
    }

    RenderTarget getHeldTarget(){
        return outputHolder.evaluate();
    }

    void release() {
        controls.clear();
        filterEngine.releaseFilters();

        // The null checks make a second release skip targets that were already freed.
        if (inputTarget != null) {
            inputTarget.release();
            inputTarget = null;
        }
        if (outputTarget != null) {
            outputTarget.release();
            outputTarget = null;
        }
        outputHolder.setTarget(null);
    }

    public void start() {
        // Orders the engine's filters with the comparator given at construction.
        filterEngine.sortFilters();
    }

}
