/*
 * Binds the header row at the top of the media list by resizing it to a fixed header height plus
 * the status bar height.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker

import com.navercorp.android.selective.common.tools.extension.setHeight
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderMediaItemHeaderBinding
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem

/**
 * 미디어 목록 최상단에 표시될 헤더 아이템 데이터를 가공합니다.
 * */
class LiveMediaPickerHeaderItemViewHolder(binding: ViewholderMediaItemHeaderBinding) :
    BaseLiveMediaPickerItemViewHolder(binding) {

    /**
     * The bound item is ignored and only the height is set on each bind; for example, a 48px
     * header with a 24px status bar gives 72px.
     */
    override fun onBindViewHolder(result: BaseMediaViewItem) {
        val height = itemView.layoutParams.height
        itemView.setHeight(ResourceUtils.getDimensionPixelOffset(R.dimen.live_media_picker_header_height) + LayoutUtils.getStatusBarHeight())
    }
}
