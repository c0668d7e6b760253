package com.navercorp.android.vgx.lib.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;

import java.util.Map;

import gl.AssetResources;

/**
 * Uses the blinds_fs.glsl program with a second texture on uSampler1 and the slice count on
 * uValue0.
 */
public class VgxBlindsFilter extends VgxFilter
{
    private int samplerLocation2 = -1;
    private int valueLocation = -1;
    private int sliceCount;
    private Bitmap lutBitmap;
    private boolean lutPending = false;
    private Uri lutUri;
    private Sprite2 lutSprite;
    private boolean lutOwnsBitmap = false;

    public VgxBlindsFilter()
    {
        this(18);
    }

    @Override
    protected void onProgramLinked()
    {
        super.onProgramLinked();
        // A location of -1 means the uniform is absent, and the matching bind or upload in
        // onBeforeDraw is then skipped.
        samplerLocation2 = getProgram().getUniformLocation("uSampler1");
        valueLocation = getProgram().getUniformLocation("uValue0");
    }

    public VgxBlindsFilter(int sliceCount)
    {
        filterName = "Blinds";
        setSliceCount(sliceCount);
    }

    @Override
    protected void onBeforeDraw(Sprite2 target, Map<Integer, Sprite2> sources, Rect rect)
    {
        super.onBeforeDraw(target, sources, rect);

        //Make sure we have a valid lut before use
        if (lutPending)
        {
            // The setters only record the new source; the texture is built here, during drawing. A
            // URI takes precedence over a bitmap. If neither is usable the sprite stays released,
            // and the pending flag is cleared either way.
            if (lutSprite == null)
                lutSprite = new Sprite2();
            lutSprite.release();

            if (lutUri != null)
                lutSprite.initUriDefault(context, lutUri);
            else if (lutBitmap != null && !lutBitmap.isRecycled())
                lutSprite.initBitmapDefault(context, lutBitmap, true);
            lutPending = false;
        }

        //Bind the secondary texture to current texture slot used. Match texture with its expected shader variable
        if (samplerLocation2 >= 0)
            bindTexture(samplerLocation2, lutSprite);
        //Set blind slice count value
        if (valueLocation >= 0)
            GLES20.glUniform1f(valueLocation, sliceCount);
    }

    @Override
    protected void onAfterDraw(Sprite2 target, Map<Integer, Sprite2> sources, Rect rect)
    {
        super.onAfterDraw(target, sources, rect);

        //Release extra texture after use to avoid messing with consequent filters
        if (samplerLocation2 >= 0)
            unbindTexture(lutSprite);
    }

    @Override
    protected void onRelease()
    {
        super.onRelease();

        if (lutSprite != null)
        {
            lutSprite.release();
            lutSprite = null;
        }
        if (lutOwnsBitmap && lutBitmap != null && !lutBitmap.isRecycled())
        {
            lutBitmap.recycle();
            lutBitmap = null;
            lutOwnsBitmap = false;
        }
        lutPending = true;
    }

    @Override
    public void create(final AssetResources asset)
    {
        //Load the internal render program
        final Uri vsUri = Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl");
        final Uri fsUri = Uri.parse(AssetResources.getAssetBaseUri().toString() + "blinds_fs.glsl");
        super.loadProgramFromUris(asset, vsUri, fsUri);
    }

    /**
     * Return the number of slices used by effect
     */
    public int getSliceCount()
    {
        return sliceCount;
    }

    /**
     * Set the LUT input to a bitmap
     */
    public void setLutBitmap(Bitmap bitmap, boolean ownsBitmap)
    {
        lutUri = null;
        // The previous bitmap is recycled only when this filter owns it. With ownsBitmap false the
        // caller keeps responsibility for it.
        if (lutOwnsBitmap)
        {
            if (lutBitmap != null && !lutBitmap.isRecycled())
                lutBitmap.recycle();
        }
        lutBitmap = bitmap;
        lutOwnsBitmap = ownsBitmap;

        //LUT was set: process on next frame:
        lutPending = true;
    }

    /**
     * Set the LUT input to a valid URI pointing to an image file
     */
    public void setLutUri(final Uri uri)
    {
        // Switching to a URI drops any bitmap and gives up its ownership.
        lutUri = uri;
        //Release prev bitmaps (in case not released)
        if (lutOwnsBitmap)
        {
            if (lutBitmap != null && !lutBitmap.isRecycled())
                lutBitmap.recycle();
        }
        lutBitmap = null;
        lutOwnsBitmap = false;

        //LUT was set: process on next frame:
        lutPending = true;
    }

    /**
     * Set the number of slices to divide the image into
     */
    public void setSliceCount(int count)
    {
        sliceCount = count;
    }
}
