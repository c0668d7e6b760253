/*
 * Holds chat list state for a view model and exposes it as read-only LiveData. Incoming batches
 * are merged into a new capped list, and the scroll state decides whether a new-message count goes
 * to pendingCount or immediateCount. chatButtonVisible is recomputed from scroll state,
 * orientation, the SDK chat setting and the fixed flag. Every write goes through LiveData.value,
 * so callers must run on the main thread.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.arraylist.ArrayListWithMaxSize
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

internal class ShoppingLiveViewerChatListViewModelHelper {
    private val chatItemsSource = MutableLiveData<ArrayListWithMaxSize<ShoppingLiveViewerItem<*>>>()
    private val scrollToBottomSource = MediatorLiveData<Unit>()
    private val pendingCountSource = MutableLiveData<Int>()
    private val immediateCountSource = MutableLiveData<Int>()
    private val chatButtonVisibleSource = MutableLiveData<Boolean>()

    val chatItems: LiveData<ArrayListWithMaxSize<ShoppingLiveViewerItem<*>>> = chatItemsSource
    val scrollToBottom: LiveData<Unit> = scrollToBottomSource
    val pendingCount: LiveData<Int> = pendingCountSource
    val immediateCount: LiveData<Int> = immediateCountSource
    /**
     * distinctUntilChanged keeps observers from receiving the same visibility twice in a row.
     */
    val chatButtonVisible: LiveData<Boolean> = chatButtonVisibleSource.distinctUntilChanged()

    private var chatScrolled = false
    /**
     * Set for each non-empty batch and consumed by the next onCountIncreased while scrolled, so
     * one forced batch yields at most one immediateCount.
     */
    private var forceScrollToMostBottom = false
    private var chatFixed = false

    var isChatScrolled: Boolean
        get() = chatScrolled
        set(value) {
            chatScrolled = value
        }

    /**
     * Checks for null, not size, so it stays true after clearChat or reset because they set an
     * empty list.
     */
    fun hasChatItems(): Boolean = chatItemsSource.value != null

    fun addChatItems(
        value: List<ShoppingLiveViewerItem<*>>,
        isForceScrollToMostBottom: Boolean
    ) {
        // An empty batch returns early and leaves the previous force-scroll flag untouched.
        if (value.isEmpty()) {
            return
        }

        this.forceScrollToMostBottom = isForceScrollToMostBottom
        val currentChatItems = chatItemsSource.value ?: arrayListOf()
        // A new list object is built for each batch so observers receive a fresh value, bounded by
        // MAX_SIZE (1000).
        val chatItems = ArrayListWithMaxSize<ShoppingLiveViewerItem<*>>(MAX_SIZE)
        chatItems.addAll(currentChatItems)
        chatItems.addAll(value)
        setChatItems(chatItems)
    }

    fun clearChat(isLandscape: Boolean) {
        clearChatItems()
        updateChatScrolled(false, isLandscape)
    }

    fun updateChatScrolled(
        isChatScrolled: Boolean,
        isLandscape: Boolean
    ) {
        chatScrolled = isChatScrolled
        // Example: scrolled in portrait with chat enabled and not fixed gives true, while the same
        // state in landscape gives false.
        setChatButtonVisible(
            isChatScrolled && !isLandscape && ShoppingLiveViewerSdkUiConfigsManager.isChatEnable() && !chatFixed
        )
    }

    // A fixed (locked) chat list shows no new-chat button while it stays fixed.
    fun setChatFixed(isFixed: Boolean) {
        chatFixed = isFixed
        // Unfixing does not show the button again; it returns only on the next updateChatScrolled.
        if (isFixed) {
            setChatButtonVisible(false)
        }
    }

    /**
     * Not scrolled sends the count to pendingCount. Scrolled with a forced batch sends it to
     * immediateCount once and resets the flag. Scrolled without forcing drops the count.
     */
    fun onCountIncreased(increasedCount: Int) {
        if (!chatScrolled) {
            setPendingCount(increasedCount)
        } else if (forceScrollToMostBottom) {
            setImmediateCount(increasedCount)
            forceScrollToMostBottom = false
        }
    }

    fun onReactRollDownChat(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_REACT_ROLL_DOWN_CHAT,
            areaPosition
        )
        // The click log is sent before the scroll signal is emitted.
        notifyScrollToBottom()
    }

    fun notifyScrollToBottom() {
        // Emits a fresh Unit on every call; no sources are added, so this carries only these
        // explicit signals.
        scrollToBottomSource.value = Unit
    }

    /**
     * Unlike clearChat, this also drops a pending forced scroll and hides the button without
     * checking orientation or config.
     */
    fun reset() {
        forceScrollToMostBottom = false
        clearChatItems()
        chatScrolled = false
        setChatButtonVisible(false)
    }

    private fun clearChatItems() {
        setChatItems(ArrayListWithMaxSize())
    }

    private fun setChatItems(value: ArrayListWithMaxSize<ShoppingLiveViewerItem<*>>) {
        chatItemsSource.value = value
    }

    private fun setPendingCount(value: Int) {
        pendingCountSource.value = value
    }

    private fun setImmediateCount(value: Int) {
        immediateCountSource.value = value
    }

    private fun setChatButtonVisible(value: Boolean) {
        chatButtonVisibleSource.value = value
    }

    companion object {
        const val MAX_SIZE = 1000
    }
}
