/*
 * Context extensions that read resources, load Lottie animations, vibrate, copy to the clipboard,
 * open a share chooser and pick a colour. The resource readers wrap each lookup in runCatching,
 * log any failure through ShoppingLiveViewerLogger and fall back to zero, so callers never see the
 * exception. The helpers with a nullable receiver return null or do nothing when the Context is
 * null.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.ArrayRes
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.IntegerRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.AndroidVersion
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import kotlin.random.Random

private const val TAG = "ContextExtension"

/**
 * Reads the dimension in pixels and truncates it toward zero, so 12.7 becomes 12; a failed lookup
 * yields 0.
 */
fun Context.getDimens(@DimenRes dimenResId: Int): Int {
    return kotlin.runCatching {
        resources.getDimension(dimenResId)
    }.onFailure { e ->
        ShoppingLiveViewerLogger.e(TAG, "ContextExtension > getDimens > errorMessage=${e.message}", e)
    }.getOrDefault(0f).toInt()
}

fun Context?.loadLottieFromUrls(lottieUrls: List<String>): List<LottieTask<LottieComposition>>? {
    return this?.run {
        // URLs are shuffled first, so each call returns its tasks in a different random order.
        lottieUrls.shuffled().map { url -> LottieCompositionFactory.fromUrl(this, url) }
    }
}

fun Context?.loadLottieFromStringArray(@ArrayRes resId: Int): List<LottieTask<LottieComposition>>? {
    return this?.run {
        val lottieUrls = ResourceUtils.getStringArrayResource(resId)
        // Unlike the URL variant, this keeps the resource order and loads each entry as an asset
        // path rather than a URL.
        lottieUrls.map { url -> LottieCompositionFactory.fromAsset(this, url) }
    }
}

fun Context.vibrate(durationMilli: Long, amplitude: Int) {
    // VibrationEffect exists only from API 26, so on older devices nothing happens; amplitude must
    // be 1 to 255 or VibrationEffect.DEFAULT_AMPLITUDE.
    if (AndroidVersion.isAtLeastOreo()) {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        vibrator?.vibrate(VibrationEffect.createOneShot(durationMilli, amplitude))
    }
}

fun Context.copyToClipboard(clip: ClipData) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    clipboard?.setPrimaryClip(clip)
}

fun Context?.shareUrl(url: String) {
    // The intent is always built, but nothing is started when the Context is null; a null chooser
    // title leaves the title to the system.
    Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, url)
    }.also { intent ->
        this?.startActivity(Intent.createChooser(intent, null))
    }
}

/**
 * Returns one of a fixed set of colors, picked at random.
 */
@ColorInt
fun Context.getRandomColor(): Int {
    val colorList = arrayListOf(
        ContextCompat.getColor(this, R.color.C7),
        ContextCompat.getColor(this, R.color.J7),
        ContextCompat.getColor(this, R.color.x7)
    )

    // The generator is seeded with the current time, so two calls in the same millisecond pick the
    // same colour.
    val randomColor = Random(System.currentTimeMillis()).nextInt(colorList.size)
    return colorList[randomColor]
}

fun Context.getFloat(@DimenRes dimenResID: Int): Float {
    return kotlin.runCatching {
        ResourcesCompat.getFloat(resources, dimenResID)
    }.onFailure { e ->
        ShoppingLiveViewerLogger.e(TAG, "ContextExtension > getFloat > errorMessage=${e.message}", e)
    }.getOrDefault(0f)
}

fun Context.isLandscape(): Boolean = this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
fun Context.isPortrait(): Boolean = this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
/**
 * As with getDimens, a failure is logged and gives 0, which callers cannot tell apart from a real
 * 0.
 */
fun Context.getInteger(@IntegerRes resId: Int): Int {
    return kotlin.runCatching {
        resources.getInteger(resId)
    }.onFailure { e ->
        ShoppingLiveViewerLogger.e(TAG, "ContextExtension > getInteger > errorMessage=${e.message}", e)
    }.getOrDefault(0)
}
