package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.os.SystemClock;
import android.renderscript.Matrix4f;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.vgx.lib.Sprite2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import gl.AssetResources;

/**
 * VFX ZoomRGB Filter
 * A zoom effect combined with a camera shake and an RGB color split.
 * There are several parameters that can be changed dynamically to change the zoom speed, scale size, shake intensity and color split amount.
 * The filter also contains a "keyframe" model where animation parts are described as linear transitions between values
 */
public class VfxZoomRGBFilter extends VgxFilter
{
    //// Filter parts
    private VgxFilter passFilter;
    /**
     * Rendering runs in two passes: zoomFilter draws the scaled and shifted source into
     * sourceCopy, then passFilter or colorScatterFilter draws sourceCopy into the target.
     */
    private TransformFilter2 zoomFilter;
    private VgxCyanMagentaSplitFilter colorScatterFilter;
    private Sprite2 sourceCopy;
    private KeyframeTrack keyframeTrack;

    //// Filter state
    private boolean paramsDirty;
    /**
     * A negative value means there is no previous frame yet. The next drawFrame then measures a
     * time delta of 0 instead of the time since uptime 0.
     */
    private long lastFrameTime;
    /**
     * Position on the keyframe time axis. It advances by the wall-clock delta multiplied by speed,
     * so at speed 2 one second of frames moves it by 2.0.
     */
    private float elapsedTime = 0.0f;
    /**
     * These are the current animated values and they persist between frames. Between keyframes a
     * parameter keeps the last value applied, so scale stays at scaleSize from 0.18 until 0.80.
     */
    private float scale;
    private float translateX;
    private float translateY;
    private float colorSplitX;
    private float colorSplitY;

    //// Parameters
    private float cycleLength = 1.0f;       //The time length of the whole zoom effect execution (in seconds)
    private float keyframeStart = 0.12f;    //The time position ratio for the first keyframe, 0.12 = 12%
    private float keyframeStep = 0.03f;     //The time duration (ratio) between keyframes (So key1 occurs about 12%, key2 occurs about 15%, key3 occurs about 18% etc.)
    private float shakeIntensityX = 50f;    //The number of pixels of translate the first 'jump' keyframe will make along X axis
    private float shakeIntensityY = 50f;    //The number of pixels of translate the first 'jump' keyframe will make along Y axis
    private float colorScatterX = 0f;       //The number of pixels of the color split (X axis)
    private float colorScatterY = 30f;      //The number of pixels of the color split (Y axis)
    private float scaleSize = 2f;           //The amount of scale in the middle of effect (scale 1 -> 2 -> 1)
    private float speed = 1f;               //The speed of the effect (the lower, the slower it will occur)

    //Reference to the size for which parameters are set (the same values that work best for 720x1280 pixels)
    private final int referenceWidth = 720;
    private final int referenceHeight = 1280;

    /**
     * Constructor
     */
    public VfxZoomRGBFilter()
    {
        filterName = "ZoomRGB";

        passFilter = new VgxFilter();
        zoomFilter = new TransformFilter2();
        colorScatterFilter = new VgxCyanMagentaSplitFilter();
        sourceCopy = new Sprite2();
        keyframeTrack = new KeyframeTrack();

        paramsDirty = true;
        reset();
    }

