/*
 * Shows the view model's bucket list in a RecyclerView with three row kinds: header, divider and
 * bucket. The item count and each row are read straight from bucketList's current value, so the
 * adapter keeps no copy. It needs notify calls from outside whenever that value changes.
 * getItemViewType maps each bucket's type to a view type, and onCreateViewHolder inflates the
 * matching layout. Only bucket rows get data bound.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderBucketBinding
import com.navercorp.android.selective.live.databinding.ViewholderBucketDividerBinding
import com.navercorp.android.selective.live.databinding.ViewholderBucketHeaderBinding
import com.navercorp.android.selective.live.model.live.mediapicker.bucket.MediaBucket

class LiveBucketListAdapter(
    private val viewModel: LiveMediaPickerViewModel
) : RecyclerView.Adapter<BaseLiveBucketItemViewHolder>() {

    /**
     * These view type ids link getItemViewType to onCreateViewHolder. Any id other than HEADER or
     * DIVIDER builds a bucket row.
     */
    companion object {
        private const val HEADER = 1
        private const val BUCKET = 2
        private const val DIVIDER = 3
    }

    override fun onBindViewHolder(holder: BaseLiveBucketItemViewHolder, position: Int) {
        // Position 0 is never bound, whatever it holds, so the first entry is expected to be the
        // EMPTY header. Later rows skip dividers. The safe cast leaves an EMPTY header at another
        // position unbound, and a missing item returns without binding.
        if (position == 0) {
            // nop
        } else if (getItem(position)?.bucketType != MediaBucket.Type.DIVIDER) {
            (holder as? LiveBucketItemViewHolder)?.onBindViewHolder(
                getItem(position) ?: return
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): BaseLiveBucketItemViewHolder {
        return when (viewType) {
            HEADER -> BaseLiveBucketItemViewHolder(
                binding = ViewholderBucketHeaderBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.viewholder_bucket_header, parent, false)
                )
            )
            DIVIDER -> BaseLiveBucketItemViewHolder(
                binding = ViewholderBucketDividerBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.viewholder_bucket_divider, parent, false)
                )
            )
            else -> LiveBucketItemViewHolder(
                binding = ViewholderBucketBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.viewholder_bucket, parent, false)
                ),
                viewModel = viewModel
            )
        }
    }

    /**
     * Null when bucketList has no value yet; out-of-range handling is left to safeGetItem.
     */
    fun getItem(position: Int): MediaBucket? {
        return viewModel.bucketList.value?.safeGetItem(position)
    }

    override fun getItemCount(): Int {
        // Zero rows until the LiveData holds a list.
        return viewModel.bucketList.value?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Example: a list of EMPTY, DIVIDER and two normal buckets yields view types 1, 3, 2, 2. A
        // null item also falls through to BUCKET and is then skipped at bind time.
        return when (getItem(position)?.bucketType) {
            MediaBucket.Type.DIVIDER -> DIVIDER
            MediaBucket.Type.EMPTY -> HEADER
            else -> BUCKET
        }
    }
}
