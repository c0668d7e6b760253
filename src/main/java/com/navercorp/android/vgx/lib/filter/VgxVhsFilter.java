/*
 * Builds a VHS-style look by chaining five filters through two intermediate textures. drawFrame
 * first resizes the two ping-pong sprites to match the input. It then runs noise, delayed color,
 * OSD image blend and scan lines, alternating between those sprites at the input's size, and
 * finally wave distortion into the caller's output at outputSize. create initializes every
 * sub-filter and stores the asset context that drawFrame needs for resizing, so it must run first.
 * The setters forward each setting to the sub-filter that uses it.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;

public class VgxVhsFilter extends VgxFilter {
  private VgxAlphaBlendFilter osdBlendFilter = null;

  private VgxNoiseFilter noiseFilter = null;

  private VgxDelayColorEffectFilter delayColorFilter = null;

  private VgxInterlaceScanLineFilter scanLineFilter = null;

  private VgxFilter passthroughFilter = null;

  private WaveDistortFilter distortionFilter = null;

  /**
   * Two scratch targets: each pass reads from one and writes into the other, so no pass reads the
   * texture it is rendering into.
   */
  private Sprite2 pingPongSprites[] = null;

  /**
   * This field is separate from the drawFrame parameter of the same name, which receives the final
   * pass; the field is only released.
   */
  private Sprite2 outputSprite = null;

  public VgxVhsFilter() {
    filterName = "Vhs";

    osdBlendFilter = new VgxAlphaBlendFilter();
    noiseFilter = new VgxNoiseFilter();
    delayColorFilter = new VgxDelayColorEffectFilter();
    scanLineFilter = new VgxInterlaceScanLineFilter();
    passthroughFilter = new VgxFilter();
    distortionFilter = new WaveDistortFilter();

    pingPongSprites = new Sprite2[2];
    for (int i = 0; i < pingPongSprites.length; i++) {
      pingPongSprites[i] = new Sprite2();
    }

    outputSprite = new Sprite2();
  }

  @Override
  public void create(AssetResources context) {
    osdBlendFilter.create(context);
    noiseFilter.create(context);
    delayColorFilter.create(context);
    scanLineFilter.create(context);
    passthroughFilter.create(context);
    distortionFilter.create(context);

    for (int i = 0; i < pingPongSprites.length; i++) {
      // The sprites start at 1x1, and the first drawFrame resizes them to the real input size.
      pingPongSprites[i].initRectTexture(context, 1, 1);
    }

    this.context = context;
  }

  @Override
  public void drawFrame(@Nullable Sprite2 outputSprite,
                        @NonNull Map<Integer, Sprite2> inputSpriteMap,
                        @NonNull Rect outputSize) {
    Sprite2 inputSprite = inputSpriteMap.get(0);

    // Reallocates only when the size changes: a first 1920x1080 frame replaces both 1x1 textures,
    // and later frames of that size reuse them. The input must be present under key 0.
    for (int i = 0; i < pingPongSprites.length; i++) {
      if (pingPongSprites[i].getTextureWidth() != inputSprite.getTextureWidth() ||
              pingPongSprites[i].getTextureHeight() != inputSprite.getTextureHeight()) {
        pingPongSprites[i].release();
        pingPongSprites[i].initRectTexture(context, inputSprite.getTextureWidth(),
                inputSprite.getTextureHeight());
      }
    }

    // Ping-pong through noise, delayed color, OSD blend, scan lines and distortion
    Rect bufferSize = new Rect(0, 0, inputSprite.getTextureWidth(), inputSprite.getTextureHeight());
    // Data path: input into sprite 0 (noise), 0 into 1 (delayed color), 1 into 0 (OSD blend), 0
    // into 1 (scan lines), then 1 into the output (distortion).
    noiseFilter.drawFrame(pingPongSprites[0], inputSprite, bufferSize);
    delayColorFilter.drawFrame(pingPongSprites[1], pingPongSprites[0], bufferSize);
    osdBlendFilter.drawFrame(pingPongSprites[0], pingPongSprites[1], bufferSize);
    scanLineFilter.drawFrame(pingPongSprites[1], pingPongSprites[0], bufferSize);
    // Only this last pass uses outputSize; every earlier pass uses the input's dimensions.
    distortionFilter.drawFrame(outputSprite, pingPongSprites[1], outputSize);
  }

  @Override
  public void release() {
    osdBlendFilter.release();
    noiseFilter.release();
    delayColorFilter.release();
    scanLineFilter.release();
    passthroughFilter.release();
    distortionFilter.release();

    for (int i = 0; i < pingPongSprites.length; i++) {
      pingPongSprites[i].release();
    }

    this.outputSprite.release();
  }

  public void setDistortionIntensity1(final float value) {
    distortionFilter.setDistortionIntensity1(value);
  }

  public void setDistortionIntensity2(final float value) {
    distortionFilter.setDistortionIntensity2(value);
  }

  public void setDistortionSpeed(final float value) {
    distortionFilter.setDistortionSpeed(value);
  }

  public void setScrollSpeed(final float value) {
    distortionFilter.setScrollSpeed(value);
  }

  public void setWaveIntensity(final float value) {
    distortionFilter.setWaveIntensity(value);
  }

  public void setOsdBlendIntensity(float ratio) {
    osdBlendFilter.setBlendRatio(ratio);
  }

  public void setNoiseAmount(float amount) {
    noiseFilter.setAmount(amount);
  }

  public void setNoiseSize(float size) {
    noiseFilter.setSize(size);
  }

  public void setDelayFrameCount(int delayFrame) {
    delayColorFilter.setDelayTime(delayFrame);
  }

  /**
   * 1 selects RED_BLUE and 0 selects YELLOW_BLUE; any other value leaves the current delay type
   * unchanged.
   */
  public void setDelayChannelType(int channelType) {
    switch (channelType) {
      case 1:
        delayColorFilter.setActiveDelay(VgxDelayedFilter.MOVIE_EFFECT_TYPE.RED_BLUE);
        break;
      case 0:
        delayColorFilter.setActiveDelay(VgxDelayedFilter.MOVIE_EFFECT_TYPE.YELLOW_BLUE);
        break;
    }
  }

  public void setLutIntensity(float intensity) {
    delayColorFilter.setLutIntensity(intensity);
  }

  public void setLutUri(Uri lutUri) {
    delayColorFilter.setLutUri(lutUri);
  }

  public void setScanLineIntensity(float lineIntensity) {
    scanLineFilter.setLineIntensity(lineIntensity);
  }

  public void setScanLineNoiseIntensity(float noiseIntensity) {
    scanLineFilter.setNoiseIntensity(noiseIntensity);
  }

  public void setScanLineCount(int lineCount) {
    scanLineFilter.setLineCount(lineCount);
  }

  /**
   * Only records the URI in the blend filter; the image is loaded the next time that filter draws.
   */
  public void setOsdBlendUri(Uri blendUri) {
    this.osdBlendFilter.setBlendImageUri(blendUri);
  }
}
