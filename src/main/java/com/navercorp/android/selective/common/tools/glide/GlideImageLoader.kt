/*
 * Extension helpers that load images into an ImageView through Glide. Every loader builds its
 * options with the private getRequestOptions, which sets disk caching, an optional placeholder and
 * error image, and whether dontTransform applies. Loaders then add their own transforms, such as
 * center crop with rounded or circular corners, and an optional cross-fade of
 * DEFAULT_CROSS_FADE_DURATION before into(this). Corner sizes are given in dp and converted to
 * pixels by ResourceUtils.dpToPx. getThumbnailResizerUrl separately rewrites a URL through
 * ThumbnailResizer.
 */
package com.navercorp.android.selective.common.tools.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.ThumbnailResizer
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.tools.extension.then
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Cross-fade length in milliseconds, used by the loaders that add a transition.
 */
private const val DEFAULT_CROSS_FADE_DURATION = 200

/**
 * Cancels any Glide request tied to this view and releases the resource it loaded.
 */
fun ImageView.clearGlide() {
    Glide.with(context).clear(this)
}

/**
 * The defaults are a translucent gray color placeholder, RESOURCE caching (the decoded,
 * transformed result), no error image, and dontTransform on. Passing null for a resource id leaves
 * that option unset.
 */
private fun getRequestOptions(
    @DrawableRes placeHolderResId: Int? = R.color.grayscale_dark_000_opacity_04,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.RESOURCE,
    @DrawableRes errorResId: Int? = null,
    useDontTransformOption: Boolean = true
): RequestOptions {
    return RequestOptions()
        .diskCacheStrategy(diskCacheStrategy)
        .apply {
            placeHolderResId?.let {
                placeholder(placeHolderResId)
            }
            errorResId?.let {
                error(errorResId)
            }
            // dontTransform clears transformations already on these options, so loaders that crop
            // or round pass false.
            if (useDontTransformOption) {
                dontTransform()
            }
        }
}

/**
 * For a non-blank string this returns the URL from ThumbnailResizer. Otherwise, or when then
 * yields null, it returns the string unchanged. ThumbnailResizer.getUrl is an ordinary argument,
 * so it runs even for blank strings. CommonManager.context must be non-null or the !! throws.
 */
fun String.getThumbnailResizerUrl(
    low: String,
    high: String
): String? {
    return isNotBlank().then(
        ThumbnailResizer.getUrl(
            context = CommonManager.context!!,
            url = this,
            lowSize = low,
            highSize = high
        )
    ) ?: this
}

fun ImageView.loadGlide(
    url: String?,
    @ColorRes placeHolderResId: Int? = null,
    @DrawableRes errorResId: Int? = null,
    listener: RequestListener<Drawable>? = null,
    useDontTransformOption: Boolean = true
) {
    Glide.with(context)
        .load(url)
        .apply(
            getRequestOptions(
                placeHolderResId = placeHolderResId,
                errorResId = errorResId,
                useDontTransformOption = useDontTransformOption
            )
        )
        .transition(DrawableTransitionOptions.withCrossFade(DEFAULT_CROSS_FADE_DURATION))
        .listener(listener)
        .into(this)
}

fun ImageView.loadGlideAsBitmap(
    url: String?,
    cornerDp: Int? = null,
    @DrawableRes placeHolderResId: Int? = null,
    @DrawableRes errorResId: Int? = null,
    dontTransform: Boolean = true,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.RESOURCE,
    listener: RequestListener<Bitmap>? = null
) {
    // The options are built first so the crop can be added to them. A cornerDp of null, 0 or below
    // leaves the image unrounded. For example, cornerDp 8 adds CenterCrop and then RoundedCorners
    // with dpToPx(8) pixels.
    getRequestOptions(placeHolderResId, diskCacheStrategy, errorResId, dontTransform).apply {
        if (cornerDp != null && cornerDp > 0) {
            transform(
                CenterCrop(),
                RoundedCorners(
                    ResourceUtils.dpToPx(cornerDp)
                )
            )
        }
    }.let {
        Glide.with(context)
            .asBitmap()
            .load(url)
            .transition(BitmapTransitionOptions.withCrossFade(DEFAULT_CROSS_FADE_DURATION))
            .apply(it)
            .listener(listener)
            .into(this)
    }
}

