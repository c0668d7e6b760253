/*
 * Draws a drawable inline in text. Its width is the drawable's right bound, and the span leaves
 * the line's height to the text. getSize and draw both call resolveDrawable, which reuses the
 * drawable held behind a weak reference and fetches it again from ImageSpan once that reference
 * has been cleared.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import java.lang.ref.WeakReference

/**
 * Center-aligns an inline ImageSpan relative to the vertical metrics of the surrounding text.
 *
 * Key points:
 * - Optionally applies color tint to the drawable before drawing.
 * - Uses the drawable bounds height to vertically center the icon between the text's ascent and descent.
 */
internal class CenteredImageSpan(
    context: Context,
    @DrawableRes drawableRes: Int,
    @ColorInt private val colorInt: Int? = null,
) : ImageSpan(context, drawableRes) {

    /**
     * Weak, so the drawable can still be collected; resolveDrawable then fetches and caches it
     * again.
     */
    private var cachedDrawable: WeakReference<Drawable>? = null

    private fun resolveDrawable(): Drawable? {
        val cached = cachedDrawable?.get()
        if (cached != null) return cached
        val fetched = drawable
        cachedDrawable = WeakReference(fetched)
        return fetched
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = resolveDrawable()
        val rect = drawable?.bounds
        // Copies the paint's own metrics, so an icon taller than the text never makes the line
        // taller.
        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            fm.ascent = fmPaint.ascent
            fm.descent = fmPaint.descent
            fm.top = fmPaint.top
            fm.bottom = fmPaint.bottom
        }
        // The width comes from bounds.right, and it is zero when there is no drawable.
        return rect?.right ?: 0
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = resolveDrawable() ?: return
        canvas.save()

        val fm = paint.fontMetricsInt
        // Example: with y=100, ascent=-30 and descent=8, the text's middle is 100+8-19=89; a
        // drawable 20px tall is shifted up 10 to start at 79, so its middle lands on 89.
        val transY = y + fm.descent - ((fm.descent - fm.ascent) / 2) -
            ((drawable.bounds.bottom - drawable.bounds.top) / 2)

        canvas.translate(x, transY.toFloat())
        // mutate comes before the tint so the tint does not spread to other drawables that share
        // the same state.
        colorInt?.let { DrawableCompat.setTint(drawable.mutate(), it) }
        drawable.draw(canvas)
        canvas.restore()
    }
}
