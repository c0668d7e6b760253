/*
 * Output stage that draws its frame into a width by height rectangle, with a scale matrix chosen
 * by scaleType set as the frame's texture matrix for that draw. computeScaleMatrix turns the
 * texture and target sizes into x and y scale factors, and for FIT_START, FIT_END and MATRIX also
 * into a translation. The previous texture matrix is restored after drawing. The stage starts with
 * a new Sprite2 as its frame and releases it only when it owns the frame.
 */
package com.navercorp.android.vgx.lib;

import android.graphics.Rect;
import android.renderscript.Matrix4f;

import com.navercorp.android.vgx.lib.filter.TransformFilter2;
import com.navercorp.android.vgx.lib.io.output.OutputStage;

public class ScaledRenderTexture extends OutputStage {
	private VgxGLTextureView.ScaleType scaleType = VgxGLTextureView.ScaleType.FIT_XY;
    private int width;
    private int height;

	public ScaledRenderTexture(gl.AssetResources context, int width, int height, boolean ownsFrame) {
		super(context, new Sprite2(), ownsFrame, false);

		this.width = width;
		this.height = height;
	}

    @Override
    public void initialize() {

    }

    @Override
    public void start() {

    }

    @Override
	public void update() {
		if (frame == null || !frame.isValid()) {
			return;
		}
		// Recomputed on every update from the current texture size, so a size change is picked up
		// without calling setScaleType again.
		Matrix4f oldScaleMatrix = getScaleMatrix();
		float[] oldTextureMatrix = frame.getTextureMatrix();

		TransformFilter2 filter = new TransformFilter2();
		filter.create(context);
		frame.setTextureMatrix(oldScaleMatrix.getArray());
		// The target rectangle starts at 0,0 and spans the size given to the constructor.
		filter.drawFrame(null, frame, new Rect(0, 0, width, height));
		filter.release();

		frame.setTextureMatrix(oldTextureMatrix);
	}

    @Override
    public void stop() {

    }

    @Override
    public void release() {
		if (ownsFrame && frame != null) {
			frame.release();
		}
		frame = null;
	}

	/**
	 * sx and sy start as the texture size divided by the view size and are then adjusted per scale
	 * type; any translate call comes before the scale call, and an unmatched case leaves both at
	 * 1.
	 */
	public Matrix4f computeScaleMatrix(VgxGLTextureView.ScaleType scaleType) {
		float textureWidth = frame.getTextureWidth();
		float textureHeight = frame.getTextureHeight();
		float viewWidth = width;
		float viewHeight = height;

		Matrix4f scaleMatrix = new Matrix4f();
        float sx = 1f;
        float sy = 1f;
        switch (scaleType) {
            // Multiplies by the smaller of the two view-to-texture ratios so the whole texture
            // fits: a 200x100 texture in a 100x100 view gives sx 2, sy 1, minS 0.5, final 1 by
            // 0.5.
            case FIT_CENTER: {
                sx = textureWidth / viewWidth;
                sy = textureHeight / viewHeight;
                float minS = Math.min(1f / sx, 1f / sy);
                sx *= minS;
                sy *= minS;
                break;
            }
            case CENTER: {
                // Keeps the texture's size relative to the view: a 50x50 texture in a 100x100 view
                // gives 0.5 by 0.5.
                sx = textureWidth / viewWidth;
                sy = textureHeight / viewHeight;
                break;
            }
            case FIT_XY: {
                sx = 1f;
                sy = 1f;
                break;
            }
            case FIT_END: {
                sx = textureWidth / viewWidth;
                sy = textureHeight / viewHeight;
                float minS = Math.min(1f / sx, 1f / sy);
                sx *= minS;
                sy *= minS;

                // Shifts along the axis with spare room; for 200x100 in 100x100, minS 0.5 gives tx
                // = 2*(100-100)/200 = 0 and ty = -2*(100-50)/200 = -0.5.
                float tx = (2f * (viewWidth - textureWidth * minS)) / (2f * viewWidth);
                float ty = -(2f * (viewHeight - textureHeight * minS)) / (2f * viewHeight);
                scaleMatrix.translate(tx, ty, 0f);
                break;
            }
            case FIT_START: {
                sx = textureWidth / viewWidth;
                sy = textureHeight / viewHeight;
                float minS = Math.min(1f / sx, 1f / sy);
                sx *= minS;
                sy *= minS;

                // Mirrors FIT_END's signs, so the same 200x100 in 100x100 case gives tx 0 and ty
                // +0.5.
                float tx = -(2f * (viewWidth - textureWidth * minS)) / (2f * viewWidth);
                float ty = (2f * (viewHeight - textureHeight * minS)) / (2f * viewHeight);
                scaleMatrix.translate(tx, ty, 0f);
                break;
            }
            case CENTER_CROP: {
                sx = textureWidth / viewWidth;
                sy = textureHeight / viewHeight;

                // Uses the larger ratio so the view is fully covered: 200x100 in 100x100 gives max
                // 1, final sx 2 and sy 1.
                float max = Math.max(1f / sx, 1f / sy);
                sx *= max;
                sy *= max;
                break;
            }
            case CENTER_INSIDE: {
                sx = textureWidth / viewWidth;
                sy = textureHeight / viewHeight;
                float min = Math.min(1f / sx, 1f / sy);
                // Like FIT_CENTER but never enlarges: a 50x50 texture in a 100x100 view has min 2
                // capped to 1, so it stays 0.5 by 0.5 rather than 1 by 1.
                min = Math.min(min, 1f);
                sx *= min;
                sy *= min;
                break;
            }
            case MATRIX: {
                sx = textureWidth / viewWidth;
                sy = textureHeight / viewHeight;

                // Keeps the unscaled ratio and shifts it: 50x50 in 100x100 gives tx = -100/200 =
                // -0.5 and ty = +0.5.
                float tx = -(2f * (viewWidth - textureWidth)) / (2f * viewWidth);
                float ty = (2f * (viewHeight - textureHeight)) / (2f * viewHeight);
                scaleMatrix.translate(tx, ty, 0f);
                break;
            }
        }
        scaleMatrix.scale(sx, sy, 1f);
        return scaleMatrix;
    }

	public void setScaleType(VgxGLTextureView.ScaleType scaleType) {
		// Takes effect on the next update, since getScaleMatrix recomputes from this field.
		this.scaleType = scaleType;
	}

	public Matrix4f getScaleMatrix() {
		return computeScaleMatrix(scaleType);
	}
}
