/*
 * Binds a lookup-table texture on uSampler1 for lookup_tone_fs.glsl, as the mirror filter does. It
 * also sets the source texture's width and height on uValue0 and uValue1, a dot size on uValue2
 * and an RGB dot colour on uValue3. The LUT is set from a Uri or a Bitmap, marked dirty, and
 * rebuilt lazily in onBeforeDraw. An autoRecycle bitmap is recycled by the filter when it is
 * replaced or released. The dot values are plain fields that are uploaded again on every draw.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;

/**
 * VGX Halftone filter.
 */
public class VgxLutToneFilter extends VgxFilter {

    private Sprite2						lutTexture;

    private Bitmap						lutBitmap;						// Property.
    private boolean						lutBitmapOwned = false;
    private int							lutSamplerLocation = -1;				// Uniform 'uSampler1' location.
    private int                         widthLocation = -1;
    private int                         heightLocation = -1;
    /**
     * Defaults to 5.0 and is sent unchanged as uValue2.
     */
    private float                       dotSize;
    private int                         dotSizeLocation = -1;
    /**
     * Three floats, default {0, 0, 0}; getDotColor hands out this array, so a caller's edits show
     * up on the next draw.
     */
    private float                       dotColor[] ;
    private int                         dotColorLocation = -1;
    private boolean						lutDirty = false;				// Flag for lut output bitmap property changed.
    private Uri							lutUri;							// Property.

    public VgxLutToneFilter() {
        super();

        filterName = "LutMirror";
        dotSize = 5.0f;
        dotColor = new float[] {0, 0, 0};
    }


    @Override
    public void create(AssetResources context) {
        super.loadProgramFromUris(context,
                Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl"),
                Uri.parse(AssetResources.getAssetBaseUri().toString() + "lookup_tone_fs.glsl")
        );
    }

    @Override
    protected void onProgramLinked() {
        super.onProgramLinked();

        lutSamplerLocation = getProgram().getUniformLocation("uSampler1");
        widthLocation = getProgram().getUniformLocation("uValue0");
        heightLocation = getProgram().getUniformLocation("uValue1");
        dotSizeLocation = getProgram().getUniformLocation("uValue2");
        dotColorLocation = getProgram().getUniformLocation("uValue3");
    }

    @Override
    protected void onBeforeDraw(Sprite2 canvas, Map<Integer, Sprite2> sources, Rect viewport) {
        super.onBeforeDraw(canvas, sources, viewport);

        // The base drawFrame already needs key 0, so this lookup matches the mesh source.
        Sprite2 source0 = sources.get(0);

        // lutTexture
        if(lutDirty) {
            if(lutTexture == null) {
                lutTexture = new Sprite2();
            }
            // Frees the old GL texture before building the new one from the current source.
            lutTexture.release();

            // A Uri takes precedence over a bitmap; with neither, the texture stays released and
            // bindTexture logs instead of binding.
            if(lutUri != null) {
                lutTexture.initUriDefault(context, lutUri);
            } else if(lutBitmap != null && !lutBitmap.isRecycled()) {
                lutTexture.initBitmapDefault(context, lutBitmap, true);
            }
            lutDirty = false;
        }
        if(dotSizeLocation >= 0) {
            //总是更新
            GLES20.glUniform1f(dotSizeLocation, dotSize);
        }


        // set sampler in fragment shader
        if(lutSamplerLocation >= 0) {
            // Bound before the base binds source 0, so the LUT uses unit 0 and source 0 uses unit
            // 1.
            bindTexture(lutSamplerLocation, lutTexture);
        }

        if(widthLocation >= 0) {
            // The size sent is source 0's texture size in pixels, not the viewport's; e.g. a
            // 1920x1080 source gives 1920 and 1080.
            GLES20.glUniform1f(widthLocation, source0.getTextureWidth());
        }

        if(heightLocation >= 0) {
            GLES20.glUniform1f(heightLocation, source0.getTextureHeight());
        }

        if(dotColorLocation >= 0) {
            GLES20.glUniform3f(dotColorLocation, dotColor[0], dotColor[1], dotColor[2]);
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
        // Always marks the LUT dirty, so the next draw after create rebuilds it, even when no
        // source remains.
        lutDirty = true;
    }

    public float[] getDotColor() {
        return dotColor;
    }

    public float getDotSize() {
        return dotSize;
    }

    public void setDotColor(float r, float g, float b) {
        this.dotColor[0] = r;
        this.dotColor[1] = g;
        this.dotColor[2] = b;
    }

    public void setDotSize(float dotSize) {
        this.dotSize = dotSize;
    }

    /**
     * Clears the Uri so the bitmap is used, and recycles a previously owned bitmap first.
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
     * Drops the current bitmap, recycling it if owned, and makes the Uri the LUT source.
     */
    public void setLutUri(Uri uri) {
        lutUri = uri;

        if(lutBitmapOwned && lutBitmap != null && !lutBitmap.isRecycled()) {
            lutBitmap.recycle();
        }
        lutBitmap = null;
        lutBitmapOwned = false;

        lutDirty = true;
    }


}
