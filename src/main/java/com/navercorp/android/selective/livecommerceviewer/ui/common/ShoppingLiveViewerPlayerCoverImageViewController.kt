/*
 * Connects the player cover ImageView in the live viewer fragment to the player view model. It
 * loads the standby image URL, shows or hides the cover, switches its scale type with orientation,
 * and turns swipes and taps on the cover into view model events. Everything is wired at
 * construction: the init block registers the landscape observer, starts two flow collectors tied
 * to the view lifecycle, and installs a touch listener. The view model, image view and gesture
 * helper are created lazily on first use.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.MotionEvent
import android.widget.ImageView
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
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadThumbnail
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * [FragmentLiveViewerShoppingBinding] 플레이어 커버 이미지 뷰 컨트롤러
 *
 * 역할:
 * - [ShoppingLiveViewerPlayerViewModel]의 상태를 감지하고 [android.widget.ImageView] 를 제어한다.
 * - [ShoppingLiveViewerPlayerViewModel]에 이벤트를 전송한다.
 * - [ShoppingLiveViewerPlayerViewModel]이 [viewModelStoreOwner]에 귀속되도록 한다.
 */
class ShoppingLiveViewerPlayerCoverImageViewController(
    val binding: FragmentLiveViewerShoppingBinding,
    val viewModelStoreOwner: ViewModelStoreOwner,
    val viewLifecycleOwner: LifecycleOwner,
    val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
) {

    /**
     * Nelo logging string
     */
    private val neloLogString: String by lazy {
        "hashCode:${hashCode()} > ${viewerRequestInfo.neloLogString}"
    }

    /**
     * View model
     */
    private val playerViewModel: ShoppingLiveViewerPlayerViewModel by lazy {
        // ViewModelProvider returns the instance already held by this store owner if one exists,
        // so this controller shares player state with any other code that asks the same owner for
        // the same class.
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerPlayerViewModel::class.java]
    }

    /**
     * 플레이어 커버용 이미지 뷰
     */
    private val ivPlayerCover: ImageView by lazy {
        binding.thumbnailImage
    }

    /**
     * Gesture detector helper
     */
    private val gestureDetectHelper: GestureDetectHelper by lazy {
        // Created on the first touch event, because only the touch listener reads it.
        GestureDetectHelper(
            context = ivPlayerCover.context,
            listener = object : GestureDetectHelper.GestureDetectHelperListener {
                // A rightward swipe maps to backward (isForward = false) and a leftward swipe maps
                // to forward, like paging through items.
                override fun onSwipeRight(eventStart: MotionEvent, eventFinish: MotionEvent) {
                    playerViewModel.onPlayerCoverSwipe(isForward = false)
                }

                override fun onSwipeLeft(eventStart: MotionEvent, eventFinish: MotionEvent) {
                    playerViewModel.onPlayerCoverSwipe(isForward = true)
                }

                // A confirmed single tap means a double tap does not also report a single tap
                // here.
                override fun onSingleTapConfirmed(event: MotionEvent) {
                    playerViewModel.onPlayerCoverSingleTap()
                }
            }
        )
    }

    /**
     * Load cover image
     *
     * @param url URL
     */
    private fun loadCoverImage(url: String) {
        // The listener does not change how the image is displayed; it only reports load failures.
        ivPlayerCover.loadThumbnail(
            url = url,
            resizeThumbnail = ThumbnailType.THUMBNAIL,
            listener = object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide go on to set the bitmap on the ImageView target.
                    return false
                }

                override fun onLoadFailed(
                    error: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // The error can be null, in which case both the message text and the throwable
                    // passed on are null.
                    ShoppingLiveViewerLogger.reportError(
                        tag = TAG,
                        message = "$TAG > loadCoverImage() > message:\$${error?.message} > url:$url > $neloLogString",
                        t = error
                    )
                    // Returning false leaves failure handling to Glide's target instead of
                    // consuming it here.
                    return false
                }
            }
        )
    }

    /**
     * ImageView의 스크린모드 변경
     *
     * @param isLandscape Landscape 여부
     */
    private fun updateScaleType(isLandscape: Boolean) {
        // Landscape fits the whole image inside the view with letterboxing; portrait crops it to
        // fill the view.
        ivPlayerCover.scaleType =
            if (isLandscape) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Set cover image visible
     *
     * @param isVisible Is visible
     */
    private fun setCoverVisible(isVisible: Boolean) {
        ivPlayerCover.applyVisibleIfSet(isVisible)
    }

    /**
     * ViewModel collector
     */
    private fun initCollectors() {
        // repeatOnLifecycle cancels both collectors when the view drops below STARTED and restarts
        // them on return. On restart, the latest state is delivered again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // filterNotNull skips null states, so the cover is never loaded with a missing
                // URL.
                launch {
                    playerViewModel
                        .standbyImageUrlState.filterNotNull()
                        .collectLatest { url ->
                            loadCoverImage(url)
                        }
                }
                // Each flow gets its own launch because collect never returns, so a second collect
                // placed after the first in one coroutine would never start.
                launch {
                    playerViewModel
                        .coverImageVisible.filterNotNull()
                        .collectLatest { visible ->
                            setCoverVisible(visible)
                        }
                }
            }
        }
    }

    /**
     * ViewModel observer
     */
    private fun initObservers() {
        // This uses LiveData bound to the view lifecycle owner rather than the flow collectors
        // above.
        playerViewModel.landscape.observeNonNull(viewLifecycleOwner) { isLandscape ->
            updateScaleType(isLandscape)
        }
    }

    /**
     * ImageView touch listener
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListener() {
        ivPlayerCover.setOnTouchListener { _, event ->
            gestureDetectHelper.onTouchEvent(event)
            // Returning true consumes the whole touch sequence so the helper receives the moves
            // and the up event after the down event. This also means no click listener or view
            // underneath sees these touches.
            true
        }
    }

    /**
     * All wiring runs in the constructor, so the binding and the view lifecycle owner must already
     * be valid when this controller is created.
     */
    init {
        initObservers()
        initCollectors()
        initTouchListener()
    }

    companion object {
        /**
         * Used both as the log tag and as the prefix of error messages.
         */
        private val TAG: String = ShoppingLiveViewerPlayerCoverImageViewController::class.java.simpleName
    }

}