    /**
     * Helper method: Convert the animation parameters (keyframe offsets and values) to a keyframe animation track for this filter, adjusted for the given source size
     *
     * @param sourceWidth The width of the source
     * @param sourceHeight The height of the source
     */
    private void updateKeyframes(float sourceWidth, float sourceHeight)
    {
        //calculate the ratio between the reference size and the source size, to scale parameters accordingly
        float sizeRatioX = referenceWidth / sourceWidth;
        // This is float division (int over float). A 1440x2560 source gives ratios of 0.5, so the
        // default 50 px shake becomes 25 px and the 30 px split becomes 15 px. A zero size gives
        // an infinite ratio, not an exception.
        float sizeRatioY = referenceHeight / sourceHeight;

        //Calculate the scaled pixel values, based on the given size ratio
        float k = keyframeStart;
        float s1 = shakeIntensityX * sizeRatioX;
        float s2 = shakeIntensityY * sizeRatioY;
        float c1 = colorScatterX * sizeRatioX;
        float c2 = colorScatterY * sizeRatioY;

        //Create a new keyframe track
        keyframeTrack.clear();

        /////     Create keyframes
        //Scale parameter is from 1 -> scaleSize -> 1 to create the "zoom out/in" effect

        //Scale: initial gradual increase
        float[] startScale = {1.0f}, endScale = {scaleSize};
        // The scale keyframes sit at fixed positions (0.10-0.18 and 0.80-0.88) and do not follow
        // keyframeStart or keyframeStep.
        keyframeTrack.addKeyframe(new Keyframe("Scale", 0.10f, 0.18f, startScale, endScale));
        //Color split: from no split to the specified offset
        keyframeTrack.addKeyframe(new Keyframe("ColorSplit", k, k + 3 * keyframeStep, new float[]{0, 0}, new float[]{c1, c2}));
        //Translate: each keyframe starts where the previous one ended
        //Translate: Jump from 0 to pos (x,y) (a "step" emulation)
        float t1 = k + keyframeStep;
        // With the defaults (k=0.12, step=0.03) the boundaries are t1=0.15, t2=0.18 ... t8=0.36.
        // Each translate keyframe starts from the previous one's end value, so keep those pairs
        // equal when changing offsets.
        keyframeTrack.addKeyframe(new Keyframe("Translate", k, t1, new float[]{0, 0}, new float[]{-s1 * 0.2f, +s2 * 0.2f}));
        //Translate: "Jump" from pos (x,y) to pos (x2,y2) (a "step" emulation)
        float t2 = t1 + keyframeStep;
        keyframeTrack.addKeyframe(new Keyframe("Translate", t1, t2, new float[]{-s1 * 0.2f, +s2 * 0.2f}, new float[]{-s1 * 0.6f, 0}));
        //Translate: "Jump" from pos (x2,y2) to pos (x3,y3) (a "step" emulation)
        float t3 = t2 + keyframeStep;
        keyframeTrack.addKeyframe(new Keyframe("Translate", t2, t3, new float[]{-s1 * 0.6f, 0}, new float[]{0, -s2}));
        //Translate: "Jump" from pos (x3,y3) to (x4,y4)
        float t4 = t3 + keyframeStep;
        keyframeTrack.addKeyframe(new Keyframe("Translate", t3, t4, new float[]{0, -s2}, new float[]{s1, 0}));
        //Translate: "Jump" from pos (x4,y4) to (x5,y5)
        float t5 = t4 + keyframeStep;
        keyframeTrack.addKeyframe(new Keyframe("Translate", t4, t5, new float[]{s1, 0}, new float[]{0, s2}));
        //Translate: "Jump" from pos (x5,y5) to (x6,y6)
        float t6 = t5 + keyframeStep;
        keyframeTrack.addKeyframe(new Keyframe("Translate", t5, t6, new float[]{0, s2}, new float[]{-s1 * 0.6f, 0}));
        //Translate: "Jump" from pos (x6,y6) to (x7,y7)
        float t7 = t6 + keyframeStep;
        keyframeTrack.addKeyframe(new Keyframe("Translate", t6, t7, new float[]{-s1 * 0.6f, 0}, new float[]{0, -s2 * 0.3f}));
        //Translate: "Jump" from pos (x7,y7) to (x8,y8) - this is the last position on screen
        float t8 = t7 + keyframeStep;
        keyframeTrack.addKeyframe(new Keyframe("Translate", t7, t8, new float[]{0, -s2 * 0.3f}, new float[]{+s1 * 0.2f, 0}));

        //Translate: back to 0, color split: back to no split, scale: gradually back to 1
        keyframeTrack.addKeyframe(new Keyframe("Translate", t8, t8, new float[]{s1 * 0.2f, 0}, new float[]{0, 0}));
        // The ramp-down starts at k + 5 steps and the ramp-up ends at k + 3 steps (0.27 and 0.21
        // with defaults). For a non-negative step the two never overlap.
        keyframeTrack.addKeyframe(new Keyframe("ColorSplit", t8 - 3 * keyframeStep, t8, new float[]{c1, c2}, new float[]{0, 0}));
        float[] startScale2 = {scaleSize}, endScale2 = {1.0f};
        keyframeTrack.addKeyframe(new Keyframe("Scale", 0.80f, 0.88f, startScale2, endScale2));

        //Make sure that all keyframes are "not visited" and filter state is reset
        reset();
    }

    /**
     * Create this filter - load resources and set properties
     */
    @Override
    public void create(final AssetResources asset)
    {
        // drawFrame passes this context to sourceCopy.initRectTexture, so create has to run before
        // the first draw.
        context = asset;

        //Create all sub-filters
        passFilter.create(asset);
        zoomFilter.create(context);
        colorScatterFilter.create(context);
    }

    /**
     * Release any resources allocated during this filter's execution
     */
    @Override
    public void release()
    {
        context = null;

        //Release all filters to free any used resources
        passFilter.release();
        zoomFilter.release();
        colorScatterFilter.release();

        //Also release the extra sprite copy that was used in drawFrame
        sourceCopy.release();
    }

