/*
 * Handles a filter clip that shows a still image or an animated GIF. onPrepare builds a frame
 * filter from the clip model's bitmap path or GIF playback data plus its position, scale, angle
 * and opacity, and attaches it to the engine; applyModelUpdate later pushes changed placement and
 * GIF timing onto the attached control. Both methods cast the clip model to BitmapFilterClipModel,
 * so this handler expects bitmap-type clip models.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.editor.models.clips.BitmapFilterClipModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.FilterClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.GifFilterClipModel;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.storyboard.OnStoryboardListener;

import java.io.IOException;

public class ImageFilterEffect extends FilterClipHandler {
    public ImageFilterEffect(DoodleStyleHolder graphicObjectPool,
                                         EffectEngineWrapper currentEffectEngine,
                                         FilterClipBaseModel clipModel,
                                         boolean forQueuer,
                                         boolean usePreload,
                                         OnStoryboardListener listener) {

        super(graphicObjectPool, currentEffectEngine, clipModel, forQueuer, usePreload, listener);
    }

    @Override
    protected void onPrepare(final EffectEngineWrapper engine) {
        BitmapFilterClipModel model = (BitmapFilterClipModel)this.clipModel;
        FrameFilter.FrameFilterBuilder builder;
        if (model instanceof GifFilterClipModel) {
            GifFilterClipModel gifModel = (GifFilterClipModel)model;
            // GIF playback begins at the clip start time plus its play offset; for example, a
            // start of 2000 and an offset of 500 begin playback at 2500 and run for
            // getPlayDurationMs.
            GifPlaybackInfo playbackInfo = new GifPlaybackInfo(gifModel.getImageCacheData(), gifModel.getStartTime() + gifModel.getPlayStartOffsetMs(), gifModel.getPlayDurationMs());
            builder = new FrameFilter.FrameFilterBuilder(playbackInfo);
        } else {
            builder = new FrameFilter.FrameFilterBuilder(model.getBitmapPathUri());
        }

        builder.setTranslateX(model.getX());
        builder.setTranslateY(model.getY());
        builder.setScaleX(model.getScaleX());
        builder.setScaleY(model.getScaleY());
        builder.setAngle(model.getAngle());
        builder.setOpacity(model.getOpacity());

        // An IOException from build is rethrown unchecked, since onPrepare declares no checked
        // exceptions.
        try {
            attachFilter(engine, builder.build());
        } catch (IOException e) {
            throw new RuntimeException("Couldn't make a frame filter because of IOException", e);
        }
    }

    @Override
    protected void applyModelUpdate() {
        // A null control means no filter is attached yet, so model updates are dropped until one
        // exists.
        if (this.control == null) {
            return;
        }

        BitmapFilterClipModel model = (BitmapFilterClipModel)this.clipModel;
        FrameFilter.FrameFilterControl ctrl = (FrameFilter.FrameFilterControl)this.control;
        ctrl.setScale(model.getScaleX(), model.getScaleY());
        ctrl.setTranslation(model.getX(), model.getY());
        ctrl.setAngle(model.getAngle());
        ctrl.setOpacity(model.getOpacity());
        if (model instanceof GifFilterClipModel) {
            GifFilterClipModel gifModel = (GifFilterClipModel)model;
            // For GIF clips the same control is also cast to a seek handler and re-seeked with the
            // same start-plus-offset rule used in onPrepare.
            GifPlaybackFilter.WeakSeekHandler seekCtrl = (GifPlaybackFilter.WeakSeekHandler)this.control;
            seekCtrl.seek(gifModel.getStartTime() + gifModel.getPlayStartOffsetMs(), gifModel.getPlayDurationMs());
        }

        // The base update runs last, after the frame-specific values are set.
        super.applyModelUpdate();
    }
}
