/*
 * Applies an animated wave distortion using the default vertex shader and the wave_distort
 * fragment shader assets. After linking, the six uniform locations are cached and the animation
 * clock restarts. Each draw then uploads the clock and five tuning values and advances the clock.
 * Setters only store values, which reach the shader on the next draw.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;

import java.util.Map;

import gl.AssetResources;

public class WaveDistortFilter extends VgxFilter {
    private int timeLocation = -1;
    /**
     * Animation clock counted in steps of 0.1 per draw, not wall-clock time, so its speed depends
     * on how often frames are drawn.
     */
    private float elapsedTime = 0.0f;

    private int distortionIntensity1Location = -1;
    /**
     * These defaults apply until the matching setter is called.
     */
    private float distortionIntensity1 = 3.0f;

    private int distortionIntensity2Location = -1;
    private float distortionIntensity2 = 1.0f;

    private int distortionSpeedLocation = -1;
    private float distortionSpeed = 0.2f;

    private int scrollSpeedLocation = -1;
    private float scrollSpeed = 0.1f;

    private int waveIntensityLocation = -1;
    private float waveIntensity = 0.1f;



    @Override
    protected void onProgramLinked() {
        super.onProgramLinked();
        timeLocation = getProgram().getUniformLocation("uTime");
        distortionIntensity1Location = getProgram().getUniformLocation("uDistortionIntensity1");
        distortionIntensity2Location = getProgram().getUniformLocation("uDistortionIntensity2");
        distortionSpeedLocation = getProgram().getUniformLocation("uDistortionSpeed");
        scrollSpeedLocation = getProgram().getUniformLocation("uScrollSpeed");
        waveIntensityLocation = getProgram().getUniformLocation("uWaveIntensity");

        // Relinking restarts the animation from time zero.
        elapsedTime = 0.0f;
    }

    @Override
    protected void onBeforeDraw(Sprite2 inputFrame, Map<Integer, Sprite2> frameMap, Rect srcClipRect) {
        super.onBeforeDraw(inputFrame, frameMap, srcClipRect);

        if (timeLocation >= 0) {
            // The value is sent before it is advanced, so the first draw after linking uses 0. If
            // the shader has no uTime uniform, the clock never moves.
            GLES20.glUniform1f(timeLocation, elapsedTime);

            elapsedTime += 0.1f;
            final Sprite2 frame = frameMap.get(0);
            // Wraps the clock once it passes texture height times scrollSpeed: a 1000-pixel-high
            // input with scrollSpeed 0.1 gives a limit of 100, reached after about 1000 draws.
            if (elapsedTime > frame.getTextureHeight() * scrollSpeed)  {
                elapsedTime = 0.0f;
            }
        }

        if (distortionIntensity1Location >= 0) {
            GLES20.glUniform1f(distortionIntensity1Location, distortionIntensity1);
        }
        if (distortionIntensity2Location >= 0) {
            GLES20.glUniform1f(distortionIntensity2Location, distortionIntensity2);
        }
        if (distortionSpeedLocation >= 0) {
            GLES20.glUniform1f(distortionSpeedLocation, distortionSpeed);
        }
        if (scrollSpeedLocation >= 0) {
            GLES20.glUniform1f(scrollSpeedLocation, scrollSpeed);
        }
        if (waveIntensityLocation >= 0) {
            GLES20.glUniform1f(waveIntensityLocation, waveIntensity);
        }
    }

    public WaveDistortFilter() {
        filterName = "WaveDistort";
    }

    @Override
    public void create(AssetResources context) {
        super.loadProgramFromUris(context,
                Uri.parse(AssetResources.getAssetBaseUri().toString() + "default_vs.glsl"),
                Uri.parse(AssetResources.getAssetBaseUri().toString() + "wave_distort_fs.glsl")
        );
    }

    public void setDistortionIntensity1(float distortionIntensity1) {
        this.distortionIntensity1 = distortionIntensity1;
    }
    public void setDistortionIntensity2(float distortionIntensity2) {
        this.distortionIntensity2 = distortionIntensity2;
    }
    public void setDistortionSpeed(float distortionSpeed) {
        this.distortionSpeed = distortionSpeed;
    }
    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }
    public void setWaveIntensity(float waveIntensity) {
        this.waveIntensity = waveIntensity;
    }
}