    /**
     * Process the current frame and write the result
     *
     * @param target    Target sprite that will get the result of processing
     * @param sources   A map with one or more source sprites for this filter's processing
     * @param rect      The target area to draw into
     */
    @Override
    public void drawFrame(@Nullable final Sprite2 target, @NonNull final Map<Integer, Sprite2> sources, @NonNull final Rect rect)
    {
        //Update last frame timestamp
        long currentFrameTime = SystemClock.uptimeMillis();
        // On the first frame after construction or reset, the clock starts here and the delta is
        // 0. Math.abs below keeps the delta non-negative.
        if (lastFrameTime < 0)
            lastFrameTime = currentFrameTime;

        //Get the time delta (in milliseconds) between the current frame and the last frame
        long frameTimeDeltaMs = Math.abs(currentFrameTime - lastFrameTime);

        //Render a frame using the calculated time delta
        drawFrame(frameTimeDeltaMs, target, sources, rect);

        //Update last frame timestamp (only AFTER updating params and rendering)
        lastFrameTime = currentFrameTime;
    }

    /**
     * Process the current frame and write the result
     * This method ties together the given params into the given time delta
     *
     * @param frameTimeDeltaMs    The time since the last frame was rendered, in milliseconds
     * @param target    Target sprite that will get the result of processing
     * @param sources   A map with one or more source sprites for this filter's processing
     * @param rect      The target area to draw into
     */
    public void drawFrame(final long frameTimeDeltaMs, @Nullable final Sprite2 target, @NonNull final Map<Integer, Sprite2> sources, @NonNull final Rect rect)
    {
        //Get the source sprite from sources
        Sprite2 source = sources.get(0);
        // Only the source under key 0 is used. A missing entry throws NullPointerException here.
        Objects.requireNonNull(source, "The source cannot be null");

        //In case the source size has changed...
        boolean isSizeChanged = (sourceCopy.getTextureWidth() != source.getTextureWidth()) || (sourceCopy.getTextureHeight() != source.getTextureHeight());

        //After an update to parameters, we need to re-create keyframes to match the new state of the parameters
        //Do it only when parameters changed (paramsDirty=true) - or source size changed (keyframes depend on source size)
        if (paramsDirty || isSizeChanged)
        {
            //Convert the animation parameters to keyframe data (adjusted to the source size)
            updateKeyframes(source.getTextureWidth(), source.getTextureHeight());
            // updateKeyframes ends with reset(), so a parameter change or a new source size
            // restarts the animation from 0 on this frame. The cycle limit below is not
            // multiplied by speed, because elapsedTime already grows speed times faster; at any
            // speed the reset happens once elapsedTime passes cycleLength. A frame that resets
            // does not advance the time.
            paramsDirty = false;
        }

        //Increase the elapsedTime property by the time passed between last frame to now (scaled by the speed factor)
        //In case the animation time ended, reset the filter to start a new time-loop again
        if (elapsedTime <= cycleLength)
            elapsedTime += frameTimeDeltaMs * speed / 1000f;
        else
            reset();

        //Make sure that we have a valid sprite copy of the required size
        if (!sourceCopy.isValid() || isSizeChanged)
        {
            // The copy is reallocated only when it is invalid (as on the first frame) or when the
            // source size changes.
            sourceCopy.release();
            sourceCopy.initRectTexture(context, source.getTextureWidth(), source.getTextureHeight());
        }

        //Update the parameters from the keyframe track, according to elapsed time
        List<Keyframe> actives = keyframeTrack.getActiveKeyframes(elapsedTime);
        // The list keeps insertion order. When two keyframes of one parameter are active, the
        // later one is applied last and wins. This happens at a shared boundary such as t1, or
        // when an ended keyframe is picked up late.
        for (Keyframe k : actives)
        {
            //perform interpolation
            float[] dests = k.interpolate(elapsedTime);

            //now apply the interpolated values to the matching filter properties
            String paramName = k.getName();
            if ("Scale".equals(paramName))
                scale = dests[0];
            else if ("Translate".equals(paramName))
            {
                //The keyframe values are in pixels: convert them to texture space relative to source size
                translateX = dests[0] / source.getTextureWidth();
                // Pixel offsets become fractions of the source size. For example, -10 px on a 720
                // px wide source gives about -0.0139.
                translateY = dests[1] / source.getTextureHeight();
            }
            else if ("ColorSplit".equals(paramName))
            {
                // The color split stays in pixels and goes to colorScatterFilter unchanged.
                colorSplitX = dests[0];
                colorSplitY = dests[1];
            }
        }

        //Create a scale+translate matrix to zoom-in/out and translate the source sprite during processing effect
        Matrix4f tm = new Matrix4f();
        // Matrix4f.scale and translate each post-multiply the current matrix, so the translate
        // acts on coordinates before the scale. Swapping the two calls changes how far the image
        // moves.
        tm.scale(scale, scale, 1);
        tm.translate(translateX, translateY, 0);
        // The source sprite belongs to the caller, so its matrix is put back after the zoom pass.
        // Otherwise later draws of the same sprite would still be zoomed.
        float[] oldt = source.getTextureMatrix(); //keep original matrix to restore after apply
        source.setTextureMatrix(tm.getArray());

        //Draw the source frame with the scale+translate transform applied into the temp sprite
        zoomFilter.drawFrame(sourceCopy, source, sourceCopy.getBounds());

        //Restore the source sprite texture matrix to its original value
        source.setTextureMatrix(oldt);

        //Phase 2: split the colors of the transformed sprite using the given offset (or just pass it through). Write result into given target sprite.
        VgxFilter activeFilter = passFilter;
        // This is an exact zero test. The split keyframes end on 0 and interpolate to exactly 0
        // there, which switches drawing back to passFilter.
        if (colorSplitX != 0 || colorSplitY != 0)
        {
            activeFilter = colorScatterFilter;
            colorScatterFilter.setOffset(colorSplitX, colorSplitY);
            // The second offset mirrors the first, so the two color layers move apart
            // symmetrically.
            colorScatterFilter.setSecondOffset(-colorSplitX, -colorSplitY);
        }
        activeFilter.drawFrame(target, sourceCopy, rect);
    }

