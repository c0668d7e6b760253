/*
 * Extension functions that load images into an ImageView, or into a CustomTarget, through Glide.
 * Most of them start a bitmap or drawable request and merge in the RequestOptions from
 * createRequestOptions, which sets the disk cache strategy, an optional placeholder and error
 * image, and optionally dontTransform. They then add transformations such as center crop, rounded
 * corners or a dark color overlay, usually a 200 ms cross-fade and an optional RequestListener,
 * and finally load into the view. Glide.with(context) ties each request to the lifecycle of the
 * view's context.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.AnyRes
import androidx.annotation.DrawableRes
import android.annotation.SuppressLint
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.CustomTarget
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Used as the cross-fade duration, in milliseconds, by every withCrossFade call below.
 */
private const val DEFAULT_SIZE = 200

/**
 * Each run step returns the options unchanged when its argument is null or false. With the
 * defaults, the result therefore has RESOURCE disk caching, the R.color.S placeholder, no error
 * image and dontTransform. Callers that add their own transforms pass dontTransform = false.
 */
@SuppressLint("CheckResult")
fun createRequestOptions(
    @DrawableRes placeHolderResId: Int? = R.color.S,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.RESOURCE,
    @DrawableRes errorResId: Int? = null,
    dontTransform: Boolean = true,
): RequestOptions {
    return RequestOptions()
        .diskCacheStrategy(diskCacheStrategy)
        .run { placeHolderResId?.let{ placeholder(it) } ?: this }
        .run { errorResId?.let{ error(it) } ?: this }
        .run { if (dontTransform) dontTransform() else this }
}

/**
 * Loads a resource id with Glide's defaults: no placeholder, error image, cross-fade or extra
 * options.
 */
fun ImageView.loadResource(
    @DrawableRes resId: Int,
) {
    with(Glide.with(context)) {
        load(resId)
        .into(this@loadResource)
    }
}

/**
 * Loads url as a Bitmap with a 200 ms cross-fade and no placeholder, error image or listener.
 */
fun ImageView.loadUrl(
    url: String,
) {
    with(Glide.with(context)) {
        asBitmap()
            .load(url)
            .transition(BitmapTransitionOptions.withCrossFade(DEFAULT_SIZE))
            .into(this@loadUrl)
    }
}

/**
 * Glide를 사용하는 메소드
 * @param placeholderResId 기본값은 R.drawable.p1 이다.
 * @param diskCacheStrategy 디스크 캐시 전략 (기본값: RESOURCE)
 */
fun ImageView.loadWithPlaceholder(
    url: String?,
    @DrawableRes placeholderResId: Int = R.drawable.p1,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.RESOURCE,
    @DrawableRes errorResId: Int? = null,
) {
    // The options are center-cropped with dontTransform = false, so the crop is kept. The default
    // RESOURCE strategy caches the transformed result on disk.
    with(Glide.with(context)) {
        asBitmap()
            .load(url)
            .apply(createRequestOptions(
                placeHolderResId = placeholderResId,
                diskCacheStrategy = diskCacheStrategy,
                errorResId = errorResId,
                dontTransform = false,
            )
                .centerCrop())
            .transition(BitmapTransitionOptions.withCrossFade(DEFAULT_SIZE))
            .listener(object : RequestListener<Bitmap> {
                // Returning false leaves the failure to Glide, so the error image, if one was
                // given, is still shown.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                return false
            }

            // Clears the view's current bitmap when the image arrives; returning false lets Glide
            // then set the loaded bitmap on the view as usual.
            override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                setImageBitmap(null)
                return false
            }
        })
        .into(this@loadWithPlaceholder)
    }
}

/**
 * Load an image with rounded corners.
 *
 * @param url The URL of the image to load.
 * @param cornerDp The corner radius in dp.
 * @param errorResId The resource id of the error image.
 * @param listener The listener to handle the loading result.
 * @param placeHolderResId The resource id of the placeholder image.
 */
