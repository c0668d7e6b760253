/*
 * Maps each row kind of the reserve list to a view-type integer (0 header, 1 live entry, 2 footer)
 * and a creator that inflates that row's layout and wraps the binding in its holder. Only LIVE
 * uses the two view models; the header and footer creators ignore them.
 */
package com.navercorp.android.selective.live.ui.live.presetting

import android.view.LayoutInflater
import android.view.ViewGroup

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveBinding
import com.navercorp.android.selective.live.databinding.ViewholderLiveListFooterBinding
import com.navercorp.android.selective.live.databinding.ViewholderLiveListHeaderBinding
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

/**
 * The creator receives the parent so inflation uses its context and layout params, attaching with
 * false so the RecyclerView attaches the row itself.
 */
internal enum class LiveViewHolderFactory(
    val type: Int,
    val creator: (ViewGroup, LiveViewModel, LiveReserveListViewModel) -> BaseLiveBindingRecyclerViewHolder,
) {
    HEADER(
        type = 0,
        creator = { parent, _, _ ->
            LiveHeaderViewHolder(
                binding = ViewholderLiveListHeaderBinding.bind(
                    LayoutInflater.from(parent.context).inflate(R.layout.viewholder_live_list_header, parent, false)
                )
            )
        }),
    /**
     * The only holder that needs both view models, which it uses to check state and forward row
     * actions.
     */
    LIVE(
        type = 1,
        creator = { parent, viewModel, reserveListViewModel ->
            LiveViewHolder(
                binding = ViewholderLiveBinding.bind(
                    LayoutInflater.from(parent.context).inflate(R.layout.viewholder_live, parent, false)
                ),
                viewModel = viewModel,
                reserveListViewModel = reserveListViewModel
            )
        }),
    FOOTER(
        type = 2,
        creator = { parent, _, _ ->
            LiveFooterViewHolder(
                binding = ViewholderLiveListFooterBinding.bind(
                    LayoutInflater.from(parent.context).inflate(R.layout.viewholder_live_list_footer, parent, false)
                )
            )
        })
}
