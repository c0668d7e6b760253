/*
 * Adds a lookup-table texture on uSampler1, an intensity on uValue0 and a two-component mirror
 * position on uValue1 to the base pass, which uses lookup_mirror_fs.glsl. The LUT comes from a Uri
 * or a Bitmap. The setters only record it and set lutDirty, and the GL texture is rebuilt lazily
 * in onBeforeDraw, inside the draw. With autoRecycle, the filter owns the bitmap and recycles it
 * when it is replaced or released. The LUT is bound in onBeforeDraw and unbound in onAfterDraw on
 * each frame.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;

/**
 * VGX mirror lut filter.
 */
public class VgxLutMirrorFilter extends VgxFilter {

    /**
     * Created on first use in onBeforeDraw and reused afterwards; release and a dirty rebuild free
     * its GL texture.
     */
    private Sprite2						lutTexture;
    /**
     * Defaults to {0.5, 1}; at least two elements are read on every draw.
     */
    private float[]                     mirrorPosition;
    private float                       intensity;

    private Bitmap						lutBitmap;						// Property.
    /**
     * True when the filter must recycle lutBitmap itself.
     */
    private boolean						lutBitmapOwned = false;
    private int							lutSamplerLocation = -1;				// Uniform 'uSampler1' location.
    private int							intensityLocation = -1;
    private int                         mirrorPositionLocation = -1;
    private boolean						lutDirty = false;				// Flag for lut output bitmap property changed.
    private Uri							lutUri;							// Property.

    public VgxLutMirrorFilter() {
        super();

        filterName = "LutMirror";
        mirrorPosition = new float[] {0.5f, 1};
        intensity = 1;
    }

    @Override
    public void create(AssetResources context) {
        // Both shader files are found by appending file names to the asset base Uri.
        super.loadProgramFromUris(context,
                Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl"),
                Uri.parse(AssetResources.getAssetBaseUri().toString() + "lookup_mirror_fs.glsl")
        );
    }

    @Override
    protected void onProgramLinked() {
        super.onProgramLinked();

        // Read while the base class keeps the program bound; a negative result makes onBeforeDraw
        // and onAfterDraw skip that uniform.
        lutSamplerLocation = getProgram().getUniformLocation("uSampler1");
        intensityLocation = getProgram().getUniformLocation("uValue0");
        mirrorPositionLocation = getProgram().getUniformLocation("uValue1");
    }

    @Override
    protected void onBeforeDraw(Sprite2 canvas, Map<Integer, Sprite2> sources, Rect viewport) {
        super.onBeforeDraw(canvas, sources, viewport);


        // lutTexture
        if(lutDirty) {
            if(lutTexture == null) {
                lutTexture = new Sprite2();
            }
            // Frees the previous GL texture before re-initialising, so the old texture is not kept
            // once a new source is set.
            lutTexture.release();

            // A Uri takes precedence over a bitmap. If neither is usable, the texture stays
            // released and bindTexture below only logs an error.
            if(lutUri != null) {
                lutTexture.initUriDefault(context, lutUri);
            } else if(lutBitmap != null && !lutBitmap.isRecycled()) {
                lutTexture.initBitmapDefault(context, lutBitmap, true);
            }
            lutDirty = false;
        }

        if(mirrorPositionLocation >= 0) {
            //总是更新
            GLES20.glUniform2f(mirrorPositionLocation, mirrorPosition[0], mirrorPosition[1]);
        }

        // set sampler in fragment shader
        if(lutSamplerLocation >= 0) {
            // Bound before the base class binds source 0, so the LUT takes texture unit 0 and the
            // source takes unit 1.
            bindTexture(lutSamplerLocation, lutTexture);
        }

        if(intensityLocation >= 0) {
            GLES20.glUniform1f(intensityLocation, intensity);
        }

    }
    @Override
    protected void onAfterDraw(Sprite2 canvas, Map<Integer, Sprite2> sources, Rect viewport) {
        super.onAfterDraw(canvas, sources, viewport);

        if(lutSamplerLocation >= 0) {
            unbindTexture(lutTexture);
        }
    }

    @Override
    public void release() {
        super.release();

        if(lutTexture != null) {
            lutTexture.release();
            lutTexture = null;
        }
        if(lutBitmapOwned && lutBitmap != null && !lutBitmap.isRecycled()) {
            lutBitmap.recycle();
            lutBitmap = null;
            lutBitmapOwned = false;
        }
        // An owned bitmap is recycled and nulled above, so only a Uri or a caller-owned bitmap
        // still counts here. In that case the next draw after create rebuilds the texture.
        lutDirty = lutUri != null || lutBitmap != null;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
    /**
     * Clearing lutUri makes the bitmap win in the next rebuild; a previously owned bitmap is
     * recycled before it is replaced.
     */
    public void setLutBitmap(Bitmap bitmap, boolean autoRecycle) {
        lutUri = null;

        if(lutBitmapOwned && lutBitmap != null && !lutBitmap.isRecycled()) {
            lutBitmap.recycle();
        }
        lutBitmap = bitmap;
        lutBitmapOwned = autoRecycle;

        lutDirty = true;
    }
    /**
     * Drops any bitmap, recycling it only if owned, so the Uri is the sole LUT source on the next
     * draw.
     */
    public void setLutUri(@NonNull Uri uri) {
        lutUri = uri;

        if(lutBitmapOwned && lutBitmap != null && !lutBitmap.isRecycled()) {
            lutBitmap.recycle();
        }
        lutBitmap = null;
        lutBitmapOwned = false;

        lutDirty = true;
    }
    public void setMirrorPositionX(float x){
        mirrorPosition[0] = x;
    }
    public void setMirrorPositionY(float y){
        mirrorPosition[1] = y;
    }
    /**
     * Keeps the caller's array itself, so later setMirrorPositionX/Y calls write into it; it needs
     * at least two elements.
     */
    public void setMirrorsPosition(float[] position){
        this.mirrorPosition = position;
    }
}
