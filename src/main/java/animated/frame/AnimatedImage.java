/*
 * Contract for a multi-frame image that gives access to each frame and its info by index, the
 * per-frame durations, the overall size, the total duration and the loop counts.
 */
package animated.frame;

import com.navercorp.facebook.animated.base.AnimatedDrawableFrameInfo;

public interface AnimatedImage {
    AnimatedFrame getFrame(int frameIndex);

    AnimatedDrawableFrameInfo getFrameInfo(int frameIndex);

    int getHeight();

    int getWidth();

    int[] getFrameDurations();

    int getDuration();

    int getFrameCount();

    int getLoopCount();

    boolean hasInfiniteLoop();

    int getCurrentLoopCount();
}
