/*
 * Extends PhotoView so that, after each measure pass, a registered listener learns the on-screen
 * size of the current image, which is the drawable's intrinsic size scaled by the view's image
 * matrix. Nothing is reported until both a drawable and a listener are set.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.preview.image

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import com.github.chrisbanes.photoview.PhotoView

class SizeAwareImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PhotoView(context, attrs, defStyleAttr) {

    interface ActualSizeListener {
        fun onMeasured(imageView: SizeAwareImageView?, actualWidth: Int, actualHeight: Int)
    }

    private var actualSizeListener: ActualSizeListener? = null
    /**
     * Reused for every read of the 3x3 image matrix, so measuring allocates no new array.
     */
    private val matrixBuffer = FloatArray(9)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        drawable?.let {
            actualSizeListener?.let { listener ->
                imageMatrix.getValues(matrixBuffer)
                val scaleX = matrixBuffer[Matrix.MSCALE_X]
                val scaleY = matrixBuffer[Matrix.MSCALE_Y]
                val w = it.intrinsicWidth
                val h = it.intrinsicHeight
                // For example, a 1000x500 image at scale 0.5 reports 500x250.
                val actualW = Math.round(w * scaleX)
                val actualH = Math.round(h * scaleY)
                listener.onMeasured(this, actualW, actualH)
            }
        }
    }

    fun setActualSizeListener(listener: ActualSizeListener?) {
        actualSizeListener = listener
    }

}
