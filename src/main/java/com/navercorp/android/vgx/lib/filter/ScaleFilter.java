/*
 * Draws its input through a GLSL program loaded from the scale_filter vertex and soft-light
 * fragment shader assets, together with a second texture loaded from a URI. Linking the program
 * caches the uniform locations and points the second texture at asset resource 10001. The first
 * draw after that, or after setImageUri, reloads the sprite from the URI. Each draw then binds
 * that sprite and uploads two centered scale matrices, the weight color and the opacity, and
 * onAfterDraw unbinds the sprite again. Setters only store values, which reach the shader on the
 * next draw.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;
import android.renderscript.Matrix4f;

import com.navercorp.android.vgx.lib.Sprite2;

import java.util.Map;

import gl.AssetResources;

public class ScaleFilter extends VgxFilter {
    /**
     * Two zoom factors, one per scale matrix; each is used as its reciprocal, so a value of 0
     * gives infinite matrix entries.
     */
    private float scale[] = {1.0f, 1.0f};
    private float color[] = {0.0f, 0.0f, 0.0f};

    private int scaleMatrix1Location = -1;
    private int scaleMatrix2Location = -1;
    private int weightFactorLocation = -1;

    private int sampler1Location = -1;
    private int valueLocation = -1;

    private Uri imageUri;
    /**
     * The constructor overwrites this with 0.3 before any draw can happen.
     */
    private float opacity = -1.0f;

    private Sprite2 frame;
    /**
     * Set by setImageUri and cleared by the next onBeforeDraw, so the texture is reloaded inside a
     * draw call, at most once per URI change.
     */
    private boolean imageDirty = false;

    @Override
    protected void onProgramLinked() {
        super.onProgramLinked();
        setImageUri(AssetResources.getUris().getUri(10001));
        scaleMatrix1Location = getProgram().getUniformLocation("uScaleMatrix1");
        scaleMatrix2Location = getProgram().getUniformLocation("uScaleMatrix2");
        weightFactorLocation = getProgram().getUniformLocation("uWeightFactor");

        sampler1Location = getProgram().getUniformLocation("uSampler1");
        valueLocation = getProgram().getUniformLocation("uValue0");
    }

    @Override
    protected void onBeforeDraw(Sprite2 inputFrame, Map<Integer, Sprite2> frameMap, Rect srcClipRect) {
        super.onBeforeDraw(inputFrame, frameMap, srcClipRect);

        // With a null URI the flag is cleared but the previously loaded sprite is kept and still
        // bound.
        if (imageDirty) {
            if (imageUri != null) {
                frame.release();
                frame.initUriDefault(context, imageUri);
            }

            imageDirty = false;
        }


        if (sampler1Location >= 0) {
            bindTexture(sampler1Location, frame);
        }

        // Builds T(0.5)·S(1/s)·T(-0.5), so a coordinate u maps to (u−0.5)/s+0.5: with s=2, u=0
        // becomes 0.25 and u=1 becomes 0.75, which samples only the middle half and zooms in about
        // the center.
        Matrix4f scaleMatrix1 = new Matrix4f();
        scaleMatrix1.translate(0.5f, 0.5f, 0.0f);
        scaleMatrix1.scale(1.0f / scale[0], 1.0f / scale[0], 1.0f);
        scaleMatrix1.translate(-0.5f, -0.5f, 0.0f);

        Matrix4f scaleMatrix2 = new Matrix4f();
        scaleMatrix2.translate(0.5f, 0.5f, 0.0f);
        scaleMatrix2.scale(1.0f / scale[1], 1.0f / scale[1], 1.0f);
        scaleMatrix2.translate(-0.5f, -0.5f, 0.0f);

        if (scaleMatrix1Location >= 0) {
            GLES20.glUniformMatrix4fv(scaleMatrix1Location, 1, false, scaleMatrix1.getArray(), 0);
        }

        if (scaleMatrix2Location >= 0) {
            GLES20.glUniformMatrix4fv(scaleMatrix2Location, 1, false, scaleMatrix2.getArray(), 0);
        }

        if (weightFactorLocation >= 0) {
            GLES20.glUniform3f(weightFactorLocation, color[0], color[1], color[2]);
        }

        if (valueLocation >= 0) {
            GLES20.glUniform1f(valueLocation, opacity);
        }
    }

    @Override
    protected void onAfterDraw(Sprite2 inputFrame, Map<Integer, Sprite2> frameMap, Rect srcClipRect) {
        super.onAfterDraw(inputFrame, frameMap, srcClipRect);

        // Unbinds only under the same condition that bound the texture, so bind and unbind stay
        // paired.
        if (sampler1Location >= 0) {
            unbindTexture(frame);
        }
    }

    @Override
    public void create(AssetResources context) {
        super.loadProgramFromUris(context,
                Uri.parse(AssetResources.getAssetBaseUri().toString() + "scale_filter_vs.glsl"),
                Uri.parse(AssetResources.getAssetBaseUri().toString() + "scale_filter_softlight_fs.glsl")
        );
    }

    public ScaleFilter(float scale1, float scale2) {
        filterName = "ScaleFilter";
        setScale(scale1, scale2);
        // Defaults are a warm weight color and 30% opacity, both uploaded to the shader on every
        // draw.
        setColor(0.55f, 0.3f, 0.15f);
        setOpacity(0.3f);
        frame = new Sprite2();
    }

    public void setImageUri(Uri uri) {
        this.imageUri = uri;
        imageDirty = true;
    }

    public void setScale(float scale1, float scale2) {
        scale[0] = scale1;
        scale[1] = scale2;
    }

    public void setColor(float r, float g, float b) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        // The null check lets onRelease run more than once without releasing the sprite twice.
        if (frame != null) {
            frame.release();
            frame = null;
        }

        imageUri = null;
    }
}
