/*
 * Renders the incoming frame's texture through SharpenRenderer into the filter's own render
 * target, which the frame buffer then uses. initialize creates the renderer and a target sized to
 * the frame buffer. render reallocates the target whenever the source size changes, clears it to
 * transparent black and draws a full-screen quad. Sharpness arrives through SharpenControl, which
 * reaches the filter only through a weak reference.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;

import java.lang.ref.WeakReference;

public final class SharpenFilter2 extends Filter {
	private static final String NAME_PREFIX = "o4";
	private SharpenRenderer program;
	/**
	 * Replaced as a whole object and marked volatile, so render reads a value built in one
	 * setSharpness call.
	 */
	private volatile MixValue sharpnessParams = new MixValue(0.0f, 0.0f);
	private final QuadGeometry quad = new QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE);
	private RenderTarget renderTarget;
	private SharpenControl control = new SharpenControl(this);

	public SharpenFilter2(String id) {
		// The filter name is the fixed prefix, "$", and the given id.
		super(NAME_PREFIX + "$" + id);
	}

	@Override
	protected IFilterControl getFilterControl() {
		return control;
	}

	@Override
	protected void initialize(FrameBuffer fb) {
		program = new SharpenRenderer();
		program.initialize();

		renderTarget = RenderTarget.create(fb.getWidth(), fb.getHeight());
	}

	@Override
	protected void release() {
		if (program != null) {
			program.release();
			program = null;
		}
		if (renderTarget != null) {
			renderTarget.release();
			renderTarget = null;
		}
	}

	@Override
	protected void update(FrameBuffer fb, long positionUs, long timeBaseUs) {}

	@Override
	protected void render(FrameBuffer fb, long positionUs, long timeBaseUs) {
		RenderTarget src = fb.getRenderTarget();

		// If the source size has changed, the old target is released and a new one of the new size
		// is created before drawing.
		if (!sizeMatches(renderTarget, src.getWidth(), src.getHeight())) {
			renderTarget.release();
			renderTarget = RenderTarget.create(src.getWidth(), src.getHeight());
		}
		fb.setRenderTarget(renderTarget, false);
		GLES20.glViewport(0, 0, fb.getWidth(), fb.getHeight());
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		// Read once into a local so the whole draw uses the same parameters.
		MixValue params = this.sharpnessParams;
		this.program.draw(this.quad.getVertexArray(), 0, this.quad.getVertexCount(), this.quad.getCoordsPerVertex(), this.quad.getVertexStride(), this.quad.getTexCoordArray(),
				src.getTexture(), this.quad.getTexCoordStride(), renderTarget.getWidth(), renderTarget.getHeight(), params.uniform);
	}

	private boolean sizeMatches(RenderTarget rt, int width, int height) {
		return rt.getWidth() == width && rt.getHeight() == height;
	}

	/**
	 * The percent is clamped to 0..100 and stored together with that value times 0.01: 150 gives
	 * (100, 1.0), and -5 gives (0, 0).
	 */
	private void setSharpness(float percent) {
		float value = Math.min(Math.max(percent, 0.0f), 100.0f);
		sharpnessParams = new MixValue(value, 0.01f * value);
	}

	/**
	 * Holds the filter weakly, so it does not keep the filter alive. Once the filter is gone,
	 * setSharpness throws IllegalStateException, while setEnabled and setVisible do nothing.
	 */
	public static class SharpenControl implements IFilterControl {
		/**
		 * Private, so only SharpenFilter2 creates its control.
		 */
		private SharpenControl(SharpenFilter2 filter) {
			this.layerRef = new WeakReference<SharpenFilter2>(filter);
		}

		private WeakReference<SharpenFilter2> layerRef;

		public void setSharpness(float sharpness) {
			SharpenFilter2 filter = this.layerRef.get();
			if (filter != null) {
				filter.setSharpness(sharpness);
			} else {
				throw new IllegalStateException("layer not available");
			}
		}

		@Override
		public void setEnabled(boolean shouldEnable) {
			SharpenFilter2 layer = this.layerRef.get();
			if (layer != null) {
				layer.setEnabled(shouldEnable);
			}
		}

		@Override
		public void setVisible(boolean shouldShow) {
			SharpenFilter2 layer = this.layerRef.get();
			if (layer != null) {
				layer.setVisible(shouldShow);
			}
		}
	}
}
