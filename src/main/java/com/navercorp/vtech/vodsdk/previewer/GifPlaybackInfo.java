package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.editor.models.data.GifImageCacheData;

/**
 * 필터로 전달하는 비트맵 기반 리소스 캐시 정보 전달 클래스
 */
public class GifPlaybackInfo {

    private final GifImageCacheData imageCache;

    private long startTimeMs;

    private long durationMs;

    /**
     *
     * @param index 프레임 인덱스. 0부터 시작. 프레임 개수보다 프레임 인덱스 값이 같거나 클 경우 IndexOutOfBoundsException
     * @return 캐시 리소스 프레임
     */
    GifImageCacheData.GifFrame getFrame(int index) throws IndexOutOfBoundsException {
        return imageCache.getFrame(index);
    }

    int getFrameCount() {
        return imageCache.getFrameCount();
    }

    void setDurationMs(long durationMs) { this.durationMs = durationMs; }

    void setStartTimeMs(long startTimeMs) { this.startTimeMs = startTimeMs; }

    /**
     * Start plus a duration of Long.MAX_VALUE overflows to a negative value. This is treated as no
     * end, e.g. start 1000 gives Long.MAX_VALUE.
     */
    long getEndTimeMs() {
        long endTimeMs = startTimeMs + durationMs;

        return endTimeMs < 0 ? Long.MAX_VALUE : endTimeMs;
    }

    /**
     *
     * @param imageCache 이미지 캐시
     * @param startTimeMs 재생 시작 시간
     * @param durationMs 재생 지속 시간. 전체를 재생하려는 경우 Long.MAX_VALUE 사용
     */
    public GifPlaybackInfo(GifImageCacheData imageCache, long startTimeMs, long durationMs) {
        this.imageCache = imageCache;
        this.startTimeMs = startTimeMs;
        this.durationMs = durationMs;
    }

    int getHeight() {
        return imageCache.getHeight();
    }

    long getStartTimeMs() {
        return startTimeMs;
    }

    int getWidth() {
        return imageCache.getWidth();
    }
}
