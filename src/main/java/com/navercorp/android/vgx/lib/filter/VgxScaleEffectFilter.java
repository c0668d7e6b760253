/*
 * Chains a lookup pass and a ScaleFilter pass. Source 0 goes through the lookup filter into a
 * cached intermediate texture, which ScaleFilter then draws to the target at the current opacity.
 * The intermediate texture is created at 1x1 in create and rebuilt only when source 0's size
 * changes, so create must run before drawFrame. The scale range and edge values are static and
 * given to ScaleFilter once, in the constructor.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;

/**
 * VGX Scale effect filter.
 */
public class VgxScaleEffectFilter extends VgxFilter {
    private VgxLookupFilter     lutFilter;
    private ScaleFilter         blendFilter;
    private Sprite2[]           scaleTextures;
    /**
     * Starts at 0 and is pushed to ScaleFilter at the start of each blend pass, so setOpacity
     * takes effect on the next draw.
     */
    private float               opacity = 0.0f;
    private static float        minScale = 1.2f;
    private static float        maxScale = 1.5f;
    private static float        edgeSoftness = 0.3f;
    private static float        blendWidth = 0.15f;


    public VgxScaleEffectFilter() {
        this(1);
    }

    public VgxScaleEffectFilter(int tileCount) {
        super();

        filterName = "ScaleEffectFilter";

        lutFilter = new VgxLookupFilter();
        blendFilter = new ScaleFilter(minScale, maxScale);
        // With the defaults this passes 1 - (0.3 + 0.15) = 0.55, then 0.3 and 0.15.
        blendFilter.setColor(1.0f - (edgeSoftness + blendWidth), edgeSoftness, blendWidth);

        // A single texture is always used, whatever tileCount is.
        scaleTextures = new Sprite2[1];
        for(int index = 0; index< scaleTextures.length; ++index) {
            scaleTextures[index] = new Sprite2();
        }

    }


    @Override
    public void create(AssetResources context) {
        this.context = context;
        lutFilter.create(context);
        blendFilter.create(context);

        for(int index = 0; index< scaleTextures.length; ++index) {
            // A 1x1 placeholder; the first draw with a larger source replaces it.
            scaleTextures[index].initRectTexture(context, 1, 1);
        }
    }

    @Override
    public void drawFrame(@Nullable Sprite2 renderTarget, @NonNull Map<Integer, Sprite2> sources, @NonNull Rect viewport) {
        Sprite2 source0 = sources.get(0);

        for(int index = 0; index< scaleTextures.length; ++index) {
            // Only a size mismatch reallocates; e.g. the 1x1 placeholder against a 1280x720 source
            // triggers release and re-init, and later 1280x720 frames reuse it.
            if(scaleTextures[index].getTextureWidth() != source0.getTextureWidth() ||
                    scaleTextures[index].getTextureHeight() != source0.getTextureHeight()) {
                scaleTextures[index].release();
                scaleTextures[index].initRectTexture(context, source0.getTextureWidth(), source0.getTextureHeight());
            }
        }
        // Lookup output fills the whole intermediate texture; the caller's viewport is applied
        // only by the second pass.
        lutFilter.drawFrame(scaleTextures[0], source0, scaleTextures[0].getBounds());
        blendFilter.setOpacity(opacity);
        blendFilter.drawFrame(renderTarget, scaleTextures[0], viewport);
    }


    @Override
    public void release() {
        // The base release finds no program or shaders here, since create does not load them, and
        // only clears context.
        super.release();

        for(int index = 0; index< scaleTextures.length; ++index) {
            scaleTextures[index].release();
        }

        lutFilter.release();
        blendFilter.release();
    }

    public void setBlendTextureUri(Uri uri) {
        // Forwards the image to ScaleFilter, not to the lookup filter.
        blendFilter.setImageUri(uri);
    }

    public void setLutUri(Uri uri) {
        lutFilter.setLutUri(uri);
    }
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

}
