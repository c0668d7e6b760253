/*
 * Plays a looping, time-driven shake as three chained sub-filter passes. A shake transform
 * applying scale and offset renders into frameBuffers[0]. Zoom blur, or a plain copy, renders into
 * frameBuffers[1], and a cyan/magenta colour split, or a plain copy, renders into dst. A
 * KeyframeTrack built by initKeyframes is sampled at the current loop time, and each active
 * keyframe linearly interpolates and overwrites one of the scale, translate, blur or colour-split
 * values. The no-delta drawFrame measures the uptime elapsed since its previous call and passes it
 * to the overload, which advances time, loops and rebuilds dirty keyframes. create must run before
 * drawing so the sub-filters and buffers exist.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Shake the camera and the ghost in an RGB color with Zoom Blur.
 */
public class VfxShakeRGBEffectFilter extends VgxFilter {
    private VgxShakeFilter transformFilter;
    private VgxFilter passthroughFilter;
    private VgxZoomBlurFilter zoomBlurFilter;
    private VgxCyanMagentaSplitFilter colorSplitFilter;

	/**
	 * These two intermediate targets start at 1x1 in create and are resized to the source texture
	 * inside drawFrame.
	 */
	private Sprite2[] frameBuffers;
	
	/**
	 * Setters only raise this flag, and drawFrame rebuilds the timeline at the next frame.
	 */
	private boolean keyframesDirty = true;

    /**
     * startTime is -1 after reset, which makes the next no-delta drawFrame advance by zero.
     */
    private long startTime;
    private float time;
    /**
     * Loop length in seconds. drawFrame resets once time passes duration.
     */
    private float duration = 1000/1000f;
    /**
     * Multiplies elapsed milliseconds, so with 2 the one-second loop plays in half a second.
     */
    private float speed = 1;
    private float scale;
    private float translateX;
    private float translateY;
    private float zoomBlur;
    private float colorSplitX;
    private float colorSplitY;
    private float maxScale = 1.25f;
    private float initBlurSize = 0.1f;
    
    private KeyframeTrack keyframes;
    /**
     * One linear segment for a named parameter, running from start to end in seconds of loop time.
     */
    public class Keyframe {
    	private String name;
    	private float start, end;
    	private float[] fromValues, toValues;
    	/**
    	 * done records that a keyframe's end has been reached, so getActive returns a keyframe
    	 * that time jumped past exactly once more.
    	 */
    	private boolean done;
    	
    	public float getEnd() {
    		return end;
    	}
    	
    	public void setDone(boolean done) {
    		this.done = done;
    	}
    	
    	/**
    	 * The weights x=(end-t)/(end-start) and y=(t-start)/(end-start) sum to 1. For Scale from
    	 * 0.1 to 0.18 at t=0.14, x=y=0.5, and 1 to 1.25 gives 1.125. A zero-length keyframe
    	 * returns its to-values. Time is clamped only at the end, since getActive never passes a
    	 * time before start.
    	 */
    	public float[] interpolate(float time) {
    		float[] result = new float[fromValues.length];
    		time = Math.min(time, end);
    		float x = 0;
    		float y = 0;
    		if(end-start == 0) {
    			y = 1;
    		} else {
	    		x = (end - time)/(end-start);
	    		y = (time - start)/(end-start);
    		}
    		for(int i=0; i<fromValues.length; i++) {
    			result[i] = fromValues[i]*x + toValues[i]*y; 
    		}
    		return result;
    	}
    	
    	public Keyframe(String name, float start, float end, float[] from, float[] to) {
    		this.name = name;
    		this.start = start;
    		this.end = end;
    		fromValues = from;
    		toValues = to;
    		resetDone();
    	}
    	
    	public String getName() {
			return name;
		}
    	
    	public float getStart() {
			return start;
		}
    	
    	public boolean isDone() {
			return done;
		}
    	
    	public void resetDone() {
			done = false;
		}
    }
    
    public class KeyframeTrack {
    	private List<Keyframe> keyframes;
    	
