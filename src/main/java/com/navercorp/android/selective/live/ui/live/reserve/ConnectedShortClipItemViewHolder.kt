/*
 * Binds one page of connected short clips into a row holder that has three fixed slots. Each bind
 * hides every slot first, then fills one slot per clip in list order through a shared helper.
 * Tapping a slot's disconnect icon sends that slot's clip to the view model.
 */
package com.navercorp.android.selective.live.ui.live.reserve

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.live.databinding.ViewholderConnectedShortClipBinding
import com.navercorp.android.selective.live.model.live.shortclip.ConnectedShortClipPageInfo
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

class ConnectedShortClipItemViewHolder(
    private val binding: ViewholderConnectedShortClipBinding,
    private val viewModel: LiveReserveCompleteViewModel
): RecyclerView.ViewHolder(binding.root) {

    /**
     * Fills one slot. Callers must pass the layout, title and icon of the same slot so the title
     * and the click stay paired.
     */
    private fun setShortClipInfo(
        layoutShortClip: ConstraintLayout,
        tvShortClipTitle: TextView,
        ivDisconnectShortClip: ImageView,
        shortClipResult: ShortClipResult
    ) {
        layoutShortClip.visible()
        tvShortClipTitle.text = shortClipResult.title
        // The listener is replaced on every bind, so a recycled holder reports the clip it now
        // shows, not an earlier one.
        ivDisconnectShortClip.setOnClickListener {
            viewModel.onClickDisconnectShortClip(shortClipResult)
        }
    }

    fun onBindViewHolder(info: ConnectedShortClipPageInfo) {
        binding.apply {
            // Resetting all three slots first keeps a shorter list from leaving stale slots from a
            // previous bind. With one clip, the second and third slots stay gone.
            layoutShortClipFirst.gone()
            layoutShortClipSecond.gone()
            layoutShortClipThird.gone()

            // Index 0 fills the first slot, index 1 the second, and every later index goes to the
            // third. An empty list leaves all three hidden.
            info.shortClipList.forEachIndexed { index, shortClipResult ->
                when(index) {
                    0 -> setShortClipInfo(
                        layoutShortClip = layoutShortClipFirst,
                        tvShortClipTitle = tvShortClipTitleFirst,
                        ivDisconnectShortClip = ivDisconnectShortClipFirst,
                        shortClipResult = shortClipResult
                    )
                    1 -> setShortClipInfo(
                        layoutShortClip = layoutShortClipSecond,
                        tvShortClipTitle = tvShortClipTitleSecond,
                        ivDisconnectShortClip = ivDisconnectShortClipSecond,
                        shortClipResult = shortClipResult
                    )
                    else -> setShortClipInfo(
                        layoutShortClip = layoutShortClipThird,
                        tvShortClipTitle = tvShortClipTitleThird,
                        ivDisconnectShortClip = ivDisconnectShortClipThird,
                        shortClipResult = shortClipResult
                    )
                }
            }

        }
    }
}
