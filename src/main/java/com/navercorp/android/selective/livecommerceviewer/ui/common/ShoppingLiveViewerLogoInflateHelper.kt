/*
 * Shows either a seasonal Lottie logo loaded from a URL or a static fallback logo, and moves the
 * recommend icon to match. bindServiceLogo is the entry point: a null URL, a null composition or a
 * load error leads to showFallbackLogo, while a loaded composition goes to playLottieLogo. Both
 * paths set the two logo views to opposite visibility. Each change to the static logo's visibility
 * also re-anchors ivRecommend through updateRecommendLayout.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

class ShoppingLiveViewerLogoInflateHelper(
    private val tag: String,
    private val viewerId: Long,
    private val lottieSeasonalServiceLogo: LottieAnimationView,
    private val ivServiceLogo: ImageView,
    private val ivRecommend: ImageView
) {
  /**
   * The same fallback state is used for a null URL, a null result and a load error.
   */
  private fun showFallbackLogo() {
    setServiceLogoVisible(true)
    setLottieVisible(false)
  }

  /**
   * The static logo is hidden before the composition is attached, so the two logos are never shown
   * together, and playback starts only after the view is made visible.
   */
  private fun playLottieLogo(result: LottieComposition) {
    setServiceLogoVisible(false)
    lottieSeasonalServiceLogo.apply {
      setComposition(result)
      setLottieVisible(true)
      playAnimation()
    }
  }

  private fun setServiceLogoVisible(isVisible: Boolean) {
    ivServiceLogo.applyVisibleIfSet(isVisible)
    updateRecommendLayout(isVisible)
  }

  private fun setLottieVisible(isVisible: Boolean) {
    lottieSeasonalServiceLogo.applyVisibleIfSet(isVisible)
  }

  // 서비스 로고 표시 여부에 따라 추천 아이콘의 기준 뷰와 시작 여백을 바꾼다.
  private fun updateRecommendLayout(isIvServiceLogoVisible: Boolean) {
    ivRecommend.run {
      // This cast requires ivRecommend to sit in a ConstraintLayout, and it throws
      // ClassCastException otherwise.
      val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
      if (isIvServiceLogoVisible) {
        layoutParams.apply {
          bottomToBottom = R.id.b7
          topToTop = R.id.b7
          startToEnd = R.id.b7
          marginStart = 10.dpIntToPx()
        }
      } else {
        layoutParams.apply {
          bottomToBottom = R.id.ea
          topToTop = R.id.ea
          startToEnd = R.id.ea
          marginStart = 2.dpIntToPx()
        }
      }
      // Assigning layoutParams back makes the view request a layout with the edited constraints.
      this.layoutParams = layoutParams
    }
  }

  fun bindServiceLogo(resourceUrl: String?) {
    if (resourceUrl == null) {
      showFallbackLogo()
    } else {
      // The load runs asynchronously, so the logo views keep their previous state until one of the
      // listeners below fires.
      LottieCompositionFactory.fromUrl(lottieSeasonalServiceLogo.context, resourceUrl).run {
        addListener { result ->
          if (result == null) {
            // A null composition is handled like a failure.
            showFallbackLogo()
          } else {
            Logger.debugLog(tag, "$tag > bindServiceLogoView::LottieTask::onSuccess ==> viewerId:$viewerId, url:$resourceUrl")
            playLottieLogo(result)
          }
        }

        addFailureListener { error ->
          ShoppingLiveViewerLogger.error(
              tag,
              "$tag > bindServiceLogoView::LottieTask::onError ==> viewerId:$viewerId, message:${error.message}",
              error
          )
          showFallbackLogo()
        }
      }
    }
  }
}