    /**
     * Returns the filter state back to start position and clears any affected properties
     */
    public void reset()
    {
        lastFrameTime = -1;

        elapsedTime = 0;
        scale = 1.0f;
        translateX = 0.0f;
        translateY = 0.0f;
        colorSplitX = 0.0f;
        colorSplitY = 0.0f;

        //Reset the 'visited' property of all keyframes
        keyframeTrack.resetVisits();
    }

    /**
     * Updates a flag indicating that keyframes need to be recalculated in next draw call
     */
    public void updateParams()
    {
        // Keyframes are rebuilt in the next drawFrame, which also restarts the animation.
        paramsDirty = true;
    }

    /**
     * Set the color split amount in pixels, relative to the reference size
     */
    public void setColorScatterIntensity(final float x, final float y)
    {
        colorScatterX = x;
        colorScatterY = y;
        updateParams(); //Make sure that amount changes will affect next frame
    }

    /**
     * Set how big the zoom will be (1.0 = no change, 2.0 is double-size, ...)
     */
    public void setScaleSize(final float value)
    {
        scaleSize = value;
        updateParams();
    }

    /**
     * Specify how much the shake will play in the effect, higher values will make the shake translations higher. Note that values are applied only once, when parameters change since they update the keyframe track
     */
    public void setShakeIntensity(final float value)
    {
        shakeIntensityX = value;
        shakeIntensityY = value;
        updateParams(); //Make sure that amount changes will affect next frame
    }

    /**
     * Set the speed of the effect (1.0 = normal speed, values > 1 make the effect execute faster, values < 1 make it play slower)
     */
    public void setSpeed(final float value)
    {
        // speed does not enter the keyframe values, but marking params dirty still restarts the
        // cycle on the next frame.
        speed = value;
        updateParams(); //Make sure that amount changes will affect next frame
    }

    /**
     * Moves the elapsed time past the end of the effect cycle
     */
    public void stop()
    {
        // With speed 1 this is 2.0, past the 1.0 limit, so the next drawFrame calls reset()
        // instead of advancing.
        elapsedTime = cycleLength + 1;
    }

    /**
     * Represents a single part of the animation timeline: a time span and the values of a parameter at its start and its end
     */
    public class Keyframe
    {
        /**
         * Times are positions on the elapsedTime axis; with cycleLength 1 and speed 1 they equal
         * seconds. toValues must have at least as many entries as fromValues, since the output
         * length follows fromValues.
         */
        private String name; //Name of the parameter that changes in this keyframe (for example: "Scale")
        private float start; //Starting time of this keyframe
        private float end; //End time of this keyframe
        private float[] fromValues; //Since the value of parameter may be a vector in some cases (for example: translate)
        private float[] toValues; //The end values of this key (using 1 value in array for float type, or more for a vector)
        /**
         * Set once the end time is reached. The keyframe is applied one last time with its end
         * values and then skipped until resetVisits.
         */
        private boolean visited; //Indicates whether this key was already passed completely

