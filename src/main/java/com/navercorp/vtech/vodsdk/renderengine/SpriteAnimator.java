/*
 * Plays a sprite over time by turning elapsed time into a frame index and passing that index to
 * the sprite's getTexture. A caller creates the animator with options, calls start, feeds each
 * tick's elapsed time to update, and reads the current frame through getTexture. The first update
 * after start applies the options and fires onAnimationStarted. Passes are counted off as time
 * runs past the pass duration, and once the repeat count is used up the animator stops and fires
 * onAnimationFinished.
 */
package com.navercorp.vtech.vodsdk.renderengine;

import androidx.annotation.AnyThread;

public class SpriteAnimator {

    @RenderEngine.RenderThread
    public interface AnimationEventListener {
        void onAnimationStarted(SpriteAnimator sprite);

        void onAnimationFinished(SpriteAnimator sprite);

    }

    public enum BlendMode {
        NORMAL,
        MULTIPLY,
        ADDITIVE,
        SCREEN
    }

    public static class Options {
        /**
         * @Brief Sets the blend mode of animation
         */
        public BlendMode inBlendMode = BlendMode.NORMAL;

        /**
         * @Brief Sets the duration of one pass through all frames. (in milliseconds)
         * If set to 0, the frames are played at 24 frames per second.
         */
        public long inFrameDuration;

        /**
         * @Brief Sets the modulate color of animation.
         */
        public Vector4 inColor = Vector4.one();

        /**
         * @Brief Sets the opacity of animation.
         */
        public float inOpacity = 1.0f;

        /**
         * @Brief Sets the frame index to start.
         */
        public int inStartFrameIndex;

        /**
         * @Brief Sets the repeat count.
         * If set to 0, the animation will repeat infinitely.
         */
        public int inRepeat = 1;
    }

    /**
     * Held by reference, not copied, so later changes to the same Options object are seen by the
     * getters and by the next start.
     */
    private Options options;
    private AnimationEventListener listener;

    private Sprite sprite;
    /**
     * Passes still to play; an inRepeat of 0 is stored as Integer.MAX_VALUE so playback runs
     * without end.
     */
    private int remainingRepeats;
    /**
     * Duration of one full pass through all frames in milliseconds, not of a single frame.
     */
    private float frameDuration;
    private int frameIndex;
    private float elapsedTime;
    private boolean running;
    /**
     * False between start and the first update, which uses it to run initPlayback and the started
     * callback once per start.
     */
    private boolean started;

    @AnyThread
    public static SpriteAnimator create(Sprite sprite) {
        return create(sprite, null);
    }

    @AnyThread
    public static SpriteAnimator create(Sprite sprite, Options opts) {
        SpriteAnimator spriteAnimator = new SpriteAnimator();
        spriteAnimator.sprite = sprite;
        if (null == opts) {
            opts = new Options();
        }
        spriteAnimator.options = opts;

        if (null == spriteAnimator.options.inBlendMode) {
            spriteAnimator.options.inBlendMode = BlendMode.NORMAL;
        }
        if (null == spriteAnimator.options.inColor) {
            spriteAnimator.options.inColor = Vector4.one();
        }
        return spriteAnimator;
    }

    private SpriteAnimator() {
    }

    private void initPlayback() {
        remainingRepeats = 0 == options.inRepeat ? Integer.MAX_VALUE : options.inRepeat;
        // With inFrameDuration 0 and 12 frames, a pass lasts 1000 * 12 / 24 = 500 ms, which is 24
        // frames per second.
        if (0 == (frameDuration = options.inFrameDuration)) {
            //Default FPS : 24
            frameDuration = (1000 * sprite.getFrameCount()) / 24.0f;
        }
        frameIndex = options.inStartFrameIndex;
        elapsedTime = 0.0f;
    }

    public BlendMode getBlendMode() {
        return options.inBlendMode;
    }

    public Vector4 getModulateColor() {
        return options.inColor;
    }

    public float getOpacity() {
        return options.inOpacity;
    }

    public Sprite getSprite() {
        return sprite;
    }

    public int getStartFrameIndex() {
        return options.inStartFrameIndex;
    }

    @RenderEngine.RenderThread
    public Texture getTexture(float[] outTexcoords) {
        if (null == outTexcoords) {
            throw new NullPointerException("outTexcoords == null");
        }
        if (outTexcoords.length != Sprite.TEX_COORD_SIZE) {
            throw new IndexOutOfBoundsException("outTexcoords.length != 8");
        }
        // After release the sprite is null, so this returns null instead of a texture.
        if (null == sprite) {
            return null;
        }
        return sprite.getTexture(frameIndex, outTexcoords);
    }

    public boolean isRunning() {
        return running;
    }

    @RenderEngine.RenderThread
    public void release(boolean releaseSprite) {
        stop();
        if (releaseSprite) {
            if (null != sprite) {
                sprite.release();
            }
        }
        // The reference is dropped in both cases, so start can no longer set the animator running.
        sprite = null;
    }

    @RenderEngine.RenderThread
    public void reset() {
        // stop comes first because start does nothing while running; together they make the next
        // update restart from the options.
        stop();
        start();
    }

    @RenderEngine.RenderThread
    public void setAnimationEventListener(AnimationEventListener listener) {
        this.listener = listener;
    }

    @RenderEngine.RenderThread
    public void start() {
        // Only arms playback; the counters are reset at the next update.
        if (null != sprite && !isRunning()) {
            running = true;
            started = false;
        }
    }

    @RenderEngine.RenderThread
    public void stop() {
        running = false;
    }

    @RenderEngine.RenderThread
    public void update(float elapsedTimeUs) {
        if (!isRunning()) {
            return;
        }

        if (!started) {
            initPlayback();
            started = true;

            if (null != listener) {
                listener.onAnimationStarted(this);
            }
        }

        // Microseconds times 0.001 gives milliseconds, the unit of frameDuration.
        float elapsedTime = 0.001f * elapsedTimeUs;

        if (remainingRepeats > 0) {
            this.elapsedTime = this.elapsedTime + elapsedTime;
            if (this.elapsedTime < 0.0f) {
                this.elapsedTime = 0.0f;
            }
            // Once the total reaches one or more full passes, the remainder is kept and each whole
            // pass uses one repeat. For example, with 500 ms passes and 1100 ms accumulated, 100
            // ms remain and two repeats are used.
            if (this.elapsedTime >= frameDuration) {
                float totalTime = this.elapsedTime;
                this.elapsedTime = totalTime % frameDuration;
                this.remainingRepeats -= (int) (totalTime / frameDuration);
                frameIndex = options.inStartFrameIndex;

                // stop makes later updates return at once, so the finished callback fires only
                // once per run.
                if (0 >= remainingRepeats) {
                    stop();
                    if (null != listener) {
                        listener.onAnimationFinished(this);
                    }
                }
            } else {
                // The frame index is the fraction of the pass times the frame count; for example,
                // 250 ms into a 500 ms pass of 12 frames gives 6.
                frameIndex = (int) ((this.elapsedTime / frameDuration) * sprite.getFrameCount());
            }
        }
    }
}
