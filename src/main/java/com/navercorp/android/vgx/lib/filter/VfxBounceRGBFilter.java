/*
 * Produces a looping bounce effect. Each frame, a transform pass zooms and shifts the source, the
 * result is optionally split into offset colour copies, and it is then alpha-blended with the
 * sources into the target. A timeline of keyframed events sets the zoom, shift and split amounts
 * from an animation clock, which advances by elapsed milliseconds times speed and restarts after
 * duration. The setters only mark the timeline as stale; the next drawFrame rebuilds it, which
 * also restarts the animation. Two intermediate textures are resized to match the source when
 * needed.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.os.SystemClock;
import android.renderscript.Matrix4f;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VfxBounceRGBFilter extends VgxFilter {
    // 필터
    private VgxFilter passFilter;
    private TransformFilter2 transformFilter;
    private VgxCyanMagentaSplitFilter colorSplitFilter;
    private VgxAlphaBlendFilter blendFilter;

    private EventTimeline timeline;

    // 시간
    private long lastFrameTime;
    /**
     * animationTime gains mill*speed/1000 per frame and resets after passing duration. So
     * one loop takes about duration/speed seconds of real time, and all events are reached.
     */
    private float duration = 1.0f;

    /**
     * Animation clock in effect seconds; with the default settings the events lie between about
     * 0.10 and 0.82.
     */
    private float animationTime;

    // 애니메이션 변수들
    private float scale;
    /**
     * Holds translation in texture-coordinate units, which are the event's pixel values divided by
     * the source size. These current values carry over between frames, keeping the last value an
     * event gave until another event or reset changes them.
     */
    private float translateX;
    private float translateY;
    private float colorSplitX;
    private float colorSplitY;
    
    private Sprite2[] sprites;

    // 설정값 변수들
    private float maxScaleFactor;         // Scale
    private float maxColorShiftSpace;     // CS
    private float speed;                 // 전체 애니메이션 속도
    
    /**
     * Starts true because the constructor builds the events before maxScaleFactor and
     * maxColorShiftSpace are assigned, so the first drawFrame rebuilds them with those values.
     */
    private boolean needsRebuild = true;

    public VfxBounceRGBFilter() {
        super();

        filterName = "BounceRGBFilter";

        // 각 개별 필터 객체 생성
        passFilter = new VgxFilter();
        transformFilter = new TransformFilter2();
        colorSplitFilter = new VgxCyanMagentaSplitFilter();
        blendFilter = new VgxAlphaBlendFilter();

        // 텍스처 두장 필요 (대상 및 소스용)
        sprites = new Sprite2[2];

        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Sprite2();
        }

        timeline = new EventTimeline();

        InitAnimationEvent();

        maxScaleFactor = 2.0f;
        maxColorShiftSpace = 15;
        speed = 1.0f;
    }

    /**
     * Builds the timeline, with s0 advancing past each event. With the defaults: the Y split rises
     * from 0.10 to 0.19. Twice over, a Scale goes from 1 to maxScaleFactor (0.10–0.25 and
     * 0.46–0.61), two shifts of 0.03 each move out to (-10, 10) and back (0.25–0.31 and
     * 0.61–0.67), and a Scale event holds 1 (0.31–0.46 and 0.67–0.82). Finally, the split falls
     * back to 0 between 0.73 and 0.82.
     */
    public void InitAnimationEvent() {

        timeline.events.clear();

        int maxcount = 2;
        float pad = 0.03f;
        float rgbSplit = 0.19f;
        float s0 = 0.1f;
        float s2 = 0.15f;

        //RGBSplit
        timeline.addEvent(new AnimationEvent("ColorSplit", s0, rgbSplit, new float[]{0.0f, 0.0f}, new float[]{0.0f, maxColorShiftSpace}));
        for (int i = 0; i < maxcount; i++) {

            timeline.addEvent(new AnimationEvent("Scale", s0, s0 + s2, new float[]{1f}, new float[]{maxScaleFactor}));
            s0 += s2;

            timeline.addEvent(new AnimationEvent("Translate", s0, s0 + pad, new float[]{0.0f, 0.0f}, new float[]{-10.0f, 10.0f}));
            s0 += pad;
            timeline.addEvent(new AnimationEvent("Translate", s0, s0 + pad, new float[]{-10.0f, 10.0f}, new float[]{0f, 0.0f}));
            s0 += pad;

            timeline.addEvent(new AnimationEvent("Scale", s0, s0 + s2, new float[]{1f}, new float[]{1.0f}));
            s0 += s2;
        }

        // Starts 0.09 before s0, so with the defaults it runs from 0.73 to 0.82, overlapping the
        // final Scale event.
        timeline.addEvent(new AnimationEvent("ColorSplit", s0 - (rgbSplit - 0.1f), s0, new float[]{0.0f, maxColorShiftSpace}, new float[]{0.0f, 0.0f}));

        // A rebuild therefore always restarts the animation at time 0 with identity values.
        reset();
    }

    /**
     * EFFECT SETTING
     **/
    public void setSpeed(float speed) {
        this.speed = speed;
        // Like the other setters, this marks the timeline for rebuild, so the next frame restarts
        // the animation.
        updateInvalidParam();
    }

    public void setMaxScaleFactor(float factor) {
        this.maxScaleFactor = factor;
        updateInvalidParam();
    }

    public void setMaxColorShiftSpace(float space) {
        this.maxColorShiftSpace = space;
        updateInvalidParam();
    }

    @Override
    public void create(AssetResources assetResources) {

        this.context = assetResources;
        passFilter.create(context);
        transformFilter.create(context);
        colorSplitFilter.create(context);
        blendFilter.create(context);
        blendFilter.setBlendRatio(1.0f-0.7f);
    }

    @Override
    public void release() {

        this.context = null;
        passFilter.release();
        transformFilter.release();
        colorSplitFilter.release();
        blendFilter.release();

        for (int i = 0; i < sprites.length; i++) {
            sprites[i].release();
        }
    }

    public void reset() {
        // With -1, the next timed drawFrame uses a zero delta instead of the gap since the last
        // frame.
        lastFrameTime = -1;

        animationTime = 0;
        scale = 1.0f;
        translateX = 0.0f;
        translateY = 0.0f;
        colorSplitX = 0.0f;
        colorSplitY = 0.0f;

        // Clearing the triggered flags lets ended events be applied once more in the next loop.
        timeline.resetEvents();
    }

    @Override
    public void drawFrame(@Nullable Sprite2 target, @NonNull Map<Integer, Sprite2> sources, @NonNull Rect targetRegion) {
        long frameTime = SystemClock.uptimeMillis();

        if (lastFrameTime < 0) {
            lastFrameTime = frameTime;
        }

        drawFrame(Math.abs(frameTime-lastFrameTime), target, sources, targetRegion);

        lastFrameTime = frameTime;
    }

    public void drawFrame(long mill, @Nullable Sprite2 target, @NonNull Map<Integer, Sprite2> sources, @NonNull Rect targetRegion) {
        if(needsRebuild) {
            InitAnimationEvent();
            needsRebuild = false;
        }

        float time = animationTime;

        // Time is compared before it is advanced, so one frame may run slightly past
        // duration before the reset.
        if (time <= duration) {
            // For example, at speed 1 and 16 ms per frame, the clock grows by 0.016 each frame,
            // passes 1.0 after 63 frames, and the following frame resets.
            animationTime = time + mill * speed / 1000;
        } else {
            // The resetting frame draws at time 0, when no event is active, so it shows the
            // unscaled image with no split.
            reset();
        }
        
        Sprite2 source = sources.get(0);

        for (int i = 0; i < sprites.length; i++) {
            // The intermediate textures follow the source size, so a change of resolution
            // reallocates both of them.
            if(!sprites[i].isValid() || sprites[i].getTextureWidth() != source.getTextureWidth() || sprites[i].getTextureHeight() != source.getTextureHeight()) {
                sprites[i].release();
                sprites[i].initRectTexture(context, source.getTextureWidth(), source.getTextureHeight());
            }
        }

        // 이벤트 트리거 처리
        for (AnimationEvent event : timeline.getActiveEvents(animationTime)) {

            // Events are applied in timeline order, so a later event overwrites an earlier one for
            // the same value. An event that ended since the last frame is applied once at its end
            // value.
            String eventName = event.getName();
            float[] interpolatedValues = event.interpolate(animationTime);

            if ("Scale".equals(eventName)) {
                scale = interpolatedValues[0];
            } else if ("Translate".equals(eventName)) {
                // For example, -10 on a source 1000 pixels wide gives -0.01.
                translateX = interpolatedValues[0] / source.getTextureWidth();
                translateY = interpolatedValues[1] / source.getTextureHeight();
            } else if ("ColorSplit".equals(eventName)) {
                colorSplitX = interpolatedValues[0];
                colorSplitY = interpolatedValues[1];
            }
        }

        // Transform 적용
        Matrix4f matrix = new Matrix4f();

        // Scale and translation are combined into one matrix, which replaces the source's texture
        // matrix for the transform pass only.
        matrix.scale(scale, scale, 1.0f);
        matrix.translate(translateX, translateY, 0.0f);

        // Store original TextureMatrix
        float[] originMatrix = source.getTextureMatrix();

        source.setTextureMatrix(matrix.getArray());

        transformFilter.drawFrame(sprites[0], source, sprites[0].getBounds());

        // Put back right after the pass so later users of the source see its own matrix.
        source.setTextureMatrix(originMatrix);

        // 색 분리
        if (colorSplitX == 0.0f && colorSplitY == 0.0f) {
            //No ColorSplit
            passFilter.drawFrame(sprites[1], sprites[0], sprites[1].getBounds());
        } else {
            //ColorSplit 적용
            colorSplitFilter.setOffset(colorSplitX, colorSplitY);
            // The second offset mirrors the first, for example (0, 15) and (0, -15) at the peak of
            // the default split.
            colorSplitFilter.setSecondOffset(-colorSplitX, -colorSplitY);
            colorSplitFilter.drawFrame(sprites[1], sprites[0], sprites[1].getBounds());
        }

        // sprites[1] holds the bounced, optionally split frame, which the blend pass draws into
        // the target together with the sources.
        blendFilter.setBlendImageSprite(sprites[1]);

        // Alpha Blend 최종 결과 출력
        blendFilter.drawFrame(target, sources, targetRegion);
    }

    // Internal class for Event representation
    public class AnimationEvent {
        private String name;
        private float startTime;
        private float endTime;
        private float[] startValues;
        private float[] endValues;
        /**
         * Set once the event has been returned at or after its end time, so a finished event is
         * applied only once per loop.
         */
        private boolean triggered;

        public AnimationEvent(String name, float startTime, float endTime, float[] startValues, float[] endValues) {
            this.name = name;
            this.startTime = startTime;
            this.endTime = endTime;
            this.startValues = startValues;
            this.endValues = endValues;
            clearTriggered();
        }

        public float getEndTime() {
            return endTime;
        }

        public void setTriggered(boolean triggered) {
            this.triggered = triggered;
        }

        // Interpolate current value based on the time
        public float[] interpolate(float currentTime) {
            float[] interpolatedValues = new float[startValues.length];

            // The time is clamped only at the top. For example, a Scale from 1 to 2 over 0.10–0.25
            // gives ratios of 0.5 and 0.5 at 0.175, and so 1.5; any later time gives 2.
            currentTime = Math.min(currentTime, endTime);

            float timeRatioStart = (endTime - currentTime) / (endTime - startTime);
            float timeRatioEnd = (currentTime - startTime) / (endTime - startTime);

            // For a zero-length event the ratios above divide by zero, so they are replaced to
            // give the end values.
            if (endTime - startTime == 0) {
                timeRatioStart = 0.0f;
                timeRatioEnd = 1.0f;
            }

            for (int i = 0; i < startValues.length; i++) {
                interpolatedValues[i] = timeRatioStart * startValues[i] + timeRatioEnd * endValues[i];
            }

            return interpolatedValues;
        }

        public String getName() {
            return name;
        }

        public float getStartTime() {
            return startTime;
        }

        public boolean isTriggered() {
            return triggered;
        }

        public void clearTriggered() {
            this.triggered = false;
        }
    }

    // Class to handle multiple AnimationEvents
    public class EventTimeline {
        private List<AnimationEvent> events;

        public EventTimeline() {
            this.events = new ArrayList<>();
        }

        // Get events that should be active at the given time
        public List<AnimationEvent> getActiveEvents(float currentTime) {
            Iterator<AnimationEvent> iterator = events.iterator();
            List<AnimationEvent> activeEvents = new LinkedList<>();

            while (iterator.hasNext()) {
                AnimationEvent currentEvent = iterator.next();

                // An event is returned while start ≤ time ≤ end, or once after it has ended if it
                // is not yet marked. For example, at 0.27 the first Scale (ending at 0.25) is
                // returned a single time, so scale lands exactly on its end value even if a frame
                // jumped over the end.
                boolean infTime = currentEvent.getEndTime() >= currentTime;
                if ((currentEvent.getStartTime() <= currentTime && infTime) || (currentEvent.getEndTime() < currentTime && !currentEvent.isTriggered())) {
                    // The event is also marked when the time equals its end exactly, so it is not
                    // returned again on a later frame.
                    if (currentEvent.getEndTime() <= currentTime) {
                        currentEvent.setTriggered(true);
                    }

                    activeEvents.add(currentEvent);
                }
            }
            return activeEvents;
        }

        public void resetEvents() {
            for (AnimationEvent event : events) {
                event.clearTriggered();
            }
        }

        // Add an event to the timeline
        public void addEvent(AnimationEvent event) {
            this.events.add(event);
        }
    }

    // 변수 변경 시 update 해줘야 함
    public void updateInvalidParam() {
        needsRebuild = true;
    }
}