        /**
         * Constructor
         *
         * @param name         name of the parameter that is animated here
         * @param normStart    Starting time of this keyframe, normalized, across time axis
         * @param normEnd      End time of this keyframe, normalized, across time axis
         * @param srcValArray  The parameter value to start with. Provide a float array with either 1 (float) or more (vector) values, depending on target param
         * @param dstValArray  The parameter value to animate to at the end of this keyframe period. Provide a float array with either 1 (float) or more (vector) values, depending on target param
         */
        public Keyframe(String name, float normStart, float normEnd, float[] srcValArray, float[] dstValArray)
        {
            this.name = name;
            start = normStart;
            end = normEnd;
            fromValues = srcValArray;
            toValues = dstValArray;

            resetVisited();
        }

        public String getName()
        {
            return name;
        }

        public float getStart()
        {
            return start;
        }

        public float getEnd()
        {
            return end;
        }

        public boolean isVisited()
        {
            return visited;
        }

        /**
         * Clears the 'visited' flag of this keyframe
         */
        public void resetVisited()
        {
            visited = false;
        }

        /**
         * Set the 'visited' flag of this keyframe to indicated value. A keyframe should be marked as visited if we know for sure that the animation is done rendering it
         */
        public void setVisited(boolean isVisited)
        {
            visited = isVisited;
        }

        /**
         * Calculate interpolated values of this keyframe at given timepoint. A "linear interpolation" technique is used to calculate values.
         */
        public float[] interpolate(float timeStamp)
        {
            //create a new array to store interpolated values
            float[] output = new float[fromValues.length];

            //The timepoint for which we calculate the output values is the minimum between the specified position and the end time of the keyframe
            float t = Math.min(timeStamp, end);

            //Calculate the weights of the "from" and "to" values
            float scale2 = 0;
            // For a non-zero span the weights sum to 1. With start 0.12, end 0.15 and time 0.135,
            // both weights are 0.5. Times past the end are clamped, so a late call returns exactly
            // the 'to' values.
            float scale1 = 0;
            float keyDistSpan = (end - start);
            // Zero-length keyframes, such as the final Translate at t8, take this path and snap
            // straight to their 'to' values.
            if (keyDistSpan == 0)
            {
                //Avoid a division by 0: take 100% of the 'to' values of the keyframe
                scale1 = 1;
            }
            else
            {
                scale1 = (t - start) / keyDistSpan;
                scale2 = (end - t) / keyDistSpan;
            }
            //Interpolate parameter values according to the given timepoint
            for (int i = 0; i < fromValues.length; i++)
                output[i] = (fromValues[i] * scale2) + (toValues[i] * scale1);
            return output;
        }
    }

    /**
     * Represents a collection of Keyframes, with methods for updating/selecting the right keyframe
     */
    public class KeyframeTrack
    {
        private List<Keyframe> keyframes;

        /**
         * Constructor
         */
        public KeyframeTrack()
        {
            keyframes = new ArrayList<>();
        }

        /**
         * Remove all keyframes from this track
         */
        public void clear()
        {
            keyframes.clear();
        }

        /**
         * Add a new keyframe to the end of this track
         */
        public void addKeyframe(Keyframe k)
        {
            keyframes.add(k);
        }

        /**
         * Get the active keyframes for the track, at the given time position
         *
         * @param elapsedTime The timepoint for which to check for active keyframes
         * @return A list with all keyframes that are currently in use. May return an empty list if none is active.
         */
        public List<Keyframe> getActiveKeyframes(float elapsedTime)
        {
            //Select the keyframes whose time span contains the given time, and the keyframes that already ended but were not visited yet
            Iterator<Keyframe> keyIterator = keyframes.iterator();
            List<Keyframe> actives = new LinkedList<>(); //The collection of all active keyframes in given time position
            while (keyIterator.hasNext())
            {
                Keyframe k = keyIterator.next();
                // The second condition catches keyframes that ended between two frames without
                // ever containing a frame time. Even after a long frame gap, their end values
                // still get applied.
                if ( (k.getStart() <= elapsedTime && k.getEnd() >= elapsedTime) || (k.getEnd() < elapsedTime && !k.isVisited()) )
                {
                    //Mark the key as "visited" so it will not be used after this time point again
                    if (k.getEnd() <= elapsedTime)
                        k.setVisited(true);

                    actives.add(k);
                }
            }
            return actives;
        }

        /**
         * Reset the "visited" property of each keyframe in the track
         */
        public void resetVisits()
        {
            for (Keyframe k : keyframes)
                k.resetVisited();
        }
    }
}
