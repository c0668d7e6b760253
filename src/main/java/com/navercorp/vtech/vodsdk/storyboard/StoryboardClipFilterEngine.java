/*
 * Applies each media clip's own filters (flip and rotate, crop, color adjustment and color lookup)
 * to the master and slave layers of a ClipBasedEffectLayerRealTimePlayable as playback moves.
 * updateFilters records the position, findActiveClip works out from the sorted media timeline
 * which clip feeds each layer, and applyClipFilters pushes that clip's models onto the layer's
 * controls. Crop settings and lookup bitmaps are cached per layer so repeated updates for the same
 * clip skip reapplying them. setStoryboard must run before updateFilters or handleEvent, since
 * both read the timeline it stores. Touches reach the crop controls through handleEvent, and
 * finished crop gestures are reported back through OnGestureListener.
 */
package com.navercorp.vtech.vodsdk.storyboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.util.Range;

import androidx.annotation.Nullable;

import com.navercorp.vtech.filemanager.PrismFileManager;
import com.navercorp.vtech.filtergraph.components.effectlayer.ClipBasedEffectLayerRealTimePlayable;
import com.navercorp.vtech.filtergraph.ext.effect.resize.ResizeBgFilter;
import com.navercorp.vtech.vodsdk.editor.models.BaseModel;
import com.navercorp.vtech.vodsdk.editor.models.StoryboardModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.MediaClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.AdjustFilterModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.ColorFilterModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.CropBlurBGFilterModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.CropFilterBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.clipFilter.CropSolidColorBGFilterModel;
import com.navercorp.vtech.vodsdk.editor.models.data.EventData;
import com.navercorp.vtech.vodsdk.editor.models.data.MotionEventData;
import com.navercorp.vtech.vodsdk.editor.models.timelines.MediaTimelineModel;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;
import com.navercorp.vtech.vodsdk.previewer.ColorAdjustFilter;
import com.navercorp.vtech.vodsdk.previewer.ColorFilterLayer;
import com.navercorp.vtech.vodsdk.previewer.RotateFlipFilter;
import com.navercorp.vtech.vodsdk.renderengine.Vector3;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This class takes care of applying filters for media clips with regards to their time intervals.
 */
public class StoryboardClipFilterEngine {
    /**
     * Receives the final scale and translation of a crop gesture, together with the layer it
     * happened on and the immutable UUID of the clip active on that layer when it finished.
     */
    protected interface OnGestureListener {
        void onGestureFinished(boolean isMaster, final UUID clipId, final float scaledFactor, final Vector3 translate);
    }
    /**
     * Set once a gesture listener has been installed on that layer's crop control; nothing here
     * resets them, so each layer gets a listener only on its first applyClipFilters call.
     */
    private boolean masterGestureAttached = false;
    private boolean slaveGestureAttached = false;
    private final ClipBasedEffectLayerRealTimePlayable effectSink;
    private StoryboardModel storyboard;
    private MediaTimelineModel timeline;
    /**
     * Last position given to updateFilters, in microseconds; findActiveClip reads it, including
     * when called from gesture callbacks and handleEvent.
     */
    private AtomicLong playbackPositionUs = new AtomicLong();
    private final OnGestureListener gestureListener;

    /**
     * Last clip applied to the layer, paired with whether it had a crop model; applyClipFilters
     * uses this to skip the crop setters when the same clip arrives again with crop already
     * applied.
     */
    private Pair<BaseModel, Boolean> masterCropState = Pair.create(null, false);
    private Pair<BaseModel, Boolean> slaveCropState = Pair.create(null, false);
    /**
     * Last color filter model applied per layer, compared by UUID to decide whether the lookup
     * bitmap must be reloaded; a clip without a color filter does not clear it, and neither does
     * clearCachedModels.
     */
    private ColorFilterModel masterColorFilter;
    private ColorFilterModel slaveColorFilter;

    public void onStop() {

    }

    public void setStoryboard(StoryboardModel storyboard) {
        this.storyboard = storyboard;
        // The timeline reference is cached here and used by every later clip lookup.
        this.timeline = (MediaTimelineModel) storyboard.getTimelineSingleOrDefault(MediaTimelineModel.class);
    }
    public void updateFilters(long playbackPositionUs) {
        // Stored first because findActiveClip reads the position from this field rather than
        // taking it as an argument.
        this.playbackPositionUs.set(playbackPositionUs);

        //-- alter filters for master
        {
            MediaClipBaseModel activeClip = findActiveClip(true);
            // With no clip at the position, the master layer still gets the first sorted clip's
            // filters, while the slave layer's controls are left as they were.
            if (null == activeClip) {
                activeClip = (MediaClipBaseModel) timeline.getSortedTimelineClip(0);
            }
            applyClipFilters(true, activeClip);
        }

        //-- alter filters for slave
        {
            MediaClipBaseModel activeClip = findActiveClip(false);
            if (null != activeClip) {
                applyClipFilters(false, activeClip);
            }
        }
    }

