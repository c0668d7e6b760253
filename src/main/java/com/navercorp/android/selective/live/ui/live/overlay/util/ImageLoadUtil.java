/*
 * Wraps Glide requests. The circle methods load a URL or a Bitmap into an ImageView with circle
 * cropping and a 200 ms cross-fade. The bitmap methods decode to a Bitmap at a forced size,
 * sending it either to a Glide Target or to an ImageView.
 */
package com.navercorp.android.selective.live.ui.live.overlay.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.navercorp.android.selective.live.config.LiveSdkManager;

public class ImageLoadUtil {

	static public void loadImageWithCircleTransform(final ImageView target, String fileUrl) {
		Glide.with(target.getContext())
					.load(fileUrl)
					.apply(RequestOptions.circleCropTransform())
					.transition(DrawableTransitionOptions.withCrossFade(200))
					.into(target);
	}

	static public void loadImageWithCircleTransform(final ImageView target, Bitmap defaultImg) {
		Glide.with(target.getContext())
					.load(defaultImg)
					.apply(RequestOptions.circleCropTransform())
					.transition(DrawableTransitionOptions.withCrossFade(200))
					.into(target);
	}

	static public void loadBitmapImage(String fileUrl, int dimensionWidth, int dimensionHeight, int filterWidth, Target<Bitmap> drawable) {
		// An empty URL returns before any request, so the target receives no callback at all.
		if (StringUtil.isEmpty(fileUrl)) {
			return;
		}

		// Uses the context from LiveSdkManager rather than a view's context. override fixes the
		// decode size and fitCenter scales to fit inside it while keeping the aspect ratio.
		Glide.with(LiveSdkManager.INSTANCE.getContext())
			.asBitmap()
			.override(dimensionWidth, dimensionHeight)
			.fitCenter()
			.load(fileUrl)
			.into(drawable);
	}

	static public void loadImageAsBitmap(@NonNull final ImageView iconView, Bitmap iconUrl, float width, float height) {
		// A null bitmap returns early and leaves whatever the view already shows.
		if (null == iconUrl) {
			return;
		}

		Glide.with(iconView.getContext())
			.asBitmap()
			.override((int) width, (int) height)
			.load(iconUrl)
			.into(iconView);
	}
}