    	public KeyframeTrack() {
    		keyframes = new ArrayList<>();
    	}
    	
    	/**
    	 * A keyframe is returned if it covers time, or if it ended earlier without being marked
    	 * done, and it is marked done once time reaches its end. Results keep insertion order, so
    	 * in drawFrame a later keyframe with the same name overrides an earlier one.
    	 */
    	public List<Keyframe> getActive(float time) {
    		Iterator<Keyframe> keyframes = this.keyframes.iterator();
    		List<Keyframe> active = new LinkedList<>();
    		while(keyframes.hasNext()) {
    			Keyframe keyframe = keyframes.next();
    			if ((keyframe.getStart() <= time && keyframe.getEnd() >= time)
    					|| (keyframe.getEnd() < time && !keyframe.isDone())) {
    				if(keyframe.getEnd() <= time) {
    					keyframe.setDone(true);
    				}
    				active.add(keyframe);
    			}
    		}
    		return active;
    	}
    	
    	/**
    	 * Clearing every done flag lets the next loop replay all segments.
    	 */
    	public void resetAll() {
    		for(Keyframe key : keyframes) {
    			key.resetDone();
    		}
    	}

    	public void add(Keyframe key) {
    		keyframes.add(key);
    	}
    }
    
    public void drawFrame(long deltaTimeMillis, @Nullable Sprite2 dst, @NonNull Map<Integer, Sprite2> textures, @NonNull Rect bounds) {
    	if(keyframesDirty) {
    		initKeyframes();
    		keyframesDirty = false;
    	}

        // Time advances while it is at most duration. The first frame past duration calls reset,
        // which draws at time 0 with default values and also restarts the keyframe flags.
        if(time <= duration) {
            time += (deltaTimeMillis * speed)/1000f;
        } else {
        	reset();
        }

        // The texture under key 0 is the source, and both buffers follow its size.
        Sprite2 src = textures.get(0);
        int minWidth = src.getTextureWidth();
        int minHeight = src.getTextureHeight();
    	for(int i=0; i<frameBuffers.length; i++) {
        	if(frameBuffers[i].getTextureWidth() != src.getTextureWidth()
            		|| frameBuffers[i].getTextureHeight() != src.getTextureHeight()) {
                frameBuffers[i].release();
                frameBuffers[i].initRectTexture(this.context, minWidth, minHeight);
            }
        }

    	// Values persist between frames, so a parameter with no active keyframe keeps its last
    	// value.
    	List<Keyframe> activeKeyframes = keyframes.getActive(time);
    	for(Keyframe keyframe : activeKeyframes) {
    		String name = keyframe.getName();
    		float[] values = keyframe.interpolate(time);
    		if ("Scale".equals(name)) {
    			scale = values[0];
    		}else if ("Translate".equals(name)) {
    			// Translate keyframes are in pixels and are turned into a fraction of the source
    			// size, so 50 px on a 1000-wide source becomes 0.05.
    			translateX = values[0] / src.getTextureWidth();
    			translateY = values[1] / src.getTextureHeight();
    		}else if ("ZoomBlurSize".equals(name)) {
    			zoomBlur = values[0];
            }else if ("ColorSplit".equals(name)){
            	colorSplitX = values[0];
            	colorSplitY = values[1];
            }
    	}
        
        
        transformFilter.setScale(this.scale);
        transformFilter.setOffset(translateX, translateY);
        transformFilter.drawFrame(frameBuffers[0], src, frameBuffers[0].getBounds());

        // A zero blur or zero split skips that effect and copies through the passthrough filter,
        // so each stage still writes its target.
        if(zoomBlur != 0) {
        	this.zoomBlurFilter.setBlurSize(zoomBlur);
        	this.zoomBlurFilter.drawFrame(frameBuffers[1], frameBuffers[0], frameBuffers[1].getBounds());
        } else {
        	this.passthroughFilter.drawFrame(frameBuffers[1], this.frameBuffers[0], frameBuffers[1].getBounds());
        }

        if(colorSplitX != 0 || colorSplitY != 0) {
        	this.colorSplitFilter.setOffset(colorSplitX, colorSplitY);
        	// The second offset is the mirror of the first.
        	this.colorSplitFilter.setSecondOffset(-colorSplitX, -colorSplitY);
        	this.colorSplitFilter.drawFrame(dst, this.frameBuffers[1], bounds);
        } else {
        	this.passthroughFilter.drawFrame(dst, this.frameBuffers[1], bounds);
        }
    }

