/*
 * Blends the incoming frame with a second image using the alpha_blend fragment shader: before each
 * draw the blend image's texture is bound to uSampler1 and blendRatio is sent to uBlendRatio, and
 * the texture is unbound after the draw. Setting a blend image only records it and marks it dirty;
 * the texture is built at the next onBeforeDraw and then reused for every later frame. create must
 * run before drawing, because the program link fills in the uniform locations. release frees the
 * blend sprite as well as the base filter.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;

public class VgxAlphaBlendFilter extends VgxFilter {
  private int blendSamplerLocation = -1;
  private int blendRatioLocation = -1;
  private float blendRatio = 1.0f;

  private Uri blendImageUri;

  private Sprite2 blendImageSprite;

  /**
   * Set by setBlendImageUri and cleared once the next onBeforeDraw rebuilds the texture, so a new
   * image is uploaded once rather than on every frame.
   */
  private boolean blendImageDirty = false;

  private Bitmap blendBitmap;

  /**
   * When true, the bitmap belongs to this filter and is recycled when it is replaced.
   */
  private boolean blendBitmapOwned = false;

  public VgxAlphaBlendFilter() {
    filterName = "AlphaBlend";
    blendImageSprite = new Sprite2();
  }

  public void setBlendImageSprite(final Sprite2 sprite) {
    this.blendImageSprite = sprite;
  }

  public void setBlendImageUri(Uri uri) {
    this.blendImageUri = uri;
    if (blendBitmapOwned && blendBitmap != null && !blendBitmap.isRecycled()) {
      blendBitmap.recycle();
    }

    blendBitmap = null;
    blendBitmapOwned = false;

    this.blendImageDirty = true;
  }

  @Override
  public void create(AssetResources context) {
    super.loadProgramFromUris(context,
            Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl"),
            Uri.parse(AssetResources.getAssetBaseUri().toString() + "alpha_blend_fs.glsl"));
  }

  @Override
  protected void onProgramLinked() {
    super.onProgramLinked();

    blendSamplerLocation = getProgram().getUniformLocation("uSampler1");
    blendRatioLocation = getProgram().getUniformLocation("uBlendRatio");
  }

  @Override
  protected void onBeforeDraw(Sprite2 outputSprite, Map<Integer, Sprite2> inputSpriteMap,
                              Rect outputSize) {
    super.onBeforeDraw(outputSprite, inputSpriteMap, outputSize);

    if (blendImageDirty) {
      if (blendImageUri != null) {
        // The old texture is released before the sprite is initialized from the new source. If
        // there is neither a URI nor a usable bitmap, the sprite keeps its previous texture, but
        // the dirty flag is still cleared.
        blendImageSprite.release();
        blendImageSprite.initUriDefault(context, blendImageUri);
      } else if (blendBitmap != null && !blendBitmap.isRecycled()) {
        blendImageSprite.release();
        blendImageSprite.initBitmapDefault(context, blendBitmap, true);
      }

      blendImageDirty = false;
    }

    if (blendSamplerLocation >= 0) {
      bindTexture(blendSamplerLocation, blendImageSprite);
    }

    if (blendRatioLocation >= 0) {
      GLES20.glUniform1f(blendRatioLocation, blendRatio);
    }
  }

  @Override
  protected void onAfterDraw(Sprite2 outputSprite, Map<Integer, Sprite2> inputSpriteMap, Rect outputSize) {
    super.onAfterDraw(outputSprite, inputSpriteMap, outputSize);

    if (blendSamplerLocation >= 0) {
      unbindTexture(blendImageSprite);
    }
  }

  @Override
  public void release() {
    super.release();
    blendImageSprite.release();
  }

  public void setBlendRatio(float blendRatio) {
    this.blendRatio = blendRatio;
  }
}
