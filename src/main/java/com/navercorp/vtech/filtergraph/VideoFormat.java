/*
 * Video link format: holds width, height and frame rate next to the MIME type kept by
 * MediaFormat2. The constructor stores each value as given, and nothing changes them later.
 */
package com.navercorp.vtech.filtergraph;

/**
 * Format of a video link.
 */
public class VideoFormat extends MediaFormat2 {
    private final int width;
    private final int height;
    private final int frameRate;

    public VideoFormat(String mimeType, int width, int height, int frameRate) {
        super(mimeType);
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }
}
