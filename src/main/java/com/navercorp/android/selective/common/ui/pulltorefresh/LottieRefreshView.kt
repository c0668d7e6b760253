/*
 * Wraps a looping Lottie animation in a BaseRefreshView, sized by two dimension resources, and
 * passes the progress, start and end calls straight to that animation.
 */
package com.navercorp.android.selective.common.ui.pulltorefresh

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.common.R

class LottieRefreshView @JvmOverloads constructor(
    context: Context,
    refreshViewWidth: Int? = R.dimen.lottie_width,
    refreshViewHeight: Int = R.dimen.lottie_height,
    jsonFileName: String? = "loading.json"
): BaseRefreshView(context) {

    /**
     * Loaded by asset name and set to loop, so once started it repeats until end cancels it.
     */
    val lottieView: LottieAnimationView? = LottieAnimationView(context).apply {
        setAnimation(jsonFileName)
        loop(true)
    }

    init {
        // refreshViewSize.
        val params: FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Both size arguments are resource ids, turned into pixels here.
        params.width = context.resources.getDimensionPixelSize(refreshViewWidth!!)
        params.height = context.resources.getDimensionPixelSize(refreshViewHeight)
        addView(lottieView, params)
    }
    override fun setProgress(progress: Float) {
        // Lottie reads progress from 0 to 1 as a point in the animation.
        lottieView?.setProgress(progress)
    }

    override fun end() {
        lottieView?.cancelAnimation()
    }

    override fun start() {
        lottieView?.playAnimation()
    }
}
