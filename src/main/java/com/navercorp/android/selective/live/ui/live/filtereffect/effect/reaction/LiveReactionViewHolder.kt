/*
 * Hosts the horizontal reaction list inside the filter-effect panel and ties it to the panel's
 * expand and collapse behaviour. The first bind installs the adapter, the layout, the decoration
 * and a listener that reports state changes to LiveFilterEffectViewModel; later binds return
 * early. Drag gestures and height animation act on rcv_reaction and iv_reaction_expand, looked up
 * in parentView, and are delegated to DragHandleManager.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.effect.reaction

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveEffectReactionBinding
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder
import com.navercorp.android.selective.live.ui.live.filtereffect.DragHandleManager
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectItemDecoration
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectPageRecyclerView
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectRecyclerView
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectViewModel

class LiveReactionViewHolder(
    private val viewBinding: ViewholderLiveEffectReactionBinding,
    private val parentView: View,
    private val filterEffectViewModel: LiveFilterEffectViewModel
) : BaseLiveBindingRecyclerViewHolder(viewBinding) {

    /**
     * One instance per holder, so the remove-then-add below never stacks duplicates.
     */
    private val decoration = LiveFilterEffectItemDecoration()

    fun onBindViewHolder(itemListAdapter: LiveReactionItemListAdapter) {
        // The adapter doubles as an init flag: a rebind, even with a different adapter, changes
        // nothing.
        if (viewBinding.rcvList.adapter != null)
            return

        viewBinding.rcvList.apply {
            adapter = itemListAdapter
            // Span count 1 with horizontal orientation gives a single row that scrolls sideways.
            layoutManager = GridLayoutManager(context, 1).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            itemAnimator = null
            removeItemDecoration(decoration)
            addItemDecoration(decoration)

            stateChangedListener = object : LiveFilterEffectRecyclerView.OnStateChangedListener {
                override fun onStateChanged(state: LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState) {
                    filterEffectViewModel.onExpandedStateChanged(state)
                }
            }
        }

        // A null expandedState counts as collapsed. The height sync here runs only on the first
        // bind because of the early return.
        val isExpanded: Boolean = filterEffectViewModel.expandedState.value ?: false
        setReactionExpandedState(isExpanded)
    }

    fun onTouchExpand(event: MotionEvent): Boolean {
        val rcvReaction = parentView.findViewById<LiveFilterEffectPageRecyclerView>(R.id.rcv_reaction)
        val ivReactionExpand = parentView.findViewById<ImageView>(R.id.iv_reaction_expand)

        // The list's own stateChangedListener is passed on, so a drag result reaches the view
        // model the same way a state change does.
        return DragHandleManager.onTouch(parentView, rcvReaction, ivReactionExpand, event, viewBinding.rcvList.stateChangedListener)
    }

    /**
     * Animates from the current height to maxHeight when true, or to minHeight when false. For
     * example, with a height of 200 and a maxHeight of 600, expanding animates from 200 to 600. If
     * the view is already at the target, nothing runs.
     */
    fun setReactionExpandedState(state: Boolean) {
        val rcvReaction = parentView.findViewById<LiveFilterEffectPageRecyclerView>(R.id.rcv_reaction)

        val start = rcvReaction.height
        // toInt truncates any fractional max or min height.
        val expandedHeight = rcvReaction.maxHeight.toInt()
        val collapsedHeight = rcvReaction.minHeight.toInt()

        when {
            state && start != expandedHeight -> {
                DragHandleManager.animateHeight(rcvReaction, start, expandedHeight)
            }
            !state && start != collapsedHeight -> {
                DragHandleManager.animateHeight(rcvReaction, start, collapsedHeight)
            }
        }
    }
}
