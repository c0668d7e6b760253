/*
 * Applies a color lookup table to the image with the lookup fragment shader, using intensity as a
 * parameter. The table comes from either a URI or a bitmap, and the setters only record the source
 * and set a dirty flag. The next onBeforeDraw builds the table sprite, binds it to uSampler1 and
 * uploads intensity to uValue0, and onAfterDraw unbinds it. onRelease frees the sprite and any
 * bitmap the filter owns.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;

public class VgxLookupFilter extends VgxFilter {
  private float intensity;

  private Sprite2 lutSprite;

  private int lutSamplerLocation = -1;
  private int intensityLocation = -1;

  private Bitmap lutBitmap;
  private Uri lutUri;

  private boolean lutDirty = false;
  /**
   * True when setLutBitmap was told the bitmap is owned. Only owned bitmaps are recycled, either
   * on replacement or on release; a caller's bitmap is left for the caller to recycle.
   */
  private boolean lutBitmapOwned = false;

  public VgxLookupFilter(float intensity) {
    setIntensity(intensity);
    filterName = "Lookup";
  }

  public VgxLookupFilter() {
    this(1.f);
  }

  @Override
  protected void onProgramLinked() {
    super.onProgramLinked();

    lutSamplerLocation = getProgram().getUniformLocation("uSampler1");
    intensityLocation = getProgram().getUniformLocation("uValue0");
  }

  @Override
  protected void onBeforeDraw(Sprite2 outputSprite, Map<Integer, Sprite2> inputSpriteMap, Rect outputSize) {
    super.onBeforeDraw(outputSprite, inputSpriteMap, outputSize);

    if (lutDirty) {
      // The sprite is created on first use, and its previous texture is always released. A URI
      // takes precedence over a bitmap, and if neither is usable the sprite is left released.
      if (lutSprite == null) {
        this.lutSprite = new Sprite2();
      }
      lutSprite.release();
      if (lutUri != null) {
        lutSprite.initUriDefault(context, lutUri);
      } else if (lutBitmap != null && !lutBitmap.isRecycled()) {
        lutSprite.initBitmapDefault(context, lutBitmap, true);
      }

      lutDirty = false;
    }

    if (lutSamplerLocation >= 0) {
      bindTexture(lutSamplerLocation, lutSprite);
    }

    if (intensityLocation >= 0) {
      GLES20.glUniform1f(intensityLocation, intensity);
    }
  }

  @Override
  protected void onAfterDraw(Sprite2 outputSprite, Map<Integer, Sprite2> inputSpriteMap, Rect outputSize) {
    super.onAfterDraw(outputSprite, inputSpriteMap, outputSize);

    if (lutSamplerLocation >= 0) {
      unbindTexture(lutSprite);
    }
  }

  @Override
  protected void onRelease() {
    super.onRelease();

    if (lutSprite != null) {
      lutSprite.release();
      lutSprite = null;
    }

    if (lutBitmapOwned && lutBitmap != null && !lutBitmap.isRecycled()) {
      lutBitmap.recycle();
      lutBitmap = null;
      lutBitmapOwned = false;
    }

    lutUri = null;
  }

  @Override
  public void create(AssetResources context) {
    super.loadProgramFromUris(context,
            Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl"),
            Uri.parse(AssetResources.getAssetBaseUri().toString() + "lookup_fs.glsl"));
  }

  public void setIntensity(float intensity) {
    this.intensity = intensity;
  }

  /**
   * Switches the source to a bitmap and drops any URI. For example, setLutBitmap(a, true) followed
   * by setLutBitmap(b, false) recycles a and keeps b, and onRelease will not recycle b.
   */
  public void setLutBitmap(Bitmap bitmap, boolean owned) {
    lutUri = null;
    if (lutBitmapOwned && lutBitmap != null && !lutBitmap.isRecycled()) {
      lutBitmap.recycle();
    }
    lutBitmap = bitmap;
    lutBitmapOwned = owned;

    lutDirty = true;
  }

  public void setLutUri(Uri uri) {
    lutUri = uri;
    if (lutBitmapOwned && lutBitmap != null && !lutBitmap.isRecycled()) {
      lutBitmap.recycle();
    }

    lutBitmap = null;
    lutBitmapOwned = false;
    lutDirty = true;
  }
}
