package com.navercorp.android.vgx.lib.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.navercorp.android.vgx.lib.Sprite2;

import java.util.Map;

import gl.AssetResources;

/**
 * Uses color_dodge_blend_fs.glsl with a blend texture bound to uSampler1.
 */
public class VgxColorDodgeBlendFilter extends VgxFilter
{
    private Bitmap blendBitmap;
    private Sprite2 blendSprite;
    private Uri blendUri;
    private int samplerLocation3 = -1;
    private boolean blendPending = false;
    private boolean ownsBitmap = false;

    @Override
    protected void onProgramLinked()
    {
        super.onProgramLinked();
        samplerLocation3 = getProgram().getUniformLocation("uSampler1");
    }

    @Override
    protected void onBeforeDraw(Sprite2 target, Map<Integer, Sprite2> sources, Rect rect)
    {
        super.onBeforeDraw(target, sources, rect);

        //Make sure we have a valid blend image before use
        if (blendPending)
        {
            // A URI wins over a bitmap. The current sprite is released only when a replacement
            // exists, so an unusable bitmap leaves the old texture in place.
            if (blendUri != null)
            {
                blendSprite.release();
                blendSprite.initUriDefault(context, blendUri);
            }
            else if (blendBitmap != null && !blendBitmap.isRecycled())
            {
                blendSprite.release();
                blendSprite.initBitmapDefault(context, blendBitmap, true);
            }
            blendPending = false;
        }

        //Bind the secondary texture to current texture slot used. Match texture with its expected shader variable
        if (samplerLocation3 >= 0)
            bindTexture(samplerLocation3, blendSprite);
    }

    public VgxColorDodgeBlendFilter()
    {
        this.filterName = "ColorDodgeBlend";
        // Created up front so that onBeforeDraw and release can use it without a null check.
        blendSprite = new Sprite2();
    }

    @Override
    protected void onAfterDraw(Sprite2 target, Map<Integer, Sprite2> sources, Rect rect)
    {
        super.onAfterDraw(target, sources, rect);

        //Release extra texture after use to avoid messing with consequent filters
        if (samplerLocation3 >= 0)
            unbindTexture(blendSprite);
    }

    @Override
    public void create(AssetResources asset)
    {
        //Load the internal render program
        final Uri vsUri = Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl");
        final Uri fsUri = Uri.parse(AssetResources.getAssetBaseUri().toString() + "color_dodge_blend_fs.glsl");
        super.loadProgramFromUris(asset, vsUri, fsUri);
    }

    @Override
    public void release()
    {
        super.release();
        // This also releases a sprite that was supplied through setBlendImageSprite.
        blendSprite.release();
    }


    /**
     * Use a Bitmap as the "blend" texture
     *
     * @param bitmap A valid bitmap to use
     */
    public void setBlendImageBitmap(Bitmap bitmap, boolean ownsBitmap)
    {
        blendUri = null;

        //requested to release current bitmap?
        if (this.ownsBitmap)
        {
            if (blendBitmap != null && !blendBitmap.isRecycled())
                blendBitmap.recycle();
        }
        blendBitmap = bitmap;
        this.ownsBitmap = ownsBitmap;

        //Notify that the blend image was changed
        blendPending = true;
    }

    /**
     * Use a Sprite as a "blend" texture
     */
    public void setBlendImageSprite(Sprite2 sprite)
    {
        // The given sprite is used directly and no pending upload is marked. This filter releases
        // it in release(), and a later URI or bitmap re-initialises this same sprite.
        if (blendSprite != sprite)
            blendSprite.release();
        blendSprite = sprite;
    }

    /**
     * Use an external image as the "blend" texture
     */
    public void setBlendImageUri(final Uri uri)
    {
        blendUri = uri;

        //requested to release prev bitmap?
        if (ownsBitmap)
        {
            if (blendBitmap != null && !blendBitmap.isRecycled())
                blendBitmap.recycle();
        }
        blendBitmap = null;
        ownsBitmap = false;

        //Notify that the blend image was changed
        blendPending = true;
    }

}
