/*
 * Blurs the image radially toward a center point, using an inline fragment shader over the default
 * vertex shader. create loads the program and looks up the blurCenter and blurSize uniforms. Each
 * draw uploads the center, which stays at (0.5, 0.5), and the blur size set by setBlurSize
 * (default 1.0).
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;

public class VgxZoomBlurFilter extends VgxFilter {

  /**
   * The shader takes nine samples along the line from each pixel toward blurCenter, spaced by
   * samplingOffset = (blurCenter - coord) * blurSize / 100. The weights sum to 0.18 + 2 * (0.15 +
   * 0.12 + 0.09 + 0.05) = 1.0, which keeps overall brightness. At (0.9, 0.5) with size 1 the step
   * is (-0.004, 0), so the samples span ±0.016; the center pixel gets no blur. Coordinates outside
   * [0, 1] give transparent black.
   */
  public static final String[] zoomBlurFragmentShader = {
          "ZOOM_BLUR_FRAGMENT_SHADER",
          "precision mediump float;\n" +
                  "varying vec2 vTextureCoord;\n" +
                  "uniform sampler2D uSampler0;\n" +
                  "uniform vec2 blurCenter;\n" +
                  " uniform float blurSize;\n" +
                  " \n" +
                  " void main() {\n" +
                  "    if(vTextureCoord.x < 0.0 ||\n" +
                  "        vTextureCoord.y < 0.0 ||\n" +
                  "        vTextureCoord.x > 1.0 ||\n" +
                  "        vTextureCoord.y > 1.0) {\n" +
                  "        gl_FragColor = vec4(0, 0, 0, 0);\n" +
                  "    } else {\n" +
                  "vec2 samplingOffset = 1.0/100.0 * (blurCenter - vTextureCoord) * blurSize;\n" +
                  "vec4 fragmentColor = texture2D(uSampler0, vTextureCoord) * 0.18;\n" +
                  " fragmentColor += texture2D(uSampler0, vTextureCoord + samplingOffset) * 0.15;\n" +
                  " fragmentColor += texture2D(uSampler0, vTextureCoord + (2.0 * samplingOffset)) *  0.12;\n" +
                  " fragmentColor += texture2D(uSampler0, vTextureCoord + (3.0 * samplingOffset)) * 0.09;\n" +
                  " fragmentColor += texture2D(uSampler0, vTextureCoord + (4.0 * samplingOffset)) * 0.05;\n" +
                  " fragmentColor += texture2D(uSampler0, vTextureCoord - samplingOffset) * 0.15;\n" +
                  " fragmentColor += texture2D(uSampler0, vTextureCoord - (2.0 * samplingOffset)) *  0.12;\n" +
                  " fragmentColor += texture2D(uSampler0, vTextureCoord - (3.0 * samplingOffset)) * 0.09;\n" +
                  " fragmentColor += texture2D(uSampler0, vTextureCoord - (4.0 * samplingOffset)) * 0.05;\n" +
                  "gl_FragColor = fragmentColor;\n" +
                  "    }\n" +
                  "}"
  };

  private float[] blurCenter;

  private float blurSize;

  private int blurCenterLocation = -1;
  private int blurSizeLocation = -1;

  public VgxZoomBlurFilter() {
    filterName = "ZoomBlurFilter";
    blurCenter = new float[2];
    blurCenter[0] = 0.5f;
    blurCenter[1] = 0.5F;

    blurSize = 1.0F;
  }

  @Override
  public void create(AssetResources context) {
    super.loadProgramFromSources(context, VgxFilter.DEFAULT_VERTEX_SHADER_SOURCE,
            zoomBlurFragmentShader);
    // These uniform names have no u prefix, matching the shader source above.
    blurCenterLocation = getProgram().getUniformLocation("blurCenter");
    blurSizeLocation = getProgram().getUniformLocation("blurSize");
  }

  /**
   * Scales the sample spacing linearly: doubling it doubles the blur length at every pixel.
   */
  public void setBlurSize(float f) {
    this.blurSize = f;
  }

  @Override
  protected void onBeforeDraw(Sprite2 outputSprite,
                              Map<Integer, Sprite2> inputSpriteMap, Rect outputSize) {
    super.onBeforeDraw(outputSprite, inputSpriteMap, outputSize);
    if (blurCenterLocation >= 0) {
      GLES20.glUniform2f(blurCenterLocation, blurCenter[0], blurCenter[1]);
    }

    if (blurSizeLocation >= 0) {
      GLES20.glUniform1f(blurSizeLocation, blurSize);
    }
  }
}
