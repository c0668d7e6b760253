/*
 * Splits the image into two tinted copies with the color_channel_split fragment shader, driven by
 * five generic uniforms. After linking, uValue0 to uValue4 are looked up. Each draw uploads offset
 * and secondOffset as vec2, colorA and colorB as vec3, and the input texture's size in pixels as
 * vec2. The setters only change the stored arrays, so new offsets take effect at the next draw.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;

public class VgxCyanMagentaSplitFilter extends VgxFilter {

  /**
   * Tint colors as RGB fractions, fixed at construction: colorA is (0, 1, 0.5) and colorB is (1,
   * 0, 0.5).
   */
  private float[] colorA;
  private float[] colorB;
  private float[] offset;
  private float[] secondOffset;

  private int value0Location;
  private int value1Location;
  private int value2Location;
  private int value3Location;
  private int value4Location;

  public VgxCyanMagentaSplitFilter() {
    filterName = "CyanMagentaSplit";
    colorA = new float[]{0f, 1f, 0.5f};
    colorB = new float[]{1f, 0f, 0.5f};
    offset = new float[]{0f, 0f};
    secondOffset = new float[]{0f, 0f};
  }

  @Override
  public void create(AssetResources context) {
    super.loadProgramFromUris(context,
            Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl"),
            Uri.parse(AssetResources.getAssetBaseUri().toString() + "color_channel_split_fs.glsl"));
  }


  @Override
  protected void onProgramLinked() {
    super.onProgramLinked();


    value0Location = getProgram().getUniformLocation("uValue0");
    value1Location = getProgram().getUniformLocation("uValue1");
    value2Location = getProgram().getUniformLocation("uValue2");
    value3Location = getProgram().getUniformLocation("uValue3");
    value4Location = getProgram().getUniformLocation("uValue4");
  }

  /**
   * Overwrites the array in place; the new value reaches the shader only when onBeforeDraw next
   * uploads it.
   */
  public void setOffset(float x, float y) {
    offset[0] = x;
    offset[1] = y;
  }

  public void setSecondOffset(float x, float y) {
    secondOffset[0] = x;
    secondOffset[1] = y;
  }

  @Override
  protected void onBeforeDraw(Sprite2 outputSprite,
                              Map<Integer, Sprite2> inputSpriteMap,
                              Rect outputSize) {
    super.onBeforeDraw(outputSprite, inputSpriteMap, outputSize);

    // The input is expected under key 0; it is dereferenced only when the shader has uValue4.
    Sprite2 inputSprite = inputSpriteMap.get(0);

    if (value0Location >= 0) {
      GLES20.glUniform2fv(value0Location, 1, offset, 0);
    }
    if (value1Location >= 0) {
      GLES20.glUniform2fv(value1Location, 1, secondOffset, 0);
    }
    if (value2Location >= 0) {
      GLES20.glUniform3fv(value2Location, 1, colorA, 0);
    }
    if (value3Location >= 0) {
      GLES20.glUniform3fv(value3Location, 1, colorB, 0);
    }
    if (value4Location >= 0) {
      GLES20.glUniform2f(value4Location, inputSprite.getTextureWidth(), inputSprite.getTextureHeight());
    }
  }
}
