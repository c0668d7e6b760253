/*
 * Connects the card's live chat view model to the shared chat list helper. LiveData observers and
 * a STARTED-scoped flow collector push list contents, visibility, notices and counts into the
 * helper. The helper's listener callbacks send inserts, scroll settling and notice visibility back
 * to the view model. The helper, RecyclerView and view model are created lazily, but init touches
 * the helper at once, so the binding and owners must be usable during construction.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live.chat

import android.annotation.SuppressLint
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardLiveBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getRandomColor
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNullBody
import com.navercorp.android.selective.livecommerceviewer.tools.extension.normalizeText
import com.navercorp.android.selective.livecommerceviewer.tools.extension.clearAnimatorListener
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AnimUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.chat.ShoppingLiveViewerChatListViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimationListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ShoppingLiveViewerCardLiveChatViewController(
    private val binding: LayoutShoppingLiveViewerCardLiveBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) : DefaultLifecycleObserver, ShoppingLiveViewerChatListViewHelper.Listener {
    /**
     * Built on first use with this controller as its listener, so the helper's callbacks land in
     * the overrides below.
     */
    private val chatListViewHelperLazy: Lazy<ShoppingLiveViewerChatListViewHelper> = lazy {
        ShoppingLiveViewerChatListViewHelper(
            binding.layoutLiveChat,
            viewLifecycleOwner.lifecycleScope,
            this,
        )
    }

    private val rvChatLazy: Lazy<RecyclerView> = lazy {
        binding.layoutLiveChat.recyclerView
    }
    /**
     * ViewModelProvider returns the same instance for the same store owner, so anything else using
     * that owner shares this chat state.
     */
    private val cardLiveChatViewModelLazy: Lazy<ShoppingLiveViewerCardLiveChatViewModel> = lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerCardLiveChatViewModel::class.java)
    }

    private val viewModel: ShoppingLiveViewerCardLiveChatViewModel get() = cardLiveChatViewModelLazy.value
    private val rvChat: RecyclerView get() = rvChatLazy.value
    private val chatListViewHelper: ShoppingLiveViewerChatListViewHelper get() = chatListViewHelperLazy.value

    // 초기화
    init {
        // The RecyclerView is set up through the helper before any observer or collector that
        // could push items into it is attached.
        setupTouchListener()
        initObservers()
        initCollectors()
    }

    override fun onFoldFinished() {
    }

    override fun onLayoutSettled(isChatOnBottom: Boolean) {
    }

    override fun onScrollableChanged(isChatScrollable: Boolean) {
    }

    /**
     * Always false, so the helper never treats this card's chat as folded.
     */
    override fun isFolded(): Boolean {
        return false
    }

    override fun onChatIncreased(increasedCount: Int) {
        viewModel.onChatItemInserted(increasedCount)
    }

    override fun onScrolledUp() {
    }

    override fun onAreaPositioned(areaPosition: IntArray) {
    }

    override fun onTouchDown() {
    }

    override fun onTouchUp() {
    }

    override fun onFoldRequested() {
    }

    /**
     * The helper reads notice presence from the view model rather than tracking it itself.
     */
    override fun hasFixedNotice(): Boolean {
        return viewModel.hasChatNotice
    }

    /**
     * Notice visibility is mirrored into the loading flag: shown sets it true and hidden sets it
     * false.
     */
    override fun onFixedNoticeShown() {
        viewModel.setLoading(true)
    }

    override fun onFixedNoticeHidden() {
        viewModel.setLoading(false)
    }

    override fun onScrollToBottom() {
    }

    /**
     * Runs only if this controller is added as a lifecycle observer somewhere; it releases the
     * helper's chat observer.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        chatListViewHelper.unregisterChatObserver()
    }

    /**
     * Inverted on purpose: settling at the bottom passes false, and settling anywhere above passes
     * true.
     */
    override fun onScrollSettled(isChatOnBottom: Boolean) {
        viewModel.scrollChatList(!isChatOnBottom)
    }

    private fun getRecyclerView(): RecyclerView = rvChat



    // 관찰자 및 수집자 초기화
    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled below STARTED and restarts on return; filterNotNull skips
            // null values, and collectLatest drops an update still being handled when a newer one
            // arrives.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.rvChatVisibleFlow.filterNotNull().collectLatest { isChatVisible ->
                        chatListViewHelper.setRvChatVisible(isChatVisible)
                    }
                }
            }
        }
    }

    private fun initObservers() {
        viewModel.apply {
            chatList.observeNonNull(viewLifecycleOwner) { items ->
                chatListViewHelper.submitChatList(items)
            }

            chatVisible.observeNonNull(viewLifecycleOwner) { isChatVisible ->
                chatListViewHelper.setLayoutChatVisible(isChatVisible)
            }

            // Each chatSize value replays the slide-in animation, and that value is handed to the
            // helper as the new-item count once the animation ends.
            chatSize.observeNonNull(viewLifecycleOwner) { unreadCount ->
                animateChatScroll(unreadCount = unreadCount)
            }
            scrollToBottomEvent.observeNonNull(viewLifecycleOwner) {
                // Pushes the list out of view by translation; animateChatScroll later resets it to
                // 0.
                setRvChatTranslationY(Float.MAX_VALUE)
            }
            chatListUpdate.observeNonNullBody(viewLifecycleOwner) {
                chatListViewHelper.scrollToBottomAndNotify()
            }
            unreadCount.observeNonNull(viewLifecycleOwner) { unreadCount ->
                chatListViewHelper.onNewItems(unreadCount)
            }
            newMessageCount.observeNonNull(viewLifecycleOwner) { newMessageCount ->
                chatListViewHelper.onNewItemsScrollToPrevious(newMessageCount)
            }
            // Plain observe, so a null notice also reaches the helper, with a null message passed
            // to normalizeText and a color drawn from the list's context.
            fixedNotice.observe(viewLifecycleOwner) { chatItem ->
                chatListViewHelper.showNotice(
                    message = chatItem?.message.normalizeText(),
                    textColor = getViewContext().getRandomColor()
                )
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        chatListViewHelper.initRvChat()
        // 채팅 리스트의 터치 이벤트를 모두 소비
        getRecyclerView().setOnTouchListener { _, _ ->
            true
        }
        chatListViewHelper.initIvRecentChat()
    }

    private fun setRvChatTranslationY(y: Float) {
        getRecyclerView().translationY = y
    }

    /**
     * Resets translation, jumps to position 0, then slides the list up from its own height to 0.
     * For example, a 600 px tall list starts 600 px lower and reaches 0 after 100 ms.
     */
    private fun animateChatScroll(unreadCount: Int) {
        setRvChatTranslationY(0f)
        // On an empty adapter the jump to position 0 is skipped.
        if (chatListViewHelper.chatAdapter.itemCount > 0) {
            chatListViewHelper.scrollToPosition(0)
        }

        val animation = TranslateAnimation(
            0f,
            0f,
            getRecyclerView().height.toFloat(),
            0f
        ).apply {
            duration = animationDuration
            interpolator = AnimUtils.DEFAULT_INTERPOLATOR
            setAnimationListener(object : DefaultAnimationListener() {
                // The new-item count is deferred until the slide finishes, so the helper's
                // reaction comes after the list is in place.
                override fun onAnimationEnd(animation: Animation?) {
                    getRecyclerView().clearAnimatorListener()
                    chatListViewHelper.onNewItems(increasedCount = unreadCount)
                }
            })
        }

        getRecyclerView().startAnimation(animation)
    }

    private fun getViewContext() = getRecyclerView().context

    companion object {
        /**
         * Slide-in duration in milliseconds.
         */
        private const val animationDuration = 100L
    }
}
