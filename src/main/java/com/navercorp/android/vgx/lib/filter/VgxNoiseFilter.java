/*
 * Adds random noise with the random_noise fragment shader. After linking, the uSize, uAmount and
 * uSeed locations are looked up. Each draw uploads the stored size (default 2.0) and amount
 * (default 0.05) plus a new random seed, so the grain differs between frames. The setters take
 * effect at the next draw.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;
import com.navercorp.android.vgx.lib.VgxRandom;

import gl.AssetResources;

import java.util.Map;

public class VgxNoiseFilter extends VgxFilter {
  private int sizeLocation = -1;
  private float size = 2.0f;

  private int amountLocation = -1;
  private float amount = 0.05f;

  private int seedLocation = -1;

  public VgxNoiseFilter() {
    filterName = "Noise";
  }

  @Override
  public void create(AssetResources context) {
    super.loadProgramFromUris(context,
            Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl"),
            Uri.parse(AssetResources.getAssetBaseUri().toString() + "random_noise_fs.glsl"));
  }

  @Override
  protected void onProgramLinked() {
    super.onProgramLinked();


    sizeLocation = getProgram().getUniformLocation("uSize");
    amountLocation = getProgram().getUniformLocation("uAmount");
    seedLocation = getProgram().getUniformLocation("uSeed");
  }

  public void setSize(float size) {
    this.size = size;
  }

  public void setAmount(float amount) {
    this.amount = amount;
  }

  @Override
  protected void onBeforeDraw(Sprite2 outputSprite, Map<Integer, Sprite2> inputSpriteMap, Rect outputSize) {
    super.onBeforeDraw(outputSprite, inputSpriteMap, outputSize);

    if (sizeLocation >= 0) {
      GLES20.glUniform1f(sizeLocation, size);
    }

    if (amountLocation >= 0) {
      GLES20.glUniform1f(amountLocation, amount);
    }

    // The seed is drawn on each call rather than stored, so even repeated draws of the same input
    // get a different seed. A negative location means the shader lacks the uniform, and the upload
    // is skipped.
    if (seedLocation >= 0) {
      GLES20.glUniform1f(seedLocation, VgxRandom.nextFloat());
    }
  }
}
