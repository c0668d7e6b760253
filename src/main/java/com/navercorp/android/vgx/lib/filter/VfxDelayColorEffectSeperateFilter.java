/*
 * Applies a LUT colour grade to the source and passes the graded frame, together with two earlier
 * graded frames, to a delay filter that draws the target. Past frames are kept in two rings of
 * downscaled textures. One ring cycles over delayFrames slots and the other over ringSize slots,
 * so the two delayed inputs lag by different numbers of frames. Until the first ring has filled
 * once after create, only the current frame is passed on.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;
import java.util.Objects;

public class VfxDelayColorEffectSeperateFilter extends VgxFilter {
    private static int defaultDelay = 10;
    private static float defaultDownscale = 2.0f;

    // LUT 필터
    private VgxLookupFilter lutFilter;

    // Delay 필터
    private VfxDelayedSeperateFilter delayFilter;

    // 복사용 필터
    private VgxFilter mixFilter;

    // 텍스처 세장 필요
    private Sprite2[] colorFrames;

    // 피드백 컬러 텍스처 버퍼
    private Sprite2[] delayBuffers;
    /**
     * Caps the delay and sizes the ring storage: delayBuffers holds two banks of maxDelay
     * textures, the first indexed by writeIndex and the second by maxDelay + readIndex.
     */
    private static int maxDelay = 10;

    private int delayFrames;
    private int ringSize;
    private int writeIndex = 0;
    private int readIndex = 0;
    /**
     * create sets this to false, so drawing starts in the filling phase.
     */
    private boolean primed = true;

    // 활성화된 Delay
    private VfxDelayedSeperateFilter.MOVIE_EFFECT_TYPE effectType = VfxDelayedSeperateFilter.MOVIE_EFFECT_TYPE.YELLOW_BLUE;

    // 다운 스케일 비율
    private float downscale;

    public VfxDelayColorEffectSeperateFilter() {
        this(defaultDelay, defaultDownscale);
    }

    public VfxDelayColorEffectSeperateFilter(int delay, float downscale) {
        super();
        filterName = "DelayedColorEffectFilter";

        // Replaces the YELLOW_BLUE field default, so new instances start with CYAN_RED.
        setActiveDelay(VfxDelayedSeperateFilter.MOVIE_EFFECT_TYPE.CYAN_RED);
        setDelayTime(delay);

        this.downscale = downscale;

        // 각 개별 필터 객체 생성
        lutFilter = new VgxLookupFilter();
        lutFilter.setIntensity(1.0f);
        delayFilter = new VfxDelayedSeperateFilter();
        mixFilter = new VgxFilter();

        // 텍스처 세장 필요
        colorFrames = new Sprite2[3];

        for (int i = 0; i < colorFrames.length; i++) {
            colorFrames[i] = new Sprite2();
        }

        // 딜레이 버퍼 텍스처 (maxDelay * 2개)
        delayBuffers = new Sprite2[maxDelay * 2];

        for (int i = 0; i < delayBuffers.length; i++) {
            delayBuffers[i] = new Sprite2();
        }
    }

    @Override
    public void create(AssetResources assetResources) {

        this.context = assetResources;

        lutFilter.create(context);
        delayFilter.create(context);
        mixFilter.create(context);

        for (int i = 0; i < colorFrames.length; i++) {
            // These are 1x1 placeholders; the first drawFrame resizes them to the source.
            colorFrames[i].initRectTexture(context, 1, 1);
        }

        for (int i = 0; i < delayBuffers.length; i++) {
            delayBuffers[i].initRectTexture(context, 1, 1);
        }

        primed = false;
    }

    @Override
    public void drawFrame(@Nullable Sprite2 target, @NonNull Map<Integer, Sprite2> sources, @NonNull Rect targetRegion) {

        Sprite2 source = sources.get(0);

        Objects.requireNonNull(source, "The source cannot be null");

        // For example, a 1920x1080 source at downscale 2 gives 960x540 ring textures; very small
        // sources are kept at a minimum of 1x1.
        int writeWidth = Math.max((int) (source.getTextureWidth() / downscale), 1);
        int writeHeight = Math.max((int) (source.getTextureHeight() / downscale), 1);

        // Source의 해상도와 colorFrames의 해상도가 다르면 새로 만들어줌.
        for (int i = 0; i < colorFrames.length; i++) {
            if(colorFrames[i].getTextureWidth() != source.getTextureWidth() || colorFrames[i].getTextureHeight() != source.getTextureHeight()) {
                colorFrames[i].release();
                colorFrames[i].initRectTexture(context, source.getTextureWidth(), source.getTextureHeight());
            }
        }

        // delayBuffers를 downscale 해상도로 만들어줌.
        for (int i = 0; i < delayBuffers.length; i++) {
            if (delayBuffers[i].getTextureWidth() != writeWidth || delayBuffers[i].getTextureHeight() != writeHeight){

                delayBuffers[i].release();
                delayBuffers[i].initRectTexture(context, writeWidth, writeHeight);
            }
        }

        // LUT 필터를 적용
        lutFilter.drawFrame(colorFrames[0], source, colorFrames[0].getBounds());

        // Both slots are read before they are overwritten below; reversing that order would feed
        // the current frame back as a delayed one. With the default delay of 10, slot writeIndex
        // was written 10 frames ago and slot readIndex of the second bank 8 frames ago.
        if (primed) {
            // 첫 번째 딜레이 버퍼 읽기
            mixFilter.drawFrame(colorFrames[1], delayBuffers[writeIndex], source.getBounds());

            // 두 번째 딜레이 버퍼 읽기
            mixFilter.drawFrame(colorFrames[2], delayBuffers[maxDelay + readIndex], source.getBounds());

            delayFilter.setDelayFrame(colorFrames[1], colorFrames[2]);

            // Delay Color To Delay Buffer
            mixFilter.drawFrame(delayBuffers[writeIndex], colorFrames[0], delayBuffers[writeIndex].getBounds());

            //Edit Delay buffer.
            mixFilter.drawFrame(delayBuffers[maxDelay + readIndex], colorFrames[0], delayBuffers[maxDelay + readIndex].getBounds());
        } else {
            // Delay Color To Delay Buffer
            mixFilter.drawFrame(delayBuffers[writeIndex], colorFrames[0], delayBuffers[writeIndex].getBounds());

            //Edit Delay buffer.
            mixFilter.drawFrame(delayBuffers[maxDelay + readIndex], colorFrames[0], delayBuffers[maxDelay + readIndex].getBounds());
            // While the ring is filling, the slots are written but not read, and the delay filter
            // gets only the current frame.
            delayFilter.setDelayFrame(colorFrames[0]);
        }

        delayFilter.setActiveDelay(effectType);
        delayFilter.drawFrame(target, colorFrames[0], targetRegion);

        // readIndex also cycles during filling, so the second bank already holds frames when
        // reading starts.
        readIndex = (readIndex + 1) % (ringSize);

        writeIndex++;
        // Wrapping ends the filling phase, and primed stays true until create runs again. With a
        // delay of 0, the index wraps on every frame, so the first bank acts as a one-frame delay.
        if (writeIndex >= delayFrames) {
            writeIndex = 0;
            primed = true;
        }
    }

    @Override
    public void release() {
        super.release();

        lutFilter.release();

        for (int i = 0; i < colorFrames.length; i++) {
            colorFrames[i].release();
        }

        for (int i = 0; i < delayBuffers.length; i++) {
            delayBuffers[i].release();
        }

        delayFilter.release();
        mixFilter.release();
    }

    /**
     * 다른 효과됨
     **/
    public void setActiveDelay(VfxDelayedSeperateFilter.MOVIE_EFFECT_TYPE type) {
        effectType = type;
    }

    /**
     * Delay 시간 설정 (최대 maxDelay)
     **/
    public void setDelayTime(int delay) {
        // Only the upper bound is clamped; for example, 15 becomes 10.
        if (delay > maxDelay) delay = maxDelay;
        delayFrames = delay;

        // 값이 음수 or 0이 되지 않도록
        ringSize = Math.max(delay - 2, 1);
    }

    /**
     * LUT Bitmap
     */
    public void setLutBitmap(Bitmap lutBitmap) {
        lutFilter.setLutBitmap(lutBitmap, false);
    }

    public void setLutUri(Uri uri) {
        lutFilter.setLutUri(uri);
    }
}
