/*
 * Base type for handlers that each own one engine filter for one filter clip model, keep that
 * filter in step with model updates, and show or hide its control. The static factory picks the
 * concrete handler from the model's runtime class. The constructor runs onPrepare inline, or in
 * prepare mode on the AsyncTask thread pool, and attachToEngine coordinates with that background
 * work through syncLock, engineAttached and pendingAttach. Subclasses hand a filter to
 * attachFilter. The engine then calls back through filterAddedListener into onFilterAdded, which
 * stores the control, applies the model, stops the engine and then either hides the control or
 * activates it. Listener calls report updates, additions and visibility changes.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.os.AsyncTask;

import com.navercorp.vtech.vodsdk.editor.models.clips.AnimationEffectFilterClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.BitmapFilterClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.DoodleFilterClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.FilterClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.MosaicFilterClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.MovieFilterClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.TouchFilterClipModel;
import com.navercorp.vtech.vodsdk.editor.models.data.EventData;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.storyboard.OnStoryboardListener;

import java.util.UUID;

public abstract class FilterClipHandler {
    protected IFilterControl control;
    protected Filter filter;
    protected FilterClipBaseModel clipModel;

    private final boolean prepareMode;
    protected final OnStoryboardListener listener;
    protected final DoodleStyleHolder sharedContext;
    protected final EffectEngineWrapper effectEngine;
    private final UUID uuid;

    /**
     * Passes the current filter field along with the control; attachFilter sets that field before
     * adding, so the callback sees the filter that was added.
     */
    protected Filter.OnFilterAddedListener<IFilterControl> filterAddedListener = new Filter.OnFilterAddedListener<IFilterControl>() {
        @Override
        public void onFilterAdded(IFilterControl iFilterControl) {
            FilterClipHandler.this.onFilterAdded(FilterClipHandler.this.filter, iFilterControl);
        }
    };

    public FilterClipHandler(
            final DoodleStyleHolder sharedContext,
            final EffectEngineWrapper effectEngine,
            FilterClipBaseModel clipModel,
            boolean prepareMode,
            boolean instantFilter,
            OnStoryboardListener listener
    ) {
        this.clipModel = clipModel;
        // The UUID is taken once from the first model; updateModel later replaces clipModel but
        // leaves this value unchanged.
        this.uuid = clipModel.getImmutableUUID();
        this.prepareMode = prepareMode;
        this.instantFilter = instantFilter;
        this.listener = listener;
        this.sharedContext = sharedContext;
        this.effectEngine = effectEngine;

        if (prepareMode) {
            // In prepare mode onPrepare runs off the caller's thread, and engineAttached is set
            // under syncLock so that a concurrent attachToEngine sees either the state before
            // preparation or the state after it.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    onPrepare(effectEngine);
                    synchronized (syncLock) {
                        engineAttached = true;
                        // An attach requested while preparation was still running was only
                        // recorded in pendingAttach; it is replayed here while the lock is held,
                        // which works because Java monitors are reentrant.
                        if (pendingAttach) {
                            attachToEngine(effectEngine);
                        }
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Here onPrepare runs inside the base constructor, before any subclass field
            // initializers or constructor bodies have run, so overrides cannot rely on subclass
            // fields.
            onPrepare(effectEngine);
            engineAttached = true;
        }
    }

    public static FilterClipHandler create(
            final DoodleStyleHolder sharedContext,
            final EffectEngineWrapper effectEngine,
            FilterClipBaseModel clipModel,
            boolean prepareMode,
            boolean instantFilter,
            OnStoryboardListener listener
    ) {
        // Models of any other type produce null, so callers must check the result.
        if (clipModel instanceof BitmapFilterClipModel) {
            return new ImageFilterEffect(sharedContext, effectEngine, clipModel, prepareMode, instantFilter, listener);
        } else if (clipModel instanceof DoodleFilterClipModel) {
            return new DoodleFilterWrapper(sharedContext, effectEngine, clipModel, prepareMode, instantFilter, listener);
        } else if (clipModel instanceof MovieFilterClipModel) {
            return new FilterClipPreview(sharedContext, effectEngine, clipModel, prepareMode, instantFilter, listener);
        } else if (clipModel instanceof TouchFilterClipModel) {
            return new EffectClip(sharedContext, effectEngine, clipModel, prepareMode, instantFilter, listener);
        } else if (clipModel instanceof MosaicFilterClipModel) {
            return new MosaicFilter2(sharedContext, effectEngine, clipModel, prepareMode, instantFilter, listener);
        } else if (clipModel instanceof AnimationEffectFilterClipModel) {
            return new AnimationFilter(sharedContext, effectEngine, clipModel, prepareMode, instantFilter, listener);
        }

        return null;
    }

    /**
     * onPosition, onPrepare and onEvent do nothing here and are hooks for subclasses.
     */
    public void onPosition(long currentPositionUs, boolean playback) {
    }

    protected void onPrepare(final EffectEngineWrapper effectEngine) {
    }

    public void onEvent(EventData eventData) {
    }

    /**
     * In prepare mode syncLock guards engineAttached and pendingAttach between the background
     * prepare task and attachToEngine; outside prepare mode both flags are written without the
     * lock.
     */
    private Object syncLock = new Object();
    private boolean engineAttached = false;
    private boolean pendingAttach = false;
    public void attachToEngine(final EffectEngineWrapper effectEngine) {
        // In prepare mode the filter is removed only if preparation has finished; otherwise
        // pendingAttach makes the background task repeat this call later.
        if (prepareMode) {
            synchronized (syncLock) {
                pendingAttach = true;
                if (engineAttached) {
                    effectEngine.removeFilter(filter);
                }
            }
        } else {
            effectEngine.removeFilter(filter);
            pendingAttach = true;
        }

        // The listener is told the clip was updated every time, whichever branch ran.
        notifyUpdated();
    }

    protected void attachFilter(EffectEngineWrapper effectEngine, Filter filter) {
        // The field must be set before addFilter, because filterAddedListener reads it when the
        // engine reports the addition.
        this.filter = filter;
        effectEngine.addFilter(filter, filterAddedListener);
    }

    protected void onFilterAdded(Filter filter, IFilterControl control) {
        this.filter = filter;
        this.control = control;

        applyModelUpdate();
        effectEngine.stop();

        // In prepare mode the control starts hidden and disabled, forced even though controlActive
        // is still false, and no visibility event is sent; otherwise activate enables it and
        // reports it as visible.
        if (prepareMode) {
            detachControl(true);
        } else {
            activate();
        }

        // The visible flag is not passed on; the listener receives onFilterClipAdded with the
        // current model.
        notifyVisibilityChanged(!prepareMode);
    }

    /**
     * Records whether activate has enabled the control, so that repeated activate or detach calls
     * do nothing after the first.
     */
    private boolean controlActive = false;
    public void activate() {
        // Does nothing until onFilterAdded has supplied a control.
        if (controlActive == false && control != null) {
            control.setEnabled(true);
            control.setVisible(true);
            controlActive = true;

            notifyVisibility(true);
        }
    }

    public void detach() {
        detachControl(false);
    }

    /**
     * force skips the controlActive check and also suppresses the visibility notification; without
     * a control nothing changes.
     */
    private void detachControl(boolean force) {
        if (controlActive || force) {
            if (control != null) {
                control.setVisible(false);
                control.setEnabled(false);

                if (force == false) {
                    notifyVisibility(false);
                }

                controlActive = false;
            }
        }
    }

    /**
     * The base version only clears the model's updated flag; overrides can push model properties
     * into the filter here.
     */
    protected void applyModelUpdate() {
        clipModel.consumePropertyUpdated();
    }

    public void updateModel(FilterClipBaseModel clipModel, boolean forceUpdate) {
        this.clipModel = clipModel;

        // consumePropertyUpdated runs before forceUpdate is checked, so the flag is consumed on
        // every call. A flagged model, or forceUpdate with an unflagged model, leads to
        // applyModelUpdate followed by an engine stop.
        if (clipModel.consumePropertyUpdated() || forceUpdate) {
            applyModelUpdate();
            effectEngine.stop();
        }
    }

    public Filter getFilter() {
        return filter;
    }

    protected boolean instantFilter;

    public FilterClipBaseModel getClipModel() {
        return clipModel;
    }

    private void notifyUpdated() {
        if (listener != null) {
            listener.onFilterClipUpdated(clipModel, false);
        }
    }

    private void notifyVisibilityChanged(boolean visible) {
        if (listener != null) {
            listener.onFilterClipAdded(clipModel);
        }
    }

    private void notifyVisibility(boolean visible) {
        if (listener != null) {
            listener.onFilterClipVisibilityChanged(clipModel, visible);
        }
    }

    public UUID getUuid() {
        return uuid;
    }
}
