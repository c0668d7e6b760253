/*
 * Draws its source with a shader that also samples a second, delayed frame and receives an RGB
 * effect color. The color is chosen from MOVIE_EFFECT_TYPE by setActiveDelay and the delayed frame
 * is supplied through setDelayFrame, both before drawFrame; onBeforeDraw then pushes them to the
 * shader on each draw.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;

import java.util.Map;

import gl.AssetResources;

public class VgxDelayedFilter extends VgxFilter
{
    private int activeDelayLocation = -1;
    private int samplerLocation4 = -1;
    /**
     * RGB vector sent as uActiveDelay; YELLOW_BLUE selects (0, 0, 1) and RED_BLUE selects (1, 0,
     * 0).
     */
    private float[] effectColor = new float[]{0.0f, 0.0f, 0.0f};
    private Sprite2 delayFrame = null;

    public enum MOVIE_EFFECT_TYPE
    {
        YELLOW_BLUE,
        RED_BLUE
    }

    @Override
    protected void onProgramLinked()
    {
        super.onProgramLinked();
        activeDelayLocation = getProgram().getUniformLocation("uActiveDelay");
        samplerLocation4 = getProgram().getUniformLocation("uSampler1");
    }

    @Override
    protected void onBeforeDraw(Sprite2 target, Map<Integer, Sprite2> sources, Rect rect)
    {
        // Each uniform is set only when the linked shader has it (location -1 otherwise), and the
        // delay frame is bound only when one has been set and is valid.
        super.onBeforeDraw(target, sources, rect);
        //Set the effect color
        if (activeDelayLocation >= 0)
            GLES20.glUniform3f(activeDelayLocation, effectColor[0], effectColor[1], effectColor[2]);
        //Bind the delayed frame texture to its expected shader variable
        if(samplerLocation4 >= 0 && delayFrame != null && delayFrame.isValid())
            bindTexture(samplerLocation4, delayFrame);

    }

    public VgxDelayedFilter()
    {
        this.filterName = "DelayedFilter";
        setActiveDelay(MOVIE_EFFECT_TYPE.YELLOW_BLUE);
    }

    @Override
    public void create(AssetResources context)
    {
        //Load the internal render program
        final Uri vsUri = Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl");
        final Uri fsUri = Uri.parse(AssetResources.getAssetBaseUri().toString() + "delay_color_filter_fs.glsl");
        super.loadProgramFromUris(context, vsUri, fsUri);
    }

    @Override
    public void destroy()
    {
        super.destroy();
    }


    public void setActiveDelay(MOVIE_EFFECT_TYPE type)
    {
        // A null type matches neither branch and keeps the previous color.
        if(type == MOVIE_EFFECT_TYPE.YELLOW_BLUE)
        {
            effectColor[0] = 0.0f;
            effectColor[1] = 0.0f;
            effectColor[2] = 1.0f;
        }

        if(type == MOVIE_EFFECT_TYPE.RED_BLUE)
        {
            effectColor[0] = 1.0f;
            effectColor[1] = 0.0f;
            effectColor[2] = 0.0f;
        }
    }

    public void setDelayFrame(Sprite2 frame)
    {
         // Only the reference is kept and this filter never releases it, so the caller owns the
         // sprite and must keep it valid until the next draw.
         delayFrame = frame;
    }
}
