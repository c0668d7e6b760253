/*
 * Shows chat items in a list and sends a click on any row to one shared callback, passing no item
 * data. Rows can also fade in as they attach, and each attached row gets a longer delay. Diffing
 * treats two items as both the same item and the same content when their chat IDs match.
 * refreshAll forces a full rebind.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat

import androidx.recyclerview.widget.DiffUtil
import android.annotation.SuppressLint
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AnimUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.chat.ShoppingLiveViewerChatListViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

internal class ShoppingLiveViewerChatAdapter(private val onClick: () -> Unit)
    : ShoppingLiveViewerListAdapter(DIFF_CALLBACK) {

    internal var fadeInEnabled: Boolean = false
        set(value) {
            field = value
            // Turning fade-in on restarts the delay at 50. Turning it off leaves fadeDelay at
            // whatever value it had grown to.
            if (field) {
                this.fadeDelay = DEFAULT_FADE_DELAY_MS
            }
        }

    /**
     * fade-in 애니메이션 적용을 위한 추가 딜레이 시간
     */
    private var fadeDelay = DEFAULT_FADE_DELAY_MS

    override fun onViewAttachedToWindow(holder: ShoppingLiveViewerViewHolder) {
        // Note : fade-in 적용
        if (this.fadeInEnabled) {
            val position = holder.bindingAdapterPosition
            val tag = ShoppingLiveViewerChatListViewHelper.TAG
            Logger.debugLog(tag, tag + " > [fade in] position:" + position + " > itemCount:" + itemCount)
            AnimUtils.fadeIn(holder.itemView, this.fadeDelay)
            // Example: the first three rows attached after enabling get delays 50, 100 and 150.
            // The delay never shrinks while fade-in stays enabled.
            this.fadeDelay += DEFAULT_FADE_DELAY_MS
        }
    }

    override fun onBindViewHolder(holder: ShoppingLiveViewerViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A listener is set on every bind and replaces the one left from the view's previous
        // binding.
        holder.binding.root.setThrottledClickListener { this.onClick() }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshAll() {
        notifyDataSetChanged()
    }

    internal companion object {
        private const val DEFAULT_FADE_DELAY_MS = 50L
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                // Contents count as equal whenever the IDs match, so an item whose other fields
                // changed is not rebound by diffing.
                return this.areItemsTheSame(oldItem, newItem)
            }

            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                val oldContent = oldItem as? IShoppingLiveViewerChatItem
                val newContent = newItem as? IShoppingLiveViewerChatItem
                // Items that are not chat items cast to null, so any two such items compare equal
                // because null equals null.
                return oldContent?.getId() == newContent?.getId()
            }
        }
    }
}
