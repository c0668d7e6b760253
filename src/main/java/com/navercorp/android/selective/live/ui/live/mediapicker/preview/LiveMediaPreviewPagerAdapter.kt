/*
 * Supplies the preview pager with one fragment per media item, picking an image or video page by
 * MIME type. submitList replaces the whole list, keeping only MediaViewItem entries, and redraws
 * every page.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.preview

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaViewItem
import com.navercorp.android.selective.live.ui.live.mediapicker.preview.image.LiveImagePreviewFragment
import com.navercorp.android.selective.live.ui.live.mediapicker.preview.video.LiveVideoPreviewFragment

class LiveMediaPreviewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    val items: MutableList<BaseMediaViewItem> = mutableListOf()

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment = when {
        items[position].mimeType == "image/*" -> LiveImagePreviewFragment.newInstance(
            items[position]
        )

        else -> LiveVideoPreviewFragment.newInstance(items[position])
    }

    /**
     * Returns -1 for items not in the list, including ones dropped by the filter.
     */
    fun getItemPosition(item: BaseMediaViewItem): Int = items.indexOf(item)

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<BaseMediaViewItem>?) {
        items.clear()
        items.addNewItems(list ?: emptyList())
        notifyDataSetChanged()
    }

    private fun MutableList<BaseMediaViewItem>.addNewItems(newItems: List<BaseMediaViewItem>) {
        addAll(newItems.filterIsInstance<MediaViewItem>())
    }
}
