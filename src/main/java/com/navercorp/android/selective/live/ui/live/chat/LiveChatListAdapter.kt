/*
 * Shows the live chat list by reading the view model's chatList on every call, with no copy held
 * by the adapter. getItemViewType picks an enum type from each entry's class. onCreateViewHolder
 * turns that type back into a holder through LiveChatViewHolderFactory, and onBindViewHolder
 * passes the entry to the holders that take data.
 */
package com.navercorp.android.selective.live.ui.live.chat

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.live.model.live.socket.BaseLiveChatResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveSessionIoNoticeResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveSystemChatResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveUserChatResult
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveChatListAdapter(
    private val viewModel: LiveChatViewModel,
) : RecyclerView.Adapter<BaseLiveBindingRecyclerViewHolder>() {
    override fun getItemViewType(position: Int): Int {
        // Unmatched result classes fall to EMPTY, so an unknown message gets a blank row instead
        // of having no holder.
        return when (getItem(position)) {
            is ShoppingLiveSystemChatResult -> LiveChatViewHolderFactory.SYSTEM.type
            is ShoppingLiveUserChatResult -> LiveChatViewHolderFactory.USER.type
            is ShoppingLiveSessionIoNoticeResult -> LiveChatViewHolderFactory.NOTICE.type
            else -> LiveChatViewHolderFactory.EMPTY.type
        }
    }

    override fun onBindViewHolder(holder: BaseLiveBindingRecyclerViewHolder, position: Int) {
        // Only user and notice holders receive data; SYSTEM and EMPTY rows show just their
        // inflated layout.
        when (holder.itemViewType) {
            LiveChatViewHolderFactory.USER.type -> {
                (holder as LiveUserChatViewHolder).onBindViewHolder(getItem(position))
            }
            LiveChatViewHolderFactory.NOTICE.type -> {
                (holder as LiveNoticeChatViewHolder).onBindViewHolder(getItem(position))
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseLiveBindingRecyclerViewHolder {
        // Looks the enum up by position, so this works only while each entry's type equals its
        // declaration order (USER 0, SYSTEM 1, NOTICE 2, EMPTY 3).
        return LiveChatViewHolderFactory.values()[viewType].creator.invoke(parent)
    }

    override fun getItemCount(): Int {
        return viewModel.chatList.size
    }

    fun getItem(position: Int): BaseLiveChatResult {
        // Every chatList entry must be a BaseLiveChatResult, since the cast is unchecked against
        // the list's contents.
        return viewModel.chatList[position] as BaseLiveChatResult
    }
}
