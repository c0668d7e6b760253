/*
 * Zooms and shifts the image by transforming texture coordinates, using its own inline shaders.
 * The vertex shader keeps positions unchanged and multiplies each texture coordinate by
 * uTransMatrix; the fragment shader only samples uSampler0 at that coordinate. Each draw rebuilds
 * the matrix from scale and the offsets.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.renderscript.Matrix4f;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;

public class VgxShakeFilter extends VgxFilter {
  private float offsetX;
  private float offsetY;
  private float scale;

  private int transMatrixLocation = -1;

  /**
   * Each shader array holds a label string followed by the GLSL source, which is the form passed
   * to loadProgramFromSources.
   */
  public static final String shakeVertexShader[] = new String[] {
          "SHAKE_FRAGMENT_SHADER",
          "attribute vec4 aVertexPosition;" +
                  "attribute vec4 aTextureCoord;" +
                  "varying vec2 vTextureCoord;" +
                  "uniform mat4 uTransMatrix;" +
                  "void main() {" +
                    "gl_Position = aVertexPosition;" +
                    "vTextureCoord = (uTransMatrix * aTextureCoord).xy;" +
                  "}"
  };

  public static final String shakeFragmentShader[] = new String[] {
          "SHAKE_FRAGMENT_SHADER",
          "precision mediump float;" +
                  "varying vec2 vTextureCoord;" +
                  "uniform sampler2D uSampler0;" +
                  "void main() {" +
                  "    vec4 originImg = texture2D(uSampler0, vTextureCoord);" +
                  "    gl_FragColor = vec4(originImg);" +
                  "}"
  };

  public VgxShakeFilter() {
    this.filterName = "ShakeFilter";
    this.offsetX = 0.f;
    this.offsetY = 0.f;
    this.scale = 1.f;
  }

  @Override
  protected void onBeforeDraw(Sprite2 outputSprite, Map<Integer, Sprite2> inputSpriteMap, Rect outputSize) {
    super.onBeforeDraw(outputSprite, inputSpriteMap, outputSize);

    // Scale around the texture center, then shift by the offset
    Matrix4f t = new Matrix4f();
    // Matrix4f multiplies each step on the right, so a coordinate v maps to 0.5 + (v + offset -
    // 0.5) / scale. With scale 2 and no offset, 0 maps to 0.25 and 1 maps to 0.75, so the middle
    // half is shown enlarged; an offset of 0.1 then moves that window by 0.05.
    t.translate(0.5f, 0.5f, 0.0f);
    t.scale(1.f / scale, 1.f / scale, 0.0f);
    t.translate(-0.5f, -0.5f, 0.0f);
    t.translate(offsetX, offsetY, 0.0f);

    if (transMatrixLocation >= 0) {
      GLES20.glUniformMatrix4fv(transMatrixLocation, 1, false, t.getArray(), 0);
    }
  }

  public void setScale(final float scale) {
    float s = scale;
    // Clamped to [0.1, 2], so the sampled window spans between half and ten times the texture's
    // width.
    if (s > 2.f) {
      s = 2.f;
    } else if (s < 0.1f) {
      s = 0.1f;
    }

    this.scale = s;
  }

  public void setOffset(float x, float y) {
    this.offsetX = x;
    this.offsetY = y;
  }

  @Override
  public void create(AssetResources context) {
    super.loadProgramFromSources(context, shakeVertexShader, shakeFragmentShader);
    // Looked up right after loading rather than in onProgramLinked; a negative result makes
    // onBeforeDraw skip the upload.
    transMatrixLocation = getProgram().getUniformLocation("uTransMatrix");
  }
}
