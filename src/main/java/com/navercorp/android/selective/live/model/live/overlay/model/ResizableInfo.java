/*
 * Snapshot of a resizable overlay view's geometry (position, scale, rotation, size, margins and a
 * ResizablePointInfo), assembled through the nested Builder and exposed only through getters.
 * build copies each builder field into a new instance, so later setter calls on the builder do not
 * change snapshots already built. The view and the point info are copied as references, so those
 * objects are shared. Fields never set keep Java defaults: 0, false or null.
 */
package com.navercorp.android.selective.live.model.live.overlay.model;

import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout;

public class ResizableInfo {

	private ResizableLayout view;

	private float scale;
	private float x, y;

	private float insideMargin;
	private float widthMargin, heightMargin;
	private float leftMargin, rightMargin, topMargin, bottomMargin;
	private float rotation;
	private boolean isRotating;

	/**
	 * Whole-number size, unlike the float margins and position.
	 */
	private int width, height;

	private ResizablePointInfo resizablePointInfo;

	/**
	 * Private, so Builder.build is the only way to create an instance.
	 */
	private ResizableInfo(final Builder builder) {
		width = builder.width;
		height = builder.height;
		view = builder.view;
		scale = builder.scale;
		x = builder.x;
		y = builder.y;
		insideMargin = builder.insideMargin;
		widthMargin = builder.widthMargin;
		heightMargin = builder.heightMargin;
		leftMargin = builder.leftMargin;
		rightMargin = builder.rightMargin;
		topMargin = builder.topMargin;
		bottomMargin = builder.bottomMargin;
		rotation = builder.rotation;
		isRotating = builder.isRotating;
		resizablePointInfo = builder.resizablePointInfo;
	}

	public float getBottomMargin() {
		return bottomMargin;
	}

	public int getHeight() {
		return height;
	}

	public float getHeightMargin() {
		return heightMargin;
	}

	public float getInsideMargin() {
		return insideMargin;
	}

	public float getLeftMargin() {
		return leftMargin;
	}

	public ResizablePointInfo getResizablePointInfo() {
		return resizablePointInfo;
	}

	public float getRightMargin() {
		return rightMargin;
	}

	public float getRotation() {
		return rotation;
	}

	public float getScale() {
		return scale;
	}

	public float getTopMargin() {
		return topMargin;
	}

	public ResizableLayout getView() {
		return view;
	}

	public int getWidth() {
		return width;
	}

	public float getWidthMargin() {
		return widthMargin;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean isRotating() {
		return isRotating;
	}

	/**
	 * Each setter stores one value and returns the same builder for chaining; no value is checked,
	 * so negative sizes or margins pass through unchanged.
	 */
	public static class Builder {

		private ResizableLayout view;

		private float scale;
		private float x, y;

		private float insideMargin;
		private float widthMargin, heightMargin;
		private float leftMargin, rightMargin, topMargin, bottomMargin;
		private float rotation;
		private boolean isRotating;

		private int width, height;

		private ResizablePointInfo resizablePointInfo;

		public Builder() {

		}

		/**
		 * Can be called repeatedly; each call yields a separate instance holding the builder's
		 * current values.
		 */
		public ResizableInfo build() {
			return new ResizableInfo(this);
		}

		public Builder setBottomMargin(float bottomMargin) {
			this.bottomMargin = bottomMargin;
			return this;
		}

		/**
		 * Height and width setters take ints, while every other numeric setter takes a float.
		 */
		public Builder setHeight(int height) {
			this.height = height;
			return this;
		}

		public Builder setHeightMargin(float heightMargin) {
			this.heightMargin = heightMargin;
			return this;
		}

		public Builder setInsideMargin(float insideMargin) {
			this.insideMargin = insideMargin;
			return this;
		}

		public Builder setLeftMargin(float leftMargin) {
			this.leftMargin = leftMargin;
			return this;
		}

		public Builder setResizablePointInfo(ResizablePointInfo resizablePointInfo) {
			this.resizablePointInfo = resizablePointInfo;
			return this;
		}

		public Builder setRightMargin(float rightMargin) {
			this.rightMargin = rightMargin;
			return this;
		}

		/**
		 * Sets the isRotating flag, not the angle; setRotation sets the angle.
		 */
		public Builder setRotating(boolean rotating) {
			isRotating = rotating;
			return this;
		}

		public Builder setRotation(float rotation) {
			this.rotation = rotation;
			return this;
		}

		public Builder setScale(float scale) {
			this.scale = scale;
			return this;
		}

		public Builder setTopMargin(float topMargin) {
			this.topMargin = topMargin;
			return this;
		}

		public Builder setView(ResizableLayout view) {
			this.view = view;
			return this;
		}

		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setWidthMargin(float widthMargin) {
			this.widthMargin = widthMargin;
			return this;
		}

		public Builder setX(float x) {
			this.x = x;
			return this;
		}

		public Builder setY(float y) {
			this.y = y;
			return this;
		}
	}
}
