/*
 * Maps each chat row kind to an integer view type and a function that builds its holder. Each
 * creator inflates its layout into the given parent without attaching it, binds the generated view
 * binding to that view, and wraps it in the matching holder class. The adapter calls the creator
 * whenever it needs a new row.
 */
package com.navercorp.android.selective.live.ui.live.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveEmptyChatBinding
import com.navercorp.android.selective.live.databinding.ViewholderLiveNoticeChatBinding
import com.navercorp.android.selective.live.databinding.ViewholderLiveSystemChatBinding
import com.navercorp.android.selective.live.databinding.ViewholderLiveUserChatBinding
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

/**
 * type doubles as the index into values(), because the adapter looks entries up by position, so
 * any new entry must take the next number in declaration order.
 */
enum class LiveChatViewHolderFactory(
    val type: Int,
    val creator: (ViewGroup) -> BaseLiveBindingRecyclerViewHolder
) {
    /**
     * Passing the parent with false gives the row the parent's layout params without adding it,
     * since RecyclerView adds holder views itself.
     */
    USER(
        type = 0,
        creator = { parent ->
            LiveUserChatViewHolder(
                ViewholderLiveUserChatBinding.bind(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.viewholder_live_user_chat,
                        parent,
                        false
                    )
                )
            )
        }
    ),
    SYSTEM(
        type = 1,
        creator = { parent ->
            LiveSystemChatViewHolder(
                ViewholderLiveSystemChatBinding.bind(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.viewholder_live_system_chat,
                        parent,
                        false
                    )
                )
            )
        }
    ),
    NOTICE(
        type = 2,
        creator = { parent ->
            LiveNoticeChatViewHolder(
                ViewholderLiveNoticeChatBinding.bind(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.viewholder_live_notice_chat,
                        parent,
                        false
                    )
                )
            )
        }
    ),
    /**
     * Fallback for entries whose class the adapter does not recognise.
     */
    EMPTY(
        type = 3,
        creator = { parent ->
            LiveEmptyChatViewHolder(
                ViewholderLiveEmptyChatBinding.bind(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.viewholder_live_empty_chat,
                        parent,
                        false
                    )
                )
            )
        }
    )
}
