/*
 * Adds a delayed, color-tinted echo to each frame. The source is first recolored through a lookup
 * table, and a small ring of downscaled copies keeps the last few recolored frames. The frame
 * stored delayTime frames earlier is handed to a VgxDelayedFilter as its second texture, while the
 * current recolored frame is drawn into the target. frameIndex is the ring slot shared by reads
 * and writes, and historyFull marks that every slot up to delayTime has been written once; until
 * then the current frame serves as its own delayed frame.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.vgx.lib.Sprite2;

import java.util.Map;
import java.util.Objects;

import gl.AssetResources;

public class VgxDelayColorEffectFilter extends VgxFilter
{
    private static int DEFAULT_DELAY_TIME = 10;
    private static float DEFAULT_DOWNSCALE = 2.0f;
    private static int MAX_DELAY_TIME = 10;

    /**
     * Number of ring slots actually cycled through; setDelayTime clamps it to at most
     * MAX_DELAY_TIME, which is the length of downscaledHistory.
     */
    private int delayTime = 3;


    private int frameIndex = 0;
    private boolean historyFull = true;
    private float downscale;
    /**
     * Two full-size scratch sprites: slot 0 holds the recolored current frame, and slot 1 holds
     * the delayed frame scaled back up to source size.
     */
    private Sprite2[] frameHistory;
    private Sprite2[] downscaledHistory;
    private VgxLookupFilter lutFilter;
    private VgxDelayedFilter delayedFilter;
    private VgxFilter blendFilter;
    private VgxDelayedFilter.MOVIE_EFFECT_TYPE effectType = VgxDelayedFilter.MOVIE_EFFECT_TYPE.YELLOW_BLUE;


    public VgxDelayColorEffectFilter()
    {
        this(DEFAULT_DELAY_TIME, DEFAULT_DOWNSCALE);
    }

    public VgxDelayColorEffectFilter(int T, float downscale)
    {
        this.filterName = "DelayedColorEffectFilter";
        setActiveDelay(effectType);
        setDelayTime(T);

        this.downscale = downscale;
        lutFilter = new VgxLookupFilter();
        lutFilter.setIntensity(1.0f);

        delayedFilter = new VgxDelayedFilter();
        blendFilter = new VgxFilter();

        frameHistory = new Sprite2[2];
        for(int i = 0; i<frameHistory.length; i++)
        {
            frameHistory[i] = new Sprite2();
        }

        downscaledHistory = new Sprite2[MAX_DELAY_TIME];
        for(int i = 0; i<downscaledHistory.length; i++)
        {
            downscaledHistory[i] = new Sprite2();
        }
    }

    @Override
    public void create(AssetResources context)
    {
        this.context = context;
        lutFilter.create(context);
        delayedFilter.create(this.context);
        blendFilter.create(this.context);
        historyFull = false;
    }

    @Override
    public void drawFrame(@Nullable Sprite2 target, @NonNull Map<Integer, Sprite2> sources, @NonNull Rect rect)
    {
        //Get the source sprite from sources
        Sprite2 source = sources.get(0);
        Objects.requireNonNull(source, "The source cannot be null");

        // Delayed copies are stored at reduced size: a 1280x720 source with downscale 2 gives
        // 640x360 slots, and the clamp below keeps a tiny source from producing a zero-sized
        // texture.
        int downscaledWidth  = (int)(((float)source.getTextureWidth() / downscale));
        int downscaledHeight = (int)(((float)source.getTextureHeight() / downscale));
        downscaledWidth = Math.max(downscaledWidth, 1);
        downscaledHeight = Math.max(downscaledHeight, 1);

        for(int i = 0; i<frameHistory.length; i++)
        {
            // Both arrays are re-created whenever the source size changes, so the textures always
            // match the sizes computed above.
            if(!frameHistory[i].isValid() || frameHistory[i].getTextureWidth() != source.getTextureWidth() || frameHistory[i].getTextureHeight() != source.getTextureHeight())
            {
                frameHistory[i].release();
                frameHistory[i].initRectTexture(context, source.getTextureWidth(), source.getTextureHeight());
            }
        }

        for(int i = 0; i<downscaledHistory.length; i++)
        {
            if(!downscaledHistory[i].isValid() || downscaledHistory[i].getTextureWidth() != downscaledWidth || downscaledHistory[i].getTextureHeight() != downscaledHeight)
            {
                downscaledHistory[i].release();
                downscaledHistory[i].initRectTexture(context, downscaledWidth, downscaledHeight);
            }
        }

        lutFilter.drawFrame(frameHistory[0], source, frameHistory[0].getBounds());

        if(historyFull == true)
        {
            // The slot is read before it is overwritten two lines below. With delayTime 3, frames
            // 0, 1 and 2 fill slots 0 to 2, and on frame 3 frameIndex is back at 0, so slot 0
            // still holds frame 0, three frames back, when it is upscaled into frameHistory[1] and
            // then replaced by frame 3.
            blendFilter.drawFrame(frameHistory[1], downscaledHistory[frameIndex], source.getBounds());

            delayedFilter.setDelayFrame(frameHistory[1]);
            blendFilter.drawFrame(downscaledHistory[frameIndex], frameHistory[0], downscaledHistory[frameIndex].getBounds());
        }
        else
        {
            // While the ring is still filling there is no old frame yet, so the current recolored
            // frame is stored and is also used as the delayed frame.
            blendFilter.drawFrame(downscaledHistory[frameIndex], frameHistory[0], downscaledHistory[frameIndex].getBounds());
            delayedFilter.setDelayFrame(frameHistory[0]);
        }
        delayedFilter.setActiveDelay(effectType);
        delayedFilter.drawFrame(target, frameHistory[0], rect);

        // Wrapping at delayTime rather than at the array length means only the first delayTime
        // slots are used; a delayTime of 1 or less wraps on every frame, so slot 0 always holds
        // the previous frame.
        ++frameIndex;
        if(frameIndex >= delayTime)
        {
            frameIndex = 0;
            historyFull = true;
        }
    }

    @Override
    public void release()
    {
        super.release();
        lutFilter.release();

        for(int i = 0; i<frameHistory.length; i++)
        {
            frameHistory[i].release();
        }

        for(int i = 0; i<downscaledHistory.length; i++)
        {
            downscaledHistory[i].release();
        }

        delayedFilter.release();
        blendFilter.release();
    }

    /**
     * Set the LUT intensity. Should be value between 0 (totally original color) to 1 (totally LUT color)
     * @param intensity The new intensity to set
     */
    public void setLutIntensity(float intensity)
    {
        lutFilter.setIntensity(intensity);
    }

    /**
     * Set the LUT input to a bitmap
     * @param bitmap A valid bitmap. Recycling this Bitmap is the job of the method caller
     */
    public void setLutBitmap(Bitmap bitmap)
    {
        // Passes false as the ownership flag, so the lookup filter will not recycle this bitmap.
        lutFilter.setLutBitmap(bitmap, false);
    }

    /**
     * Set the LUT input to a valid URI pointing to an image file
     * @param uri A valid URI from which to take the LUT Bitmap
     */
    public void setLutUri(Uri uri)
    {
        lutFilter.setLutUri(uri);
    }

    public void setActiveDelay(VgxDelayedFilter.MOVIE_EFFECT_TYPE type)
    {
        effectType = type;
    }

    public void setDelayTime(final int t)
    {
        // Only the upper bound is clamped, so 15 becomes 10 while smaller values are kept as
        // given.
        delayTime = t > MAX_DELAY_TIME ? MAX_DELAY_TIME : t;
    }


}
