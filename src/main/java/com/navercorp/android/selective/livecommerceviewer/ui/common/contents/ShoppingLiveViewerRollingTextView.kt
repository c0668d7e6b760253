/*
 * Rolls through a list of styled text entries in one text view, fading each in, holding it for
 * three seconds, then fading it out and moving to the next. setTextList is the entry point. It
 * cancels any running fades and pending fade-out posts, shows the first entry at once, and starts
 * the loop only when there are two or more entries. In the loop, the end of a fade-out advances
 * textIndex and starts a fade-in. The fade-in's start applies that entry's text, weight and color,
 * and its end posts the next fade-out on a main-looper handler. textList and textIndex are the
 * state these callbacks share.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatTextView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsTextResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextColorWithString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimationListener

/**
 * 텍스트 목록을 페이드 인/아웃 애니메이션으로 순환하며 보여주는 [AppCompatTextView] 입니다.
 */
class ShoppingLiveViewerRollingTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private val TAG = ShoppingLiveViewerRollingTextView::class.java.simpleName

        /**
         * Both fades use this length, so each entry takes about 0.5 + 3 + 0.5 = 4 seconds in one
         * cycle.
         */
        private const val ANIMATION_DURATION = 500L
        private const val FADE_OUT_DELAY = 3000L
    }

    private var textList: List<ShoppingLiveViewerContentsTextResult>? = null
    private var textIndex: Int = 0

    private var fadeInAnimation: Animation? = null
    private var fadeOutAnimation: Animation? = null
    /**
     * Delayed fade-outs are posted here on the main looper, so every restart of the loop passes
     * through this handler and can be dropped in one call from setTextList.
     */
    private val fadeOutHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    private fun startFadeInAnimation() {
        fadeInAnimation = AlphaAnimation(0f, 1f).apply {
            setAnimationListener(object : DefaultAnimationListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    scheduleFadeOut()
                    Logger.debugLog(TAG, "[FadeInEnd] index:$textIndex > text:${text}")
                }

                override fun onAnimationStart(animation: Animation?) {
                    // The text is swapped as the fade-in begins, while alpha starts at 0, so the
                    // change is not seen mid-fade. If textIndex is out of range, getOrNull keeps
                    // the current text.
                    textList?.getOrNull(index = textIndex)?.let {
                        this@ShoppingLiveViewerRollingTextView.setTextInfo(textInfo = it)
                    }
                    Logger.debugLog(TAG, "[FadeInStart] index:$textIndex > text:${text}")
                }
            })
            duration = ANIMATION_DURATION
            startAnimation(this@apply)
        }
    }

    private fun scheduleFadeOut() {
        fadeOutHandler.postDelayed({ startFadeOutAnimation() }, FADE_OUT_DELAY)
    }

    private fun startFadeOutAnimation() {
        fadeOutAnimation = AlphaAnimation(1f, 0f).apply {
            setAnimationListener(object : DefaultAnimationListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    // With 3 entries and textIndex 2, the index becomes 3 and then 3 % 3 = 0, so
                    // the roll wraps to the first entry. If the size check fails, no fade-in is
                    // started and the view stays faded out.
                    if (textList?.size.isNotNullOrZero()) {
                        textIndex++
                        textIndex %= textList!!.size
                        startFadeInAnimation()
                        Logger.debugLog(TAG, "[FadeOutEnd] index:$textIndex > text:${text}")
                    }
                }
            })
            duration = ANIMATION_DURATION
            startAnimation(this@apply)
        }
    }

    private fun setTextInfo(textInfo: ShoppingLiveViewerContentsTextResult?) {
        textInfo?.let {
            text = it.text
            // A null or false bold value gives the regular typeface.
            typeface =
                if (it.bold == true) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

            // A null or blank rgb string falls back to the H7 color resource instead of keeping
            // the previous entry's color.
            if (!it.rgb.isNullOrBlank()) {
                setTextColorWithString(it.rgb)
            } else {
                setTextColor(ResourceUtils.getColor(R.color.H7))
            }
        }
    }

    /**
     * When the new list is null or empty, the view is only hidden, and the stored textList and
     * textIndex are left as they were.
     */
    fun setTextList(textList: List<ShoppingLiveViewerContentsTextResult>?) {
        // 이전 애니메이션 취소
        fadeInAnimation?.cancel()
        fadeOutAnimation?.cancel()
        // This runs after the cancels, so any fade-out already posted is dropped and an old cycle
        // cannot resume over the new list.
        fadeOutHandler.removeCallbacksAndMessages(null)

        if (textList.isNullOrEmpty()) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            this.textList = textList
            this.textIndex = 0
            // The first entry is applied directly without a fade, so it is visible at once; fading
            // starts only after FADE_OUT_DELAY.
            setTextInfo(textInfo = textList.first())

            // Rolling starts only with two or more texts. With one, the first text stays shown.
            if (textList.size > 1) {
                scheduleFadeOut()
            }
        }
    }
}
