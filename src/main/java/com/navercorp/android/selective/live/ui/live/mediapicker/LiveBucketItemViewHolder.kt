/*
 * Binds one media bucket row. It loads the bucket thumbnail as a bitmap with rounded corners,
 * shows the bucket name and item count, and reports taps to LiveMediaPickerViewModel. The Glide
 * listener sets the image's scale type according to whether the thumbnail loaded, so a real
 * thumbnail and the fallback are laid out differently.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.navercorp.android.selective.common.tools.glide.loadGlideAsBitmap
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderBucketBinding
import com.navercorp.android.selective.live.model.live.mediapicker.bucket.MediaBucket

class LiveBucketItemViewHolder(
    private val binding: ViewholderBucketBinding,
    private val viewModel: LiveMediaPickerViewModel
) : BaseLiveBucketItemViewHolder(binding) {

    fun onBindViewHolder(result: MediaBucket) {
        binding.apply {
            // The corner radius is 4 dp, and the empty-image drawable shows while the load is
            // pending.
            ivBucketImage.loadGlideAsBitmap(
                url = result.thumbPath,
                cornerDp = 4,
                placeHolderResId = R.drawable.image_empty,
                listener = object : RequestListener<Bitmap> {
                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A loaded thumbnail fills the frame by cropping. Returning false lets
                        // Glide still put the bitmap into the view itself.
                        ivBucketImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the image is centred without scaling, over a bucket
                        // background shape. Returning false leaves Glide to apply its own failure
                        // drawable.
                        ivBucketImage.scaleType = ImageView.ScaleType.CENTER
                        ivBucketImage.background = ContextCompat.getDrawable(
                            ivBucketImage.context, R.drawable.shape_rect_live_media_picker_bucket
                        )
                        return false
                    }
                }
            )
            tvBucketName.text = result.bucketName
            // The count is shown as a plain integer, with no formatting or grouping.
            tvBucketCount.text = result.count.toString()

            // The listener is replaced on every bind, so a recycled row always reports the bucket
            // it currently shows.
            itemView.setOnClickListener {
                viewModel.onClickBucket(result)
            }
        }
    }
}
