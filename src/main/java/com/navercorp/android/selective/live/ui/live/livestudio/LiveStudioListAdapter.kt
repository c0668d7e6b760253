/*
 * Shows the live studio media list, choosing for each item between an edit-state holder and a
 * normal-state holder. getItemViewType turns each Media's type into a LiveStudioStatus and uses
 * that status's layout id as the view type. onCreateViewHolder inflates the matching holder from
 * that id, and onBindViewHolder hands the item, the click callbacks and the tooltip flag to the
 * holder.
 */
package com.navercorp.android.selective.live.ui.live.livestudio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.navercorp.android.selective.live.databinding.ViewholderLiveStudioMediaBinding
import com.navercorp.android.selective.live.databinding.ViewholderLiveStudioMediaEditWithGuideBinding
import com.navercorp.android.selective.live.model.live.LiveStudioStatus
import com.navercorp.android.selective.live.model.live.room.studio.Media

/**
 *
 * 라이브 스튜디오 콘텐츠 목록 Adapter
 *
 */
class LiveStudioListAdapter(
    private val itemClick: ((Media, LiveStudioStatus) -> Unit)? = null,
    private val itemLongClick: ((Media, LiveStudioStatus) -> Unit)? = null
) : ListAdapter<Media, LiveStudioBaseViewHolder>(Media.diffUtilCallback) {

    /**
     * Read only in onBindViewHolder, so a new value reaches only rows bound after it is set; rows
     * already on screen keep the old flag until they are rebound.
     */
    var showLongPressTooltip = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveStudioBaseViewHolder {
        // The view type is a layout resource id, so a match with EDIT's id selects the edit
        // holder; every other id falls through to the normal layout.
        return if (viewType == LiveStudioStatus.EDIT.layoutId) {
            LiveStudioEditViewHolder(
                // 편집 상태
                ViewholderLiveStudioMediaEditWithGuideBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(LiveStudioStatus.EDIT.layoutId, parent, false)
                )
            )
        } else {
            LiveStudioNormalViewHolder(
                // 일반 상태
                ViewholderLiveStudioMediaBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(LiveStudioStatus.NORMAL.layoutId, parent, false)
                )
            )
        }
    }

    override fun onBindViewHolder(holder: LiveStudioBaseViewHolder, position: Int) {
        val item = getItem(position)
        // Both callbacks default to null in the constructor and are passed to the holder
        // unchanged, with the current tooltip flag.
        holder.onBindViewHolder(position, item, itemClick, itemLongClick, showLongPressTooltip)
    }

    /**
     * Unknown type values do not crash here: getStudioStatus catches the out-of-range lookup, so a
     * type of -1 maps to NORMAL and its layout id.
     */
    override fun getItemViewType(position: Int) =
        getItem(position).type.getStudioStatus().layoutId
}
