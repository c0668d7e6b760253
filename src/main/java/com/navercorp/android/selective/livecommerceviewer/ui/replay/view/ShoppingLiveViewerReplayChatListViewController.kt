/*
 * Connects the replay screen's chat list view to its two view models in both directions. On
 * construction it sets up a shared chat list helper. It then subscribes to the chat view model's
 * LiveData and, while the view lifecycle is at least STARTED, to its flows, passing each value to
 * the helper. The helper reports touches, scrolls, folding and notice events back through its
 * Listener callbacks, and this class turns them into view model calls. The host must forward touch
 * events, pause/resume and PiP changes, and onDestroy runs only if the host registers this object
 * on a lifecycle.
 */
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

class ShoppingLiveViewerReplayChatListViewController(
    private val binding: LayoutShoppingLiveViewerReplayBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) : ShoppingLiveViewerChatListViewHelper.Listener, DefaultLifecycleObserver {

    /**
     * Read from the binding on every access; only the notice observer uses it, to pick a color.
     */
    private val context: Context
        get() = binding.root.context

    /**
     * Created on first use inside init. It runs on the view lifecycle's scope, so its coroutines
     * end with the view, and it reports back to this controller as its Listener.
     */
    private val chatListViewHelper by lazy {
        ShoppingLiveViewerChatListViewHelper(
            binding.chat,
            viewLifecycleOwner.lifecycleScope,
            this,
        )
    }

    /**
     * Both view models come from the same store owner, so anything else using that owner and class
     * gets these same instances.
     */
    private val replayViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayViewModel::class.java]
    }

    private val replayChatViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayChatViewModel::class.java]
    }


    /**
     * Setup runs before the observers are attached, so the list is initialized before any LiveData
     * value is delivered to the helper.
     */
    init {
        setUpChatListViewHelper()
        bindChatListeners()
        initObservers()
        initCollectors()
    }

    private fun setUpChatListViewHelper() {
        chatListViewHelper.initRvChat()
        chatListViewHelper.applyWordBreak()
        chatListViewHelper.initIvRecentChat()
    }

    private fun bindChatListeners() {
        chatListViewHelper.setupIvRecentChatAccessibility()
    }

    private fun initObservers() {
        with(replayChatViewModel) {
            isLandscape.observeNonNull(viewLifecycleOwner, chatListViewHelper::updateOrientation)
            chatItemsLiveData.observeNonNull(viewLifecycleOwner, chatListViewHelper::submitChatList)
            isChatVisibleLiveData.observeNonNull(viewLifecycleOwner, chatListViewHelper::setLayoutChatVisible)
            isRvChatVisibleLiveData.observeNonNull(viewLifecycleOwner, chatListViewHelper::setIvRecentChatVisible)
            chatScrollEvent.observeNonNullBody(viewLifecycleOwner) { chatListViewHelper.scrollToBottomAndNotify() }
            chatCountLiveData.observeNonNull(viewLifecycleOwner, chatListViewHelper::onNewItems)
            // The fold state is forwarded together with a fixed factor that the helper receives
            // unchanged.
            isChatFolded.observeNonNull(viewLifecycleOwner) { chatListViewHelper.updateFold(it, 1.8F) }
            // Unlike the other observers, this uses plain observe. A null result still reaches
            // showNotice, with a null message passed to normalizeText, and each notice gets a
            // fresh random color.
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
            // The block is cancelled when the view drops below STARTED and restarted on return, so
            // both collectors re-subscribe on every start.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                with(replayChatViewModel) {
                    launch {
                        // collectLatest cancels an unfinished handler when a newer value arrives,
                        // and null values are dropped before that.
                        configurationChangeEvent.filterNotNull().collectLatest {
                            chatListViewHelper.updateFixedNoticeBiasForOrientation(it)
                        }
                    }

                    launch {
                        isRvChatVisible.filterNotNull().collectLatest {
                            chatListViewHelper.setRvChatVisible(it)
                        }
                    }
                }
            }
        }
    }


    /**
     * Replay swipe is off from touch down to touch up, so a drag on the chat list is not also
     * taken as a screen swipe.
     */
    override fun onTouchUp() {
        replayViewModel.updateSwipeEnabled(true)
    }

    override fun onTouchDown() {
        replayViewModel.updateSwipeEnabled(false)
    }

    override fun onChatIncreased(increasedCount: Int) {
        replayChatViewModel.onItemRangeInserted(increasedCount)
    }

    /**
     * The flag is inverted: a list that settles at its bottom reports
     * chatListScrolledToTop(false), and any other position reports true.
     */
    override fun onLayoutSettled(isChatOnBottom: Boolean) {
        replayChatViewModel.chatListScrolledToTop(!isChatOnBottom)
    }

    override fun onScrollableChanged(isChatScrollable: Boolean) {
        replayChatViewModel.onChatToggleRequested(isChatScrollable)
    }

    override fun onScrollSettled(isChatOnBottom: Boolean) {
        replayChatViewModel.chatListScrolledToTop(!isChatOnBottom)
    }

    /**
     * Reaching the bottom always clears the "scrolled up" state, and scrolling up always sets it.
     */
    override fun onScrollToBottom() {
        replayChatViewModel.chatListScrolledToTop(false)
    }

    override fun onScrolledUp() {
        replayChatViewModel.chatListScrolledToTop(true)
    }

    override fun isFolded(): Boolean {
        return replayChatViewModel.isFolded()
    }

    /**
     * The list's layout stays suppressed while the fixed notice slides in.
     */
    override fun onFixedNoticeShown() {
        chatListViewHelper.suppressFixedNoticeLayout()
    }

    override fun onFixedNoticeHidden() {
        chatListViewHelper.resumeFixedNoticeLayout()
    }

    /**
     * Folding leaves the "scrolled up" state, and the folded list ends at its bottom.
     */
    override fun onFoldRequested() {
        replayChatViewModel.chatListScrolledToTop(false)
    }

    /**
     * Runs once folding ends, moving the list to its last item and notifying the helper's
     * listeners.
     */
    override fun onFoldFinished() {
        chatListViewHelper.scrollToBottomAndNotify()
    }

    /**
     * These are plain methods, not lifecycle callbacks, so the host must call them; pausing
     * suppresses the fixed notice layout and resuming restores it.
     */
    fun onResume() {
        chatListViewHelper.resumeFixedNoticeLayout()
    }

    fun onPause() {
        chatListViewHelper.suppressFixedNoticeLayout()
    }

    /**
     * The chat list is hidden in PiP and shown again (when the chat may show) on leaving it.
     */
    fun onPipModeEntered() {
        chatListViewHelper.setLayoutChatVisible(false)
    }

    fun onPipModeExited() {
        // The view model's current visibility decides the result, so a chat hidden before PiP
        // stays hidden.
        chatListViewHelper.setLayoutChatVisible(replayChatViewModel.isChatVisible())
    }

    fun onTouchEvent(event: MotionEvent) {
        chatListViewHelper.handleTouch(event)
    }

    /**
     * The helper's measured position array is passed to the view model as is.
     */
    override fun onAreaPositioned(areaPosition: IntArray) {
        replayChatViewModel.isAreaTouched(areaPosition)
    }

    override fun hasFixedNotice(): Boolean {
        return replayChatViewModel.hasFixedNotice()
    }

    /**
     * Ends the helper's chat observation; this only runs if the object was added as an observer to
     * a lifecycle.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        chatListViewHelper.unregisterChatObserver()
    }
}
