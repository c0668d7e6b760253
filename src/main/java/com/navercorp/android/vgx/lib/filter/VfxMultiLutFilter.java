/*
 * Lets each cell of a grid pick one of several lookup tables. A LUT image, taken from a URI or a
 * Bitmap, is bound to uSampler1. A per-cell index map is bound to uSampler2 as a nearest-filtered
 * texture, with the cell's byte repeated in four channels. Setters only store data and raise dirty
 * flags under this object's lock. onBeforeDraw consumes those flags, rebuilds the GL textures,
 * uploads the size uniforms and binds both textures, and onAfterDraw unbinds them. onRelease frees
 * both textures and marks the index map dirty so it is uploaded again into the recreated texture.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.nio.ByteBuffer;
import java.util.Map;

public class VfxMultiLutFilter extends VgxFilter {
    private int value0Loc = -1;
    private int value1Loc = -1;
    private int value2Loc = -1;
    private int sampler1Loc = -1;
    private int sampler2Loc = -1;
    /**
     * size0 and size1 are uploaded as the vec2 uniforms uValue0 and uValue1 on every draw, and
     * value2 as the float uValue2. The constructor fixes them at 512x512, 256x16 and 16.
     */
    private int[] size0;
    private int[] size1;
    /**
     * splitSize[0] is the index texture's width and splitSize[1] its height. The constructor and
     * setSplitSize store the height argument first.
     */
    private int[] splitSize;
    private int value2;

    private Uri lutUri;
    private Bitmap lutBitmap;
    private byte[] indexMap;
    private boolean lutDirty = false;
    /**
     * When true, the filter recycles lutBitmap as soon as it is replaced or the filter is
     * released.
     */
    private boolean ownsBitmap = false;
    private boolean indexMapDirty = false;

    private Sprite2 indexTexture;
    private Sprite2 lutTexture;

    @Override
    protected void onProgramLinked() {
        super.onProgramLinked();

        // Only marks lutDirty; the texture is built at the next draw.
        // A LUT already set by the caller is kept and rebuilt instead of the default.
        synchronized (this) {
            if (this.lutUri == null && this.lutBitmap == null) {
                setLutUri(AssetResources.getUris().getUri(10008));
            } else {
                lutDirty = true;
            }
        }

        value0Loc = getProgram().getUniformLocation("uValue0");
        value1Loc = getProgram().getUniformLocation("uValue1");
        value2Loc = getProgram().getUniformLocation("uValue2");
        sampler1Loc = getProgram().getUniformLocation("uSampler1");
        sampler2Loc = getProgram().getUniformLocation("uSampler2");
    }

    public void orderingIndex() {
        orderingIndex(true);
    }

    @Override
    protected void onBeforeDraw(Sprite2 sprite, Map<Integer, Sprite2> textures, Rect bounds) {
        super.onBeforeDraw(sprite, textures, bounds);

        synchronized (this) {
            if (lutDirty) {
                if (this.lutTexture == null) {
                    this.lutTexture = new Sprite2();
                }
                // The old texture is released before being re-initialised. If there is neither a
                // URI nor a live bitmap, the texture stays released, yet the flag is still
                // cleared.
                this.lutTexture.release();

                if (this.lutUri != null) {
                    this.lutTexture.initUriDefault(context, this.lutUri);
                } else if (this.lutBitmap != null && !this.lutBitmap.isRecycled()) {
                    this.lutTexture.initBitmapDefault(context, this.lutBitmap, true);
                }
                lutDirty = false;
            }

            // The index texture is recreated whenever it is invalid or its size no longer matches
            // splitSize, for example after setSplitSize or onRelease.
            if (!this.indexTexture.isValid() || this.indexTexture.getTextureWidth() != this.splitSize[0] || this.indexTexture.getTextureHeight() != this.splitSize[1]) {
                this.indexTexture.release();
                this.indexTexture.initTextureWithParams(this.context, this.splitSize[0], this.splitSize[1], GLES20.GL_TEXTURE_2D, GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, "quad");
            }

            // The whole indexMap buffer is uploaded, at four bytes per cell, into the texture
            // sized just above.
            if (indexMapDirty) {
                this.indexTexture.updateTexture(ByteBuffer.wrap(indexMap));
                indexMapDirty = false;
            }
        }

        if (value0Loc >= 0) {
            GLES20.glUniform2f(value0Loc, size0[0], size0[1]);
        }

        if (value1Loc >= 0) {
            GLES20.glUniform2f(value1Loc, size1[0], size1[1]);
        }

        if (value2Loc >= 0) {
            GLES20.glUniform1f(value2Loc, value2);
        }

        if (sampler1Loc >= 0) {
            bindTexture(sampler1Loc, this.lutTexture);
        }

        if (sampler2Loc >= 0) {
            bindTexture(sampler2Loc, this.indexTexture);
        }
    }

    /**
     * Cell i gets i+1 when ascending and len-i when descending. With len=4 that gives 1,2,3,4 or
     * 4,3,2,1. The byte cast keeps only the low eight bits, so a cell value of 256 is stored as 0.
     */
    public void orderingIndex(boolean isDirection) {
        int len = splitSize[0] * splitSize[1];
        byte[] nL = new byte[len * 4];

        if (isDirection) {
            for(int i = 0; i < len; i++) {
                byte n = (byte) (i + 1);
                nL[i * 4] = n;
                nL[i * 4 + 1] = n;
                nL[i * 4 + 2] = n;
                nL[i * 4 + 3] = n;
            }
        } else {
            for(int i = 0; i < len; i++) {
                byte n = (byte) (len - i);
                nL[i * 4] = n;
                nL[i * 4 + 1] = n;
                nL[i * 4 + 2] = n;
                nL[i * 4 + 3] = n;
            }
        }
        setLutIndexMap(nL);
    }

    /**
     * GL work is deferred: the ascending map built here is only flagged dirty and is uploaded at
     * the first draw.
     */
    public VfxMultiLutFilter(int fxWidth, int fxHeight) {
        filterName = "MultiLut";
        this.indexTexture = new Sprite2();

        value2 = 0x10;
        size0 = new int[]{512, 512};
        size1 = new int[]{256, 16}; // 16 * 16
        splitSize = new int[]{fxHeight, fxWidth};	// xcount x ycount

        orderingIndex(true);
    }

    @Override
    protected void onAfterDraw(Sprite2 sprite, Map<Integer, Sprite2> textures, Rect bounds) {
        super.onAfterDraw(sprite, textures, bounds);

        if (sampler1Loc >= 0) {
            unbindTexture(this.lutTexture);
        }
        if (sampler2Loc >= 0) {
            unbindTexture(this.indexTexture);
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        synchronized (this) {
            if (this.lutTexture != null) {
                this.lutTexture.release();
            }
            this.indexTexture.release();
            indexMapDirty = true;
            // Only a bitmap the filter owns is recycled. A bitmap owned by the caller is kept
            // referenced so it can be rebuilt after relinking.
            if (this.ownsBitmap && this.lutBitmap != null && !this.lutBitmap.isRecycled()) {
                this.lutBitmap.recycle();
                this.lutBitmap = null;
                this.ownsBitmap = false;
            }
        }
    }

    @Override
    public void create(AssetResources context) {
        super.loadProgramFromUris(context,
                Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl"),
                Uri.parse(AssetResources.getAssetBaseUri().toString() + "index_mask_multi_lut_fs.glsl"));
    }

    /**
     * Math.random()*numLuts falls in [0,numLuts), and truncating it and adding 1 gives 1..numLuts.
     * With 64 the values are 1 to 64, and with 0 every cell gets 1.
     */
    public void randomizeIndex(int numLuts) {
        int len = splitSize[0] * splitSize[1];
        byte[] nL = new byte[len * 4];
        for(int i = 0; i < len; i++) {
            byte n = (byte) ((int) (Math.random() * numLuts) + 1);
            nL[i * 4] = n;
            nL[i * 4 + 1] = n;
            nL[i * 4 + 2] = n;
            nL[i * 4 + 3] = n;
        }
        setLutIndexMap(nL);
    }

    /**
     * The URI is cleared so onBeforeDraw takes the bitmap branch, since a URI would otherwise win
     * there. A previously owned bitmap is recycled before it is replaced.
     */
    public void setLutBitmap(Bitmap lutBitmap, boolean ownsBitmap) {
        synchronized (this) {
            this.lutUri = null;
            if (this.ownsBitmap && this.lutBitmap != null && !this.lutBitmap.isRecycled()) {
                this.lutBitmap.recycle();
            }
            this.lutBitmap = lutBitmap;
            this.ownsBitmap = ownsBitmap;
            lutDirty = true;
        }
    }

    public void setLutIndexMap(byte[] indexMap) {
        synchronized (this) {
            this.indexMap = indexMap;
            indexMapDirty = true;
        }
    }

    /**
     * Setting a URI drops any bitmap and recycles it if owned, so from then on only the URI feeds
     * the LUT.
     */
    public void setLutUri(Uri lutUri) {
        synchronized (this) {
            this.lutUri = lutUri;
            if (this.ownsBitmap && this.lutBitmap != null && !this.lutBitmap.isRecycled()) {
                this.lutBitmap.recycle();
            }
            this.lutBitmap = null;
            this.ownsBitmap = false;
            lutDirty = true;
        }
    }

    /**
     * This replaces any earlier index map with a random map of values 1..64. The call to
     * setLutIndexMap re-enters the same lock, which Java allows, and the index texture is resized
     * at the next draw.
     */
    public void setSplitSize(int width, int height) {
        synchronized (this) {
            splitSize[0] = height;
            splitSize[1] = width;
            randomizeIndex(64);
        }
    }
}