    private boolean isBeforeClipEnd(long playbackPositionUs, long prevClipEndTime) {
        // Strictly less: at exactly the previous clip's end it no longer counts, so an end of
        // 5,000,000 us against a position of 5,000,000 us gives false.
        return playbackPositionUs < prevClipEndTime;
    }

    /**
     * Runs on every update but installs a listener only once per layer. The listener looks up the
     * active clip when the gesture ends, so the reported UUID belongs to the clip on that layer at
     * the latest recorded position, and nothing is reported if the layer has no clip then.
     */
    private void attachGestureListener(boolean isMaster, ResizeBgFilter.ResizeBgFilterControl resizeBgFilterControl) {
        if(isMaster){
            if (!masterGestureAttached) {
                masterGestureAttached = true;
                resizeBgFilterControl.setGestureFinishListener(new ResizeBgFilter.OnGestureFinishListener() {
                    private final boolean isMaster = true;

                    @Override
                    public void onGestureFinish(float scale, Vector3 translate) {
                        if (null != gestureListener) {
                            BaseModel activeClip = findActiveClip(isMaster);
                            if (null != activeClip) {
                                gestureListener.onGestureFinished(isMaster, activeClip.getImmutableUUID(), scale, translate);
                            }
                        }
                    }
                });
            }
        }else{
            if (!slaveGestureAttached) {
                slaveGestureAttached = true;
                resizeBgFilterControl.setGestureFinishListener(new ResizeBgFilter.OnGestureFinishListener() {
                    private final boolean isMaster = false;

                    @Override
                    public void onGestureFinish(float scale, Vector3 translate) {
                        if (null != gestureListener) {
                            BaseModel activeClip = findActiveClip(isMaster);
                            if (null != activeClip) {
                                gestureListener.onGestureFinished(isMaster, activeClip.getImmutableUUID(), scale, translate);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * @return the active clip for the master or slave layer at the current playback position, or null if there is none.
     */
    @Nullable
    private MediaClipBaseModel findActiveClip(boolean isMaster) {
        // The position is kept in microseconds but the timeline is queried in milliseconds;
        // integer division truncates, so 4,499,999 us looks up 4499 ms.
        final long playbackPositionTimeUs = playbackPositionUs.get();

        MediaClipBaseModel currClip = timeline.getTimelineClipByScaledSampleTime(playbackPositionTimeUs / 1000);

        // There's no default master.
        if (null == currClip) {
            return null;
        }

        // Only the clip immediately before the current one in sorted order is considered as an
        // overlapping neighbour.
        final int currClipIndex = timeline.getSortedTimelineClipIndex(currClip);

        final int prevClipIndex = currClipIndex - 1;

        // Currently playing clip is the first clip. Looking for previous clip is useless.
        if (prevClipIndex < 0) {
            // There's only main clip for current timestamp.
            return isMaster ? currClip : null;
        }

        // The previous clip's scaled end is in milliseconds and multiplied by 1000 for the
        // comparison. If the previous clip ends at 5000 ms and the position is 4,500,000 us, it
        // becomes master and the current clip slave; at 5,000,000 us the current clip is master
        // and there is no slave.
        MediaClipBaseModel prevClip = (MediaClipBaseModel) timeline.getSortedTimelineClip(prevClipIndex);

        // We're in between/end of prevClip & currClip.
        // prevClip will be the master clip.
        if (isBeforeClipEnd(playbackPositionTimeUs, prevClip.getScaledEndTime() * 1000)) {
            return isMaster ? prevClip : currClip;
        }

        // There's only main clip for current timestamp.
        return isMaster ? currClip : null;
    }

    private Bitmap loadColorFilterBitmap(ColorFilterModel colorFilterModel) {
        // try-with-resources closes the stream after decoding; an IOException from opening or
        // reading is rethrown unchecked, ending the update that asked for the bitmap.
        try (InputStream is = PrismFileManager.openInputStream(colorFilterModel.getResourcePathUri())) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't make a bitmap with colorFilterModel's resource path uri", e);
        }
    }

    private void applyClipFilters(boolean isMaster, MediaClipBaseModel mediaClipModel) {
        final RotateFlipFilter.RotateFlipControl rotateFlipControl;
        final ColorAdjustFilter.ColorAdjustControl adjustControl;
        final ResizeBgFilter.ResizeBgFilterControl cropControl;
        final ColorFilterLayer.LayerControl colorControl;

        // Each layer has its own set of four controls, so every step below touches only the chosen
        // layer.
        if (isMaster) {
            rotateFlipControl = effectSink.getMasterFlipAndRotate();
            adjustControl = effectSink.getMasterAdjust();
            cropControl = effectSink.getMasterCrop();
            colorControl = effectSink.getMasterColor();
        } else {
            rotateFlipControl = effectSink.getSlaveFlipAndRotate();
            adjustControl = effectSink.getSlaveAdjust();
            cropControl = effectSink.getSlaveCrop();
            colorControl = effectSink.getSlaveColor();
        }

        attachGestureListener(isMaster, cropControl);

        // Apply Flip and Rotate Filter Model
        if (null != mediaClipModel.getClipFilterModel().getFlipAndRotateFilterModel()) {
            // Rotation and flip are pushed on every update, with no caching.
            rotateFlipControl.setEnabled(true);
            rotateFlipControl.setVisible(true);
            rotateFlipControl.setRotation(mediaClipModel.getClipFilterModel().getFlipAndRotateFilterModel().getRotation());
            rotateFlipControl.setFlip(mediaClipModel.getClipFilterModel().getFlipAndRotateFilterModel().getFlip());
        } else {
            rotateFlipControl.setEnabled(false);
            rotateFlipControl.setVisible(false);
        }

        // Apply Crop Filter Model
        if (null != mediaClipModel.getClipFilterModel().getCropFilterModel()) {
            boolean isFilterNew;
            // The crop is reapplied when no clip is cached, the cached clip differs by equals, or
            // the cached clip had no crop. Otherwise the control keeps its current values, so
            // edits to the same clip's crop model reach it only after clearCachedModels.
            if (isMaster) {
                // Compare the current activeClip to one that may have been captured earlier.
                isFilterNew = null == masterCropState.first || !masterCropState.first.equals(mediaClipModel) || masterCropState.second == false;
                masterCropState = Pair.create(mediaClipModel, true);
            } else {
                isFilterNew = null == slaveCropState.first || !slaveCropState.first.equals(mediaClipModel) || slaveCropState.second == false;
                slaveCropState = Pair.create(mediaClipModel, true);
            }
            if (isFilterNew) {
                cropControl.setEnabled(true);
                cropControl.setVisible(true);
                CropFilterBaseModel cropFilterBaseModel = mediaClipModel.getClipFilterModel().getCropFilterModel();
                // Blur models supply their own background mode, and blur scale and radius are set
                // only when that mode is 0; any other crop model is cast to the solid color type
                // and given mode 2 with its background color.
                if (mediaClipModel.getClipFilterModel().getCropFilterModel() instanceof CropBlurBGFilterModel) {
                    CropBlurBGFilterModel cropBlurBGFilterModel = (CropBlurBGFilterModel) mediaClipModel.getClipFilterModel().getCropFilterModel();
                    final int bgMode = cropBlurBGFilterModel.getBackgroundMode();
                    cropControl.setBgMode(bgMode);
                    if (bgMode == 0) {
                        cropControl.setBlurScaleFactor(cropBlurBGFilterModel.getBlurScale());
                        cropControl.setBlurRadius(cropBlurBGFilterModel.getBlurRadius());
                    }
                } else {
                    CropSolidColorBGFilterModel cropSolidColorBGFilterModel = (CropSolidColorBGFilterModel) mediaClipModel.getClipFilterModel().getCropFilterModel();
                    cropControl.setBgMode(2);
                    cropControl.setSolidColor(cropSolidColorBGFilterModel.getBackgroundColor());
                }
                // Scale limits and range, scale, rotation and translation come from the shared
                // crop base model for both background kinds; translation is given a z of 0.
                cropControl.setScaleLimitType(cropFilterBaseModel.getScaleLimitType());
                cropControl.setScaleRange(Range.create(cropFilterBaseModel.getScaleMin(),cropFilterBaseModel.getScaleMax()));
                cropControl.setScaleFactor(cropFilterBaseModel.getScale());
                cropControl.setRotation(cropFilterBaseModel.getRotationAngle());
                cropControl.setTranslateLimitType(cropFilterBaseModel.getTranslateLimitType());
                cropControl.setTranslate(new Vector3(cropFilterBaseModel.getTranslateX(), cropFilterBaseModel.getTranslateY(), 0.f));
            }
        } else {
            cropControl.setEnabled(false);
            cropControl.setVisible(false);
            // Recording the clip with false makes the next update that does have a crop model
            // reapply it, even for the same clip.
            if (isMaster) {
                masterCropState = Pair.create(mediaClipModel, false);
            } else {
                slaveCropState = Pair.create(mediaClipModel, false);
            }
        }

        // Apply Adjust Filter Model
        if (null != mediaClipModel.getClipFilterModel().getAdjustFilterModel()) {
            // Adjustment values are pushed on every update, like rotation and flip.
            AdjustFilterModel adjustFilterModel = mediaClipModel.getClipFilterModel().getAdjustFilterModel();
            adjustControl.setEnabled(true);
            adjustControl.setVisible(true);
            adjustControl.setBrightness(adjustFilterModel.getBrightness());
            adjustControl.setSharpness(adjustFilterModel.getSharpness());
            adjustControl.setTemperature(adjustFilterModel.getColorTemperature());
            adjustControl.setContrast(adjustFilterModel.getContrast());
            adjustControl.setSaturation(adjustFilterModel.getSaturation());
            adjustControl.setTint(adjustFilterModel.getColorTint());
        } else {
            adjustControl.setEnabled(false);
            adjustControl.setVisible(false);
        }

        // Apply Color Filter Model
        if (null != mediaClipModel.getClipFilterModel().getColorFilterModel()) {
            colorControl.setEnabled(true);
            colorControl.setVisible(true);
            ColorFilterModel colorFilterModel = mediaClipModel.getClipFilterModel().getColorFilterModel();
            // The lookup bitmap is reloaded only when the layer has no cached model or the cached
            // one has a different immutable UUID; the cache is updated afterwards in either case.
            if (isMaster) {
                if ((masterColorFilter != null &&
                        !masterColorFilter.getImmutableUUID().equals(colorFilterModel.getImmutableUUID()))
                        || masterColorFilter == null) {

                    Bitmap bitmap = loadColorFilterBitmap(colorFilterModel);
                    // The type is mapped by constant name, so a model type without a same-named
                    // ColorFilterType constant makes valueOf throw IllegalArgumentException.
                    colorControl.setLut(ColorFilterLayer.ColorFilterType.valueOf(colorFilterModel.getColorFilterType().name()), bitmap);

                    // The bitmap is recycled as soon as setLut returns, so it is only valid during
                    // that call.
                    bitmap.recycle();
                }
                masterColorFilter = colorFilterModel;
            } else {
                if ((slaveColorFilter != null &&
                        !slaveColorFilter.getImmutableUUID().equals(colorFilterModel.getImmutableUUID()))
                        || slaveColorFilter == null) {

                    Bitmap bitmap = loadColorFilterBitmap(colorFilterModel);
                    colorControl.setLut(ColorFilterLayer.ColorFilterType.valueOf(colorFilterModel.getColorFilterType().name()), bitmap);

                    bitmap.recycle();
                }
                slaveColorFilter = colorFilterModel;
            }
            // Opacity is scaled by 100, so 0.35 gives a mix rate of 35; it is set on every update,
            // even when the lookup bitmap is reused.
            colorControl.setMixRate(colorFilterModel.getOpacity() * 100);
        } else {
            colorControl.setEnabled(false);
            colorControl.setVisible(false);
        }
    }

    /**
     * Forwards a motion event to the crop control of each layer that has a clip at the current
     * position; events without motion data are ignored. The master check fails only when no clip
     * lies at the position, and the slave check passes only while two clips overlap.
     */
    protected void handleEvent(EventData eventData) {
        MotionEventData motionEventData = eventData.getMotionEventData();
        if (motionEventData == null) {
            return;
        }

        // Crop is the only clip filter that receives touch events.
        if (findActiveClip(true) != null) {
            forwardMotionEvent(effectSink.getMasterCrop(), motionEventData);
        }
        if (findActiveClip(false) != null) {
            forwardMotionEvent(effectSink.getSlaveCrop(), motionEventData);
        }
    }

    private void forwardMotionEvent(ResizeBgFilter.ResizeBgFilterControl cropFilter, MotionEventData motionEventData) {
        // The event is dropped when the control is null or reports its filter disabled; otherwise
        // the raw motion event travels with the view width and height from the event data.
        if (cropFilter != null && cropFilter.isFilterEnabled()) {
            cropFilter.sendEvent(TouchEvent.obtain(
                    motionEventData.getMotionEvent(),
                    motionEventData.getWidth(),
                    motionEventData.getHeight()));
        }
    }

    /**
     * Both arguments are kept for the engine's lifetime; the gesture listener may be null, in
     * which case finished gestures are not reported.
     */
    public StoryboardClipFilterEngine(ClipBasedEffectLayerRealTimePlayable effectSink, OnGestureListener gestureListener) {
        this.effectSink = effectSink;
        this.gestureListener = gestureListener;
    }

    // Resets the cached crop states so that the crop filters are applied again on the next update.
    public void clearCachedModels() {
        // Only the crop state is reset; the gesture flags and the cached color filter models keep
        // their values.
        slaveCropState = Pair.create(null, false);
        masterCropState = Pair.create(null, false);
    }
}
