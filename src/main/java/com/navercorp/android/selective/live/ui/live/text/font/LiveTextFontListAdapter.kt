/*
 * Feeds the font view model's list to a RecyclerView. The item count and each item are read
 * straight from the view model's fontList, so the adapter holds no copy of its own. Each bound row
 * gets its entry plus the on and off drawables looked up by itemId in the two maps the adapter was
 * given. Because those maps are read on every bind, drawables added to them later appear once the
 * row is bound again.
 */
package com.navercorp.android.selective.live.ui.live.text.font

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveTextFontItemBinding
import com.navercorp.android.selective.live.model.live.text.font.LiveFontInfo
import java.util.HashMap

class LiveTextFontListAdapter(
    private val textFontViewModel: LiveTextFontViewModel,
    private val fontOnDrawableList: HashMap<String, Drawable?>,
    private val fontOffDrawableList: HashMap<String, Drawable?>
) : RecyclerView.Adapter<LiveTextFontItemViewHolder>() {

    fun getItem(position: Int): LiveFontInfo? {
        return textFontViewModel.fontList.safeGetItem(position)
    }

    override fun getItemCount(): Int = textFontViewModel.fontList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveTextFontItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.viewholder_live_text_font_item,
            parent,
            false
        )
        // Every holder shares this view model, which receives the row clicks.
        return LiveTextFontItemViewHolder(
            binding = ViewholderLiveTextFontItemBinding.bind(view),
            textFontViewModel = textFontViewModel
        )
    }

    /**
     * When getItem yields null the holder is left untouched and keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: LiveTextFontItemViewHolder, position: Int) {
        getItem(position)?.let { info ->
            holder.onBindViewHolder(
                info,
                fontOnDrawableList[info.itemId],
                fontOffDrawableList[info.itemId]
            )
        }
    }
}
