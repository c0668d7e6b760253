/*
 * Previews a movie filter clip: on prepare it builds one VgxFilter2 from the clip model and
 * attaches it to the given effect engine, and it ignores events.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.editor.models.clips.FilterClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.MovieFilterClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.ResourceBasedFilterClipModel;
import com.navercorp.vtech.vodsdk.editor.models.data.EventData;
import com.navercorp.vtech.vodsdk.filter.parser.FilterParser;
import com.navercorp.vtech.vodsdk.storyboard.OnStoryboardListener;

public class FilterClipPreview extends FilterClipHandler {

    /**
     * Casts the handler's clip model, so the model given at construction must be a
     * MovieFilterClipModel or this throws ClassCastException.
     */
    private MovieFilterClipModel getMovieFilterClip() {
        return (MovieFilterClipModel) clipModel;
    }

    @Override
    protected void onPrepare(final EffectEngineWrapper effectEngineWrapper) {
        // A Key resource picks a built-in effect by the label of the movie filter type; any other
        // resource type parses the JSON at the resource URI and takes the first parsed filter,
        // which must be a VgxFilter2.
        VgxFilter2 vgxFilter = (getMovieFilterClip().getResourceType() == ResourceBasedFilterClipModel.ResourceTypes.Key
            ? new VgxFilter2(VgxEffectType.fromLabel(getMovieFilterClip().getMovieFilterType().toString())) : (VgxFilter2) FilterParser.parsingFromUri(getMovieFilterClip().getResourceJsonPathUri()).get(0));
        attachFilter(effectEngineWrapper, vgxFilter);
    }

    /**
     * No event changes this clip; the filter stays as prepared.
     */
    @Override
    public void onEvent(EventData eventData) {

    }

    @Override
    protected void applyModelUpdate() {
        super.applyModelUpdate();
    }

    public FilterClipPreview(final DoodleStyleHolder storyboardSharedContext, EffectEngineWrapper effectEngineWrapper, FilterClipBaseModel filterClipBaseModel, boolean prepareMode, boolean isInstantFilter, OnStoryboardListener storyboardListener) {
        super(storyboardSharedContext, effectEngineWrapper, filterClipBaseModel, prepareMode, isInstantFilter, storyboardListener);
    }
}
