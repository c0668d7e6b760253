/*
 * Draws its input through a fragment shader that mixes in up to two delayed frames, each weighted
 * by its own three-part vector. After the program links, four uniform locations are looked up
 * once. Before each draw, both weight vectors are uploaded and any valid delay frames are bound to
 * the two extra samplers. setActiveDelay fills the weights, and the constructor applies CYAN_RED,
 * so the weights start as (1,0,0) and (0,1,0).
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;

public class VfxDelayedSeperateFilter extends VgxFilter {
    public enum MOVIE_EFFECT_TYPE {
        YELLOW_BLUE,
        RED_BLUE,
        CYAN_RED,
    };

    /**
     * The two vectors are sent to uActiveDelay and uActiveDelay2 on every draw and hold whatever
     * setActiveDelay last wrote.
     */
    private float[] activeDelayWeights = {0.0f, 0.0f, 0.0f};
    private float[] activeDelayWeights2 = {0.0f, 0.0f, 0.0f};
    private Sprite2 delayFrame = null;
    private Sprite2 delayFrame2 = null;

    /**
     * A value of -1 means the uniform was not found or the program has not linked yet, and
     * onBeforeDraw then skips that upload or bind.
     */
    private int activeDelay2Loc = -1;
    private int sampler1Loc = -1;
    private int sampler2Loc = -1;
    private int activeDelayLoc = -1;

    @Override
    protected void onProgramLinked() {
        super.onProgramLinked();

        activeDelayLoc = getProgram().getUniformLocation("uActiveDelay");
        activeDelay2Loc = getProgram().getUniformLocation("uActiveDelay2");
        sampler1Loc = getProgram().getUniformLocation("uSampler1");
        sampler2Loc = getProgram().getUniformLocation("uSampler2");
    }

    /**
     * The single-argument form feeds the same sprite to both samplers.
     */
    public void setDelayFrame(Sprite2 delayFrame) {
        this.delayFrame = delayFrame;
        this.delayFrame2 = delayFrame;
    }

    @Override
    protected void onBeforeDraw(Sprite2 sprite, Map<Integer, Sprite2> textures, Rect bounds) {
        super.onBeforeDraw(sprite, textures, bounds);

        if (activeDelayLoc >= 0) {
            GLES20.glUniform3f(activeDelayLoc, activeDelayWeights[0], activeDelayWeights[1], activeDelayWeights[2]);
        }
        if (activeDelay2Loc >= 0) {
            GLES20.glUniform3f(activeDelay2Loc, activeDelayWeights2[0], activeDelayWeights2[1], activeDelayWeights2[2]);
        }
        // A null or invalid frame is not bound for this draw, while the weight uniforms above are
        // still uploaded.
        if (sampler1Loc >= 0 && delayFrame != null && delayFrame.isValid()) {
            bindTexture(sampler1Loc, delayFrame);
        }
        if (sampler2Loc >= 0 && delayFrame2 != null && delayFrame2.isValid()) {
            bindTexture(sampler2Loc, delayFrame2);
        }
    }

    public void setDelayFrame(Sprite2 delayFrame, Sprite2 delayFrame2) {
        this.delayFrame = delayFrame;
        this.delayFrame2 = delayFrame2;
    }

    public VfxDelayedSeperateFilter() {
        filterName = "DelayedSeparateFilter";

        setActiveDelay(MOVIE_EFFECT_TYPE.CYAN_RED);
    }

    @Override
    public void create(AssetResources context) {
        super.loadProgramFromUris(context,
                Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl"),
                Uri.parse(AssetResources.getAssetBaseUri().toString() + "delay_color_filter_seperate_fs.glsl"));
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Only CYAN_RED writes values, so YELLOW_BLUE and RED_BLUE leave both vectors as they were.
     */
    public void setActiveDelay(MOVIE_EFFECT_TYPE movieEffect) {
        if (movieEffect == MOVIE_EFFECT_TYPE.CYAN_RED) {
            activeDelayWeights[0] = 1.0f;
            activeDelayWeights[1] = 0.0f;
            activeDelayWeights[2] = 0.0f;
            activeDelayWeights2[0] = 0.0f;
            activeDelayWeights2[1] = 1.0f;
            activeDelayWeights2[2] = 0.0f;
        }
    }
}
