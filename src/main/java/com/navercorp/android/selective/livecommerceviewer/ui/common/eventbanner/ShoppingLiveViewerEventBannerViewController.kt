/*
 * Shows an event banner for live and short-clip viewers, inflating it from a ViewStub on first
 * use. Construction starts collectors that run while the view lifecycle is at least STARTED. They
 * send non-null image URLs to a Glide load and non-null visibility values to the banner root. The
 * banner view model is chosen by viewer type and may be null, in which case nothing is collected
 * and the stub is never inflated. Horizontal swipes on the banner go to the drawer handler of the
 * live or short-clip view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerEventBannerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.initGestureDetectHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeight
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setWidth
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadDrawable
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/** 이벤트 배너 (라이브, 숏클립) */
internal class ShoppingLiveViewerEventBannerViewController(
  private val viewStub: ViewStub,
  private val viewerType: ShoppingLiveViewerType,
  viewModelStoreOwner: ViewModelStoreOwner,
  private val viewLifecycleOwner: LifecycleOwner,
) {

  /**
   * Resolved once, on first access. A null class for the viewer type leaves this null, and every
   * caller guards it with a safe call.
   */
  private val eventBannerViewModel by lazy {
    val viewModelProvider = ViewModelProvider(viewModelStoreOwner)
    val viewModelClass = viewerType.toEventBannerViewModelClass() ?: return@lazy null
    // The resolved view model must implement IShoppingLiveViewerEventBannerViewModel, or this cast
    // throws.
    viewModelProvider[viewModelClass] as IShoppingLiveViewerEventBannerViewModel
  }

  /**
   * Only the LIVE swipe branch uses this, so it is created on the first such swipe; the short-clip
   * model below works the same way.
   */
  private val liveViewModel by lazy {
    ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveViewModel::class.java]
  }

  private val shortClipViewModel by lazy {
    ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerShortClipViewModel::class.java]
  }

  /**
   * Lazy, so the ViewStub is inflated exactly once, when a collector first needs the views; a
   * ViewStub cannot be inflated a second time.
   */
  private val bannerBinding by lazy {
    inflateBinding()
  }

  /**
   * Collection is set up at construction, but no work runs until the lifecycle reaches STARTED.
   */
  init {
    initCollectors()
  }

  private fun setEventBannerBgImg(eventBannerImgUrl: String) {
    val binding = bannerBinding

    // Both callbacks return false, so Glide keeps its default handling: the image is still set on
    // the target, and a failure is handled as usual.
    binding.bannerImage.loadDrawable(
      eventBannerImgUrl,
      listener = object : RequestListener<Drawable> {
        override fun onLoadFailed(
          e: GlideException?,
          model: Any?,
          target: Target<Drawable>,
          isFirstResource: Boolean,
        ): Boolean {
          return false
        }

        override fun onResourceReady(
          resource: Drawable,
          model: Any,
          target: Target<Drawable>?,
          dataSource: DataSource,
          isFirstResource: Boolean,
        ): Boolean {
          // This method shows the overlay only after an image has loaded, so a failed load leaves
          // it untouched.
          binding.overlayImage.show()
          return false
        }
      },
      crossFadeEnabled = true,
    )
  }

  private fun onCloseClick(view: View) {
    eventBannerViewModel?.run { setBannerVisible(true) }
  }

  private fun setEventBannerVisible(isVisible: Boolean) {
    // The first call here inflates the stub through bannerBinding.
    bannerBinding.root.applyVisibleIfSet(isVisible)
  }

  private fun initCollectors() {
    viewLifecycleOwner.lifecycleScope.launch {
      // repeatOnLifecycle cancels both collectors when the lifecycle drops below STARTED and
      // relaunches them when it returns.
      viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        eventBannerViewModel?.run {
          launch {
            // collectLatest cancels the handling of an older URL when a newer one arrives. Null
            // URLs are dropped, so they never trigger inflation.
            bannerMessage.filterNotNull().collectLatest {
              setEventBannerBgImg(it)
            }
          }
          launch {
            bannerVisible.filterNotNull().collectLatest {
              setEventBannerVisible(it)
            }
          }
        }
      }
    }
  }

  private fun inflateBinding(): LayoutShoppingLiveViewerEventBannerBinding {
    val binding = LayoutShoppingLiveViewerEventBannerBinding
      .bind(viewStub.inflate())

    // 화면 폭에 따라 배너 크기 결정
    binding.bannerCard.run {
      // The check is >=, so a screen exactly as wide as the large-screen minimum already gets the
      // large width and height.
      when {
        LayoutUtils.getScreenWidth() >=
          ResourceUtils.getDimensionPixelSize(R.dimen.shopping_live_viewer_event_banner_large_screen_min_width) -> {
          setWidth(ResourceUtils.getDimension(R.dimen.shopping_live_viewer_event_banner_large_width))
          setHeight(ResourceUtils.getDimension(R.dimen.shopping_live_viewer_event_banner_large_height))
        }
        else -> {
          setWidth(ResourceUtils.getDimension(R.dimen.shopping_live_viewer_event_banner_width))
          setHeight(ResourceUtils.getDimension(R.dimen.shopping_live_viewer_event_banner_height))
        }
      }
    }

    // Viewer types other than LIVE and SHORT_CLIP ignore horizontal swipes.
    binding.root.initGestureDetectHelper(
      onSingleTap = { _ ->
        eventBannerViewModel?.setBannerVisible(true)
      },
      onSwipeX = { isLeft ->
        // initGestureDetectHelper reports the direction as isLeft; the drawers take isSwipeRight.
        when (viewerType) {
          ShoppingLiveViewerType.LIVE -> liveViewModel.onDrawerSwipe(!isLeft)
          ShoppingLiveViewerType.SHORT_CLIP -> shortClipViewModel.onSwipeDrawer(!isLeft)
          else -> Unit
        }
      },
    )

    // Overlay clicks go through onCloseClick, which does nothing when no banner view model exists.
    binding.overlayImage.setOnClickListener { onCloseClick(it) }

    return binding
  }

}
