/*
 * Chains two inner filters instead of running a shader of its own. A lookup pass renders the
 * source into a temporary texture the size of the source, and a colour-dodge blend then draws that
 * texture to the caller's target. create loads both inner filters and gives them their default LUT
 * and blend image from AssetResources.getUris(). The setters forward to the matching inner filter.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;

public class VgxPrismFilter extends VgxFilter {
    private VgxLookupFilter lutFilter;
    private VgxColorDodgeBlendFilter blendFilter;


    public VgxPrismFilter() {
        super();

        filterName = "Prism";

        lutFilter = new VgxLookupFilter();
        blendFilter = new VgxColorDodgeBlendFilter();
    }


    @Override
    public void create(AssetResources context) {
        // Stored here because no base loadProgram call sets it, and drawFrame needs it to build
        // the temporary texture.
        this.context = context;

        lutFilter.create(context);
        lutFilter.setLutUri(AssetResources.getUris().getUri(10004));
        blendFilter.create(context);
        blendFilter.setBlendImageUri(AssetResources.getUris().getUri(10002));
    }

    @Override
    public void drawFrame(@Nullable Sprite2 renderTarget, @NonNull Map<Integer, Sprite2> sources,  @NonNull Rect viewport) {
        Sprite2 source0 = sources.get(0);

        // A new intermediate texture is made and freed on every frame, sized to source 0's
        // texture.
        Sprite2 lutBackup= new Sprite2();
        lutBackup.initRectTexture(context, source0.getTextureWidth(), source0.getTextureHeight());
        // The first pass fills the whole intermediate texture through its own bounds; the caller's
        // viewport applies only to the blend pass.
        lutFilter.drawFrame(lutBackup, source0, lutBackup.getBounds());
        blendFilter.drawFrame(renderTarget, lutBackup, viewport);
        lutBackup.release();
    }


    @Override
    public void release() {
        // Each inner filter frees its own resources; this filter holds none apart from context.
        lutFilter.release();
        blendFilter.release();

        context = null;
    }




    public void setBlendImageBitmap(Bitmap bitmap, boolean autoRecycle) {
        blendFilter.setBlendImageBitmap(bitmap, autoRecycle);
    }
    public void setBlendImageSprite(Sprite2 texture) {
        blendFilter.setBlendImageSprite(texture);
    }
    public void setBlendImageUri(Uri uri) {
        blendFilter.setBlendImageUri(uri);
    }
    public void setLutBitmap(Bitmap bitmap, boolean autoRecycle) {
        lutFilter.setLutBitmap(bitmap, autoRecycle);
    }
    public void setLutUri(Uri uri) {
        lutFilter.setLutUri(uri);
    }


}
