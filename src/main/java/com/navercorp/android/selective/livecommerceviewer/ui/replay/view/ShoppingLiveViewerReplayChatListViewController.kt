package com.navercorp.android.selective.livecommerceviewer.ui.replay.view

import android.content.Context
import android.view.MotionEvent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerReplayBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getRandomColor
import com.navercorp.android.selective.livecommerceviewer.tools.extension.normalizeText
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNullBody
import com.navercorp.android.selective.livecommerceviewer.ui.common.chat.ShoppingLiveViewerChatListViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Drives the replay chat list through the helper and reports the helper's scroll, drag and fold
 * callbacks back to the replay view models.
 */
class ShoppingLiveViewerReplayChatListViewController(
    private val binding: LayoutShoppingLiveViewerReplayBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) : ShoppingLiveViewerChatListViewHelper.Listener, DefaultLifecycleObserver {

    private val context: Context
        get() = binding.root.context

    private val chatListViewHelper by lazy {
        ShoppingLiveViewerChatListViewHelper(
            binding.layoutLiveChat,
            viewLifecycleOwner.lifecycleScope,
            this,
        )
    }

    private val replayViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayViewModel::class.java]
    }

    private val replayChatViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayChatViewModel::class.java]
    }


    /**
     * Order matters: the helper is set up before the observers and collectors are registered, so
     * values they deliver find the adapter and listeners ready.
     */
    init {
        setUpChatListViewHelper()
        bindChatListeners()
        initObservers()
        initCollectors()
    }

    private fun setUpChatListViewHelper() {
        chatListViewHelper.setUpAdapter()
        chatListViewHelper.setUpLayoutParams()
        chatListViewHelper.setUpClickListeners()
    }

    private fun bindChatListeners() {
        chatListViewHelper.attachListeners()
    }

    private fun initObservers() {
        with(replayChatViewModel) {
            isLandscape.observeNonNull(viewLifecycleOwner, chatListViewHelper::setLandscape)
            chatItems.observeNonNull(viewLifecycleOwner, chatListViewHelper::submitChatItems)
            isChatVisible().observeNonNull(viewLifecycleOwner, chatListViewHelper::setChatVisible)
            isRvChatVisible.observeNonNull(viewLifecycleOwner, chatListViewHelper::setRvChatVisible)
            chatScrollEvent.observeNonNullBody(viewLifecycleOwner) { chatListViewHelper.scrollToBottom() }
            chatCount.observeNonNull(viewLifecycleOwner, chatListViewHelper::updateChatCount)
            isChatFolded.observeNonNull(viewLifecycleOwner) { chatListViewHelper.updateFoldState(it, 1.8F) }
            // Uses observe rather than observeNonNull, so a null result still reaches showNotice,
            // with a null message.
            noticeLiveData.observe(viewLifecycleOwner) { result ->
                chatListViewHelper.showNotice(
                    result?.message.normalizeText(),
                    context.getRandomColor(),
                )
            }
        }
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors run only while the view is at least STARTED and are restarted on each
            // return. collectLatest cancels a pending update when a newer value arrives.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                with(replayChatViewModel) {
                    launch {
                        configurationChangeEvent.filterNotNull().collectLatest {
                            chatListViewHelper.updateConfiguration(it)
                        }
                    }

                    launch {
                        chatVisibleFlow.filterNotNull().collectLatest {
                            chatListViewHelper.setChatVisibleState(it)
                        }
                    }
                }
            }
        }
    }


    override fun onChatDragEnd() {
        replayViewModel.updateSwipeEnabled(true)
    }

    /**
     * Turns off the replay swipe while the chat is dragged so the two gestures don't compete.
     * onChatDragEnd turns it back on.
     */
    override fun onChatDragStart() {
        replayViewModel.updateSwipeEnabled(false)
    }

    override fun onChatItemsInserted(increasedCount: Int) {
        replayChatViewModel.onItemRangeInserted(increasedCount)
    }

    override fun onChatBottomChanged(isChatOnBottom: Boolean) {
        // The view model takes "scrolled away", so the bottom flag is inverted.
        replayChatViewModel.onChatScrolled(!isChatOnBottom)
    }

    override fun onChatScrollableChanged(isChatScrollable: Boolean) {
        replayChatViewModel.toggleChatFold(isChatScrollable)
    }

    override fun onChatScrollEnded(isChatOnBottom: Boolean) {
        replayChatViewModel.onChatScrolled(!isChatOnBottom)
    }

    override fun onChatReachedBottom() {
        replayChatViewModel.onChatScrolled(false)
    }

    override fun onChatLeftBottom() {
        replayChatViewModel.onChatScrolled(true)
    }

    override fun isChatExpanded(): Boolean {
        return replayChatViewModel.isChatExpanded()
    }

    /**
     * These are not the DefaultLifecycleObserver overrides, which take an owner, so the host must
     * call them itself.
     */
    fun onResume() {
        chatListViewHelper.onViewResumed()
    }

    fun onPause() {
        chatListViewHelper.onViewPaused()
    }

    fun onTouchEvent(event: MotionEvent) {
        chatListViewHelper.handleTouchEvent(event)
    }

    override fun onChatAreaPositionChanged(areaPosition: IntArray) {
        replayChatViewModel.setChatAreaPosition(areaPosition)
    }

    override fun hasNotice(): Boolean {
        return replayChatViewModel.hasNoticeValue
    }

    /**
     * Runs only if this controller is registered as an observer of a lifecycle.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        chatListViewHelper.release()
    }
}