fun ImageView.loadRoundedCorners(
    url: String?,
    cornerDp: Int,
    @DrawableRes errorResId: Int? = null,
    listener: RequestListener<Bitmap>? = null,
    @AnyRes placeHolderResId: Int? = null) {
    // Uses DATA disk caching and a single RoundedCorners transform with no center crop; cornerDp
    // is passed through dpIntToPx before use.
    with(Glide.with(context)) {
        asBitmap()
            .load(url)
            .apply(
                createRequestOptions(
                    diskCacheStrategy = DiskCacheStrategy.DATA,
                    placeHolderResId = placeHolderResId,
                    errorResId = errorResId,
                    dontTransform = false
                )
                    .transform(RoundedCorners(cornerDp.dpIntToPx())),
            )
            .transition(BitmapTransitionOptions.withCrossFade(DEFAULT_SIZE))
            .listener(listener)
            .into(this@loadRoundedCorners)
    }
}

fun ImageView.loadRoundedWithAlpha(
    url: String?,
    cornerDp: Int,
    @DrawableRes errorResId: Int? = null,
    listener: RequestListener<Bitmap>? = null,
    @AnyRes placeHolderResId: Int? = null,
    urlImageAlpha: Float? = null) {
    // A null or blank url returns before any request, so neither the placeholder nor the error
    // image is shown and the view keeps its current content.
    if (url.isNullOrBlank())
        return
    // Transformations apply in list order: center crop, rounded corners, then a black
    // ColorFilterTransformation whose alpha is 255*(1-urlImageAlpha). For example, 0.3 gives
    // (255*0.7).toInt() = 178, 1.0 gives 0 and so no darkening, and null drops the filter through
    // listOfNotNull.
    val optionalTransform = listOfNotNull(
        CenterCrop(),
        RoundedCorners(cornerDp.dpIntToPx()),
        urlImageAlpha
            ?.let { alpha -> ColorFilterTransformation(Color.argb((255 * (1 - alpha)).toInt(), 0, 0, 0)) },
    )
        .toTypedArray()
    with(Glide.with(context)) {
        asBitmap()
            .load(url)
            .apply(
                createRequestOptions(
                    diskCacheStrategy = DiskCacheStrategy.DATA,
                    placeHolderResId = placeHolderResId,
                    errorResId = errorResId,
                    dontTransform = false,
                )
                    .transform(*optionalTransform)
            )
            .transition(BitmapTransitionOptions.withCrossFade(DEFAULT_SIZE))
            .listener(listener)
            .into(this@loadRoundedWithAlpha)
    }
}

fun ImageView.loadRoundedCornersType(
    url: String?,
    cornerDp: Int,
    cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL,
    @DrawableRes errorResId: Int? = null,
    listener: RequestListener<Bitmap>? = null,
    @AnyRes placeHolderResId: Int? = null) {
    // Center-crops, then rounds only the corners selected by cornerType (all by default) with a
    // margin of 0, using a radius converted by dpIntToPx.
    with(Glide.with(context)) {
        asBitmap()
            .load(url)
            .apply(
                createRequestOptions(
                    diskCacheStrategy = DiskCacheStrategy.DATA,
                    placeHolderResId = placeHolderResId,
                    errorResId = errorResId,
                    dontTransform = false,
                )
                    .transform(
                        CenterCrop(),
                        RoundedCornersTransformation(cornerDp.dpIntToPx(), 0, cornerType),
                    ),
            )
            .transition(BitmapTransitionOptions.withCrossFade(DEFAULT_SIZE))
            .listener(listener)
            .into(this@loadRoundedCornersType)
    }
}

fun ImageView.loadDrawable(
    url: String?,
    @AnyRes placeHolderResId: Int? = null,
    @DrawableRes errorResId: Int? = null,
    listener: RequestListener<Drawable>? = null,
    downSample: Boolean = false,
    crossFadeEnabled: Boolean = true) {
    // Uses Glide's default Drawable request with RESOURCE caching and dontTransform. Here
    // placeHolderResId defaults to null, so there is no placeholder unless one is given.
    // downSample adds AT_MOST downsampling, and crossFadeEnabled = false skips the fade.
    with(Glide.with(context)) {
        load(url)
            .apply(
                createRequestOptions(
                    placeHolderResId = placeHolderResId,
                    errorResId = errorResId,
                )
                    .run { if (downSample) downsample(DownsampleStrategy.AT_MOST) else this },
            )
            .run { if (crossFadeEnabled) transition(DrawableTransitionOptions.withCrossFade(DEFAULT_SIZE)) else this }
            .listener(listener)
            .into(this@loadDrawable)
    }
}

