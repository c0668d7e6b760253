/*
 * Overlays scan lines and noise using the interlace_scan_line fragment shader. Uniform locations
 * are found once after linking. Each draw uploads the line count, line intensity, noise intensity
 * and a grayscale flag, plus a new random seed so that successive frames get different noise. The
 * setters only store values for the next draw.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;
import com.navercorp.android.vgx.lib.VgxRandom;

import gl.AssetResources;

import java.util.Map;

public class VgxInterlaceScanLineFilter extends VgxFilter {

  private int seedLocation = -1;

  /**
   * Number of lines, 800 by default; it is kept as a float because it is sent with glUniform1f.
   */
  private int lineCountLocation = -1;
  private float lineCount = 800f;

  private int lineIntensityLocation = -1;
  private float lineIntensity = 0.2f;

  private int noiseIntensityLocation = -1;
  private float noiseIntensity = 0.45f;

  /**
   * Sent as an int with glUniform1i; it stays 0 because no method here changes it.
   */
  private int grayScaleLocation = -1;
  private int grayScale = 0;

  public VgxInterlaceScanLineFilter() {
    filterName = "InterlaceScanLine";
  }

  @Override
  public void create(AssetResources context) {
    super.loadProgramFromUris(context,
            Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl"),
            Uri.parse(AssetResources.getAssetBaseUri().toString() + "interlace_scan_line_fs.glsl"));
  }


  @Override
  protected void onProgramLinked() {
    super.onProgramLinked();


    seedLocation = getProgram().getUniformLocation("uSeed");
    lineCountLocation = getProgram().getUniformLocation("uLineCount");
    lineIntensityLocation = getProgram().getUniformLocation("uLineIntensity");
    noiseIntensityLocation = getProgram().getUniformLocation("uNoiseIntensity");
    grayScaleLocation = getProgram().getUniformLocation("uGrayScale");
  }

  public void setLineIntensity(float lineIntensity) {
    this.lineIntensity = lineIntensity;
  }

  /**
   * The int argument is widened to float, so setLineCount(480) sends 480.0 to uLineCount.
   */
  public void setLineCount(int lineCount) {
    this.lineCount = lineCount;
  }

  public void setNoiseIntensity(float noiseIntensity) {
    this.noiseIntensity = noiseIntensity;
  }

  @Override
  protected void onBeforeDraw(Sprite2 outputSprite,
                              Map<Integer, Sprite2> inputSpriteMap,
                              Rect outputSize) {
    super.onBeforeDraw(outputSprite, inputSpriteMap, outputSize);

    // A new seed is drawn on every call, so consecutive frames never share a stored seed value.
    if (seedLocation >= 0) {
      GLES20.glUniform1f(seedLocation, VgxRandom.nextFloat());
    }

    if (lineCountLocation >= 0) {
      GLES20.glUniform1f(lineCountLocation, lineCount);
    }

    if (lineIntensityLocation >= 0) {
      GLES20.glUniform1f(lineIntensityLocation, lineIntensity);
    }

    if (noiseIntensityLocation >= 0) {
      GLES20.glUniform1f(noiseIntensityLocation, noiseIntensity);
    }

    if (grayScaleLocation >= 0) {
      GLES20.glUniform1i(grayScaleLocation, grayScale);
    }
  }
}
