package com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerLiveBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.clearAnimatorListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getRandomColor
import com.navercorp.android.selective.livecommerceviewer.tools.extension.normalizeText
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNullBody
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AnimUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.chat.ShoppingLiveViewerChatListViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimationListener
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Binds the live chat list UI to the live and chat view models and forwards the helper's callbacks
 * to them. All setup runs in init, so the binding and owners must be ready when this is built.
 */
internal class ShoppingLiveViewerLiveChatListViewController(
    private val binding: LayoutShoppingLiveViewerLiveBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner
) : DefaultLifecycleObserver, ShoppingLiveViewerChatListViewHelper.Listener {

    companion object {
        /**
         * Length of the slide-in, in milliseconds.
         */
        private const val animationDuration = 100L
    }

    /**
     * Built on first use inside initViews. Its coroutines run in the view lifecycle scope, so they
     * are cancelled when the view lifecycle is destroyed.
     */
    private val chatListViewHelper: ShoppingLiveViewerChatListViewHelper by lazy {
        ShoppingLiveViewerChatListViewHelper(
            layoutChat = binding.shoppingLiveChatBinding,
            coroutineScope = viewLifecycleOwner.lifecycleScope,
            listener = this
        )
    }

    private val rvChat: RecyclerView by lazy { binding.shoppingLiveChatBinding.recyclerView }
    private val layoutFixedNotice: View by lazy { binding.shoppingLiveChatBinding.container }
    private val ivDeleteNotice: ImageView by lazy { binding.shoppingLiveChatBinding.ivDelete }

    /**
     * ViewModelProvider returns the same instance for a given owner and class, so this view model
     * is shared with other users of that owner.
     */
    private val liveViewModel: ShoppingLiveViewerLiveViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerLiveViewModel::class.java)
    }

    private val liveChatViewModel: ShoppingLiveViewerLiveChatViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerLiveChatViewModel::class.java)
    }

    private val context: Context get() = rvChat.context

    /**
     * Views are set up before the helper is started, and observers and collectors are attached
     * only after start.
     */
    init {
        initViews()
        startChatListHelper()
        initObservers()
        initCollectors()
    }

    fun startChatList() {
        chatListViewHelper.startList()
    }

    fun stopChatList() {
        chatListViewHelper.stopList()
    }

    fun onChatTouchEvent(event: MotionEvent) {
        chatListViewHelper.onTouchEvent(event)
    }

    override fun onTouchDown() {
        liveViewModel.updateSwipeEnable(true)
    }

    override fun onTouchUp() {
        liveViewModel.updateSwipeEnable(false)
    }

    override fun onScrollSettled(isChatOnBottom: Boolean) {
        liveChatViewModel.setChatAtBottom(!isChatOnBottom)
    }

    override fun onLayoutSettled(isChatOnBottom: Boolean) {
        liveChatViewModel.setChatAtBottom(!isChatOnBottom)
    }

    override fun onScrollableChanged(isChatScrollable: Boolean) {
        liveChatViewModel.setChatScrollable(isChatScrollable)
    }

    override fun onChatIncreased(increasedCount: Int) {
        liveChatViewModel.increaseCount(increasedCount)
    }

    override fun isChatListOpen(): Boolean {
        return liveChatViewModel.isChatListOpen()
    }

    override fun onChatRefresh() {
        liveChatViewModel.refreshChat()
    }

    override fun onFixedNoticeHidden() {
        liveChatViewModel.setOverlayVisible(false)
    }

    override fun onFixedNoticeShown() {
        liveChatViewModel.setOverlayVisible(true)
    }

    override fun onAreaPositioned(areaPosition: IntArray) {
        liveChatViewModel.updateAreaPosition(areaPosition)
    }

    /**
     * Releases the helper only if this object was registered as an observer of a lifecycle.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        chatListViewHelper.release()
    }

    override fun onScrolledUp() {
        liveChatViewModel.setChatAtBottom(false)
    }

    override fun onChatClear() {
        liveChatViewModel.clearChat()
    }

    override fun onScrollToBottom() {
        liveChatViewModel.setChatAtBottom(true)
    }

    override fun isChatEnabledForUser(): Boolean {
        return liveChatViewModel.canShowChat()
    }

    private fun startChatListHelper() {
        chatListViewHelper.start()
    }

    private fun initObservers() {
        liveChatViewModel.apply {
            chatEnabled.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.setChatEnabled(it)
            }

            chatItems.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.submitList(it)
            }

            chatScrollable.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.setScrollable(it)
            }

            increasedCount.observeNonNull(viewLifecycleOwner) {
                animateChatIn(it)
            }

            // Pushes the chat list off screen
            scrollToBottomRequest.observeNonNull(viewLifecycleOwner) {
                setChatTranslationY(Float.MAX_VALUE)
            }
            chatOverlay.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.setOverlay(it)
            }

            clearRequest.observeNonNullBody(viewLifecycleOwner) {
                chatListViewHelper.clear()
            }

            chatPosition.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.setPosition(it)
            }

            chatCount.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.setCount(it)
            }

            chatDimmed.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.setDimmed(it, if (isCompact()) 1.5f else 1.8f)
            }


            // Uses plain observe rather than observeNonNull, so a null notice still reaches the
            // helper with a null message. Each update picks a new random color.
            liveChatViewModel.sessionNotice.observe(viewLifecycleOwner) {
                chatListViewHelper.setNotice(it?.message.normalizeText(), context.getRandomColor())
            }

            deleteVisible.observeNonNull(viewLifecycleOwner) {
                ivDeleteNotice.applyVisibleIfSet(it)
            }

            fixedNoticeClickable.observeNonNull(viewLifecycleOwner) {
                layoutFixedNotice.isClickable = !it
            }

            noticeText.observeNonNull(viewLifecycleOwner) {
                setNoticeText(it)
            }
        }
    }

    private fun initViews() {
        chatListViewHelper.let {
            it.initRecyclerView()
            it.initTouchListener()
            it.initDecoration()
        }
        liveChatViewModel.apply {
            ivDeleteNotice.setThrottledClickListener {
                onAreaPositionChanged()
            }

            layoutFixedNotice.setThrottledClickListener {
                onAreaPositionReleased()
            }
        }

    }

    private fun initCollectors() {
        // repeatOnLifecycle cancels both collectors when the view lifecycle drops below STARTED
        // and restarts them when it is started again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // filterNotNull skips null states. collectLatest cancels a handler that is
                    // still running when a newer value arrives.
                    liveChatViewModel.playbackFlow.filterNotNull().collectLatest {
                        chatListViewHelper.setPlaying(it)
                    }
                }

                launch {
                    liveChatViewModel.bufferingFlow.filterNotNull().collectLatest {
                        chatListViewHelper.setBuffering(it)
                    }
                }
            }
        }
    }

    private fun setChatTranslationY(y: Float) {
        rvChat.translationY = y
    }

    private fun animateChatIn(position: Int) {
        // Clears any earlier offset, such as the off-screen value set by scrollToBottomRequest, so
        // the list is back in place before it animates.
        setChatTranslationY(0f)
        chatListViewHelper.run {
            // Scrolls only when the list has items.
            if (adapter.getItemCount() > 0) scrollToPosition(0)
        }

        // Slides the chat list up from below by its own height
        val slideInAnimation = TranslateAnimation(
            0.0f, 0.0f,
            rvChat.height.toFloat(),
            0.0f
        ).apply {
            // TranslateAnimation is a view animation and does not change translationY. With a
            // height of 600 px, the list starts drawn 600 px lower and reaches its place after 100
            // ms.
            duration = animationDuration
            interpolator = AnimUtils.DEFAULT_INTERPOLATOR
            setAnimationListener(object : DefaultAnimationListener() {
                // The position is applied only once the slide has finished.
                override fun onAnimationEnd(animation: Animation?) {
                    rvChat.clearAnimatorListener()
                    chatListViewHelper.setPosition(position)
                }
            })
        }

        rvChat.startAnimation(slideInAnimation)
    }

}
