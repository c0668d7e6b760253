/*
 * Binds one gallery item into a picker grid cell. It loads the thumbnail through Glide as a
 * bitmap, and only once that bitmap arrives does it store the bitmap's size on the item and decide
 * whether to cover the cell with a tap-blocking overlay. The view model's loaderType sets the
 * thumbnail's aspect ratio and scale, and hides the selection controls in short-clip mode. Taps on
 * the select area go to onClickSelect and taps anywhere else go to onClickMedia.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker

import android.graphics.Bitmap
import android.util.Size
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.glide.loadGlideAsBitmap
import com.navercorp.android.selective.live.databinding.ViewholderMediaItemBinding
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType
import com.navercorp.android.selective.live.tools.LiveToastUtils

class LiveMediaPickerItemViewHolder(
    private val binding: ViewholderMediaItemBinding,
    private val viewModel: LiveMediaPickerViewModel,
) : BaseLiveMediaPickerItemViewHolder(binding) {

    override fun onBindViewHolder(result: BaseMediaViewItem) {
        // Holders are recycled, so each bind first hides the overlay and clears its listener;
        // otherwise the previous item's overlay and toast would remain until the new bitmap loads.
        binding.viewMediaNotClickableBg.setVisibilityTrueGone(true)
        binding.viewMediaNotClickableBg.setOnClickListener(null)
        binding.ivMediaThumbnail.let { image ->
            image.loadGlideAsBitmap(
                url = result.path,
                listener = object : RequestListener<Bitmap> {
                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // The item gets the decoded bitmap's pixel size before its short-clip
                        // validity is computed on the next lines.
                        result.setHorizontalRatioValue(Size(resource.width, resource.height))
                        binding.viewMediaNotClickableBg.let { view ->
                            val invalidType = result.getShortClipVideoInvalidType(showToast = false)
                            // The overlay is hidden when the item has no invalid type and shown
                            // otherwise, covering the cell so taps reach the toast listener
                            // instead of the item.
                            view.setVisibilityTrueGone(invalidType.isNone)
                            view.setOnClickListener {
                                LiveToastUtils.show(invalidType.message)
                            }
                        }
                        return false // The target will handle displaying the drawable
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean,
                    ): Boolean = false // returning false results in the Target receiving the error drawable
                }
            )

            // This cast requires the thumbnail's parent to be a ConstraintLayout; any other parent
            // throws ClassCastException.
            val params = image.layoutParams as ConstraintLayout.LayoutParams
            when (viewModel.loaderType) {
                MediaLoaderType.SHORT_CLIP -> {
                    // The "H," prefix derives height from width, so a 360px-wide cell becomes
                    // 640px tall; FIT_CENTER shows the whole frame without cropping.
                    params.dimensionRatio = "H,9:16"
                    image.scaleType = ImageView.ScaleType.FIT_CENTER
                }
                else -> {
                    // The cell is square, and CENTER_CROP fills it by trimming the longer side.
                    params.dimensionRatio = "H,1:1"
                    image.scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }
            // Reassigning the params makes the changed ratio take effect on the next layout pass.
            image.layoutParams = params
        }

        binding.viewMediaSelect.let { view ->
            view.setVisibilityTrueVisible(!viewModel.loaderType.isShortClip)
            view.isSelected = result.isSelected
        }

        binding.viewMediaSelectedBg.let { view ->
            view.setVisibilityTrueVisible(!viewModel.loaderType.isShortClip && result.isSelected)
        }

        binding.tvDuration.setVisibilityTrueVisible(result.viewType == BaseMediaViewItem.ViewType.VIDEO)
        binding.ivGif.setVisibilityTrueVisible(result.isGif())

        // The duration text is written only for videos; for other types the view is hidden, so
        // stale text is never visible.
        if (result.viewType == BaseMediaViewItem.ViewType.VIDEO) {
            binding.tvDuration.text = result.getFormattedDuration()
        }

        binding.layoutMediaSelect.setOnClickListener {
            viewModel.onClickSelect(result)
        }

        itemView.setOnClickListener {
            viewModel.onClickMedia(result)
        }
    }
}