fun ImageView.loadGlideDrawableRes(
    @DrawableRes resId: Int,
    cornerDp: Int
) {
    // Uses DATA caching and turns dontTransform off so the center crop and corner rounding take
    // effect. No cross-fade is added.
    Glide.with(context).load(resId)
        .apply(
            getRequestOptions(
                diskCacheStrategy = DiskCacheStrategy.DATA,
                useDontTransformOption = false
            ).transform(
                CenterCrop(),
                RoundedCorners(ResourceUtils.dpToPx(cornerDp))
            )
        )
        .into(this)
}

/**
 * The placeholder also serves as the error image, so a failed load still shows it. circleCrop then
 * crops the result into a circle.
 */
fun ImageView.loadGlideWithCircleCrop(
    url: String?,
    @DrawableRes placeholderResId: Int = R.drawable.common_img_profile_100,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.RESOURCE
) {
    Glide.with(context)
        .asBitmap()
        .load(url)
        .transition(BitmapTransitionOptions.withCrossFade(DEFAULT_CROSS_FADE_DURATION))
        .apply(
            getRequestOptions(
                placeHolderResId = placeholderResId,
                diskCacheStrategy = diskCacheStrategy,
                errorResId = placeholderResId,
                useDontTransformOption = false
            ).circleCrop()
        )
        .into(this)
}

/**
 * Unlike loadGlide, this defaults to DATA caching. It always center-crops before rounding every
 * corner by cornerDp converted to pixels.
 */
fun ImageView.loadGlideWithRoundedCorner(
    url: String?,
    cornerDp: Int,
    @DrawableRes errorResId: Int? = null,
    listener: RequestListener<Drawable>? = null,
    @ColorRes placeHolderResId: Int? = null,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.DATA
) {
    Glide.with(context)
        .load(url)
        .apply(
            getRequestOptions(
                placeHolderResId = placeHolderResId,
                diskCacheStrategy = diskCacheStrategy,
                errorResId = errorResId,
                useDontTransformOption = false
            ).transforms(
                CenterCrop(),
                RoundedCorners(ResourceUtils.dpToPx(cornerDp))
            )
        )
        .transition(DrawableTransitionOptions.withCrossFade(DEFAULT_CROSS_FADE_DURATION))
        .listener(listener)
        .into(this)
}

fun ImageView.loadGlideWithRoundedCornerType(
    url: String?,
    cornerDp: Int,
    cornerType: RoundedCornersTransformation.CornerType
) {
    // RoundedCornersTransformation rounds only the corners selected by cornerType, using radius
    // dpToPx(cornerDp) and a margin of 0.
    Glide.with(context).load(url)
        .apply(
            getRequestOptions(diskCacheStrategy = DiskCacheStrategy.DATA, useDontTransformOption = false)
                .transforms(
                    CenterCrop(),
                    RoundedCornersTransformation(
                        ResourceUtils.dpToPx(cornerDp),
                        0,
                        cornerType
                    )
                )
        )
        .transition(DrawableTransitionOptions.withCrossFade(DEFAULT_CROSS_FADE_DURATION))
        .into(this)
}

/**
 * Uses the same default options as loadGlide but adds no cross-fade, so the image replaces the
 * placeholder without fading. The url here cannot be null.
 */
fun ImageView.loadGlideWithoutTransition(
    url: String,
    @ColorRes @DrawableRes placeHolderResId: Int? = null,
    listener: RequestListener<Drawable>?
) {
    Glide.with(context)
        .load(url)
        .apply(
            getRequestOptions(
                placeHolderResId = placeHolderResId
            )
        )
        .listener(listener)
        .into(this)
}