    @Override
    public void drawFrame(@Nullable Sprite2 dst, @NonNull Map<Integer, Sprite2> textures, @NonNull Rect bounds) {
        long currentTime = SystemClock.uptimeMillis();

        // Right after reset the delta is 0, and abs keeps the delta non-negative.
        if(startTime < 0) {
        	startTime = currentTime;
        }

        drawFrame(Math.abs(currentTime - startTime), dst, textures, bounds);

        startTime = currentTime;
    }

    /**
     * The constructor only builds Java objects, and GL setup waits for create.
     */
    public VfxShakeRGBEffectFilter() {
        filterName = "ShakeRGBFilter";

        this.transformFilter = new VgxShakeFilter();
        this.passthroughFilter = new VgxFilter();
        this.zoomBlurFilter = new VgxZoomBlurFilter();
        this.colorSplitFilter = new VgxCyanMagentaSplitFilter();
        frameBuffers = new Sprite2[2];
        for(int i=0; i<frameBuffers.length; i++) {
    		frameBuffers[i] = new Sprite2();
    	}
        
        keyframes = new KeyframeTrack();
        initKeyframes();
    }
    
    /**
     * Builds the timeline in seconds. Each new Keyframe(name, s, s += d, ...) reads its start
     * before the += raises the end, because Java evaluates arguments left to right. By default the
     * timeline is: Scale 0.1–0.18, blur 0.15–0.24, split 0.15–0.27, four 0.045 s translates
     * 0.24–0.42, eight 0.03 s translates to about 0.66, blur-out to 0.76 and scale-back to 0.86.
     * The rest of the one-second loop is idle.
     */
    private void initKeyframes() {
    	keyframes.keyframes.clear();
    	float initialScale = 1.0f;
    	float finalScale = maxScale;
    	float sampleSpan = 0.03f;
        float animationStartTime = 0.1f;
        
        keyframes.add(new Keyframe("Scale", animationStartTime, 0.18f, new float[]{initialScale}, new float[]{finalScale}));
        animationStartTime += 0.050f;
        final float zoomStartTime = animationStartTime;
        int numZoomKeyframes = 3;
        float currentZoomAmount = initBlurSize;
        float zoomAmountStep = 0.2f;
        float zoomTimeStep = sampleSpan;
        for( int i = 0; i < numZoomKeyframes; i++ ) {
            // The += inside the to-array runs after the from-array is built, so the segments
            // chain. With the default initBlurSize they go 0.1→0.3, 0.3→0.5 and 0.5→0.7.
            keyframes.add(new Keyframe("ZoomBlurSize", animationStartTime, animationStartTime + zoomTimeStep, new float[]{currentZoomAmount}, new float[]{currentZoomAmount += zoomAmountStep}));
            animationStartTime += zoomTimeStep;
        }
        // The split ramps from 0 to 8 across the blur span and ends 0.03 s after the last blur
        // step.
        keyframes.add(new Keyframe("ColorSplit", zoomStartTime, animationStartTime + sampleSpan, new float[]{0f, 0f}, new float[]{0f, 8f}));
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime += sampleSpan*1.5f, new float[]{0f, 0f}, new float[]{50f, 0}));
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime += sampleSpan*1.5f, new float[]{50f, 0}, new float[]{0f, 50f}));
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime += sampleSpan*1.5f, new float[]{0f, 50f}, new float[]{-50f, 0f}));
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime += sampleSpan*1.5f, new float[]{-50f, 0f}, new float[]{0f, -50f}));
        
        
        final float randomOffset = 10.0f;
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime += sampleSpan, new float[]{+0.0f, 0f}, new float[]{-randomOffset, +randomOffset}));
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime += sampleSpan, new float[]{-randomOffset, +randomOffset}, new float[]{-30.000002f, 0f}));
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime += sampleSpan, new float[]{-30.000002f, 0f}, new float[]{+0.0f, -5.0f*randomOffset}));
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime += sampleSpan, new float[]{+0.0f, -5.0f*randomOffset}, new float[]{+5.0f*randomOffset, 0f}));
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime += sampleSpan, new float[]{+5.0f*randomOffset, 0f}, new float[]{+0.0f, +5.0f*randomOffset}));
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime += sampleSpan, new float[]{+0.0f, +5.0f*randomOffset}, new float[]{-30.000002f, 0f}));
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime += sampleSpan, new float[]{-30.000002f, 0f}, new float[]{+0.0f, -15.000001f}));
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime += sampleSpan, new float[]{+0.0f, -15.000001f}, new float[]{+randomOffset, 0f}));
        // Zero-length keyframe: snaps the translation back to the origin
        keyframes.add(new Keyframe("Translate", animationStartTime, animationStartTime, new float[]{+randomOffset, 0f}, new float[]{+0.0f, +0.0f}));

        final float returnTransitionTime = 0.1f;
        // The split fades from 8 back to 0 during the last 0.03 s before the snap.
        keyframes.add(new Keyframe("ColorSplit", animationStartTime - sampleSpan, animationStartTime, new float[]{0f, 8f}, new float[]{0f, 0f}));
        // currentZoomAmount still holds the final blur size, 0.7 by default, so the blur ramps
        // down from there.
        keyframes.add(new Keyframe("ZoomBlurSize", animationStartTime, animationStartTime += returnTransitionTime, new float[]{currentZoomAmount}, new float[]{0f}));
        keyframes.add(new Keyframe("Scale", animationStartTime, animationStartTime += returnTransitionTime, new float[]{finalScale}, new float[]{initialScale}));
        
        // Because rebuilding ends with reset, every setter that marks keyframes dirty also
        // restarts the loop at time 0.
        reset();
    }

    @Override
    public void create(AssetResources context) {
        this.context = context;
        this.passthroughFilter.create(context);
        this.transformFilter.create(this.context);
        this.zoomBlurFilter.create(this.context);
        this.colorSplitFilter.create(this.context);
        for(int i=0; i<frameBuffers.length; i++) {
        	frameBuffers[i].initRectTexture(this.context, 1, 1);
    	}
    }

    @Override
    public void release() {
        // Clearing the context also means drawFrame cannot reinitialise buffers until create runs
        // again.
        this.context = null;
        this.passthroughFilter.release();
        this.transformFilter.release();
        this.zoomBlurFilter.release();
        this.colorSplitFilter.release();
        for(int i=0; i<frameBuffers.length; i++) {
        	frameBuffers[i].release();
        }
    }

    public void reset() {
    	startTime = -1;
        time = 0;
        scale = 1;
        translateX = 0;
        translateY = 0;
        zoomBlur = 0;
        colorSplitX = 0;
        colorSplitY = 0;
        keyframes.resetAll();
    }

    public void setInitBlurSize(float initBlurSize) {
    	this.initBlurSize = initBlurSize;
    	updateInvalidParam();
    }

    /**
     * Values below 1 are raised to 1, so 0.8 becomes 1.
     */
    public void setMaxScale(float maxScale) {
    	if(maxScale < 1) {
    		maxScale = 1;
    	}
    	this.maxScale = maxScale;
    	updateInvalidParam();
    }

    public void setSpeed(float speed) {
    	// Speed is read directly by drawFrame, but setting it still triggers a rebuild, which
    	// restarts the loop.
    	this.speed = speed;
    	updateInvalidParam();
    }
    
    public void updateInvalidParam() {
    	keyframesDirty = true;
    }
}
