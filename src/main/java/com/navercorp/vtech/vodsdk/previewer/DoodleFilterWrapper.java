/*
 * Connects a doodle clip to the filter engine through a DoodleFilter. onPrepare attaches a new
 * filter. Once the engine has added it, onFilterAdded applies the stroke style kept in
 * sharedContext and restores any lines saved in the clip model. After that, onEvent turns editing
 * events into calls on the filter and reports line counts and finished lines to the storyboard
 * listener. For an instant filter, drawing is turned on and the line count is reported after every
 * stroke.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.editor.models.clips.DoodleFilterClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.FilterClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.data.DoodleLineData;
import com.navercorp.vtech.vodsdk.editor.models.data.EventData;
import com.navercorp.vtech.vodsdk.filter.doodle.DoodleFilter;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.storyboard.OnStoryboardListener;

import java.util.List;

public class DoodleFilterWrapper extends FilterClipHandler {
    public DoodleFilterWrapper(
            final DoodleStyleHolder doodleStyleHolder,
            EffectEngineWrapper effectEngineWrapper,
            FilterClipBaseModel clipModel,
            boolean useInstantRendering,
            boolean isInstantFilter,
            OnStoryboardListener listener) {
        super(doodleStyleHolder, effectEngineWrapper, clipModel, useInstantRendering, isInstantFilter, listener);
    }

    @Override
    protected void onPrepare(final EffectEngineWrapper effectEngineWrapper) {
        attachFilter(effectEngineWrapper, new DoodleFilter());
    }

    @Override
    protected void onFilterAdded(Filter filter, IFilterControl control) {
        // The super call runs first because getDoodleFilter casts the inherited control field,
        // which has to refer to this filter by the time the lines below run.
        super.onFilterAdded(filter, control);

        // Only an instant filter accepts touch drawing; other doodle clips just replay their saved
        // lines.
        getDoodleFilter().setDrawingEnabled(instantFilter);
        getDoodleFilter().setStrokeWidth(sharedContext.style.strokeWidth);
        getDoodleFilter().setStyle(sharedContext.style.strokeType);
        getDoodleFilter().setColor(sharedContext.style.strokeColor);

        // Clips with no saved lines skip this step. Otherwise the lines are converted to the
        // filter's form and restored along with the canvas width and height stored in the model.
        if (getDoodleClipModel().getDoodleLines() != null) {
            getDoodleFilter().restoreSnapShot(new DoodleFilter.SnapShot(getDoodleClipModel().getCanvasWidth(), getDoodleClipModel().getCanvasHeight(), DoodleLineConverter.toFilterLines(getDoodleClipModel().getDoodleLines())));
        }

        if (instantFilter) {
            getDoodleFilter().setOnDrawingFinishListener(new DoodleFilter.OnDrawingFinishListener() {
                @Override
                public void onDrawingFinish(DoodleFilter filter) {
                    notifyDoodleCountChanged(getDoodleFilter().saveSnapShot().getLines().size());
                }
            });

            if (listener != null) {
                listener.onStopped();
            }
        }
    }

    /**
     * Style, size and colour events are written to sharedContext.style as well as to the filter,
     * so the next time onFilterAdded runs it applies the same values.
     */
    @Override
    public void onEvent(EventData eventData) {
        switch (eventData.getDoodleEventData().getDoodleEventType()) {
            case Style:
                // The editor enum is mapped to the filter enum by constant name, so valueOf throws
                // IllegalArgumentException if the two enums ever stop sharing names.
                sharedContext.style.strokeType = DoodleFilter.FilterStyle.valueOf(eventData.getDoodleEventData().getStyle().name());
                getDoodleFilter().setStyle(sharedContext.style.strokeType);
                break;
            case Size:
                sharedContext.style.strokeWidth = eventData.getDoodleEventData().getSize();
                getDoodleFilter().setStrokeWidth(sharedContext.style.strokeWidth);
                break;
            case Color:
                sharedContext.style.strokeColor = eventData.getDoodleEventData().getColor();
                getDoodleFilter().setColor(sharedContext.style.strokeColor);
                break;
            case Undo:
                getDoodleFilter().undo();
                // The count comes from a fresh snapshot, so it reflects the lines left after the
                // undo.
                notifyDoodleCountChanged(getDoodleFilter().saveSnapShot().getLines().size());
                break;
            case Clear:
                getDoodleFilter().clearLines();
                notifyDoodleCountChanged(getDoodleFilter().saveSnapShot().getLines().size());
                break;
            case Finish:
                // Converts the filter's current lines back into model DoodleLineData and reports
                // them with the snapshot's canvas size, so the caller can store them in the clip.
                notifyDoodleFinished(DoodleLineConverter.toDoodleLines(getDoodleFilter().saveSnapShot().getLines()), getDoodleFilter().saveSnapShot().getCanvasWidth(), getDoodleFilter().saveSnapShot().getCanvasHeight());
                break;
        }
    }

    private void notifyDoodleCountChanged(int lineCount) {
        if (listener != null) {
            listener.onInstantDoodleDrawingUpdated(lineCount);
        }
    }

    private void notifyDoodleFinished(List<DoodleLineData> doodleLines, int canvasWidth, int canvasHeight) {
        if (listener != null) {
            listener.onDoodleLinesChanged(doodleLines, canvasWidth, canvasHeight);
        }
    }

    private DoodleFilterClipModel getDoodleClipModel() {
        return ((DoodleFilterClipModel) clipModel);
    }

    private DoodleFilter.WeakFilterControl getDoodleFilter() {
        return (DoodleFilter.WeakFilterControl) control;
    }

    /**
     * Returns early before the filter has been added, because there is no control yet to apply
     * opacity to; otherwise it sets opacity and then lets the base class apply the rest of the
     * model.
     */
    @Override
    protected void applyModelUpdate() {
        if (control == null) {
            return;
        }

        getDoodleFilter().setOpacity(getDoodleClipModel().getOpacity());
        super.applyModelUpdate();
    }
}
