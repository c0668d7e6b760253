/*
 * Connects the live viewer's chat list views to two view models taken from the same
 * ViewModelStoreOwner, with ShoppingLiveViewerChatListViewHelper driving the list in between.
 * View-model data reaches the screen through LiveData observers and two coroutine collectors that
 * call helper methods. The helper reports touches, scrolling, folding and notice changes back
 * through its Listener callbacks, which this class forwards to the view models. The init block
 * sets up views and click listeners first, then the recent-chat accessibility, then observers,
 * then collectors. onDestroy unregisters the helper's chat observer only if the owner has added
 * this object as a lifecycle observer.
 */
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

internal class ShoppingLiveViewerLiveChatListViewController(
    private val binding: LayoutShoppingLiveViewerLiveBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner
) : DefaultLifecycleObserver, ShoppingLiveViewerChatListViewHelper.Listener {

    companion object {
        /**
         * Length of the slide-in in animateChatIn, in milliseconds, since TranslateAnimation
         * durations are milliseconds.
         */
        private const val animationDuration = 100L
    }

    /**
     * Built on first access, which is initViews during init, so the helper exists before any
     * observer fires; it gets this controller as its Listener.
     */
    private val chatListViewHelper: ShoppingLiveViewerChatListViewHelper by lazy {
        ShoppingLiveViewerChatListViewHelper(
            binding = binding.shoppingLiveChatBinding,
            viewLifecycleScope = viewLifecycleOwner.lifecycleScope,
            listener = this
        )
    }

    private val rvChat: RecyclerView by lazy { binding.shoppingLiveChatBinding.recyclerView }
    private val layoutFixedNotice: View by lazy { binding.shoppingLiveChatBinding.container }
    private val ivDeleteNotice: ImageView by lazy { binding.shoppingLiveChatBinding.firstImageView }

    /**
     * ViewModelProvider returns the instance already held by viewModelStoreOwner, so this state is
     * shared with any other screen using the same owner.
     */
    private val liveViewModel: ShoppingLiveViewerLiveViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerLiveViewModel::class.java)
    }

    private val liveChatViewModel: ShoppingLiveViewerLiveChatViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerLiveChatViewModel::class.java)
    }

    /**
     * Read from the recycler view on each access rather than stored.
     */
    private val context: Context get() = rvChat.context

    init {
        initViews()
        startChatListHelper()
        initObservers()
        initCollectors()
    }

    fun startChatList() {
        chatListViewHelper.resumeFixedNoticeLayout()
    }

    fun stopChatList() {
        chatListViewHelper.suppressFixedNoticeLayout()
    }

    /**
     * The chat list is hidden while the viewer is in PiP and shown again, if chat is visible, when
     * PiP ends.
     */
    fun onPipModeEntered() {
        chatListViewHelper.setLayoutChatVisible(false)
    }

    fun onPipModeExited() {
        // The comparison with true treats an unset chatVisible as false, so chat stays hidden
        // after PiP until a value arrives.
        chatListViewHelper.setLayoutChatVisible(liveChatViewModel.chatVisible.value == true)
    }

    /**
     * The helper turns these events into onTouchDown and onTouchUp callbacks below.
     */
    fun onChatTouchEvent(event: MotionEvent) {
        chatListViewHelper.handleTouch(event)
    }

    override fun onTouchDown() {
        // Swipe stays disabled from the first touch on the chat until onTouchUp re-enables it.
        liveViewModel.updateSwipeEnable(false)
    }

    override fun onTouchUp() {
        liveViewModel.updateSwipeEnable(true)
    }

    override fun onScrollSettled(isChatOnBottom: Boolean) {
        // The flag is inverted: a list that is not at the bottom reports onChatScrolled(true), the
        // same value onScrolledUp sends.
        liveChatViewModel.onChatScrolled(!isChatOnBottom)
    }

    override fun onLayoutSettled(isChatOnBottom: Boolean) {
        // Uses the same inversion as onScrollSettled, so a layout pass and a scroll that end in
        // the same place report the same state.
        liveChatViewModel.onChatScrolled(!isChatOnBottom)
    }

    override fun onScrollableChanged(isChatScrollable: Boolean) {
        liveChatViewModel.setChatScrollable(isChatScrollable)
    }

    override fun onChatIncreased(increasedCount: Int) {
        liveChatViewModel.onItemRangeInserted(increasedCount)
    }

    override fun isFolded(): Boolean {
        return liveChatViewModel.isChatFoldedNow()
    }

    override fun hasFixedNotice(): Boolean {
        // A null fixedNotice means no notice, so the helper sees false.
        return liveChatViewModel.fixedNotice.value != null
    }

    override fun onFoldRequested() {
        liveChatViewModel.onStartFoldChatList()
    }

    override fun onFoldFinished() {
        liveChatViewModel.onFinishFoldChatList()
    }

    fun onChatRefresh() {
        liveChatViewModel.refreshChat()
    }

    override fun onFixedNoticeHidden() {
        liveChatViewModel.setOverlayVisible(false)
    }

    override fun onFixedNoticeShown() {
        liveChatViewModel.setOverlayVisible(true)
    }

    override fun onAreaPositioned(areaPosition: IntArray) {
        liveChatViewModel.onShareAreaPosition(areaPosition)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Only runs if this object was added to a lifecycle; otherwise the helper's chat observer
        // stays registered.
        chatListViewHelper.unregisterChatObserver()
    }

    override fun onScrolledUp() {
        liveChatViewModel.onChatScrolled(true)
    }

    fun onChatClear() {
        liveChatViewModel.clearChat()
    }

    override fun onScrollToBottom() {
        liveChatViewModel.onChatScrolled(false)
    }

    fun isChatEnabledForUser(): Boolean {
        return liveChatViewModel.canShowChat()
    }

    private fun startChatListHelper() {
        chatListViewHelper.setupIvRecentChatAccessibility()
    }

    private fun initObservers() {
        liveChatViewModel.apply {
            chatVisible.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.setLayoutChatVisible(it)
            }

            chatItems.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.submitChatList(it)
            }

            chatScrollable.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.setIvRecentChatVisible(it)
            }

            increasedCount.observeNonNull(viewLifecycleOwner) {
                // The emitted count is used as the position to scroll to once the slide-in ends.
                animateChatIn(it)
            }

            // Scrolls to the newest chat, e.g. after a tap on the recent-chat button
            scrollToBottomSource.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.scrollToBottomAndNotify()
            }
            chatOverlay.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.setOverlay(it)
            }

            clearRequest.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.clear()
            }

            chatPosition.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.scrollToPosition(it)
            }

            chatListTotal.observeNonNull(viewLifecycleOwner) {
                chatListViewHelper.onNewItems(it)
            }

            isChatFolded.observeNonNull(viewLifecycleOwner) {
                // Passes factor 1.5 when isCompact() is true and 1.8 otherwise.
                chatListViewHelper.updateFold(it, if (isCompact()) 1.5f else 1.8f)
            }


            // Uses observe rather than observeNonNull, so a null notice still reaches showNotice
            // with the normalizeText result for a null message; each emission picks a new random
            // colour.
            liveChatViewModel.fixedNotice.observe(viewLifecycleOwner) {
                chatListViewHelper.showNotice(it?.message.normalizeText(), context.getRandomColor())
            }

            deleteNoticeVisible.observeNonNull(viewLifecycleOwner) {
                ivDeleteNotice.applyVisibleIfSet(it)
            }

            fixedNoticeClickable.observeNonNull(viewLifecycleOwner) {
                // Inverted: the notice layout is clickable only while the flag is false.
                layoutFixedNotice.isClickable = !it
            }

            noticeText.observeNonNull(viewLifecycleOwner) {
                setNoticeText(it)
            }
        }
    }

    private fun initViews() {
        chatListViewHelper.let {
            it.initRvChat()
            it.initIvRecentChat()
            it.applyWordBreak()
        }
        liveChatViewModel.apply {
            ivDeleteNotice.setThrottledClickListener {
                onDeleteNoticeCleared()
            }

            layoutFixedNotice.setThrottledClickListener {
                onAreaPositionReleased()
            }
        }

    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors run only while the view lifecycle is at least STARTED and are
            // relaunched on each restart; filterNotNull drops nulls, and collectLatest abandons
            // unfinished handling of an older value when a newer one arrives.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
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

    /**
     * Writes the fixed notice's text view directly.
     */
    private fun setNoticeText(text: String) {
        binding.shoppingLiveChatBinding.textView.text = text
    }

    private fun setChatTranslationY(y: Float) {
        rvChat.translationY = y
    }

    private fun animateChatIn(position: Int) {
        // Clears any earlier offset, so the list is back in place before it animates.
        setChatTranslationY(0f)
        chatListViewHelper.run {
            // Skips the jump to the top when the adapter is empty.
            if (chatAdapter.itemCount > 0) scrollToPosition(0)
        }

        // Slides the chat list up from below by its own height
        val slideInAnimation = TranslateAnimation(
            0.0f, 0.0f,
            rvChat.height.toFloat(),
            0.0f
        ).apply {
            duration = animationDuration
            interpolator = AnimUtils.DEFAULT_INTERPOLATOR
            setAnimationListener(object : DefaultAnimationListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    // Runs after the slide has finished, so the list stays at position 0 during
                    // the animation and jumps to the target only afterwards.
                    rvChat.clearAnimatorListener()
                    chatListViewHelper.scrollToPosition(position)
                }
            })
        }

        // A view Animation only changes how the list is drawn, so translationY stays at the 0 set
        // above.
        rvChat.startAnimation(slideInAnimation)
    }

}