fun ImageView.loadThumbnail(
    url: String?,
    placeHolderResId: Int? = R.color.S,
    addTransition: Boolean = true,
    resizeThumbnail: ThumbnailType? = null,
    listener: RequestListener<Bitmap>? = null) {
    // A null or blank url only logs an error and returns before any request, leaving the view
    // unchanged.
    if (url.isNullOrBlank()) {
        ShoppingLiveViewerLogger.e("Glide", "loadGlideAsBitmap error > url:$url")
        return
    }
    with(Glide.with(context).asBitmap().load(url)) {
        apply(
            createRequestOptions(
                placeHolderResId = placeHolderResId,
                dontTransform = false,
            )
        )
            .run { if (addTransition) transition(BitmapTransitionOptions.withCrossFade(DEFAULT_SIZE)) else this }
            .apply {
                // The size override applies only when both dimensions are positive. For example,
                // LARGE_16_9 requests 960x540, while FULL_WIDTH has a height of -1 and gets no
                // override.
                if (resizeThumbnail != null && resizeThumbnail.width > 0 && resizeThumbnail.height > 0) {
                    override(resizeThumbnail.width, resizeThumbnail.height)
                }
            }
            .listener(listener)
            .into(this@loadThumbnail)
    }
}

/**
 * Loads the receiver string as a Bitmap into target with only the placeholder and error image set.
 * No disk cache strategy, transformation or transition is added, and the result reaches the target
 * through its callbacks.
 */
fun String?.loadIntoTarget(
    context: Context,
    @AnyRes placeHolderResId: Int? = null,
    @DrawableRes errorResId: Int? = null,
    target: CustomTarget<Bitmap>,
) {
    Glide.with(context)
        .asBitmap()
        .load(this)
        .run { placeHolderResId?.let { placeholder(it) } ?: this }
        .run { errorResId?.let { error(it) } ?: this }
        .into(target)
}

/**
 * Loads url into this view, with rounded corners when cornerRadiusInDp is positive; the
 * placeholder and error image are set only when given.
 */
fun ImageView.loadImage(
    url: String?,
    cornerRadiusInDp: Int = 0,
    @DrawableRes placeholder: Int? = null,
    @DrawableRes error: Int? = null,
) {
    // dontTransform is true exactly when no corners are requested. For example, cornerRadiusInDp 8
    // adds a center crop plus RoundedCorners of 8 converted by dpIntToPx, while 0 or a negative
    // value loads the image untransformed.
    with(Glide.with(context)) {
        load(url)
            .apply(
                createRequestOptions(
                    placeHolderResId = placeholder,
                    errorResId = error,
                    dontTransform = cornerRadiusInDp <= 0,
                )
                    .run { if (cornerRadiusInDp > 0) transform(CenterCrop(), RoundedCorners(cornerRadiusInDp.dpIntToPx())) else this },
            )
            .transition(DrawableTransitionOptions.withCrossFade(DEFAULT_SIZE))
            .into(this@loadImage)
    }
}

/**
 * Delegates to loadImage with no rounded corners, forwarding the placeholder and the optional
 * error image.
 */
@JvmName("loadImageWithPlaceholder")
fun ImageView.loadImage(
    imageUrl: String?,
    @DrawableRes placeHolderRes: Int,
    @DrawableRes errorRes: Int? = null,
) = loadImage(url = imageUrl, placeholder = placeHolderRes, error = errorRes)

/**
 * Delegates to loadImage using cornerRadius as the corner radius in dp, with no placeholder or
 * error image.
 */
@JvmName("loadImageWithCorner")
fun ImageView.loadImage(
    uri: String?,
    cornerRadius: Int,
) = loadImage(url = uri, cornerRadiusInDp = cornerRadius)
