package com.navercorp.facebook.animated.base;

/**
 * Where one frame of an animated image sits in the canvas, as AnimatedImage.getFrameInfo gives it.
 */
public class AnimatedDrawableFrameInfo {
    public final int frameNumber;
    public final int xOffset;
    public final int yOffset;
    public final int width;
    public final int height;

    public AnimatedDrawableFrameInfo(int frameNumber, int xOffset, int yOffset, int width, int height) {
        this.frameNumber = frameNumber;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
    }
}
